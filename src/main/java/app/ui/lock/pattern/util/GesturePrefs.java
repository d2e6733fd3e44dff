package app.ui.lock.pattern.util;

import app.base.ConfigStore;
import app.service.ServiceRegistry;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;

import java.util.List;

/**
 * The logged-in user's gesture lock switch, kept in ConfigStore as "1" (on) or "0" (off).
 */
public class GesturePrefs {

    /**
     * The ConfigStore key of the switch: the user's login id plus "_gesture".
     */
    public static String getGestureKey() {
        return ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid") + "_gesture";
    }

    public static boolean isEnabled() {
        return "1".equals(ConfigStore.INSTANCE.getString(getGestureKey()));
    }

    public static void enable() {
        setGestureEnabled("1");
    }

    public static void disable() {
        setGestureEnabled("0");
    }

    /**
     * Stores the switch as given, "1" or "0".
     */
    public static void setGestureEnabled(String enabled) {
        ConfigStore.INSTANCE.putString(getGestureKey(), enabled);
    }

    /**
     * Forgets the switch, which then reads as off.
     */
    public static void clearLocalGesture() {
        ConfigStore.INSTANCE.remove(getGestureKey());
    }

    /**
     * No gesture lock is pending any more.
     */
    public static void resetLockState() {
        GestureLoginActivity.lockRequired = false;
    }

    /**
     * The pattern as the digits of its cells in drawing order, each row * 3 + column; e.g. the top
     * row left to right gives "012".
     */
    public static String encodeCells(List<LockPatternView.Cell> cells) {
        StringBuilder sb = new StringBuilder();
        for (LockPatternView.Cell cell : cells) {
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }
}
