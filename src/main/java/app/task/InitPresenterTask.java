/*
 * Kotlin zero-argument function that returns the key given to its constructor, unchanged, on every
 * invocation.
 */
package app.task;

import com.quaralia.app.presenter.InitPresenter;

import kotlin.jvm.functions.Function0;

public final class InitPresenterTask implements Function0 {
    public final String key;

    public InitPresenterTask(String key) {
        this.key = key;
    }

    @Override
    public final Object invoke() {
        String key = this.key;
        return key;
    }
}
