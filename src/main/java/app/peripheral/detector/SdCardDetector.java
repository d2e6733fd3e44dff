/*
 * Reports media mount and unmount broadcasts as type-3 beans named "SD卡". The intent's data URI is
 * the sign, so a mount and an unmount of the same volume carry the same sign.
 */
package app.peripheral.detector;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.logging.Logger;

import com.quaralia.app.receiver.peripheral.PeripheralBean;

/**
 * SD卡检测器
 */
public class SdCardDetector implements PeripheralDetector {
    @Override
    public PeripheralBean detect(Context context, Intent intent) {
        PeripheralBean peripheralBean = null;
        String action = intent.getAction();
        if (TextUtils.equals(action, Intent.ACTION_MEDIA_MOUNTED)) {
            Uri uri = intent.getData();
            // Without a data URI no bean is made and null is returned, though the event is still
            // logged.
            if (uri != null) {
                peripheralBean = new PeripheralBean(3, uri.toString(), "SD卡", true);
            }
            Logger.logInfo(() -> {
                return "sdcard mounted";
            });
        } else if (TextUtils.equals(action, Intent.ACTION_MEDIA_UNMOUNTED)) {
            Uri uri = intent.getData();
            if (uri != null) {
                peripheralBean = new PeripheralBean(3, uri.toString(), "SD卡", false);
            }
            Logger.logInfo(() -> {
                return "sdcard unmounted";
            });
        }
        return peripheralBean;
    }
}
