package app.auth.refresh;

import app.net.callback.LoadingView;

import d.a.ObservableTransformer;
import d.a.b0.Schedulers;
import d.a.u.b.AndroidSchedulers;

public class NetworkTransformers {

    /**
     * The default and loading variants both use the TokenRefresher instance that refreshes tokens.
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

    /**
     * needRegTknDialog picks the TokenRefresher instance; loadingView may be null, in which case
     * nothing is shown or hidden.
     */
    public static <T> ObservableTransformer<T, T> transformer(boolean needRegTknDialog,LoadingView loadingView) {
        return upstream -> upstream
                .S(Schedulers.b())
                .a0(Schedulers.b())
                .s(disposable -> {
                    if (loadingView != null) {
                        loadingView.showLoading();
                    }
                })
                .S(AndroidSchedulers.a()).I(AndroidSchedulers.a())
                .r(t -> {
                    if (loadingView != null) {
                        loadingView.hideLoading();
                    }
                })
                .K(TokenRefresher.getInstance(needRegTknDialog)) // token错误重试
                .K(RateLimitRetry.getInstance());
    }

}
