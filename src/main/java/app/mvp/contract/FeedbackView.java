/*
 * View hooks for a verification result, error and info messages, and retry.
 */
package app.mvp.contract;

public interface FeedbackView {
    void onVerifyFail();

    void onVerifySuccess();

    void showError(String msg);

    void onRetry();

    void showInfo(String msg);
}
