/*
 * Turns peripheral broadcasts into user warnings according to a configured severity level.
 * onReceive passes each intent to detect, which asks the SD card, Bluetooth, headset and USB
 * detectors in that order and keeps the first bean returned. handleIntent then adds connected
 * beans to pendingBeans and removes disconnected ones, and each newly added bean goes to
 * handleConnected. By level, handleConnected stays silent, shows a toast, shows a dismissible or
 * forced dialog, or ends the process. checkPeripherals re-prompts for beans still pending, and the
 * dialog OK handlers chain further prompts through pendingBeans and each bean's tiped flag.
 */
package app.peripheral;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import app.base.ApplicationHolder;
import com.app.base.common.util.NumberUtil;
import com.app.base.common.util.ToastUtil2;
import app.core.callback.ResponseCallback;
import floatwindow.applet.AppCore;
import com.quaralia.ui.widget.dialog.DialogUtil;
import app.peripheral.detector.BluetoothDetector;
import app.peripheral.detector.HeadsetDetector;
import app.peripheral.detector.PeripheralDetector;
import app.peripheral.detector.SdCardDetector;
import app.peripheral.detector.UsbDetector;

import com.quaralia.app.R;
import com.quaralia.app.receiver.peripheral.PeripheralBean;
import com.quaralia.app.view.InitActivity;
import com.quaralia.core.receiver.FrmBroadcastReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 外设检测管理器
 */
public class PeripheralManager implements PeripheralDetector, FrmBroadcastReceiver.OnReceiveListener {
    /**
     * Shared instance; pendingBeans and the stateful detectors live on the object, so only calls
     * made through this one instance share a single pending list.
     */
    public static PeripheralManager instance = new PeripheralManager();
    /**
     * Starts at 1 and is replaced during class initialization by the static block below, which
     * parses a string resource and passes 1 to NumberUtil.parseInt as its fallback.
     */
    public static int level = 1;

    // 仅在前台提示时，这些页面不弹框
    public List<? extends Class<? extends Activity>> ignoredActivities = Arrays.asList(InitActivity.class);

    /**
     * Beans connected and not yet removed, in arrival order; checkPeripherals prompts for the
     * first entry, and the forced OK handler prompts for the last. contains and remove use
     * PeripheralBean equality.
     */
    public List<PeripheralBean> pendingBeans = new ArrayList<>();

    static {
        // 级别：0不处理、1轻提示、2可忽略弹框、3强制型弹框、4立即退出
        level = NumberUtil.parseInt(ApplicationHolder.requireApplication().getString(R.string.app_peripheral_level), 1);
    }

    /**
     * Queried in this order by detect; once a detector returns a bean, the later ones are not
     * called for that intent. The headset and USB detectors keep plug state inside these
     * instances.
     */
    public List<PeripheralDetector> detectors = Arrays.asList(new SdCardDetector(), new BluetoothDetector(), new HeadsetDetector(), new UsbDetector());

    @Override
    public PeripheralBean detect(Context context, Intent intent) {
        // Stays null when every detector returns null, and handleIntent then ignores the
        // broadcast.
        PeripheralBean peripheralBean = null;
        for (PeripheralDetector detector : detectors) {
            peripheralBean = detector.detect(context, intent);
            if (peripheralBean != null) {
                break;
            }
        }
        return peripheralBean;
    }

    /**
     * 如果有未移除的外设，进行提示处理
     */
    public void checkPeripherals(ResponseCallback callback) {
        // Because && binds tighter than ||, this reads as (level is neither 2 nor 3) or nothing is
        // pending; in that case the callback fires at once with null.
        if (level != 2 && level != 3 || pendingBeans.isEmpty()) {
            if (callback != null) {
                callback.onResponse(null);
            }
            return;
        }
        // Level 3 gives a forced prompt; the callback passes to showPrompt and is answered from
        // its OK handler.
        showPrompt(pendingBeans.get(0), level == 3, false, callback);
    }

    public void exitApp() {
        // Ends the process with status 0 at once; activity lifecycle callbacks such as onDestroy
        // do not run.
        System.exit(0);
    }

    public String buildTip(PeripheralBean bean) {
        String typeName = bean.name;
        // Inserts the bean's display name into the peripheral_tip format string, e.g. a headset
        // bean fills it with "耳机/麦克风".
        return String.format(ApplicationHolder.requireApplication().getString(R.string.peripheral_tip), typeName);
    }

