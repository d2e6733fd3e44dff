/*
 * Bridges the SSO plugin's token-refresh reply into the emitter created by
 * TokenRefresher.refreshToken. Success emits the reply, which lets retryWhen resubscribe; failure
 * ends that stream with a TokenInvalidException.
 */
package app.auth.refresh;

import app.auth.exception.TokenInvalidException;
import app.core.callback.ResponseCallback;
import app.logging.Logger;

import com.google.gson.JsonObject;

import io.reactivex.ObservableEmitter;

/**
 * @see TokenRefresher
 */
public class TokenRefreshCallback implements ResponseCallback<JsonObject> {
    public final TokenRefresher tokenRefresher;
    public final ObservableEmitter<? super JsonObject> emitter;

    public TokenRefreshCallback(TokenRefresher tokenRefresher, ObservableEmitter<? super JsonObject> emitter) {
        this.tokenRefresher = tokenRefresher;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(JsonObject value) {
        Logger.logDebug(() -> "token刷新成功");
        if (!emitter.isDisposed()) {
            emitter.onNext(value);
        }
    }

    @Override
    public void onFailure(int code, String error, JsonObject value) {
        // Nothing is emitted after the subscriber has disposed. The error message is the failure
        // JSON's text, or a fixed message when no JSON came back.
        if (!emitter.isDisposed()) {
            if (value != null) {
                emitter.onError(new TokenInvalidException(value.toString()));
            } else {
                emitter.onError(new TokenInvalidException("刷新token失败"));
            }
        }
    }
}
