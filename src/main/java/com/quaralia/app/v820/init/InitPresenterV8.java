/*
 * Drives the launch screen. start runs device, signature and platform checks, then needs two
 * signals before it navigates. goNextActivity pushes a destination code into
 * requestAppConfigSubject. A true value goes into countdownSubject when the ad countdown ends, is
 * skipped, or is not needed. combineLatest with take(1) turns the first pair into one goMain or
 * goLogin call on the view. The during field, set only by getLanuchPicFile, decides both the
 * countdown length and the timeout that forces goNextActivity, so the picture lookup has to run
 * before start for either to apply.
 */
package com.quaralia.app.v820.init;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import app.mvp.contract.StartupView;
import app.mvp.contract.StatusView;
import app.contact.presenter.LaunchManager;
import app.navigation.DailyRecordLogger;
import app.util.cache.JsonCacheUtil;
import app.core.callback.ResponseCallback;
import app.base.ApplicationHolder;
import app.base.ConfigStore;
import app.media.DeviceUtil;
import app.logging.Logger;
import app.service.ServiceRegistry;
import app.page.base.PageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import shared.safety.check.DeviceSafety;

import com.quaralia.app.R;
import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.quaralia.app.impl.IInit;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import io.reactivex.subjects.ReplaySubject;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class InitPresenterV8 implements IInit.IPresenter {

    public final int GO_MAIN_ACTIVITY = 0;
    public final int GO_LOGIN_ACTIVITY = 1;
    /**
     * Milliseconds used as the parameter timeout when during is zero or negative.
     */
    public final long appParamsDefaultWaitTime = 3000;
    public final StartupView initModel;
    public final ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);

    /**
     * Ad display time in milliseconds, parsed from a seconds string in getLanuchPicFile.
     */
    public long during = 0;
    public boolean isFull = true;

    public StatusView initView;
    public PageControl pageControl;
    public Disposable requestAppConfigDisposable;
    public Disposable countdownDisposable;
    public Disposable delayWaitAppParamsDisposable;

    /**
     * Set by the first goNextActivity call. Later calls from the load callbacks, the timeout or
     * the jump button return at once, so only one destination is ever pushed.
     */
    public volatile boolean appParamsObtainSuccessFlag = false;

    private static Integer combineLatestResult(Integer obtainTabList, Boolean jump) throws Exception {
        return obtainTabList; // 丢弃 jump 值，两个源都发射后返回 obtainTabList
    }

    /**
     * Size-one replay buffers keep the latest value, so a value pushed before start subscribes is
     * still seen by combineLatest.
     */
    public final ReplaySubject<Integer> requestAppConfigSubject = ReplaySubject.createWithSize(1);
    public final ReplaySubject<Boolean> countdownSubject = ReplaySubject.createWithSize(1);

    public InitPresenterV8(StatusView initView, PageControl pageControl) {
        this.initView = initView;
        this.pageControl = pageControl;
        initModel = new LaunchManager();
    }

    final void destroyAppConfigDisposable() {
        if (requestAppConfigDisposable != null) {
            requestAppConfigDisposable.dispose();
            requestAppConfigDisposable = null;
        }
    }

    private void destroyCountdownSubject() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    private void destroyDelayWaitAppParamsDisposable() {
        if (delayWaitAppParamsDisposable != null) {
            delayWaitAppParamsDisposable.dispose();
            delayWaitAppParamsDisposable = null;
        }
    }

    /**
     * Scales during by percent and truncates to whole milliseconds, falling back to the default
     * wait when during is not positive or the conversion fails. Example: during 5000 and percent
     * 0.8 give "4000.0", which becomes 4000.
     */
    private long obtainDuringPercent(double percent) {
        if (during > 0) {
            String ts = Double.toString(during * percent);
            Long waitTime;
            try {
                waitTime = Double.valueOf(ts).longValue();
            } catch (Exception e) {
                waitTime = appParamsDefaultWaitTime;
            }
            return waitTime == null ? appParamsDefaultWaitTime : waitTime;
        } else {
            return appParamsDefaultWaitTime;
        }
    }

    /**
     * Navigation is only tried when launch parameters are cached, and the pending timeout is then
     * cancelled. Without cached parameters, navigation waits for the load callback.
     */
    private void tryObtainTabList() {
        if (!JsonCacheUtil.isCacheEmpty("params_startappparams")) {
            goNextActivity();
            destroyDelayWaitAppParamsDisposable();
        }
    }

    @Override
    public void appHotStart() {
        initModel.appHotStart(null);
    }

    /**
     * Returns true when startup must stop. That happens when app_checkhash_enable is "1" and the
     * stored hash list does not contain this APK's signature hash; errerToast is then set and
     * shown. The match is a substring search over the stored string.
     */
    public boolean chechApkHash() {
        Application app = ApplicationHolder.requireApplication();
        // 开启了hash检查，且apk签名hash不在配置的hash列表中，则显示警告
        if ("1".equals(app.getString(R.string.app_checkhash_enable))) {
            String hashs = ConfigStore.INSTANCE.getString("app-apk-hash");
            if (hashs.contains(getApkHash(app))) {
                return false;
            } else {
                errerToast = app.getString(R.string.warn_hash_wrong);
                if (initView != null) {
                    initView.showWarning(errerToast);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search of the all_platform_type array; TextUtils.equals lets a null platform simply
     * not match.
     */
    public boolean checkPlatformLegal(String platform) {
        Resources res = ApplicationHolder.requireApplication().getResources();
        String[] legalArr = res.getStringArray(R.array.all_platform_type);
        for (String legalValue : legalArr) {
            if (TextUtils.equals(legalValue, platform)) {
                // 为合法值
                return true;
            }
        }
        return false;
    }

    @Override
    public void clickOnJump() {
        // Disposing the timer skips its doOnComplete, so the countdown signal has to be sent here.
        countdownSubject.onNext(true);
        destroyCountdownSubject();
        tryObtainTabList();
    }

    public void dealJumpCountdown() {
        if (initView != null) {
            // Whole seconds, truncated: during 5500 gives 5. intervalRange emits 0 through temp,
            // one per second starting at once, so the view shows 5 down to 0 and the signal is
            // sent after the last tick.
            long temp = during / 1000;
            initView.setJumpVisibility((int) temp);
            countdownDisposable = Observable.intervalRange(0, temp + 1, 0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).doOnNext(aLong -> {
                        if (initView != null) {
                            initView.setJumpVisibility((int) (temp - aLong));
                        }
                    }).doOnComplete(() -> countdownSubject.onNext(true)).subscribe();
        }
    }

    /**
     * 获取签名hash
     */
    public String getApkHash(Context context) {
        try {
            @SuppressLint("PackageManagerGetSignatures")
            Signature sign = context.getPackageManager().getPackageInfo(context.getPackageName(), android.content.pm.PackageManager.GET_SIGNATURES).signatures[0];
            byte[] signByte = sign.toByteArray();
            // 获得一个INSTANCE，"SHA1"为实现的安全的哈希算法的名称
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] digest = md.digest(signByte);
            StringBuilder sb = new StringBuilder();
            // 加密后的字符数组，将其转化为十六进制值
            for (byte b : digest) {
                String str = Integer.toHexString(b & 0xFF).toUpperCase(Locale.US);
                if (str.length() == 1) {
                    sb.append("0");
                }
                sb.append(str).append(":");
            }
            String sr = sb.toString();
            return sr.substring(0, sr.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public long getDuring() {
        return during;
    }

    /**
     * 校验失败时的提示信息
     */
    public String errerToast;

    public String getErrerToast() {
        return errerToast;
    }

    public String getImgurl(DefaultLanuchBean bean) {
        if (pageControl != null) {
            Context context = pageControl.getContext();
            // Large and extra-large screens pick a tablet image by orientation, and a square
            // screen counts as portrait. Smaller screens, or no PageControl, use the phone image.
            if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                if (DeviceUtil.getScreenWidth(context) <= DeviceUtil.getScreenHeight(context)) {
                    //竖屏
                    return bean.pad_vertical;
                } else if (DeviceUtil.getScreenWidth(context) >= DeviceUtil.getScreenHeight(context)) {
                    //横屏
                    return bean.pad_horizontal;
                }
            } else {
                return bean.phone;
            }
        }
        return bean.phone;
    }

    public StatusView getInitView() {
        return initView;
    }

    /**
     * 是否为全幅图片
     */
    @Override
    public boolean getIsFull() {
        return isFull;
    }

    public File getLanuchPicByName(String filename) {
        // Looks in the getLaunchUrl directory first and the getLaunchTitle directory second; null
        // means neither has the file.
        File mhfile = new File(initModel.getLaunchTitle() + File.separator + filename);
        File tfile = new File(initModel.getLaunchUrl() + File.separator + filename);
        if (tfile.exists()) {
            return tfile;
        } else if (mhfile.exists()) {
            return mhfile;
        } else {
            return null;
        }
    }

    /**
     * 获取启动图片
     *
     * @return 本地的启动图片文件；为null表示未加载过启动图片，可从程序自带默认图片中获取
     */
    @Override
    public File getLanuchPicFile() {
        File picFile = null;
        DefaultLanuchBean defaultBean = initModel.getDefaultLaunch();
        List<FestivalLanuchBean> festivalList = initModel.getFestivalList();
        long nowTime = System.currentTimeMillis();
        String imgurl;
        // The first festival whose window strictly contains the current time and whose image url
        // names a file wins. A festival inside its window without such a url still sets isFull
        // before being skipped.
        if (festivalList != null && festivalList.size() > 0) {
            for (FestivalLanuchBean bean : festivalList) {
                //判断当前时间是否在这个开屏的时间范围内
                if (nowTime > bean.startdate && nowTime < bean.enddate) {
                    isFull = bean.isfull == 1;
                    imgurl = getImgurl(bean);
                    if (!TextUtils.isEmpty(imgurl) && imgurl.contains("filename=")) {
                        try {
                            // Seconds become milliseconds, so "3.5" gives 3500. An unparsable
                            // value leaves during unchanged.
                            this.during = (long) (Double.parseDouble(bean.during) * 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Takes everything after the nine characters of "filename=", so
                        // "img?filename=a.png" gives "a.png". The file can be null when neither
                        // directory has it, yet the urls below are still cached.
                        picFile = getLanuchPicByName(imgurl.substring(imgurl.indexOf("filename=") + 9));
                        // 跳转url、启动图片url放入缓存
                        JsonCacheUtil.putStringDefault("app-init-jump-url", bean.url);
                        JsonCacheUtil.putStringDefault("app-advertise-url", imgurl);
                        return picFile;
                    }
                }
            }
        }
        if (defaultBean != null) {
            isFull = defaultBean.isfull == 1;
            //无活动启动图片，获取默认启动图片
            try {
                // Unlike the festival path, during is set before the url is checked, so it can be
                // positive even when no picture is returned.
                during = (long) (Double.parseDouble(defaultBean.during) * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            imgurl = getImgurl(defaultBean);
            if (!TextUtils.isEmpty(imgurl) && imgurl.contains("filename=")) {
                picFile = getLanuchPicByName(imgurl.substring(imgurl.indexOf("filename=") + 9));
                JsonCacheUtil.putStringDefault("app-init-jump-url", defaultBean.url);
                JsonCacheUtil.putStringDefault("app-advertise-url", imgurl);
                return picFile;
            }
        }
        // 没有图片的时候，置空所有缓存
        ConfigStore.INSTANCE.putString("app-init-jump-url", "");
        JsonCacheUtil.putStringDefault("app-advertise-url", "");
        return null;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public void goNextActivity() {
        if (appParamsObtainSuccessFlag)
            return;
        appParamsObtainSuccessFlag = true;
        // No token sends GO_LOGIN_ACTIVITY at once. A token with a cached tab list for this login
        // id sends GO_MAIN_ACTIVITY at once, while showAd runs without a callback. A token without
        // that cache waits for showAd and sends GO_MAIN_ACTIVITY only on success.
        if (initModel.hasToken()) {// 判断token
            if (JsonCacheUtil.isCacheEmpty("tab_list_" + commonInfoProvider.getUserJson().optString("loginid"))) {
                initModel.showAd(new ResponseCallback<Void>() {
                    @Override
                    public void onResponse(Void response) {
                        requestAppConfigSubject.onNext(GO_MAIN_ACTIVITY);
                        Logger.logDebug("GO_NEXT_ACTIVITY", () -> "line 363 send to GO_MAIN_ACTIVITY");
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject error) {
                        // Errors other than 417 and 401 show the status view and dispose the
                        // navigation subscription, so no screen opens. 417, 401 or a missing view
                        // lead to the expired-login branch: the user is marked logged out and a
                        // dialog that cannot be cancelled exits the app.
                        if (initView != null && errorCode != 417 && errorCode != 401) {
                            initView.goStatus();
                            destroyAppConfigDisposable();
                        } else {
                            // 登录失效，需要退出app
                            if (pageControl != null) {
                                // 弹出提示框
                                commonInfoProvider.setLogin(false);
                                DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), pageControl.getContext().getString(R.string.login_expire), false, (dialog, which) -> EpointAppManager.getInstance().exitApp());
                            }
                        }
                    }
                });
            } else {
                initModel.showAd(null);
                requestAppConfigSubject.onNext(GO_MAIN_ACTIVITY);
                Logger.logDebug("GO_NEXT_ACTIVITY", () -> "line 381 send to GO_MAIN_ACTIVITY");
            }
        } else {
            requestAppConfigSubject.onNext(GO_LOGIN_ACTIVITY);
            Logger.logDebug("GO_NEXT_ACTIVITY", () -> "line 385 send to GO_LOGIN_ACTIVITY");
        }
    }

    public void jumpAdvertiseDeal() {
        // Disposes the countdown without sending its signal, so navigation waits until
        // recoverJumpAdvertiseDeal or clickOnJump sends it.
        destroyCountdownSubject();
    }

    @Override
    public void onDestroy() {
        // The view and page references are dropped and all three subscriptions disposed, so later
        // callbacks find initView null and skip their view calls.
        if (initView != null) {
            initView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        destroyAppConfigDisposable();
        destroyCountdownSubject();
        destroyDelayWaitAppParamsDisposable();
    }

    public boolean platformConfigError() {
        // The platform resource is only checked when ApplicationHolder reports debug mode;
        // otherwise this always passes.
        if (ApplicationHolder.isDebugMode()) {
            boolean platformIllegal = !checkPlatformLegal(ApplicationHolder.requireApplication().getString(R.string.platform));
            //判断平台设置
            return platformIllegal;
        } else {
            return false;
        }

    }

    public void recoverJumpAdvertiseDeal() {
        // Acts only when countdownDisposable is null. That is the case after jumpAdvertiseDeal or
        // clickOnJump disposed it, or when no countdown was started. A countdown that finished on
        // its own leaves the field set, so nothing happens then.
        if (countdownDisposable == null) {
            countdownSubject.onNext(true);
            tryObtainTabList();
        }
    }

    public void requestAppConfig() {
        // Without cached parameters, navigation depends on AppConfigCallback alone and no timeout
        // is set.
        if (JsonCacheUtil.isCacheEmpty("params_startappparams")) {// 如果没有appParams缓存，请求启动参数
            initModel.loadAd(new AppConfigCallback(this));
        } else {
            initModel.checkIsEnableGesturePassword(null);
            initModel.loadAd(new ResponseCallback<Object>() {
                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject error) {
                    goNextActivity();
                }

                @Override
                public void onResponse(Object response) {
                    goNextActivity();
                }
            });
            // 延迟超时
            long waitTime;
            // The timeout races the load callback, and whichever reaches goNextActivity first
            // wins. Example: during 5000 gives 4000 ms, and during 0 gives 3000 ms.
            if (during > 0) {
                waitTime = obtainDuringPercent(0.8);
            } else {
                waitTime = appParamsDefaultWaitTime;
            }
            delayWaitAppParamsDisposable = Observable.just(1).delay(waitTime, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(i -> goNextActivity(), e -> {
                Logger.logDebug(e::getMessage);
                goNextActivity();
            });
        }
    }

    @Override
    public void start() {
        Application app = ApplicationHolder.requireApplication();
        if (TextUtils.equals("1", app.getString(R.string.app_env_check))) {
            // 开启环境检查
            if (DeviceSafety.checkRoot(app, null) || DeviceSafety.checkEmulator() || DeviceSafety.checkDebugger()) {
                if (initView != null) {
                    initView.showWarning(app.getString(R.string.warn_device_unsafe));
                }
                return;
            }
        }
        // 验证hash
        if (chechApkHash()) {
            return;
        }
        //判断平台设置
        if (platformConfigError()) {
            //平台参数错位
            if (initView != null) {
                Application application = ApplicationHolder.requireApplication();
                initView.showTip(application.getString(R.string.prompt), application.getString(R.string.warn_platform_wrong));
            }
        } else {
            initModel.showSplash();
            initModel.hideSplash();
            // Emits once both subjects hold a value, then completes through take(1).
            // GO_MAIN_ACTIVITY opens the main screen only if the user is still logged in;
            // otherwise the login screen opens.
            requestAppConfigDisposable = Observable.combineLatest(requestAppConfigSubject, countdownSubject, InitPresenterV8::combineLatestResult).take(1L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(next -> {
                if (next == GO_MAIN_ACTIVITY) {
                    if (initView != null) {
                        if (commonInfoProvider.isLogin()) {
                            initView.goMain();
                            Logger.logDebug("GO_NEXT_ACTIVITY", () -> "receive to GO_MAIN_ACTIVITY");
                        } else {
                            initView.goLogin();
                            Logger.logDebug("GO_NEXT_ACTIVITY", () -> "receive to GO_LOGIN_ACTIVITY");
                        }
                    }
                } else if (next == GO_LOGIN_ACTIVITY) {
                    if (initView != null) {
                        initView.goLogin();
                    }
                    Logger.logDebug("GO_NEXT_ACTIVITY", () -> "receive to GO_LOGIN_ACTIVITY");
                }
            });
            requestAppConfig();
            // A positive during means an ad is showing, so the countdown signal waits for the
            // timer. Otherwise it is sent at once, and navigation waits only on the destination.
            if (during > 0) {// 有广告
                dealJumpCountdown();
            } else {
                countdownSubject.onNext(true);
            }
            DailyRecordLogger.logDailyRecord("2");//更新启动记录
        }
    }

    /**
     * Callback for the load made when no parameters are cached. It holds the presenter and reads
     * and calls its members directly.
     */
    public static class AppConfigCallback implements ResponseCallback {

        private final InitPresenterV8 presenter;

        public AppConfigCallback(InitPresenterV8 presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onFailure(int errorCode, String errorMsg, JsonObject error) {
            Logger.logInfo(() -> errorMsg);
            // 缓存为空才提示报错信息，有缓存则继续跳转
            if (JsonCacheUtil.isCacheEmpty("params_startappparams")) {
                if (presenter.initView != null) {
                    presenter.initView.showWarningStatus();
                    presenter.destroyAppConfigDisposable();
                }
            } else {
                presenter.goNextActivity();
            }
        }

        @Override
        public void onResponse(Object response) {
            // 启动参数获取完毕，检查是否启用手势密码
            presenter.initModel.checkIsEnableGesturePassword(null);
            presenter.goNextActivity();
        }
    }
}
