/*
 * Kotlin zero-argument function that returns its constructor's key unchanged each time it is
 * invoked.
 */
package app.task;

import com.quaralia.app.presenter.MainPresenter;

import kotlin.jvm.functions.Function0;

public final class MainPresenterTask implements Function0 {
    public final String key;

    public MainPresenterTask(String key) {
        this.key = key;
    }

    @Override
    public final Object invoke() {
        String key = this.key;
        return key;
    }
}
