/*
 * Runs the startup checks for the guide screen and decides where to go when the user taps the
 * button. start runs initInfo only when the intent extra isInitData is true. initInfo runs the
 * checks on an io thread and then requests app config, which feeds the two replay subjects.
 * goLogin waits on both subjects and opens either the login page or the init-status page. Every
 * subscription is held in one CompositeDisposable, which destroy disposes.
 */
package com.quaralia.app.v820.openbox.guide;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.core.callback.ResponseCallback;
import app.base.ApplicationHolder;
import app.base.ConfigStore;
import com.app.base.common.util.AppVersionUtil;
import app.mvp.contract.StartupView;
import app.contact.presenter.LaunchManager;
import privacy.warning.WarningDisplay;
import app.page.base.PageControl;

import com.quaralia.app.R;
import com.quaralia.pagerouter.core.PageRouter;
import com.google.gson.JsonObject;

import io.reactivex.subjects.ReplaySubject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

@Deprecated
public class GuidePresenter implements IGuide.IPresenter {

    public final WarningDisplay view;
    public final PageControl control;
    public final CompositeDisposable mCompositeDisposable;
    public final StartupView initModel;
    /**
     * The number of seconds goLogin waits for an emission before its timeout sends the user to the
     * init-status page.
     */
    public long interval = 6;
    /**
     * Replay subjects keep their values, so goLogin still sees results emitted before the user
     * tapped the button.
     */
    public final ReplaySubject<Boolean> initDataSubject = ReplaySubject.create();
    public final ReplaySubject<Boolean> requestConfigSubject = ReplaySubject.create();

    public GuidePresenter(WarningDisplay view, PageControl activity) {
        this.view = view;
        this.control = activity;
        this.mCompositeDisposable = new CompositeDisposable();
        initModel = new LaunchManager();
    }

    @Override
    public void start() {
        boolean isInitData = control.getActivity().getIntent().getBooleanExtra("isInitData", false);
        if (isInitData) {
            initInfo();
        }
    }

    @Override
    public void destroy() {
        mCompositeDisposable.dispose();
    }

    public void finish() {
        if (control != null) {
            control.hideLoading();
            control.getActivity().finish();
            control.applyCloseAnimation();
        }
    }

    public long getInterval() {
        return interval;
    }

    @Override
    public void goLogin() {
        // combineLatest emits only after both subjects have emitted. For example, init done at 1s
        // and config at 3s gives true at 3s. If isInitData was false, nothing is ever emitted and
        // the tap ends on the init-status page after 6 seconds.
        Disposable loginDisposable = Observable.combineLatest(initDataSubject, requestConfigSubject, (isInited, isLoadedAppConfig) -> isInited && isLoadedAppConfig)
                .timeout(interval, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(isLogin -> {
                    if (!isLogin || view == null) {
                        return;
                    }
                    String version = control != null ? AppVersionUtil.getVersionName(control.getContext()) : "";
                    // Stores the running app version under "current_version" before opening login,
                    // or an empty string when control is null.
                    ConfigStore.INSTANCE.putString("current_version", version);

                    PageRouter.getsInstance().build("/activity/loginaccount").navigation();
                    finish();
                }, throwable -> {
                    PageRouter.getsInstance().build("/activity/initstatus").navigation();
                    finish();
                });
        mCompositeDisposable.add(loginDisposable);
    }

    public void initInfo() {
        // map runs its steps in order on an io thread. An exception from either check stops the
        // chain before hideSplash and requestAppConfig, so neither subject emits and goLogin ends
        // in its timeout path.
        Disposable initInfoDisposable = Observable.just(1)
                .map(integer -> {
                    //环境安全检查
                    checkSafeEnvironment();
                    //检测apk哈希
                    chechApkHash();

                    initModel.hideSplash();
                    requestAppConfig();
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .subscribe(isInited -> initDataSubject.onNext(isInited),
                        throwable -> {
                            // The check's exception message becomes the text of the warning
                            // dialog.
                            if (!throwable.getMessage().isEmpty() && view != null) {
                                view.showWarning(throwable.getMessage());
                            }
                        });
        mCompositeDisposable.add(initInfoDisposable);
    }

    public void checkSafeEnvironment() throws Exception {
        Context applicationContext = ApplicationHolder.requireApplication();
        // Detection runs only when the app_env_check string resource is "1"; a rooted device, an
        // emulator or an attached debugger then throws.
        if (TextUtils.equals("1", applicationContext.getString(R.string.app_env_check))
                && (shared.safety.check.DeviceSafety.checkRoot(applicationContext, null) || shared.safety.check.DeviceSafety.checkEmulator() || shared.safety.check.DeviceSafety.checkDebugger())) {
            throw new Exception(applicationContext.getString(R.string.warn_device_unsafe));
        }
    }

    public void chechApkHash() throws Exception {
        Application applicationContext = ApplicationHolder.requireApplication();
        String string = applicationContext.getString(R.string.app_checkhash_enable);
        if ("1".equals(string)) {
            String hashString = ConfigStore.INSTANCE.getString("app-apk-hash");
            String curHashString = AppVersionUtil.getApkHash(applicationContext);
            // The stored value only has to contain the current hash as a substring, so it may hold
            // more than one hash.
            if (!hashString.contains(curHashString)) {
                throw new Exception(applicationContext.getString(R.string.warn_hash_wrong));
            }
        }
    }

    public void requestAppConfig() {
        initModel.loadAd(new ResponseCallback<Object>() {
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                // 失败时不处理
            }

            @Override
            public void onResponse(Object response) {
                // Only a successful response emits. Failure sends nothing, so goLogin reaches its
                // timeout.
                requestConfigSubject.onNext(true);
            }
        });
    }
}
