/*
 * Single hook that shows an account notice message to the user.
 */
package app.mvp.contract;

public interface AccountNoticeView {
    void showAccountNotice(String msg);
}
