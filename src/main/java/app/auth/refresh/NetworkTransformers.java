/*
 * Builds the shared RxJava pipeline for network observables. Work runs on the io scheduler, while
 * results and an optional loading view are handled on the Android main thread. Failures pass first
 * through token-refresh handling and then through rate-limit handling, and either one may
 * resubscribe to the upstream.
 */
package app.auth.refresh;

import app.net.callback.LoadingView;

import io.reactivex.ObservableTransformer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class NetworkTransformers {

    /**
     * Same as applyWithLoading(null): token refresh is enabled and there is no loading view.
     */
    public static <T> ObservableTransformer<T, T> applyDefault() {
        return NetworkTransformers.transformer(true,null);
    }

    public static <T> ObservableTransformer<T, T> applyWithLoading(LoadingView loadingView) {
        return NetworkTransformers.transformer(true,loadingView);
    }

    public static <T> ObservableTransformer<T, T> applyWithRefresh(boolean showRefreshTokenDialog) {
        return NetworkTransformers.transformer(showRefreshTokenDialog,null);
    }

    public static <T> ObservableTransformer<T, T> transformer(boolean needRegTknDialog,LoadingView loadingView) {
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    if (loadingView != null) {
                        loadingView.showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .doOnEach(t -> {
                    if (loadingView != null) {
                        loadingView.hideLoading();
                    }
                })
                .retryWhen(TokenRefresher.getInstance(needRegTknDialog)) // token错误重试
                .retryWhen(RateLimitRetry.getInstance());
    }

}
