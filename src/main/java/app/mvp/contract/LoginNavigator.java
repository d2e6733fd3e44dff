/*
 * Single navigation hook that sends the user to login.
 */
package app.mvp.contract;

public interface LoginNavigator {
    void goLogin();
}
