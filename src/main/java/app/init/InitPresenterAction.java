/*
 * Function0 that, when invoked, passes its stored string to AppConfigCallback.identity and then
 * returns that same string unchanged.
 */
package app.init;

import com.quaralia.app.v820.init.InitPresenterV8.AppConfigCallback;

import kotlin.jvm.functions.Function0;

/**
 * 将参数交给 InitPresenterV8 处理后原样返回。
 */
public final class InitPresenterAction implements Function0 {

    public final String param;

    public InitPresenterAction(String param) {
        this.param = param;
    }

    @Override
    public final Object invoke() {
        AppConfigCallback.identity(param);
        return param;
    }
}
