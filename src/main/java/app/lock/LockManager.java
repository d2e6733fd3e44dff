/*
 * Decides when the fingerprint or gesture lock screen must be shown, using the static lockRequired
 * flags on FingerLoginActivity and GestureLoginActivity as shared state. lockIfTimedOut sets a
 * flag after more than 30 seconds in the background. onActivityResume then sends a logged-in user
 * to the matching lock screen, or finishes a lock screen whose flag is clear. clearLockFlags and
 * finishLockActivities end the lock.
 */
package app.lock;

import android.app.Activity;

import app.navigation.VersionUtils;
import app.base.ConfigStore;
import app.ui.lock.finger.util.FingerprintPrefs;
import app.ui.lock.pattern.util.GesturePrefs;
import app.ui.lock.pattern.util.model.LockType;

import com.quaralia.app.view.InitActivity;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;

import app.service.ServiceRegistry;

/**
 * 锁屏状态管理器
 * 
 * 负责管理指纹/手势锁屏的生命周期和状态
 */
public class LockManager {
    
    /**
     * Single shared instance created lazily by getInstance; the class keeps no state of its own
     * besides this.
     */
    public static LockManager instance;
    
    /**
     * 获取单例实例
     */
    public static synchronized LockManager getInstance() {
        if (instance == null) {
            instance = new LockManager();
        }
        return instance;
    }
    
    /**
     * 清除锁屏标记
     */
    public void clearLockFlags() {
        FingerLoginActivity.lockRequired = false;
        GestureLoginActivity.lockRequired = false;
        GesturePrefs.resetLockState();
    }
    
    /**
     * InitActivity is skipped. A lock screen of the matching type finishes itself once its flag
     * has been cleared, so returning to it after unlock closes it.
     */
    public void onActivityResume(Activity ac) {
        if(ac instanceof InitActivity) return;

        if (ac instanceof FingerLoginActivity) {
            FingerLoginActivity activity = (FingerLoginActivity) ac;
            if (activity.getLockType() == LockType.FINGER) {
                if (!FingerLoginActivity.lockRequired) {
                    ac.finish();
                }
            }
        } else if (ac instanceof GestureLoginActivity) {
            GestureLoginActivity activity = (GestureLoginActivity) ac;
            if (activity.getLockType() == LockType.GESTURE) {
                if (!GestureLoginActivity.lockRequired) {
                    ac.finish();
                }
            }
        } else {
            // Any other activity opens a lock screen only for a logged-in user; with both flags
            // set, both routes are navigated.
            if (ServiceRegistry.requireService(ICommonInfoProvider.class).isLogin()) {
                if (FingerLoginActivity.lockRequired) {
                    PageRouter.getsInstance().build("/activity/fingerLoginActivity").navigation();
                }
                if (GestureLoginActivity.lockRequired) {
                    // The gesture check setting chooses the security gesture route over the plain
                    // one.
                    if (VersionUtils.isGestureCheckEnabled()) {
                        PageRouter.getsInstance().build("/activity/securityGestureLoginActivity").navigation();
                    } else {
                        PageRouter.getsInstance().build("/activity/gestureLoginActivity").navigation();
                    }
                }
            }
        }
    }

    /**
     * 关闭所有锁屏界面
     */
    public void finishLockActivities() {
        try {
            for (Activity activity : EpointAppManager.getInstance().getActivityStack()) {
                if (activity instanceof FingerLoginActivity) {
                    activity.finish();
                }
                if (activity instanceof GestureLoginActivity) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            // Any exception from walking the stack is printed and ignored, so callers never see
            // it.
            e.printStackTrace();
        }
    }

    /**
     * 检查并锁定（超时）
     */
    public void lockIfTimedOut() {
        long time = EpointAppManager.getInstance().getBackgroundTime();
        // Named isLogin but holds whether fingerprint lock is enabled; when it is, the gesture
        // setting is not checked.
        boolean isLogin = FingerprintPrefs.isEnabled();
        if (isLogin) {
            // The comparison is strictly greater than 30000 ms. With the background time at 0, a
            // check at 30000 does not lock and one at 30001 does.
            if (System.currentTimeMillis() - time > 30 * 1000) {//判断超时30s
                FingerLoginActivity.lockRequired = true;
            }
        } else {
            String setGesture = ConfigStore.INSTANCE.getString(GesturePrefs.getGestureKey());
            // Gesture lock applies only when the stored gesture value is exactly "1"; null or any
            // other value never locks.
            if ("1".equals(setGesture) && System.currentTimeMillis() - time > 30 * 1000) {//判断超时30s
                GestureLoginActivity.lockRequired = true;
            }
        }
    }
    
}
