/*
 * Login page view: shows or hides the page, tips, messages and terms, reports success or failure,
 * and fills in the account from a bind name and the last login id.
 */
package app.mvp.contract;

public interface LoginPageView {
    void showLoginPage();

    void hideLoginPage();

    void showLoginTip(String msg);

    void showLoginMessage(String text);

    void updateLoginState(boolean loading, boolean lock, String userName, boolean connected);

    void showTerms();

    void onLoginSuccess();

    void onLoginFail(String msg);

    void fillAccount(String bindName, String lastLoginId);
}