    /**
     * 处理外设连接、断开；
     * 级别：0不处理、1轻提示、2可忽略弹框、3强制型弹框、4立即退出
     */
    public void handleIntent(Context context, final Intent intent) {

        PeripheralBean bean = detect(context, intent);

        if (bean == null) {
            return;
        }

        if (bean.active) {
            // 添加设备时连续重复的不处理。
            if (!pendingBeans.contains(bean)) {
                // Added before handleConnected so that the dialog OK handlers, which read
                // pendingBeans, already see this bean.
                pendingBeans.add(bean);
                handleConnected(bean);
            }
        } else {
            // 如果断开的是蓝牙相关，将type相同的都移除掉，无法知道具体是哪个蓝牙
            if (bean.type == 0
                    && TextUtils.isEmpty(bean.sign)
                    && TextUtils.isEmpty(bean.name)
                    && !bean.active) {
                // The blank type-0 bean comes from BluetoothDetector when the adapter turns off,
                // so every pending Bluetooth entry is dropped; the iterator's remove avoids the
                // ConcurrentModificationException a for-each removal would throw.
                Iterator<PeripheralBean> iterator = pendingBeans.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().type == 0) {
                        iterator.remove();
                    }
                }
            } else {
                // 断开时移除
                pendingBeans.remove(bean);
            }
        }
    }

    /**
     * Prompt without a completion callback, used by the OK handler for follow-up prompts and by
     * handleConnected for levels 2 and 3.
     */
    public void promptPeripheral(PeripheralBean bean, boolean force, boolean isOnlyActiveInForeground) {
        showPrompt(bean, force, isOnlyActiveInForeground, null);
    }

    public void showPrompt(final PeripheralBean bean, final boolean force, final boolean isOnlyActiveInForeground, ResponseCallback callback) {
        String tip = buildTip(bean);

        // 移除所有对话框
        AppCore.dismissAllDialogs();
        // Clears other dialogs and the loading indicator before anything else, even when the
        // method then returns without showing a dialog.
        AppCore.dismissLoading();

        final Activity curActivity = AppCore.getTopActivity();
        // With no top activity, or when the top activity is ignored below, nothing is shown and
        // callback is never called, so a caller of checkPeripherals gets no response.
        if (curActivity == null) {
            return;
        }
        boolean disableDialog = false;
        if (isOnlyActiveInForeground) {
            Class currentActivityClass = curActivity.getClass();
            for (Class<? extends Activity> activityClass : ignoredActivities) {
                // Compares exact classes, so a subclass of an ignored activity still gets the
                // dialog.
                if (activityClass == currentActivityClass) {
                    disableDialog = true;
                    break;
                }
            }
        }
        if (disableDialog) {
            return;
        }
        // On OK, a non-forced prompt marks its bean as seen. If beans are still pending, a forced
        // prompt shows the last one again, and a non-forced prompt shows the first bean not yet
        // tiped. Otherwise callback gets null. The follow-up prompt carries no callback.
        DialogInterface.OnClickListener onOKClickListener = (dialog, which) -> {
            if (!force) {
                bean.tiped = true;
            }
            if (!pendingBeans.isEmpty()) {
                if (force) {
                    PeripheralBean peripheralBean2 = pendingBeans.get(pendingBeans.size() - 1);
                    // In this class pendingBeans only shrinks on disconnect broadcasts, so a
                    // forced prompt keeps reappearing until the devices are removed or the user
                    // picks exit.
                    promptPeripheral(peripheralBean2, true, isOnlyActiveInForeground);
                } else {
                    boolean selectPeripheralBean2 = false;
                    for (PeripheralBean selectPeripheralBean : pendingBeans) {
                        if (!selectPeripheralBean.tiped) {
                            promptPeripheral(selectPeripheralBean, false, isOnlyActiveInForeground);
                            selectPeripheralBean2 = true;
                            break;
                        }
                    }
                    if (!selectPeripheralBean2 && callback != null) {
                        callback.onResponse(null);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        };
        DialogInterface.OnClickListener exitOnClickListener = (dialog, which) -> {
            exitApp();
        };
        if (force) {
            // The forced variant appends the force suffix to the tip and uses the
            // peripheral_removed text for the OK button; both variants wire the exit_app button to
            // exitApp.
            DialogUtil.showConfirmDialog(curActivity, ApplicationHolder.requireApplication().getString(R.string.prompt), tip + ApplicationHolder.requireApplication().getString(R.string.peripheral_force_tip_suffix), false, ApplicationHolder.requireApplication().getString(R.string.peripheral_removed), ApplicationHolder.requireApplication().getString(R.string.exit_app), onOKClickListener, exitOnClickListener);
        } else {
            // The dismissible variant shows the plain tip with the peripheral_of_access button
            // text.
            DialogUtil.showConfirmDialog(curActivity, ApplicationHolder.requireApplication().getString(R.string.prompt), tip, false, ApplicationHolder.requireApplication().getString(R.string.peripheral_of_access), ApplicationHolder.requireApplication().getString(R.string.exit_app), onOKClickListener, exitOnClickListener);
        }
    }

    public void handleConnected(PeripheralBean bean) {
        switch (level) {
            case 0:
                // 不处理
                bean.tiped = true;
                break;
            // Any level outside 0 to 4 lands here and falls through into case 1, so unknown values
            // behave like a toast.
            default:
            case 1:
                // 轻提示
                bean.tiped = true;
                ToastUtil2.show(buildTip(bean));
                break;
            case 2:
                // 可忽略提示
                promptPeripheral(bean, false, true);
                break;
            case 3:
                // 不可忽略提示, 严格检查,所有提示完后才允许用户操作
                promptPeripheral(bean, true, true);
                break;
            case 4:
                exitApp();
                break;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null input is dropped before the detectors, which call intent.getAction without a null
        // check.
        if (context == null || intent == null) {
            return;
        }
        handleIntent(context, intent);
    }

}
