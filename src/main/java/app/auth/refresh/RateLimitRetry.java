/*
 * Retry handler for retryWhen. It answers an HTTP 429 by asking the workplatform plugin, through
 * PluginRouter, to run its rate-limit verification, and retries the call once that succeeds. The
 * verification info it passes along comes from the error body's "customverification" field. Every
 * other error, and a failed verification, ends the stream with an error.
 */
package app.auth.refresh;

import app.base.ApplicationHolder;
import app.core.callback.ResponseCallback;
import com.quaralia.plugin.router.PluginRouter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;

public class RateLimitRetry implements Function<Observable<Throwable>, ObservableSource<?>> {
    /**
     * Shared instance, created on the first getInstance call under the class lock.
     */
    public static RateLimitRetry instance;


    public synchronized static RateLimitRetry getInstance() {
        if (instance == null) {
            instance = new RateLimitRetry();
        }
        return instance;

    }

    public RateLimitRetry() {
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) throws Exception {
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                if (throwable instanceof HttpException) {
                    int code = ((HttpException) throwable).code();
                    if (code == 429) {
                        //资源访问频繁，弹出验证码
                        String customverification = "";
                        ResponseBody responseBody = ((HttpException) throwable).response().errorBody();
                        if (responseBody != null) {
                            customverification = responseBody.string();
                            try {
                                JsonParser jsonParser = new JsonParser();
                                JsonObject jsonObject = jsonParser.parse(customverification).getAsJsonObject();
                                customverification = jsonObject.get("customverification").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Map<String, String> params = new HashMap<>(2);
                        params.put("method", "validateOperationRateLimit");
                        params.put("errorinfo", customverification);
                        // Emitting one item makes retryWhen resubscribe to the upstream, while
                        // onFailure ends the stream with the plugin's error text. The plugin call
                        // is made on the main thread.
                        return Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                                PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "workplatform.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
                                    @Override
                                    public void onResponse(JsonObject value) {
                                        emitter.onNext(1);
                                    }

                                    @Override
                                    public void onFailure(int code, String error, JsonObject value) {
                                        emitter.onError(new Exception(error));
                                    }
                                });
                            }
                        }).subscribeOn(AndroidSchedulers.mainThread());
                    }
                }
                // Non-HTTP errors and every status code other than 429 are forwarded unchanged,
                // which stops retrying.
                return Observable.error(throwable);
            }
        });
    }
}
