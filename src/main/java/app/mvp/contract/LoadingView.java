package app.mvp.contract;

/**
 * The set-new-password page: exactly one of the two is called once the reset request ends.
 */
public interface LoadingView {
    void onChangePwdFail();

    void onChangePwdSuccess();
}
