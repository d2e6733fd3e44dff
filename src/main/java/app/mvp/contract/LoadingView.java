package app.mvp.contract;

/**
 * Callers pair showLoading with hideLoading; the interface itself holds no state.
 */
public interface LoadingView {
    void showLoading();

    void hideLoading();
}
