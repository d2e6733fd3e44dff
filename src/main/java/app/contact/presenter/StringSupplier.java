/*
 * Kotlin Function0 whose invoke always returns the string passed to the constructor.
 */
package app.contact.presenter;

import kotlin.jvm.functions.Function0;

public final class StringSupplier implements Function0 {
    public final String value;

    public StringSupplier(String value) {
        this.value = value;
    }

    @Override
    public final Object invoke() {
        String value = this.value;
        return value;
    }
}
