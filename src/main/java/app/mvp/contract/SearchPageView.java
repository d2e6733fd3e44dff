package app.mvp.contract;

/**
 * onLoginSuccess takes nothing; onLoginFail receives the failure message as a plain string (may be empty).
 */
public interface SearchPageView {
    void onLoginFail(String keyword);

    void onLoginSuccess();
}
