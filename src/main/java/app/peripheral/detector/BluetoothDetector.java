/*
 * Turns Bluetooth broadcasts into type-0 peripheral beans for the manager. When the adapter turns
 * off or is turning off, it yields a blank inactive bean, and the manager clears every Bluetooth
 * entry on it. Turning on and on are only logged and yield null. ACL connect and disconnect
 * broadcasts yield a bean signed with the device address. Its display name joins a label from
 * describeDeviceClass with the device name. Any other action yields null, so the manager moves on
 * to the next detector.
 */
package app.peripheral.detector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import app.logging.Logger;

import com.quaralia.app.receiver.peripheral.PeripheralBean;

/**
 * 蓝牙外设检测
 */
public class BluetoothDetector implements PeripheralDetector {

    /**
     * Maps the BluetoothClass device value to a Chinese label; a null device, a null class or any
     * unlisted value falls through to the generic unknown-device label. Some values share a label:
     * 1068 and 1076, 1080 and 2064, 1096 and 2068. Example: a device reporting 1032 returns
     * "蓝牙耳机".
     */
    public static String describeDeviceClass(BluetoothDevice device) {
        if (device != null) {
            BluetoothClass aClass = device.getBluetoothClass();
            if (aClass != null) {
                // 按蓝牙设备类型值获取类型名
                switch (aClass.getDeviceClass()) {
                    case 256:
                        return "未知的电脑设备";
                    case 260:
                        return "电脑桌面";
                    case 264:
                        return "电脑服务";
                    case 268:
                        return "便携式电脑";
                    case 272:
                        return "手提电脑或Pad";
                    case 276:
                        return "微型电脑";
                    case 280:
                        return "可穿戴的电脑";
                    case 512:
                        return "未知手机";
                    case 516:
                        return "手机";
                    case 520:
                        return "无线设备";
                    case 524:
                        return "智能手机";
                    case 528:
                        return "手机调节器";
                    case 532:
                        return "手机服务数据网";
                    case 1024:
                        return "未知的";
                    case 1028:
                        return "可穿戴耳机";
                    case 1032:
                        return "蓝牙耳机";
                    case 1040:
                        return "麦克风";
                    case 1044:
                        return "扬声器";
                    case 1048:
                        return "头戴式受话器";
                    case 1052:
                        return "打印机";
                    case 1056:
                        return "车载设备";
                    case 1060:
                        return "BOX";
                    case 1064:
                        return "高保真音频设备";
                    case 1068:
                    case 1076:
                        return "录像机";
                    case 1072:
                        return "照相机录像机";
                    case 1080:
                    case 2064:
                        return "可穿戴设备";
                    case 1084:
                        return "显示器和扬声器";
                    case 1088:
                        return "conferencing";
                    case 1096:
                    case 2068:
                        return "游戏";
                    case 1792:
                        return "未知的可穿戴设备";
                    case 1796:
                        return "手腕监听设备";
                    case 1800:
                        return "客串点寻呼机";
                    case 1804:
                        return "可穿戴上衣";
                    case 1808:
                        return "可穿戴头盔";
                    case 1812:
                        return "可穿戴眼睛";
                    case 2048:
                        return "玩具未知设备";
                    case 2052:
                        return "玩具遥控器";
                    case 2056:
                        return "vehicle";
                    case 2060:
                        return "玩具doll_action_figure";
                    case 2304:
                        return "未知健康状态设备";
                    case 2308:
                        return "健康状态-血压";
                    case 2312:
                        return "健康状态体温计";
                    case 2316:
                        return "健康状态体重";
                    case 2320:
                        return "健康状态葡萄糖";
                    case 2324:
                        return "健康状态脉搏血氧计";
                    case 2328:
                        return "健康状态脉搏速来";
                    case 2332:
                        return "健康状态数据";
                    default:
                        break;
                }
            }
        }
        // 未知设备
        return "未知蓝牙设备";
    }

    @Override
    public PeripheralBean detect(Context context, Intent intent) {
        // A null action skips the switch, since switching on a null String would throw, and the
        // method returns null.
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // 蓝牙打开关闭, 插拔模拟
                    int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    // A missing state extra reads as 0, which matches no case below, so the method
                    // returns null.
                    switch (bluetoothState) {
                        case BluetoothAdapter.STATE_OFF:
                            Logger.logInfo(() -> {
                                return "蓝牙已经关闭";
                            });
                            // Type 0 with empty sign and name, marked inactive, is exactly the
                            // shape handleIntent checks for clearing all Bluetooth entries,
                            // because this broadcast names no device.
                            return new PeripheralBean(0, "", "", false);
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Logger.logInfo(() -> {
                                return "蓝牙正在关闭";
                            });
                            // Reported the same way as off, so when both broadcasts arrive the
                            // second clear finds nothing left.
                            return new PeripheralBean(0, "", "", false);
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Logger.logInfo(() -> {
                                return "蓝牙正在打开";
                            });
                            // Turning on yields no bean; each device is reported on its own by the
                            // ACL connected broadcast below.
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Logger.logInfo(() -> {
                                return "蓝牙已经打开";
                            });
                            break;
                    }
                    break;
                // 设备已连接
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    BluetoothDevice connectedBluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // 获取蓝牙设备类型名
                    final String connectedBtTypeName = describeDeviceClass(connectedBluetoothDevice);
                    // The hardware address is the sign, which keeps two devices of the same class
                    // apart.
                    String sign = connectedBluetoothDevice.getAddress();
                    String btName = connectedBluetoothDevice.getName();
                    // Example: class value 1032 and device name X give "蓝牙设备：蓝牙耳机(X)"; a null
                    // device name is concatenated as "null".
                    PeripheralBean bean = new PeripheralBean(0, sign, "蓝牙设备：" + connectedBtTypeName + "(" + btName + ")", true);
                    Logger.logInfo(() -> {
                        return "蓝牙设备已连接" + connectedBtTypeName;
                    });
                    return bean;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    BluetoothDevice disconnectedBluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    final String disconnectedBtTypeName = describeDeviceClass(disconnectedBluetoothDevice);
                    String syn = disconnectedBluetoothDevice.getAddress();
                    String bName = disconnectedBluetoothDevice.getName();
                    // Built from the same fields as the connect bean but inactive, so
                    // handleIntent's List.remove can match the pending entry.
                    PeripheralBean bean2 = new PeripheralBean(0, syn, "蓝牙设备：" + disconnectedBtTypeName + "(" + bName + ")", false);
                    Logger.logInfo(() -> {
                        return "蓝牙设备已连接" + disconnectedBtTypeName;
                    });
                    return bean2;
            }
        }
        // Reached for unhandled actions and for the turning-on and on states.
        return null;
    }
}
