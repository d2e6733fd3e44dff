package app.contact.presenter;

import f.x.b.a_2;

public final class StringSupplier implements a_2 {
    public final String value;

    public StringSupplier(String value) {
        this.value = value;
    }

    /**
     * Passes the stored value to StringRelay.Receiver, then returns it unchanged.
     */
    @Override
    public final Object invoke() {
        String value = this.value;
        StringRelay.Receiver.accept(value);
        return value;
    }
}
