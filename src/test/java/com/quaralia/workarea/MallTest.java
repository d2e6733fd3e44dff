/*
 * Drives the mall screens under Robolectric against ServerTest's stub server. Before each test the
 * app starts from the launcher as a guest. Helpers open the mall main screen through the
 * /activity/mainActivity/new route, open its login page from the third tab, read demo's SMS code
 * from the server's outbox and log demo in. Pages reach native code through a
 * WebLoaderControl.JsInterface built on a page's control, and replies are read back as the last
 * script the page's web view evaluated. Stores outlive a test, so @After logs out any logged-in
 * user, and tests that set lock state clear it themselves.
 */
package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.base.common.util.StorageUtils;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.gson.JsonParser;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.component.scan.ScanCamera;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.workarea.project.view.MallAboutActivity;
import com.quaralia.workarea.project.view.MallCommonActivity;
import com.quaralia.workarea.project.view.MallLoginActivity;
import com.quaralia.workarea.project.view.MallMainActivity;
import com.quaralia.workarea.project.view.MallMainModuleFragment;
import com.quaralia.workarea.project.view.MallEjsPageFragment;
import com.quaralia.workarea.project.view.MallSettingActivity;
import com.quaralia.workarea.project.view.MallSmartKFWebViewActivity;
import com.quaralia.workarea.sc.bj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.ConfigStore;
import app.navigation.PageNavigator;
import app.offline.WebLoaderControl;
import app.ui.listeners.UserCenterFragment;
import app.service.ServiceRegistry;

/**
 * The mall screens against the stub platform server: the app starts as a guest from its launcher (start parameters
 * and the guest tab list), then the mall main screen opens by its route /activity/mainActivity/new.
 */
@RunWith(RobolectricTestRunner.class)
public class MallTest extends ServerTest {
    private Application app;

    /**
     * Runs before every test, so each test opens the mall from the same guest start.
     */
    @Before
    public void startAppAsGuest() {
        app = RuntimeEnvironment.getApplication();
        AppRunner.startFromLauncher(server);
    }

    /** The app keeps its stores across the tests of this process: a logged-in user logs out the app's own way. */
    @After
    public void logOut() {
        if (loggedIn()) {
            EpointAppManager.getInstance().exitApp();
        }
    }

    private MallMainActivity openMallMain() {
        // In Robolectric the route navigation only queues the start intent; the intent is taken
        // off the queue and launched as MallMainActivity here.
        PageRouter.getsInstance().build("/activity/mainActivity/new").navigation();
        return AppRunner.launch(shadowOf(app).getNextStartedActivity(), MallMainActivity.class);
    }

    private static LinearLayout tabs(MallMainActivity main) {
        // ll_tab's children are the tab buttons; the tests index them 0 to 4.
        return main.findViewById(R.id.ll_tab);
    }

    private static boolean loggedIn() {
        // Asks the registered common info provider whether a user is logged in; used in assertions
        // and in the @After logout.
        return ServiceRegistry.requireService(ICommonInfoProvider.class).isLogin();
    }

