/*
 * Login screen actions: trigger login, log in with account, password and code, save credentials
 * and show an error.
 */
package app.mvp.contract;

public interface LoginActions {
    void onLoginClick();

    void login(String account, String password, String code);

    void saveAccount(String account, String password);

    void showLoginError(String message);
}
