/*
 * Splash screen that decides whether to stay, leave at once, show the guide page, or hand control
 * to a presenter that navigates onward. onCreate reads the launch intent to detect a relaunch from
 * the launcher; selfOnCreate then finishes early, opens the guide when the stored version differs,
 * or builds the presenter and views, registers on EventBus and, after the boot check, asks for
 * phone-state and storage permission before calling presenter.start(). The presenter reports back
 * through the StatusView callbacks, and most of them route elsewhere and finish this activity. The
 * splash picture comes from a local file supplied by the presenter or from a configured URL. It
 * appears in either the full-height or the regular ImageView, and tapping either one opens the
 * configured jump URL. initPresenter must run before initView, because initView reads the
 * presenter.
 */
package com.quaralia.app.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.mvp.contract.StatusView;
import app.factory.pool.PoolRegistry;
import app.core.module.widget.share.MessageRepository;
import app.navigation.VersionUtils;
import app.base.ApplicationHolder;
import app.base.ConfigStore;
import app.media.DeviceUtil;
import app.media.PermissionUtils;
import com.app.base.common.util.AppVersionUtil;
import com.app.base.common.util.ToastUtil2;
import app.result.ApiResult;
import com.quaralia.plugin.router.PluginRouter;
import app.service.ServiceRegistry;
import app.ui.lock.finger.util.FingerprintPrefs;
import app.ui.lock.pattern.util.GesturePrefs;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.quaralia.app.R;
import com.quaralia.app.impl.IInit;
import com.quaralia.app.providers.base.IInitActivityProvider;
import com.quaralia.app.v820.init.InitPresenterV8;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.appboot.AppBootHelper;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InitActivity extends FrmBaseActivity implements StatusView {

    public ImageView ivBg;
    public ImageView ivFullBg;
    public int statusBarHeight;

    /**
     * Created by initPresenter and null before it runs, so it stays null when selfOnCreate
     * finishes early; onDestroy checks for that.
     */
    public IInit.IPresenter presenter;
    public Button btJump;
    /**
     * Screen height, navigation bar height, status bar height and usable window height, all filled
     * from DeviceUtil in initView; totalHeight is the sum of the first three.
     */
    public int height;
    public int totalHeight;
    public int navigationBarHeight;
    public int useHeight;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        //如果从桌面启动的话，则关掉activity
        boolean isActivityTask = (getIntent().getFlags() & 0x00400000) != 0;
        // True when flag bit 0x00400000 is set, or when this activity is not the task root and the
        // intent is a MAIN action with the LAUNCHER category, as when the icon is tapped while the
        // task already holds other activities.
        boolean isLauncher = isActivityTask ||
                (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && "android.intent.action.MAIN".equals(getIntent().getAction()));
        boolean finishSelf = false;
        // Finishing applies only on a relaunch; on the app manager's first launch the splash
        // always proceeds.
        if (isLauncher && !EpointAppManager.getInstance().isFirstLaunch()) {
            finishSelf = true;
        }

        // super.onCreate still runs when finishSelf is true, and selfOnCreate sets the layout
        // before it finishes.
        super.onCreate(savedInstanceState);

        selfOnCreate(finishSelf);
    }

    /**
     * 显示配置的广告图片地址，gif 只播放一次
     * @param ivImage
     */
    public void displayInitPicToUrl(ImageView ivImage) {
        String appAdvertise = ConfigStore.INSTANCE.getString("app-advertise-url");

        // Nothing is loaded when app-advertise-url is empty or absent, so the ImageView keeps
        // whatever it already shows.
        if (!TextUtils.isEmpty(appAdvertise)) {
            // The suffix test is case-sensitive and needs no dot, so a URL ending in ".GIF" takes
            // the plain branch while one ending in "notgif" takes the GIF branch.
            if (appAdvertise.endsWith("gif")) {
                try {
                    Glide.with(this).asGif().load(appAdvertise).listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean b) {
                            // Caps playback at one loop; returning false lets Glide still put the
                            // drawable into the target.
                            resource.setLoopCount(1);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target<GifDrawable> target, boolean b) {
                            return false;
                        }
                    }).into(ivImage);
                } catch (Exception e) {
                    // Errors raised while building the request are printed and swallowed, leaving
                    // the view without a picture.
                    e.printStackTrace();
                }
            } else {
                try {
                    Glide.with(this).load(appAdvertise).into(ivImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 显示本地初始图片，gif 只播放一次
     * @param file
     * @param ivImage
     */
    public void displayInitPic(File file, ImageView ivImage) {
        String fileName = file.getName();
        // The extension is the text after the last dot, lowercased: "splash.GIF" gives "gif" and
        // plays once, while a name with no dot gives null and uses the default load. Unlike the
        // URL variant, no exception is caught here.
        String extensionName = !TextUtils.isEmpty(fileName) && fileName.contains(".")
                ? fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase() : null;
        if (TextUtils.equals(extensionName, "gif")) {
            Glide.with(this).asGif().load(file).listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean b) {
                    resource.setLoopCount(1);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object o, Target<GifDrawable> target, boolean b) {
                    return false;
                }
            }).into(ivImage);
        } else {
            Glide.with(this).load(file).into(ivImage);
        }
    }


    /**
     * 初始化presenter
     */
    public void initPresenter() {
        // Looks up the pool entry keyed "InitPresenterV8", passing this activity and pageControl.
        // The cast requires that object to implement IInit.IPresenter.
        presenter = (IInit.IPresenter) PoolRegistry.presenterPool.create("InitPresenterV8", this, pageControl);
    }

    public void initView() {
        ivBg = findViewById(R.id.iv_init_bg);
        ivFullBg = findViewById(R.id.iv_init_full_bg);
        btJump = findViewById(R.id.bt_jump);
        // The button hides itself before calling clickOnJump, and clicks while it is not visible
        // are ignored, so each visible period triggers clickOnJump at most once.
        btJump.setOnClickListener((v) -> {
            if (btJump.getVisibility() == View.VISIBLE) {
                btJump.setVisibility(View.INVISIBLE);
                presenter.clickOnJump();
            }
        });

        View.OnClickListener onClickListener = v -> {
            //点击图片跳转
            String jumpUrl = ConfigStore.INSTANCE.getString("app-init-jump-url");

            if (!TextUtils.isEmpty(jumpUrl)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(jumpUrl));

                if (intent.resolveActivity(ApplicationHolder.requireApplication().getPackageManager()) != null) {
                    try {
                        Intent chooser = Intent.createChooser(intent, ApplicationHolder.requireApplication().getString(R.string.about_select_browser));
                        // The chooser is started from the application context, not from an
                        // activity, so FLAG_ACTIVITY_NEW_TASK is required.
                        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationHolder.requireApplication().startActivity(chooser);

                        // Only an InitPresenterV8 is told about the advertisement jump;
                        // onReceiveMsg undoes it when event code 3270 arrives.
                        if (presenter instanceof InitPresenterV8) {
                            ((InitPresenterV8) presenter).jumpAdvertiseDeal();
                        }
                    } catch (Exception e) {
                        // Any failure to start the chooser shows a toast, and jumpAdvertiseDeal is
                        // then not called.
                        ToastUtil2.show(ApplicationHolder.requireApplication().getString(R.string.about_start_browser_error));
                    }
                }
            }
        };
        ivBg.setOnClickListener(onClickListener);
        ivFullBg.setOnClickListener(onClickListener);

        pageControl.setStatusBarMode(false);
        pageControl.getPage().hide();
        pageControl.hideLoading();
        pageControl.getPage().hide();
        pageControl.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        height = DeviceUtil.getScreenHeight(pageControl.getContext());
        navigationBarHeight = DeviceUtil.getNavigationBarHeight(pageControl.getActivity());
        statusBarHeight = DeviceUtil.getStatusBarHeight(pageControl.getContext());
        useHeight = DeviceUtil.getUsableHeight(getWindowManager());

        // Example: screen 2200, status bar 80 and navigation bar 130 give totalHeight 2410.
        totalHeight = height + statusBarHeight + navigationBarHeight;

        if (ivFullBg != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivFullBg.getLayoutParams();
            // The usable height wins when it is nonzero. Otherwise devices above Android P get the
            // screen plus both bars, and older ones get the bare screen height.
            if (useHeight != 0) {
                params.height = useHeight;
            } else {
                // 高度用屏幕加上底部导航栏高度和状态栏高度
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    params.height = totalHeight;
                } else {
                    params.height = height;
                }
            }

            // A local launch file from the presenter takes precedence over the configured URL, and
            // getIsFull picks which of the two views is made visible. The whole picture step is
            // skipped if ivFullBg is missing from the layout.
            File file = presenter.getLanuchPicFile();
            boolean isFull = presenter.getIsFull();
            if (file != null) {
                if (isFull) {
                    ivFullBg.setVisibility(View.VISIBLE);
                    displayInitPic(file, ivFullBg);
                } else {
                    ivBg.setVisibility(View.VISIBLE);
                    displayInitPic(file, ivBg);
                }
            } else {
                if (isFull) {
                    ivFullBg.setVisibility(View.VISIBLE);
                    displayInitPicToUrl(ivFullBg);
                } else {
                    ivBg.setVisibility(View.VISIBLE);
                    displayInitPicToUrl(ivBg);
                }
            }
        }
    }

    public void selfOnCreate(boolean finishSelf) {
        // The layout is set before the early-finish check, so even a finishing instance inflates
        // its views.
        setLayout(R.layout.wpl_init_activity);

        //如果从桌面启动的话，则关掉activity
        if (finishSelf) {
            finish();
            return;
        }

        //版本变化时进入引导页
        String current_version = ConfigStore.INSTANCE.getString("current_version");
        String nowVersion = AppVersionUtil.getVersionName(this);
        // The guide page is used only when the use_guid_page string resource is "1". With it on,
        // any mismatch opens the guide, including a stored version that is absent on a fresh
        // install.
        if (TextUtils.equals(getString(R.string.use_guid_page), "1")) {
            if (!TextUtils.equals(current_version, nowVersion)) {
                // isInitData true goes to the guide, and this activity then finishes without
                // creating a presenter.
                PageRouter.getsInstance().build("/activity/guideActivity").withBoolean("isInitData", true).navigation();
                finish();
                return;
            }
        }

        initPresenter();
        initView();

        // The isRegistered guard keeps EventBus from rejecting a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        AppBootHelper.checkBoot(InitActivity.this, (clickPosition) -> {
            // The order of this array fixes the indexes onRequestPermissionsResult checks: 0 is
            // phone state and 1 is storage.
            String[] perms = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!PermissionUtils.hasPermission(InitActivity.this, perms)) {
                PermissionUtils.requestPermission(InitActivity.this, perms, PermissionUtils.REQUEST_CODE);
            } else {
                // With both permissions already held, the presenter starts at once; otherwise
                // start waits for the permission result.
                presenter.start();
            }
            return null;
        });
    }

    @Override
    public void goLogin() {
        IInitActivityProvider initActivityProvider = ServiceRegistry.requireService(IInitActivityProvider.class);
        // When the provider needs init, it takes over through onInitEnd and this activity is not
        // finished here.
        if(initActivityProvider.needsInit()) {
            initActivityProvider.onInitEnd(pageControl);
            return;
        }

        // optString yields an empty string when loginid is missing, which routes to the account
        // login with an update check; a known login id goes to the password page instead.
        String loginName = ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid");
        if (TextUtils.isEmpty(loginName)) {
            PageRouter.getsInstance().build("/activity/loginaccount").withBoolean("needCheckUpdate", true).navigation();
        } else {
            PageRouter.getsInstance().build("/activity/loginpassword").navigation(getContext());
        }
        finish();
    }

    @Override
    public void goMain() {
        IInitActivityProvider initActivityProvider = ServiceRegistry.requireService(IInitActivityProvider.class);
        // When the provider reports init finished, it takes over through onInitStart and the
        // remaining routing, including finish, is skipped.
        if(initActivityProvider.isInitFinished()) {
            initActivityProvider.onInitStart(pageControl);
            return;
        }
        // 是否有指纹登录
        if (FingerprintPrefs.isEnabled()) {
            if (MessageRepository.getInstance().hasPendingFile()) {
                PageRouter.getsInstance().build("/activity/fingerLoginActivity").withString("nextPageBuild", "/activity/sendto").navigation();
            } else {
                PageRouter.getsInstance().build("/activity/fingerLoginActivity").withString("nextPageBuild", "/activity/mainActivity").navigation();
            }
        } else if (GesturePrefs.isEnabled()) {
            // 是否有手势密码登录
            if (MessageRepository.getInstance().hasPendingFile()) {
                // With gesture checking enabled, the security gesture page is used instead of the
                // plain gesture page.
                if(VersionUtils.isGestureCheckEnabled()){
                    PageRouter.getsInstance().build("/activity/securityGestureLoginActivity").withString("nextPageBuild", "/activity/sendto").navigation();
                }else {
                    PageRouter.getsInstance().build("/activity/gestureLoginActivity").withString("nextPageBuild", "/activity/sendto").navigation();
                }
            } else {
                if(VersionUtils.isGestureCheckEnabled()){
                    PageRouter.getsInstance().build("/activity/securityGestureLoginActivity").withString("nextPageBuild", "/activity/mainActivity").navigation();
                }else {
                    PageRouter.getsInstance().build("/activity/gestureLoginActivity").withString("nextPageBuild", "/activity/mainActivity").navigation();
                }
            }
        } else {
            if (MessageRepository.getInstance().hasPendingFile()) {
                // With no lock and a pending file, the send-to screen opens and this returns
                // before finish, so the splash stays open.
                SendToActivity.go(this);
                return;
            } else {
                // Straight to the main page with fromlogin 0; the presenter is then told about the
                // hot start.
                PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0).navigation();
                presenter.appHotStart();
            }

        }
        finish();
    }

    @Override
    public void goStatus() {
        PageRouter.getsInstance().build("/activity/mainstatus").navigation();
        finish();
    }

    public void goEJSPage(String pageUrl) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pageurl", pageUrl);
        // The page URL travels under the "pageurl" key to the plugin's open-page call, with no
        // callback.
        PluginRouter.getInstance().invoke(this, "ejs.provider.openNewPage", paramsMap, null);
        finish();
    }

    /**
     * 跳过界面
     *
     * @param second
     */
    @Override
    public void setJumpVisibility(int second) {
        btJump.setVisibility(View.VISIBLE);
        setJumpText(second);
    }

    public void setJumpText(int second) {
        // Fills the init_jump format string with the seconds value; for example 3 is substituted
        // into the button text.
        btJump.setText(String.format(getString(R.string.init_jump), second));
    }

    public IInit.IPresenter getPresenter() {
        return presenter;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public ImageView getIvBg() {
        return ivBg;
    }

    public ImageView getIvFullBg() {
        return ivFullBg;
    }

    public int getUseHeight() {
        return useHeight;
    }

    public int getHeight() {
        return height;
    }

    /**
     * 退出提示
     *
     * @param title
     * @param tipMsg
     */
    @Override
    public void showTip(String title, String tipMsg) {
        // Confirming exits the whole process through System.exit(0), not just this activity.
        DialogUtil.showConfirmDialog(this, title, tipMsg, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
    }

    /**
     * 提示信息
     *
     * @param alertMsg
     */
    @Override
    public void showWarning(String alertMsg) {
        DialogUtil.showConfirmDialog(this, getString(R.string.warn), alertMsg, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming only finishes this activity; the process keeps running.
                finish();
            }
        });
    }

    @Override
    public void showWarningStatus() {
        PageRouter.getsInstance().build("/activity/initstatus").navigation();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both cleanups are guarded, because an early finish in selfOnCreate leaves no presenter
        // and no EventBus registration.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 弹出权限设置
     */
    public void goSettingDialog(int stringRes) {
        // The first listener opens the app's system settings and finishes; the second starts the
        // presenter anyway, without the permissions.
        DialogUtil.showConfirmDialog(this, getString(stringRes), (dialog, which) -> {
            PermissionUtils.openAppSettings(InitActivity.this);
            finish();
        }, (dialogInterface, i) -> {
            presenter.start();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtils.REQUEST_CODE) {
            try {
                // Having every requested permission starts the presenter. Otherwise phone state is
                // checked first, then storage, and the first one whose rationale flag is false
                // brings up the settings dialog.
                if (PermissionUtils.hasPermission(InitActivity.this, permissions)) {
                    presenter.start();
                } else if (permissions.length >= 2) {
                    if (!(PermissionUtils.shouldShowRationale(InitActivity.this, permissions[0]))) {
                        goSettingDialog(R.string.permission_read_phone_state);
                        return;
                    } else if (!(PermissionUtils.shouldShowRationale(InitActivity.this, permissions[1]))) {
                        goSettingDialog(R.string.permission_storage);
                        return;
                    } else {
                        // Both permissions are still denied but may be asked again, so startup
                        // proceeds without them.
                        presenter.start();
                    }
                } else {
                    presenter.start();
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult apiResult) {
        // Delivered on the main thread; only code 3270 is handled, and any other code is ignored.
        switch (apiResult.code) {
            //恢复初启界面广告跳转逻辑
            case 3270:
                if (presenter instanceof InitPresenterV8) {
                    ((InitPresenterV8) presenter).recoverJumpAdvertiseDeal();
                }
                break;
        }
    }
}