    /** A tap; the page's buttons take the next tap only after the main looper has run (ButterKnife's debouncing). */
    private static void click(View view) {
        AppRunner.tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the dialog (or tip) shown last. */
    private static List<String> dialogTexts() {
        // Null when no dialog has been shown yet; the list then stays empty.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /**
     * Walks the view tree depth first, parent before children, and keeps each TextView with
     * non-empty text; buttons are TextViews, so their labels are included.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The code the server's SMS gateway sent the user's phone (the server's outbox). */
    private static String smsCode(String loginid) throws IOException {
        // Reads the server's outbox for the login id over plain HTTP and returns the smscode field
        // of its JSON reply.
        try (InputStream in = new URL(server.rootUrl() + "sms/outbox?loginid=" + loginid).openStream()) {
            JsonObject sms = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return sms.get("smscode").getAsString();
        }
    }

    /** The mall login page, which the main screen opens for a guest tapping the third tab, with demo's account typed. */
    private MallLoginActivity openLogin(MallMainActivity main) {
        // For a guest the third tab (index 2) starts the login page instead of switching the
        // pager.
        tabs(main).getChildAt(2).performClick();
        MallLoginActivity login = AppRunner.launch(shadowOf(app).getNextStartedActivity(), MallLoginActivity.class);
        login.mBinding.etLoginId.setText("demo");
        login.mBinding.etLoginPwd.setText("demo1234");
        return login;
    }

    /** Logs demo in on the mall login page with the SMS code the server sends. */
    private void mallLogIn(MallMainActivity main) throws IOException {
        MallLoginActivity login = openLogin(main);
        logInWithCode(login);
        // The login page finishes only when the login went through, so this wait marks success.
        AppRunner.waitUntil(login::isFinishing, 15_000);
    }

    /** Asks for demo's SMS code on the mall login page (account typed) and logs in with the code the server sent. */
    static void logInWithCode(MallLoginActivity login) throws IOException {
        click(login.mBinding.btnSendCode);
        // The wait on disposable gives the send-code request time to run before the outbox is
        // read.
        AppRunner.waitUntil(() -> login.disposable != null, 15_000);
        login.mBinding.etCode.setText(smsCode("demo"));
        click(login.mBinding.btnLogin);
    }

    @Test
    public void guestMainShowsTheStoredTabsAndTabsTwoAndThreeOpenTheMallLogin() {
        MallMainActivity main = openMallMain();

        // All five tab titles must appear, and ll_tab must have exactly five children.
        assertTrue(AppRunner.texts(main).containsAll(Arrays.asList("首页", "分类", "我的", "购物车", "消息")));
        assertEquals(5, tabs(main).getChildCount());
        List<String> pages = new ArrayList<>();
        // Each tab fragment hosts child page fragments. Cutting the server root off each web view
        // URL leaves the page path, so the check does not depend on the server's address.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                pages.add(((MallEjsPageFragment) page).getEjsWebView().getUrl().substring(server.rootUrl().length()));
            }
        }
        assertTrue(pages.containsAll(Arrays.asList("mall/home.html", "mall/classijfy.html", "mall/mine.html",
                "mall/shopcart.html", "mall/notification.html")));
        // Tab index 1 is open to a guest and switches the pager.
        tabs(main).getChildAt(1).performClick();
        assertEquals(1, main.getPagerContainer().getCurrentItem());

        // Tab index 3 needs a login: it starts the login page and leaves the pager on item 1.
        tabs(main).getChildAt(3).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MallLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, main.getPagerContainer().getCurrentItem());
    }

    @Test
    public void mallLoginWithTheSmsCodeRebuildsTheMainTabs() throws IOException {
        MallMainActivity main = openMallMain();
        MallLoginActivity login = openLogin(main);
        // Logging in with no code typed must show the empty-code message and keep the page open.
        click(login.mBinding.btnLogin);
        assertTrue(dialogTexts().contains("验证码不能为空"));
        assertFalse(login.isFinishing());
        click(login.findViewById(R.id.tv_forget_pwd));
        Intent forgot = shadowOf(app).getNextStartedActivity();
        // The forget-password link opens a web page whose EJSBean carries the server's
        // forget-password address.
        assertEquals(server.rootUrl() + "mall/forget-password.html", ((EJSBean) forgot.getSerializableExtra("bean")).pageUrl);
        // This login page is finished so that mallLogIn opens a fresh one from the tab.
        login.finish();

        // An empty page.cache file in the main screen's cache directory must be gone after the
        // login, which shows the login clears that cache.
        File cached = new File(main.getCacheDir(), "page.cache");
        assertTrue(cached.createNewFile());
        mallLogIn(main);
        AppRunner.waitUntil(() -> !cached.exists(), 5_000);
        assertEquals(5, tabs(main).getChildCount());
        assertTrue(loggedIn());
        // Logged in, tab index 2 now switches the pager instead of opening the login page.
        tabs(main).getChildAt(2).performClick();
        assertEquals(2, main.getPagerContainer().getCurrentItem());
    }

