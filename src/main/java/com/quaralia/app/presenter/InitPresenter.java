/*
 * Runs the launch screen: start() can stop on an unsafe device, checks the app's
 * signing-certificate hash, requests app config and queues a fallback message. tryGo() is where
 * the Handler messages and the config callback meet. It returns false once it has started the ad
 * or main path, or sent the user to login, and it clears pending messages then. It returns true
 * while there is no token and config has not loaded. getLanuchPicFile() picks the festival or
 * default launch image and sets isFull and during as it goes. onDestroy() nulls the handler and
 * the view, so each callback checks them first.
 */
package com.quaralia.app.presenter;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.base.ApplicationHolder;
import app.base.ConfigStore;
import app.core.callback.ResponseCallback;
import app.contact.presenter.LaunchManager;
import app.media.DeviceUtil;
import app.logging.Logger;
import app.mvp.contract.StartupView;
import app.mvp.contract.StatusView;
import app.navigation.DailyRecordLogger;
import app.page.base.PageControl;
import app.task.InitPresenterTask;
import shared.safety.check.DeviceSafety;

import com.quaralia.app.R;
import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.quaralia.app.impl.IInit;
import com.google.gson.JsonObject;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

/**
 * 模块名称 启动页面逻辑实现类
 *
 */
@Deprecated
public class InitPresenter implements IInit.IPresenter {

    // 页面初始化状态的view
    public StatusView initView;
    public PageControl pageControl;

    /* 逻辑层 */
    public final StartupView initModel;
    /**
     * Base delay in milliseconds for the fallback message 0, and again for the gap between
     * messages 0 and 1.
     */
    public final long requestInterval = 3000;
    /**
     * Splash duration in milliseconds, taken from a launch bean's during text in seconds, e.g.
     * "2.5" gives 2500. It stays 0 until getLanuchPicFile parses a value, and a parse error leaves
     * the old value in place.
     */
    public long during = 0;
    /**
     * Set when the presenter is built; handlerDuring measures elapsed time from it.
     */
    public final long startTime = System.currentTimeMillis();
    /**
     * Defaults to true and becomes true only when the chosen bean's isfull equals 1.
     */
    public boolean isFull = true;
    /**
     * Holds the signature-mismatch warning text that chechApkHash shows.
     */
    public String errerToast;

    /**
     * 初始化
     *
     * @param initView    启动页的View
     * @param pageControl 页面控制器
     */

    public InitPresenter(
            StatusView initView,
            PageControl pageControl
    ) {
        this.initView = initView;
        this.pageControl = pageControl;
        this.initModel = new LaunchManager();
    }

