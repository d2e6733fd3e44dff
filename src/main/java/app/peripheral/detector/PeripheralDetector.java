/*
 * Contract for detectors: return a bean for the peripheral an intent reports, or null when the
 * intent is not theirs.
 */
package app.peripheral.detector;

import android.content.Context;
import android.content.Intent;

import com.quaralia.app.receiver.peripheral.PeripheralBean;

/**
 * 外设检测器接口
 */
public interface PeripheralDetector {
    PeripheralBean detect(Context context, Intent intent);
}