    @Test
    public void fiveWrongSmsCodesLockTheAccountAndTheRightOneThenDoesNotLogIn() throws IOException {
        MallLoginActivity login = openLogin(openMallMain());
        click(login.mBinding.btnSendCode);
        AppRunner.waitUntil(() -> login.disposable != null, 15_000);
        String code = smsCode("demo");
        try {
            // Any code other than the sent one is wrong; typing 111111 when the sent code happens
            // to be 000000 keeps the typed code different.
            login.mBinding.etCode.setText(code.equals("000000") ? "111111" : "000000");
            for (int failure = 1; failure <= 5; failure++) {
                click(login.mBinding.btnLogin);
                // Each attempt is waited out before the dialogs are read, so every loop pass
                // counts one refusal.
                AppRunner.waitUntil(() -> !login.presenter.isLogining(), 15_000);
                // The fifth refusal within a minute locks the account (MallLoginPresenter.loginMoreFail).
                assertEquals(failure == 5, dialogTexts().contains("登录失败次数过多，请10分钟后再试"));
            }
            ShadowDialog.getLatestDialog().dismiss();
            // With the lock in place, even the sent code gets the lock message and no login.
            login.mBinding.etCode.setText(code);
            click(login.mBinding.btnLogin);
            assertTrue(dialogTexts().contains("登录失败次数过多，请10分钟后再试"));
            assertFalse(loggedIn());
        } finally {
            // lock_demo is removed in finally, so the lock does not carry into later tests that
            // log demo in.
            ConfigStore.INSTANCE.remove("lock_demo");
        }
    }

    @Test
    public void aLoggedInStartShowsTheUsersOwnTabList() throws IOException {
        mallLogIn(openMallMain());
        // The guest list an older start left behind.
        ConfigStore.INSTANCE.putString("tabList", "[{\"name\":\"旧首页\",\"type\":\"0\",\"android\":\"/fragment/main\",\"ismaindefault\":1},"
                + "{\"name\":\"旧分类\",\"type\":\"0\",\"android\":\"/fragment/classijfy\"}]");

        // A fresh launcher start after the login must replace the stored guest list with the
        // user's own: five tabs rather than the two old entries, and the cart tab present.
        AppRunner.startFromLauncher(server);
        MallMainActivity main = openMallMain();

        assertEquals(5, tabs(main).getChildCount());
        assertTrue(AppRunner.texts(main).contains("购物车"));
    }

    @Test
    public void settingsShowTheAccountStatusAndLogoutLeavesAGuest() throws IOException {
        MallMainActivity main = openMallMain();
        mallLogIn(main);
        // A page opens the settings by class name (PageNavigator.openTarget).
        PageNavigator.getInstance().openTarget(null, main, MallSettingActivity.class.getName(), null);
        MallSettingActivity setting = AppRunner.launch(shadowOf(app).getNextStartedActivity(), MallSettingActivity.class);
        // Waits for the account status to turn into the verified label, which arrives from the
        // server after the page opens.
        AppRunner.waitUntil(() -> "已认证".contentEquals(setting.mBinding.ivUserStatus.getText()), 10_000);
        assertEquals("demo", setting.mBinding.tvName.getText().toString());
        click(setting.findViewById(R.id.tv_about_us));
        MallAboutActivity about = AppRunner.launch(shadowOf(app).getNextStartedActivity(), MallAboutActivity.class);
        // The about page must show the version V1.0.15.
        assertTrue(AppRunner.texts(about).contains("V1.0.15"));

        // Quit asks for confirmation first; the positive button confirms the logout.
        click(setting.findViewById(R.id.btn_quit_login));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().contains("确定退出当前账号吗？"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppRunner.waitUntil(() -> !loggedIn(), 5_000);
        // After logout the token JSON holds no access_token; optString gives "" for a missing key
        // as well as an empty one.
        assertEquals("", ServiceRegistry.requireService(ICommonInfoProvider.class).getTokenJson().optString("access_token"));
        Intent next = shadowOf(app).getNextStartedActivity();
        // The logout restarts the main screen registered under /activity/mainActivity with
        // fromlogin 0; the default of -1 tells a missing extra apart.
        assertEquals(PageRouter.getsInstance().findRoute("/activity/mainActivity").getDestination().getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("fromlogin", -1));
    }

    @Test
    public void anOlderInstallGetsTheForcedUpdateAndInstallsTheCheckedPackage() throws IOException {
        // Setting the installed versionName to 1.0.14 makes the server's 1.0.15 the newer version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.14";
        PageRouter.getsInstance().build("/activity/mainActivity/new").navigation();
        // Only create runs here; start, postCreate, resume and visible follow once the task id is
        // set.
        ActivityController<MallMainActivity> main = Robolectric.buildActivity(MallMainActivity.class, shadowOf(app).getNextStartedActivity()).create();
        // the main shell's task id as a device numbers it (Robolectric gives every task 0), before the check answers
        ServiceRegistry.requireService(ICommonInfoProvider.class).setMainTaskId(1);
        main.start().postCreate(null).resume().visible();
        AppRunner.waitUntil(() -> dialogTexts().contains("发现新版本:V1.0.15"), 10_000);

        // button1 is the dialog's positive button; tapping it starts the download.
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        // peek leaves the intent queued for the getNextStartedActivity below.
        AppRunner.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10_000);
        Intent install = shadowOf(app).getNextStartedActivity();
        // The install intent is a VIEW of the package-archive type.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(StorageUtils.getUpgradeDir() + "1.0.15.apk");
        // The file in the upgrade directory must hold exactly the text the server served.
        assertEquals("stand-in package of the mall app, version 1.0.15", Files.readString(apk.toPath()));
    }

