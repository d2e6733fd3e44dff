/*
 * Three independent static checks, each of which returns true at the first sign it finds.
 * checkRoot looks at the build tags and for su binaries, checkEmulator at build properties typical
 * of emulator images, and checkDebugger at the debugger state. They share only the su folder list
 * and keep no state.
 */
package shared.safety.check;

import android.content.Context;
import android.os.Build;
import android.os.Debug;

import java.io.File;

/**
 * 运行环境安全检查：root、模拟器、调试器
 */
public class DeviceSafety {
    /**
     * Each folder ends with a slash, so "su" can be appended directly.
     */
    private static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
            "/data/local/xbin/", "/data/local/bin/", "/data/local/"};

    /**
     * 设备已 root：系统为测试签名，或存在 su 文件；suPath 为额外检查的 su 路径，可为 null
     */
    public static boolean checkRoot(Context context, String suPath) {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        // The caller's extra path is checked before the fixed folders.
        if (suPath != null && new File(suPath).exists()) {
            return true;
        }
        for (String dir : SU_DIRS) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    public static boolean checkDebugger() {
        // A process paused while waiting for a debugger to attach also counts as debugged.
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }
}
