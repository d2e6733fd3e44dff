/*
 * Reports USB attach and detach as type-2 beans signed with the product id, and the USB_STATE
 * broadcast as a type-2 bean with an empty sign. One attached flag covers all devices, so a detach
 * counts only after some attach was seen.
 */
package app.peripheral.detector;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.quaralia.app.receiver.peripheral.PeripheralBean;

/**
 * USB外设检测器
 */
public class UsbDetector implements PeripheralDetector {

    public boolean attached = false;

    public boolean connected = false;

    @Override
    public PeripheralBean detect(Context context, Intent intent) {
        String action = intent.getAction();
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            attached = true;
            Parcelable obj = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (obj instanceof UsbDevice) {
                UsbDevice usbDevice = (UsbDevice) obj;
                // The product id as a decimal string is the sign, so two devices with the same id
                // share it; getDeviceName returns the system device path, not the product name.
                String sign = usbDevice.getProductId() + "";
                String productName = usbDevice.getDeviceName();
                return new PeripheralBean(2, sign, "USB设备：" + productName, true);
            }
        }

        // A detach with no recorded attach falls to the else-if, whose action does not match, and
        // returns null.
        if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action) && attached) {
            attached = false;
            Parcelable obj = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (obj instanceof UsbDevice) {
                UsbDevice usbDevice = (UsbDevice) obj;
                String sign = usbDevice.getProductId() + "";
                String productName = usbDevice.getDeviceName();
                return new PeripheralBean(2, sign, "USB设备：" + productName, false);
            }
        } else if ("android.hardware.usb.action.USB_STATE".equals(action)) {
            boolean usb2Active = intent.getBooleanExtra("connected", false);
            if (usb2Active) {
                connected = true;
            } else if (connected) {
                connected = false;
            }
            // Returned for every USB_STATE broadcast: active when the connected extra is true,
            // inactive when it is false or missing.
            return new PeripheralBean(2, "", "USB设备", usb2Active);
        }
        return null;
    }
}
