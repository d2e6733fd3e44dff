/*
 * Login outcome hooks, a check failure, and display of the last login id.
 */
package app.mvp.contract;

public interface LoginResultView {
    void onLoginSuccess();

    void onLoginFail(String str);

    void onCheckFail();

    void showLastLoginId(String lastLoginId);
}
