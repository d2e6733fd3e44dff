/*
 * Decides how a failed network call reacts to token errors when used with retryWhen. An invalid
 * token (TokenInvalidException or HTTP 403) is refreshed through the SSO plugin and the call
 * retried, but only on the instance built with showDialog true. A kicked token
 * (TokenKickedException or HTTP 417) posts a logout event instead. All other errors are passed on
 * unchanged.
 */
package app.auth.refresh;

import android.app.Activity;
import android.text.TextUtils;

import app.auth.exception.TokenInvalidException;
import app.auth.exception.TokenKickedException;
import app.base.ApplicationHolder;
import com.quaralia.plugin.router.PluginRouter;
import app.result.ApiResult;
import app.service.ServiceRegistry;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

public class TokenRefresher implements Function<Observable<Throwable>, ObservableSource<?>> {
    public final ICommonInfoProvider infoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);

    public static TokenRefresher normalInstance;
    public static TokenRefresher forceInstance;
    /**
     * 为true时，token失效(401/403)会尝试刷新token
     */
    public boolean showDialog = false;

    public TokenRefresher(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public static ICommonInfoProvider getInfoProvider(TokenRefresher tokenRefresher) {
        return tokenRefresher.infoProvider;
    }

    /**
     * Keeps one instance per flag value: true returns forceInstance and false returns
     * normalInstance, each created on first request under the class lock.
     */
    public synchronized static TokenRefresher getInstance(boolean showDialog) {
        if (showDialog) {
            if (forceInstance == null) {
                forceInstance = new TokenRefresher(true);
            }
            return forceInstance;
        } else {
            if (normalInstance == null) {
                normalInstance = new TokenRefresher(false);
            }
            return normalInstance;
        }

    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> attempts) {
        //可以在此次errors中操作来控制哪些错误能被重试
        return attempts.flatMap(throwable -> {
            // For example, HTTP 403 on normalInstance (showDialog false) skips the refresh and,
            // not being 417, falls through to the final error.
            boolean needShowDialog = ((throwable instanceof TokenInvalidException) || (throwable instanceof HttpException && ((HttpException) throwable).code() == 403)) && showDialog;
            //防止重复弹跳转登录框
            Activity curActivity = EpointAppManager.getInstance().getCurrentActivity();
            if (needShowDialog) {
                // Refreshes only when a current activity exists and its intent does not set
                // kickedTokendDialog; otherwise the original error is passed on.
                if (curActivity != null && !curActivity.getIntent().getBooleanExtra("kickedTokendDialog", false)) {
                    return refreshToken();
                }
                return Observable.error(throwable);
            }
            boolean needLogout = (throwable instanceof TokenKickedException) || (throwable instanceof HttpException && ((HttpException) throwable).code() == 417);
            if (needLogout) {
                if (curActivity != null && curActivity.getIntent().getBooleanExtra("kickedTokendDialog", false)) {
                    return Observable.error(throwable);
                } else {
                    String sequenceId = infoProvider.getUserJson().optString("sequenceid", "");
                    // When the ccim or rongy feature is on and the user JSON has a non-empty
                    // sequenceid, the kicked error is passed on instead of logging out.
                    if ((infoProvider.isFeatureEnabled("ccim") || infoProvider.isFeatureEnabled("rongy")) && !TextUtils.isEmpty(sequenceId)) {
                        return Observable.error(throwable);
                    }
                    // postLogoutEvent emits no item, so retryWhen neither resubscribes nor
                    // forwards the error.
                    return postLogoutEvent();
                }
            }
            return Observable.error(throwable);
        });
    }

    /**
     * 被踢
     */
    public final <T> Observable<T> postLogoutEvent() {
        // Posts ApiResult code 258 on the default EventBus from the main thread, then completes.
        return Observable.<T>create(emitter -> {
            EventBus.getDefault().post(new ApiResult(258));
            if (!emitter.isDisposed()) {
                emitter.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread());

    }

    @SuppressWarnings("unchecked")
    public final Observable refreshToken() {
        // Calls the SSO plugin's refreshToken with isforce 1 on the io scheduler;
        // TokenRefreshCallback turns the reply into one item (a retry) or a TokenInvalidException,
        // observed on the main thread.
        return Observable.create(emitter -> {
            Map<String, String> params = new HashMap<>();
            params.put("method", "refreshToken");
            params.put("isforce", "1");
            PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "sso.provider.serverOperation", params, new TokenRefreshCallback(this, emitter));
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
