/*
 * Status page: navigation to login, main or status, jump visibility as an int, and warnings and
 * tips.
 */
package app.mvp.contract;

public interface StatusView {
    void goLogin();

    void goMain();

    void goStatus();

    void setJumpVisibility(int visibility);

    void showWarning(String msg);

    void showWarningStatus();

    void showTip(String msg, String status);
}
