package app.util.encode;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Builds per-user ConfigStore keys from a login id, so the raw id is not stored as a key.
 */
public class UserIdEncoder {

    /**
     * Key of the user's notification kind.
     */
    public static String encode(String loginId) {
        return encodeId(loginId) + "_notifykind";
    }

    /**
     * Key of the user's incoming-call display switch ("1" on).
     */
    public static String encodeLoginKey(String loginId) {
        return encodeId(loginId) + "_comingcall";
    }

    /**
     * Key of the user's resident phone service switch ("1" on).
     */
    public static String encodeSyncKey(String loginId) {
        return encodeId(loginId) + "_phoneservice";
    }

    private static String encodeId(String loginId) {
        String id = loginId == null ? "" : loginId;
        return Base64.encodeToString(id.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
