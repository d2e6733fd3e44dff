package app.mvp.contract;

/**
 * showDeviceCodeCountdown carries a message with its flag; the fingerprint and gesture setters
 * take only the flag.
 */
public interface GesturePasswordView {
    void setFingerprintEnabled(boolean isChecked);

    void setGestureEnabled(boolean enabled);

    void showDeviceCodeCountdown(boolean counting, String msg);

    void showPrompt(String msg);
}