    @Test
    public void pagesCallMallEjsApiThroughTheBridge() {
        MallMainActivity main = openMallMain();
        MallEjsPageFragment page = homePage(main);
        assertEquals(server.rootUrl() + "mall/home.html", page.getEjsWebView().getUrl());
        WebLoaderControl.JsInterface bridge = page.control.new JsInterface();

        bridge.callJava("EJSBridge://mallEjsApi:1/isLogin?{}");
        String reply = lastScript(page);
        // A guest gets isLogin "0" in the reply script.
        assertTrue(reply, reply.contains("\"isLogin\":\"0\""));

        bridge.callJava("EJSBridge://mallEjsApi:2/changeTabPage?{\"tabPosition\":4}");
        // tabPosition 4 moves the pager to the last tab; the change is waited for rather than read
        // at once.
        AppRunner.waitUntil(() -> main.getPagerContainer().getCurrentItem() == 4, 5_000);
        bridge.callJava("EJSBridge://mallEjsApi:3/changeTabPage?{}");
        reply = lastScript(page);
        // Without tabPosition the call is refused, which the reply reports as code 0.
        assertTrue(reply, reply.contains("\"code\":0"));
        // directIo is registered too: a download without an address is refused.
        bridge.callJava("EJSBridge://directIo:5/downloadFile?{}");
        reply = lastScript(page);
        assertTrue(reply, reply.contains("\"5\"") && reply.contains("\"code\":0"));

        // A dialer on the device takes tel: numbers.
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
        // Registers a dialer activity with an ACTION_DIAL filter for the tel scheme, and turns on
        // activity checking so that a start with nothing to resolve it fails instead of passing
        // silently.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, dial);
        shadowOf(app).checkActivities(true);
        bridge.callJava("EJSBridge://mallEjsApi:4/callphone?{\"phoneNumber\":\"13800000001\"}");
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
    }

