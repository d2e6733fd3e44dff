package app.mvp.contract;

/**
 * setGestureEnabled carries a message with its flag; the fingerprint and switch setters take only
 * the flag.
 */
public interface GesturePasswordView {
    void setSwitchState(boolean isChecked);

    void setFingerprintEnabled(boolean enabled);

    void setGestureEnabled(boolean enabled, String msg);

    void showPrompt(String msg);
}
