package app.navigation;

import android.Manifest;

/**
 * Permissions asked for at start-up and keys shared by push handling, message settings and
 * password rules.
 */
public class PermissionConstants {

    /**
     * Asked for together on the access-permissions page: phone state and storage.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Drawing over other apps, for the incoming-call window.
     */
    public static final String OVERLAY = Manifest.permission.SYSTEM_ALERT_WINDOW;
    public static final String OVERLAY_TIP = "请在设置中允许本应用显示悬浮窗";

    /**
     * Key in the user JSON of the password rule: "0" none, "1" length, "2"/"3" character classes,
     * anything else a regex.
     */
    public static final String PASSWORD_RULE_KEY = "complexpassword";

    /**
     * ConfigStore key of the message list style: "0" classic list; empty means the bundled
     * message_show string.
     */
    public static final String MESSAGE_SHOW_KEY = "message_show";

    /**
     * Query keys of a push link, also the ConfigStore keys under which an opened push waits for the
     * main page: the page URL (kept under PUSH_URL_KEY), the Android page class and the URL type.
     */
    public static final String URL_KEY = "url";
    public static final String ANDROID_ENTER_KEY = "androidEnter";
    public static final String URL_TYPE_KEY = "urltype";
    public static final String PUSH_URL_KEY = "push_url";
}