    @Test
    public void theDrawerHoldsTheUserCenterAndBackClosesItBeforeSendingTheAppHome() {
        MallMainActivity main = openMallMain();
        // The left drawer container holds the user center fragment.
        UserCenterFragment center = (UserCenterFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_left_drawer_container);
        // The user center's entries close the drawer before they open their page.
        main.openDrawer();
        AppRunner.waitUntil(() -> drawn(main).isOpen(), 5_000);
        click(center.getBinding().ivEdit);
        AppRunner.waitUntil(() -> !drawn(main).isOpen(), 5_000);
        // The page the edit icon started is cleared, so the back checks below start from an empty
        // queue.
        shadowOf(app).clearNextStartedActivities();

        main.openDrawer();
        AppRunner.waitUntil(() -> drawn(main).isOpen(), 5_000);
        // The first back only closes the open drawer and starts nothing.
        main.onBackPressed();
        AppRunner.waitUntil(() -> !drawn(main).isOpen(), 5_000);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The second back starts the home intent while the activity stays alive, so the app goes
        // to the background instead of finishing.
        main.onBackPressed();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    /** One frame of the screen (the drawer slides as frames are drawn). */
    private static MallMainActivity drawn(MallMainActivity main) {
        // Drawing onto a one-pixel bitmap runs one frame of the drawer's slide; main is returned
        // so the call chains into isOpen.
        main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        return main;
    }

    /** A page asks the workplatform plugin to open a route with its parameters (openNewPage jumpToWithSetting). */
    private void jumpTo(MallMainActivity main, String route, String page, String... more) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "jumpToWithSetting");
        params.put("android", route);
        params.put("pageUrl", server.rootUrl() + page);
        // more is read in key, value pairs: "param", "order-1", "customerId", "demo" adds two
        // entries next to method, android and pageUrl.
        for (int i = 0; i < more.length; i += 2) {
            params.put(more[i], more[i + 1]);
        }
        // The workplatform provider's openNewPage opens the route, passing pageUrl and the other
        // params.
        PluginRouter.getInstance().invoke(main, "workplatform.provider.openNewPage", params, null);
    }

    @Test
    public void pagesOpenTheServiceChatAndTheCommonPage() {
        MallMainActivity main = openMallMain();
        jumpTo(main, "/activity/mallsmartkf", "mall/smartkf.html", "param", "order-1", "customerId", "demo");
        MallSmartKFWebViewActivity kf = AppRunner.launch(shadowOf(app).getNextStartedActivity(), MallSmartKFWebViewActivity.class);
        // Both extra params must end up in the chat page's query string.
        String url = server.rootUrl() + "mall/smartkf.html?param=order-1&customerId=demo";
        assertEquals(url, kf.binding.webView.getUrl());
        // The page closes the chat with its prompt.
        assertFalse(kf.isFinishing());
        // JsPromptResult is built by reflection with a receiver that ignores the result.
        JsPromptResult answer = ReflectionHelpers.callConstructor(JsPromptResult.class,
                ReflectionHelpers.ClassParameter.from(JsResult.ResultReceiver.class, (JsResult.ResultReceiver) result -> { }));
        assertTrue(shadowOf(kf.binding.webView).getWebChromeClient().onJsPrompt(kf.binding.webView, url, "js://webview?close=false", "", answer));
        assertTrue(kf.isFinishing());
        // Back closes the chat: this view runs no scripts, so its page cannot answer a close request.
        jumpTo(main, "/activity/mallsmartkf", "mall/smartkf.html", "param", "order-1", "customerId", "demo");
        MallSmartKFWebViewActivity again = AppRunner.launch(shadowOf(app).getNextStartedActivity(), MallSmartKFWebViewActivity.class);
        again.onBackPressed();
        assertTrue(again.isFinishing());
        // Opened without its page, the chat says so and closes.
        PageRouter.getsInstance().build("/activity/mallsmartkf").navigation();
        MallSmartKFWebViewActivity empty = AppRunner.launch(shadowOf(app).getNextStartedActivity(), MallSmartKFWebViewActivity.class);
        assertTrue(empty.isFinishing());
        assertTrue(AppRunner.tip().contains("pageUrl参数未获取"));

        jumpTo(main, "/activity/mallCommon", "mall/address.html");
        MallCommonActivity common = AppRunner.launch(shadowOf(app).getNextStartedActivity(), MallCommonActivity.class);
        // The common page keeps the pageUrl in its bean and stays open.
        assertEquals(server.rootUrl() + "mall/address.html", common.bean.pageUrl);
        assertFalse(common.isFinishing());
    }

    @Test
    public void theHomeScanOpensTheScannedPage() throws Exception {
        MallMainActivity main = openMallMain();
        MallMainModuleFragment home = homeTab(main);
        Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // A plain white picture holds no code, so the scan opens no page and scan returns null.
        blank.eraseColor(Color.WHITE);
        assertNull(scan(main, home, blank));

        String url = server.rootUrl() + "mall/shopcart.html";
        // Encodes the cart page's address into a 240 by 240 QR matrix and paints it pixel by
        // pixel, black for set modules and white otherwise.
        BitMatrix code = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap qr = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                qr.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        Intent page = scan(main, home, qr);
        assertEquals(url, ((EJSBean) page.getSerializableExtra("bean")).pageUrl);
    }

    /**
     * Taps the home tab's scan icon with the picture in front of the camera and hands the scan page's result back;
     * the page the app opens then, or null.
     */
    private Intent scan(MallMainActivity main, MallMainModuleFragment home, Bitmap picture) {
        // The picture is put in front of the camera before the scan page starts.
        ScanCamera.showPicture(picture);
        click(home.getView().findViewById(R.id.iv_scan));
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The scan page was started for a result. Clearing the queue drops that start, so the only
        // intent left afterwards is the page the app opens.
        shadowOf(app).clearNextStartedActivities();
        ScanCaptureActivity scan = AppRunner.launch(intent, ScanCaptureActivity.class);
        // Hands the scan page's result code and data back to the main screen, as a returning
        // activity would.
        shadowOf(main).receiveResult(intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // Idling runs the result handling, so its page start is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static MallMainModuleFragment homeTab(MallMainActivity main) {
        // Returns the first top-level fragment that is a MallMainModuleFragment; if there is none,
        // the test fails.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MallMainModuleFragment) {
                return (MallMainModuleFragment) tab;
            }
        }
        throw new AssertionError("no home tab");
    }

    @Test
    public void pagesDownloadThroughDirectIo() throws IOException {
        AppRunner.deviceStart();
        MallMainActivity main = openMallMain();
        MallEjsPageFragment page = homePage(main);
        WebLoaderControl.JsInterface bridge = page.control.new JsInterface();
        // The same package path the update test downloads; its content is compared after each
        // download.
        String apk = server.rootUrl() + "rest/basicinfo_system/apk/mall-1.0.15.apk";
        String content = "stand-in package of the mall app, version 1.0.15";

        // In the background (okdownload: the server sends no ranges, so it fetches again on one connection).
        bridge.callJava("EJSBridge://directIo:1/downloadFile?{\"url\":\"" + apk + "\",\"fileName\":\"mall.apk\",\"isBackground\":\"1\"}");
        // The reply on port 1 carries the saved file's path, and the file must hold the served
        // text.
        assertEquals(content, Files.readString(new File(replyValue(page, "1", "filePath")).toPath()));
        // Straight, with the type from the server's reply.
        bridge.callJava("EJSBridge://directIo:2/downloadFile?{\"url\":\"" + apk + "\",\"fileName\":\"straight\",\"isBackground\":\"1\",\"isdirectdownload\":\"1\"}");
        assertEquals(content, Files.readString(new File(replyValue(page, "2", "filePath")).toPath()));
        // In the foreground: the download page.
        bridge.callJava("EJSBridge://directIo:3/downloadFile?{\"url\":\"" + apk + "\",\"fileName\":\"mall.apk\"}");
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        // Only web addresses are fetched.
        bridge.callJava("EJSBridge://directIo:4/downloadFile?{\"url\":\"file:///etc/hostname\"}");
        String reply = lastScript(page);
        assertTrue(reply, reply.contains("\"4\"") && reply.contains("\"code\":0"));
    }

    @Test
    public void pagesHandleFilesTakeScreenshotsAndReportThroughDirectIo() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MallEjsPageFragment page = homePage(openMallMain());
        WebLoaderControl.JsInterface bridge = page.control.new JsInterface();
        File file = new File(StorageUtils.getTempDir(), "order.txt");
        // mkdirs returns false when the directory already exists, hence the isDirectory fallback.
        assertTrue(file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
        Files.writeString(file.toPath(), "order 1");

        bridge.callJava("EJSBridge://directIo:1/renameFile?{\"path\":\"" + file + "\",\"newName\":\"paid\",\"newSuffix\":\".log\"}");
        File paid = new File(replyValue(page, "1", "path"));
        // renameFile keeps the folder and builds the name from newName plus newSuffix: order.txt
        // becomes paid.log.
        assertEquals(new File(file.getParent(), "paid.log"), paid);
        bridge.callJava("EJSBridge://directIo:2/getFileSize?{\"path\":\"" + paid + "\"}");
        // "order 1" is 7 bytes in UTF-8, which Files.writeString uses, so the size is "7".
        assertEquals("7", replyValue(page, "2", "size"));
        bridge.callJava("EJSBridge://directIo:3/deleteFile?{\"path\":\"" + paid + "\"}");
        assertFalse(paid.exists());

        // Robolectric's web view keeps no frame (its setFrame is the engine's): it gets the one its parent laid out.
        View frame = (View) page.getEjsWebView().getParent();
        // With left and top at 0, setting mRight and mBottom gives the web view its parent's width
        // and height.
        ReflectionHelpers.setField(View.class, page.getEjsWebView(), "mRight", frame.getWidth());
        ReflectionHelpers.setField(View.class, page.getEjsWebView(), "mBottom", frame.getHeight());
        bridge.callJava("EJSBridge://directIo:4/screenShot?{}");
        // The screenshot's reply must name a non-empty picture file.
        assertTrue(new File(replyValue(page, "4", "picPath")).length() > 0);

        // A complete report with the address mall/orders is accepted and recorded.
        bridge.callJava("EJSBridge://directIo:5/report?{\"url\":\"mall/orders\",\"responsetime\":\"120\",\"successorfail\":\"0\","
                + "\"request\":\"{}\",\"response\":\"[]\"}");
        // A report without its address is refused and not recorded.
        bridge.callJava("EJSBridge://directIo:6/report?{\"responsetime\":\"130\",\"successorfail\":\"1\"}");
        String reply = lastScript(page);
        // The refusal on port 6 shows as code 0 in the reply.
        assertTrue(reply, reply.contains("(\"6\",") && reply.contains("\"code\":0"));
        Map<String, String> flush = new HashMap<>();
        flush.put("method", "flush");
        // Flushing the daily-records provider writes the recorded reports out, so
        // AppRunner.records can show the accepted one and must not show the refused one's
        // responsetime 130.
        PluginRouter.getInstance().invoke(app, "dailyrecords.provider.localOperation", flush, null);
        AppRunner.waitUntil(() -> AppRunner.records().contains("mall/orders"), 15_000);
        assertFalse(AppRunner.records().contains("\"responsetime\":\"130\""));
    }

    /** Waits for the page's reply on port and returns the value named key of its data. */
    private static String replyValue(MallEjsPageFragment page, String port, String key) {
        // String.valueOf turns a missing script into "null", so the wait works before any reply; a
        // reply is matched by its ("port", prefix.
        AppRunner.waitUntil(() -> String.valueOf(lastScript(page)).contains("(\"" + port + "\","), 15_000);
        // JSON-escaped slashes are turned back into plain ones, so file paths come out usable.
        String reply = lastScript(page).replace("\\/", "/");
        // The quotes around the key keep picPath from matching when key is path.
        java.util.regex.Matcher value = java.util.regex.Pattern.compile("\"" + key + "\":\"([^\"]*)\"").matcher(reply);
        assertTrue(reply, value.find());
        return value.group(1);
    }

    private static MallEjsPageFragment homePage(MallMainActivity main) {
        // fragment is the home tab's page fragment.
        return homeTab(main).fragment;
    }

    private static String lastScript(MallEjsPageFragment page) {
        // Idling first lets posted script evaluations run, so the last script is the newest reply.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page.getEjsWebView()).getLastEvaluatedJavascript();
    }
}
