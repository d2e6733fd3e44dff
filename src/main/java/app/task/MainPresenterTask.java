package app.task;

import com.quaralia.app.presenter.MainPresenter;

import f.x.b.a_2;

public final class MainPresenterTask implements a_2 {
    public final String key;

    public MainPresenterTask(String key) {
        this.key = key;
    }

    /**
     * Passes the stored key to MainPresenter.access$sourceToList and returns that same key.
     */
    @Override
    public final Object invoke() {
        String key = this.key;
        MainPresenter.access$sourceToList(key);
        return key;
    }
}