    /**
     * Handler机制
     */
    public boolean isGetAppParamsSuccess = false;
    /**
     * Message protocol: 0 is the first fallback after start, and if tryGo still cannot leave it
     * queues 1 after another requestInterval. 1 is the last try and shows the warning status when
     * tryGo still returns true. 2 requests the config again while a view is attached. The
     * no-argument Handler binds to the Looper of the thread that builds the presenter.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    boolean b = tryGo();
                    // 检测APP配置成功，多延迟三秒消除掉
                    if (b) {
                        handler.sendEmptyMessageDelayed(1, requestInterval);
                    }
                    break;
                case 1:
                    // tryGo runs first, so the warning appears only when it could not navigate.
                    if (tryGo() && initView != null) {
                        initView.showWarningStatus();
                    }
                    break;
                case 2:
                    if (initView != null) {
                        requestAppConfig();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public long getRequestInterval() {
        return requestInterval;
    }

    public StartupView getInitModel() {
        return initModel;
    }

    public StatusView getInitView() {
        return initView;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    /**
     * Festival entries are checked in list order, and the first whose window holds the current
     * time wins, even when its image is missing (null is returned then, with no fall-back to the
     * default bean). The file name is the text after "filename=", e.g. "x?filename=a.png" gives
     * "a.png".
     */
    @Override
    public File getLanuchPicFile() {
        DefaultLanuchBean bean = initModel.getDefaultLaunch();
        List<FestivalLanuchBean> festivallanuchlist = initModel.getFestivalList();

        long currentTime = System.currentTimeMillis();
        if (festivallanuchlist != null && festivallanuchlist.size() > 0) {
            for (FestivalLanuchBean festivalLanuchBean : festivallanuchlist) {
                // Both bounds are strict, so a time equal to startdate or enddate does not match.
                if (currentTime > festivalLanuchBean.startdate && currentTime < festivalLanuchBean.enddate) {
                    this.isFull = (festivalLanuchBean.isfull == 1);
                    try {
                        this.during = (long) (Double.parseDouble(festivalLanuchBean.during) * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String lanuchimg = getImgurl(festivalLanuchBean);
                    if (!TextUtils.isEmpty(lanuchimg) && lanuchimg.contains("filename=")) {
                        int startIndex = lanuchimg.indexOf("filename=") + "filename=".length();
                        String fileNmae = lanuchimg.substring(startIndex);
                        return getLanuchPicByName(fileNmae);
                    }
                    return null;
                }
            }
        }
        if (bean != null) {
            this.isFull = (bean.isfull == 1);
            try {
                this.during = (long) (Double.parseDouble(bean.during) * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String lanuchimg = getImgurl(bean);
            if (!TextUtils.isEmpty(lanuchimg) && lanuchimg.contains("filename=")) {
                int startIndex = lanuchimg.indexOf("filename=") + "filename=".length();
                String fileNmae = lanuchimg.substring(startIndex);
                return getLanuchPicByName(fileNmae);
            }
        }
        return null;
    }

    /**
     * Looks first under the getLaunchUrl() directory, then under getLaunchTitle(), and returns
     * null when neither file exists.
     */
    public File getLanuchPicByName(String fileNmae) {
        File file = null;
        String lanuchPic1 = initModel.getLaunchTitle() + File.separator + fileNmae;
        String lanuchPic2 = initModel.getLaunchUrl() + File.separator + fileNmae;
        File lanuchfile = new File(lanuchPic2);
        if (lanuchfile.exists()) {
            file = lanuchfile;
        } else {
            lanuchfile = new File(lanuchPic1);
            if (lanuchfile.exists()) {
                file = lanuchfile;
            }
        }
        return file;
    }

    /**
     * Uses the phone image unless the screen layout is LARGE or bigger. Then width <= height picks
     * pad_vertical, so a square screen counts as vertical, and otherwise it picks pad_horizontal.
     * With no pageControl the phone image is always used.
     */
    public String getImgurl(DefaultLanuchBean bean) {
        String lanuchimg = bean.phone;
        if (pageControl != null) {
            Context mContext = pageControl.getContext();
            if ((mContext.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                if (DeviceUtil.getScreenWidth(mContext) <= DeviceUtil.getScreenHeight(mContext)) {
                    lanuchimg = bean.pad_vertical;
                } else if (DeviceUtil.getScreenWidth(mContext) >= DeviceUtil.getScreenHeight(mContext)) {
                    lanuchimg = bean.pad_horizontal;
                }
            }
        }
        return lanuchimg;
    }

    /**
     * 检测当前APP包是否被篡改过
     */
    public void chechApkHash() {
        // Does nothing unless the resource flag is "1". It passes when the stored "app-apk-hash"
        // text contains the current hash, so one stored string can list several accepted hashes.
        Application application = ApplicationHolder.requireApplication();
        String str = application.getString(R.string.app_checkhash_enable);
        if (!"1".equals(str)) {
            return;
        }

        str = ConfigStore.INSTANCE.getString("app-apk-hash");
        if (str.contains(getApkHash(application))) {
            return;
        }

        errerToast = application.getString(R.string.warn_hash_wrong);
        if (initView != null) {
            if (handler != null) {
                // Clearing messages removes only what is already queued; start() goes on
                // afterwards to request config and queue message 0.
                handler.removeCallbacksAndMessages(null);
            }
            initView.showWarning(errerToast);
        }
    }

    /**
     * Takes a SHA-1 of the first signing certificate and writes it as uppercase hex pairs joined
     * by colons, e.g. bytes 0x0A, 0xFF give "0A:FF". Any exception gives "".
     */
    public String getApkHash(Context context) {
        try {
            Signature sign = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
            byte[] signByte = sign.toByteArray();
            byte[] messageDigest = MessageDigest.getInstance("SHA1").digest(signByte);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // The 0xff mask stops sign extension of negative bytes, and a single digit gets a
                // leading "0".
                String str = Integer.toHexString(0xff & messageDigest[i]).toUpperCase(Locale.US);
                if (str.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(str).append(":");
            }
            String hash = hexString.toString();
            // Drops the trailing colon left by the loop.
            hash = hash.substring(0, hash.length() - 1);

            return hash;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public boolean tryGo() {
        if (initModel.hasToken()) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            // The ad result decides where to go: success goes to main, and failure goes to the
            // status page unless the code is 417 or 401, where nothing happens.
            initModel.showAd(new ResponseCallback<Void>() {
                @Override
                public void onResponse(Void response) {
                    if (initView != null) {
                        initView.goMain();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    if (initView != null) {
                        if (errorCode != 417 && errorCode != 401)
                            initView.goStatus();
                    }
                }
            });
            return false;
        } else if (initView != null && isGetAppParamsSuccess) {
            initView.goLogin();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            return false;
        }

        return true;

    }

    @Override
    public void appHotStart() {
        // Both results of the hot-start request are ignored.
        initModel.appHotStart(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {

            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {

            }
        });
    }

    /**
     * 发送消息请求APP配置
     */
    public void requestAppConfig() {

        // On success the gesture-password check runs without being awaited, config is marked
        // loaded, and tryGo runs after during ms. On failure the error is only logged, and the
        // queued fallback messages decide what happens.
        initModel.loadAd(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // 获取是否开启指纹、九宫格功能
                initModel.checkIsEnableGesturePassword(new ResponseCallback<Void>() {
                    @Override
                    public void onResponse(Void response) {

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {

                    }
                });
                isGetAppParamsSuccess = true;
                if (handler != null) {
                    handler.postDelayed(() -> tryGo(), during);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                Logger.logInfo(new InitPresenterTask(errorMsg));
            }
        });
    }

    /**
     * Queues message 1 for whatever part of during is left since construction, e.g. during 3000
     * and 1200 ms elapsed gives a delay of 1800. Nothing is queued once that time has passed, and
     * it returns true in every case.
     */
    public boolean handlerDuring() {
        long currentTime = System.currentTimeMillis();
        long delayTime = currentTime - startTime;
        if (delayTime < during) {
            handler.sendEmptyMessageDelayed(1, during - delayTime);
        }
        return true;
    }

    public boolean isGetAppParamsSuccess() {
        return isGetAppParamsSuccess;
    }

    public long getDuring() {
        return during;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isFull() {
        return isFull;
    }

    public String getErrerToast() {
        return errerToast;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * 启动页-开始逻辑
     */
    @Override
    public void start() {
        Application application = ApplicationHolder.requireApplication();

        String str = application.getString(R.string.app_env_check);
        if (TextUtils.equals("1",str)) {
            // Root, emulator or debugger stops startup after the warning, so no config is
            // requested and no fallback is queued.
            if (DeviceSafety.checkRoot(application, null) || DeviceSafety.checkEmulator() || DeviceSafety.checkDebugger()) {
                if (initView != null) {
                    initView.showWarning(application.getString(R.string.warn_device_unsafe));
                }
                return;
            }
        }

        chechApkHash();

        // The splash is shown and then hidden at once.
        initModel.showSplash();
        initModel.hideSplash();
        // 请求配置
        requestAppConfig();
        // 一段时间后强制跳转
        handler.sendEmptyMessageDelayed(0, requestInterval + during);
        // 记录日活
        DailyRecordLogger.logDailyRecord("2");
    }

    /**
     * 解除引用
     */
    @Override
    public void onDestroy() {
        // Pending messages are removed before the handler is nulled, so no queued message calls
        // tryGo after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (initView != null) {
            initView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public boolean getIsFull() {
        return isFull;
    }

    /**
     * Intentionally empty.
     */
    @Override
    public void clickOnJump() {
    }

}
