package app.ui.lock.finger.util;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import app.base.ApplicationHolder;
import app.base.ConfigStore;
import app.service.ServiceRegistry;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

/**
 * The logged-in user's fingerprint lock switch, kept in ConfigStore as "1" (on) or "0" (off), and
 * what the device offers for it.
 */
public class FingerprintPrefs {

    private static String getFingerKey() {
        return ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid") + "_finger";
    }

    public static boolean isEnabled() {
        return "1".equals(ConfigStore.INSTANCE.getString(getFingerKey()));
    }

    public static void enable() {
        ConfigStore.INSTANCE.putString(getFingerKey(), "1");
    }

    public static void disable() {
        ConfigStore.INSTANCE.putString(getFingerKey(), "0");
    }

    /**
     * The device has a fingerprint reader.
     */
    public static boolean isSupported() {
        return FingerprintManagerCompat.from(ApplicationHolder.requireApplication()).isHardwareDetected();
    }

    /**
     * At least one fingerprint is enrolled in the system settings.
     */
    public static boolean hasEnrolled() {
        return FingerprintManagerCompat.from(ApplicationHolder.requireApplication()).hasEnrolledFingerprints();
    }
}
