/*
 * Reports wired headset plug and unplug broadcasts as type-1 beans named "耳机/麦克风" with an empty
 * sign. The plugged field holds the last plug state for this instance, so an unplug is reported
 * only after a plug was seen.
 */
package app.peripheral.detector;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.logging.Logger;

import com.quaralia.app.receiver.peripheral.PeripheralBean;

/**
 * 耳机外设检测
 */
public class HeadsetDetector implements PeripheralDetector {

    public boolean plugged = false;

    @Override
    public PeripheralBean detect(Context context, Intent intent) {
        PeripheralBean peripheralBean = null;
        boolean headsetPlugged = TextUtils.equals(intent.getAction(), Intent.ACTION_HEADSET_PLUG);
        if (headsetPlugged) {
            int headsetState = intent.getIntExtra("state", 0);
            // A missing state extra reads as 0; it yields a bean only after a recorded plug, so an
            // unplugged broadcast at startup returns null.
            if (headsetState == 0 && plugged) {
                plugged = false;
                Logger.logInfo(() -> {
                    return "拔出耳机";
                });
                peripheralBean = new PeripheralBean(1, "", "耳机/麦克风", false);
            }
            if (headsetState == 1) {
                plugged = true;
                // Every state-1 broadcast yields an active bean, even when already plugged; the
                // microphone extra changes only the log line.
                peripheralBean = new PeripheralBean(1, "", "耳机/麦克风", true);
                int microphone = intent.getIntExtra("microphone", 0);
                if (microphone == 0) {
                    Logger.logInfo(() -> {
                        return "耳机插入:没有麦克风";
                    });
                } else if (microphone == 1) {
                    Logger.logInfo(() -> {
                        return "耳机插入:有麦克风";
                    });
                }
            }
        }
        return peripheralBean;
    }
}
