/*
 * Tests the web container EJSWebLoader with its bridge, the mini-app loader Epth5AppletsWebLoader
 * and the platform plugin actions against the StubServer of ServerTest. A test opens a page
 * through openWebPage or openApplet and sends calls of the form module:port/method?params through
 * the bridge object that Robolectric's shadow WebView holds. The answer is read back from the last
 * script evaluated in that WebView, matched to the call by its port. Other tests go through
 * PluginRouter.invoke with a map of parameters, or through a mini app's about menu, and read
 * results from recorded activity starts, dialogs, ConfigStore, EventBus and the server's
 * application detail. Login state and ConfigStore settings carry over between steps of a test, so
 * the steps that set them come first.
 */
package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaralia.app.R;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.presenter.LoginPresenter;
import com.quaralia.app.widget.dialog.EjsDialog;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.view.Epth5CardDebugActivity;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.view.Epth5AppletsAboutActivity;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.h5applets.view.ShortcutTargetActivity;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.about.contract.Epth5Fragment;
import app.about.dialog.AppIntroduceDialog;
import app.about.dialog.ShortcutTipDialog;
import app.overlay.dialog.VerifyDialog;
import app.api.remote.AppCenterHelper;
import app.base.ConfigStore;
import app.core.callback.ResponseCallback;
import app.media.DensityUtil;
import app.offline.OfflineFetchQueue;
import app.offline.WebLoaderControl;
import app.page.base.Page;
import app.result.ApiResult;
import app.service.ServiceRegistry;
import floatwindow.applet.AboutActionRegistry;
import floatwindow.applet.FloatAppletManager;
import floatwindow.ui.FloatListAdapter;
import floatwindow.window.FloatWindow;

/**
 * The web-page container, its JS bridge and the mini apps against the stub platform server. A WebView runs no
 * JavaScript here: a call goes in through the page's bridge object (EJSNative.callJava) and the reply is the script the
 * app's Callback runs in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest extends ServerTest {

    /** Opens url the way pages and cards open links: the plugin action ejs.provider.openNewPage from an app screen. */
    private static Intent openNewPage(String url) {
        // A bare Activity is set up only to be the context of the call; the page it starts is read
        // from its own shadow.
        Activity screen = Robolectric.setupActivity(Activity.class);
        Map<String, String> params = new HashMap<>();
        params.put("pageurl", url);
        // No callback: only the started activity matters to the callers.
        PluginRouter.getInstance().invoke(screen, "ejs.provider.openNewPage", params, null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static EJSWebLoader openWebPage() {
        // The app is pointed at the shared server before the page opens, since the page and its
        // calls use it.
        AppRunner.pointAt(server);
        String url = server.rootUrl() + "web/notice.html";
        Activity screen = Robolectric.setupActivity(Activity.class);
        EJSWebLoader.go(screen, url);
        // go only records the start, so the recorded intent is run as an EJSWebLoader by hand.
        EJSWebLoader page = AppRunner.launch(shadowOf(screen).getNextStartedActivity(), EJSWebLoader.class);
        // The WebView is expected to have been given exactly the address passed to go.
        assertEquals(url, shadowOf(page.fragment.wv).getLastLoadedUrl());
        return page;
    }

    private static Epth5AppletsWebLoader openApplet() {
        Epth5AppletsWebLoader applet = AppRunner.launch(openNewPage("h5://demoapp"), Epth5AppletsWebLoader.class);
        AppRunner.waitUntil(() -> shadowOf(applet.fragment.wv).getLastLoadedUrl() != null, 15_000);
        return applet;
    }

    /** The object the page calls the app through. */
    private static WebLoaderControl.JsInterface bridge(EJSWebLoader page) {
        // The bridge object registered on the WebView under JS_INTERFACE_NAME; the shadow WebView
        // keeps it, so it can be called directly from the test.
        return (WebLoaderControl.JsInterface) shadowOf(page.fragment.wv).getJavascriptInterface(WebLoaderControl.JS_INTERFACE_NAME);
    }

    /** Runs one call "module:port/method?params" the page would send and returns the script of the reply to its port. */
    private static String call(EJSWebLoader page, String jsCall) {
        bridge(page).callJava("EJSBridge://" + jsCall);
        // The port is the text between the first colon and the first slash: for ui:1/toast?{...}
        // it is 1.
        return reply(page, jsCall.substring(jsCall.indexOf(':') + 1, jsCall.indexOf('/')));
    }

    /** The script of the reply to port, once it has come. */
    private static String reply(EJSWebLoader page, String port) {
        EJSWebView wv = page.fragment.wv;
        // Answers are scripts of the form EJSBridge.onComplete("port",...), so the last evaluated
        // script is polled until it names this port; only the last one can be seen, so each answer
        // must be read before another call replaces it.
        AppRunner.waitUntil(() -> String.valueOf(shadowOf(wv).getLastEvaluatedJavascript()).contains("(\"" + port + "\","), 30_000);
        return shadowOf(wv).getLastEvaluatedJavascript();
    }

    /** The dialog the call (or the tap) opens, once it shows. */
    private static Dialog dialogOf(EJSWebLoader page, String jsCall, Runnable tap) {
        // The dialog shown before is kept so the new one can be told apart from it.
        Dialog before = ShadowDialog.getLatestDialog();
        // Either the bridge call or the tap opens the dialog: a non-null call is sent, otherwise
        // the tap runs.
        if (jsCall != null) {
            bridge(page).callJava("EJSBridge://" + jsCall);
        } else {
            tap.run();
        }
        // The wait needs a different latest dialog that is also showing.
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 5_000);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Collects the text of every TextView in the tree, depth first, each view's own text before
     * its children's.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Depth-first search for the first view of the type; a view that matches is returned without
     * looking inside it, and a view with no match below gives null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        for (int i = 0; view instanceof ViewGroup && !type.isInstance(view) && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    private static String added(String applicationGuid) {
        // Reads an application's added flag from the server's detail, blocking until the first
        // answer; 1 marks it as a common app, which is why callers turn 1 into a remove request.
        return AppCenterHelper.getApplicationDetail(applicationGuid).blockingFirst().getCustom().get("added").getAsString();
    }

    @Test
    public void webPageOpensAndEachModuleAnswers() throws Exception {
        EJSWebLoader page = openWebPage();

        // A toast call answers code 1, and its message is shown in a dialog window.
        assertTrue(call(page, "ui:1/toast?{\"message\":\"已保存\"}").contains("\"code\":1"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已保存"));
        // getEjsVersion answers the bridge version in a version field.
        assertTrue(call(page, "runtime:2/getEjsVersion?{}").contains("{\"version\":\"4.1.0\"}"));
        // Storage permissions are granted, since file calls fail without them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = File.createTempFile("report", ".txt");
        Files.writeString(file.toPath(), "12345");
        // getFileSize reports the size as text: the five characters 12345 give size 5.
        assertTrue(call(page, "io:3/getFileSize?{\"path\":\"" + file.getAbsolutePath() + "\"}").contains("{\"size\":\"5\"}"));
        // event: the page takes over back; the press goes to the port it registered.
        bridge(page).callJava("EJSBridge://event:4/registerEvent?{\"key\":\"OnClickBack\",\"port\":\"40\"}");
        // With OnClickBack registered on port 40, back is answered to that port instead of closing
        // the page.
        page.onBackPressed();
        assertTrue(shadowOf(page.fragment.wv).getLastEvaluatedJavascript().startsWith("EJSBridge.onComplete(\"40\",{\"code\":1"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void bridgeRefusesUnknownApiAndMissingParameter() {
        EJSWebLoader page = openWebPage();

        // An unknown method is refused with code 0, and the message names the module and method as
        // they were called.
        assertTrue(call(page, "runtime:1/nosuch?{}").contains("\"code\":0,\"msg\":\"runtime.nosuch，不可用：API不存在或未注册\""));
        // downloadFile without url fails on its parameter check.
        assertTrue(call(page, "io:2/downloadFile?{}").contains("\"code\":0,\"msg\":\"地址不能为空\""));
        // Without the storage permission a file API only fails (and asks for it).
        String noPermission = RuntimeEnvironment.getApplication().getString(com.quaralia.ejs.R.string.toast_no_permission);
        // No storage permission is granted in this test, so the size request ends with code 0 and
        // the app's no-permission text.
        assertTrue(call(page, "io:3/getFileSize?{\"path\":\"/etc/hostname\"}").contains("\"code\":0,\"msg\":\"" + noPermission + "\""));
    }

    @Test
    public void callsFromTheWebViewsThreadRunOnTheMainThread() throws InterruptedException {
        EJSWebLoader page = openWebPage();
        WebLoaderControl.JsInterface bridge = bridge(page);
        List<String> answers = new ArrayList<>();
        // A thread named JavaBridge makes the calls off the main thread, as the WebView's bridge
        // thread would; an exception is stored so it would show in the list.
        Thread javaBridge = new Thread(() -> {
            for (String jsCall : new String[]{"ui:1/toast?{\"message\":\"已保存\"}", "ui:2/showWaiting?{\"message\":\"正在提交\"}",
                    "miniH5:3/setNavigationBarTitle?{\"title\":\"通知公告\"}"}) {
                try {
                    answers.add(bridge.callJava("EJSBridge://" + jsCall));
                } catch (RuntimeException e) {
                    answers.add(e.toString());
                }
            }
        }, "JavaBridge");
        javaBridge.start();
        javaBridge.join();
        // Three empty strings: each call returned at once on the calling thread without its
        // result.
        assertEquals(Arrays.asList("", "", ""), answers);

        // Idling the main looper runs what the calls posted there: the toast, the waiting dialog
        // and the title change.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> texts(d.getWindow().getDecorView()).contains("已保存")));
        // The waiting dialog, shown after the toast, is the latest dialog and stays showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在提交"));
        assertEquals("通知公告", page.fragment.pageControl.getPage().getViewHolder().titleText.getText().toString());
        // The last answer is to port 3, the title call, which was posted last.
        assertTrue(shadowOf(page.fragment.wv).getLastEvaluatedJavascript().startsWith("EJSBridge.onComplete(\"3\",{\"code\":1"));
    }

    @Test
    public void localImageThePageAsksForIsServedAndAMissingOneEndsEmpty() throws Exception {
        EJSWebLoader page = openWebPage();
        // A 4 x 4 PNG in the cache folder gives a real, non-empty image to serve.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the WebView asks for the page's images on a thread of its own, and reads them there
        assertTrue(servedImage(page, "http://localhost/file" + picture.getPath()).length > 0);
        // a missing one ends at once, empty, instead of leaving the request waiting
        assertEquals(0, servedImage(page, "http://localhost/file" + picture.getPath() + ".gone.png").length);
    }

    /** The bytes PageWebClient serves for an image address, asked for and read on a thread as the WebView does. */
    private static byte[] servedImage(EJSWebLoader page, String url) throws Exception {
        // The array and the stream let the thread hand back what it got.
        WebResourceResponse[] response = new WebResourceResponse[1];
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // The request and the reading of its body both run on a thread named ChromiumIO, as the
        // WebView's own do; a null response ends the thread with an exception and the
        // assertNotNull below fails.
        Thread webView = new Thread(() -> {
            // history is the web client the control holds, and shouldInterceptRequest is what
            // serves the local image address.
            response[0] = page.fragment.getWebloaderControl().history.shouldInterceptRequest(page.fragment.wv, url);
            try {
                response[0].getData().transferTo(read);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, "ChromiumIO");
        webView.start();
        // Waits up to 10 s for the thread to end, which covers reading a missing image's empty
        // body as well.
        AppRunner.waitUntil(() -> !webView.isAlive(), 10_000);
        assertNotNull(response[0]);
        return read.toByteArray();
    }

    @Test
    public void pickersAnswerTheChosenDateAndTime() {
        EJSWebLoader page = openWebPage();

        // The picker opens on the date given in datetime; its month index counts from 0, so the
        // third month shows as 2.
        DatePickerDialog date = (DatePickerDialog) dialogOf(page, "ui:1/pickDate?{\"title\":\"开始日期\",\"datetime\":\"2026-03-05\"}", null);
        assertEquals(2, date.getDatePicker().getMonth());
        // Month index 3 is the fourth month, so the answer carries 04; confirming sends the answer
        // to port 1.
        date.updateDate(2026, 3, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(reply(page, "1").contains("{\"date\":\"2026-04-09\"}"));

        // The time picker answers hour and minute, each as two digits.
        TimePickerDialog time = (TimePickerDialog) dialogOf(page, "ui:2/pickTime?{\"datetime\":\"08:15\"}", null);
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(reply(page, "2").contains("{\"time\":\"14:30\"}"));

        // date and time: the date first, then the time
        DatePickerDialog day = (DatePickerDialog) dialogOf(page, "ui:3/pickDateTime?{\"datetime\":\"2026-03-05 08:15\"}", null);
        // Index 11 is the twelfth month; confirming the date opens the time picker instead of
        // answering.
        day.updateDate(2026, 11, 31);
        TimePickerDialog at = (TimePickerDialog) dialogOf(page, null, () -> day.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // The answer joins the date and time, with 9 and 5 padded to two digits each.
        at.updateTime(9, 5);
        at.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(reply(page, "3").contains("{\"datetime\":\"2026-12-31 09:05\"}"));
    }

    @Test
    public void gridSelectAnswersTappedCellAndPullRefreshGoesToPage() throws Exception {
        EJSWebLoader page = openWebPage();

        // A type 1 select with three items and two columns shows the items as a grid.
        Dialog grid = dialogOf(page, "ui:1/select?{\"type\":1,\"columns\":2,\"title\":\"类型\",\"items\":[\"请假\",\"出差\",\"加班\"]}", null);
        GridView cells = find(grid.getWindow().getDecorView(), GridView.class);
        // performItemClick on position 2, the third item, answers which as 2 and closes the grid.
        cells.performItemClick(cells.getAdapter().getView(2, null, cells), 2, 2);
        assertTrue(reply(page, "1").contains("{\"which\":2}"));
        assertFalse(grid.isShowing());
        // An empty item list is refused with code 0 instead of showing an empty grid.
        assertTrue(call(page, "ui:2/select?{\"type\":1,\"items\":[]}").contains("\"code\":0"));

        SwipeRefreshLayout pull = page.fragment.swipeRefreshLayout;
        // Pull to refresh is off until the page turns it on.
        assertFalse(pull.isEnabled());
        bridge(page).callJava("EJSBridge://ui:3/pullToRefreshEnable?{\"color\":\"336699\"}");
        AppRunner.waitUntil(pull::isEnabled, 5_000);
        // the user pulls the page down
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // The pull is answered on port 3, the port of the call that turned pull to refresh on.
        assertTrue(reply(page, "3").contains("\"code\":1"));
        assertTrue(call(page, "ui:4/pullToRefreshStop?{}").contains("\"code\":1"));
        // pullToRefreshStop ends the refreshing set above.
        assertFalse(pull.isRefreshing());
        bridge(page).callJava("EJSBridge://ui:5/pullToRefreshDisable?{}");
        // pullToRefreshDisable takes effect on the main thread, so the switch back off is awaited.
        AppRunner.waitUntil(() -> !pull.isEnabled(), 5_000);
    }

    @Test
    public void navBarTapsGoToThePageEvents() {
        EJSWebLoader page = openWebPage();
        // The page's nav bar views; taps on them are answered to the ports registered for their
        // events.
        Page.PageViews bar = page.fragment.pageControl.getPage().getViewHolder();

        assertTrue(call(page, "miniH5:1/setNavigationBarTitle?{\"title\":\"通知公告\"}").contains("\"code\":1"));
        // The new title is shown at once in the nav bar.
        assertEquals("通知公告", bar.titleText.getText().toString());
        bridge(page).callJava("EJSBridge://event:2/registerEvent?{\"key\":\"OnClickNbTitle\",\"port\":\"20\"}");
        bridge(page).callJava("EJSBridge://event:3/registerEvent?{\"key\":\"OnClickNbRight\",\"port\":\"30\"}");
        bar.titleText.performClick();
        // A title tap answers which 0.
        assertTrue(reply(page, "20").contains("{\"which\":0}"));
        bar.rightImages[1].performClick();
        // The second right image, index 1, answers which 1.
        assertTrue(reply(page, "30").contains("{\"which\":1}"));
    }

    @Test
    public void privacyPageShowsAsDialogAndCardDebugResizesCard() {
        EJSWebLoader page = openWebPage();
        String url = server.rootUrl() + "web/notice.html";
        // The privacy address is set while the agreement is stored as 1; after agreeing, the
        // address itself is expected as the stored value.
        ConfigStore.INSTANCE.putString("service_privacy_url", url);
        ConfigStore.INSTANCE.putString("PrivacyisAgree", "1");

        // EjsDialog: the page of a changed privacy address, shown as a dialog until the user agrees
        LoginPresenter.showPrivacy(page.pageControl);
        // The dialog is a fragment under the tag myAlert, added after the call returns.
        AppRunner.waitUntil(() -> page.getSupportFragmentManager().findFragmentByTag("myAlert") != null, 5_000);
        EjsDialog dialog = (EjsDialog) page.getSupportFragmentManager().findFragmentByTag("myAlert");
        // The dialog's own web fragment loads the privacy address, awaited until its WebView
        // exists and has loaded.
        AppRunner.waitUntil(() -> dialog.ejsFragment.wv != null && shadowOf(dialog.ejsFragment.wv).getLastLoadedUrl() != null, 5_000);
        assertEquals(url, shadowOf(dialog.ejsFragment.wv).getLastLoadedUrl());
        // Not cancelable: the dialog stays until the positive button is tapped.
        assertFalse(dialog.isCancelable());
        AppRunner.tap(dialog.getView().findViewById(R.id.btn_positive));
        assertEquals(url, ConfigStore.INSTANCE.getString("PrivacyisAgree"));

        // card debug: the page as a card; the height typed in is applied, a negative margin is refused
        Intent debug = new Intent(page, Epth5CardDebugActivity.class).putExtra("bean", new EJSBean(url));
        // The card debug screen loads the same address inside a card view.
        Epth5CardDebugActivity cards = AppRunner.launch(debug, Epth5CardDebugActivity.class);
        AppRunner.waitUntil(() -> cards.cardView.getEjsFragment() != null && cards.cardView.getEjsFragment().wv != null
                && url.equals(shadowOf(cards.cardView.getEjsFragment().wv).getLastLoadedUrl()), 5_000);
        cards.heightInput.setText("200");
        AppRunner.tap(cards.updateButton);
        // The height typed is in dp: 200 becomes dp2px(200) pixels on the card.
        assertEquals(DensityUtil.dp2px(cards, 200), cards.cardView.getLayoutParams().height);
        // The parameter text shows margin 0 and height 200.
        assertEquals(cards.getString(com.quaralia.ejs.R.string.card_debug_params_tip, 0, 200), cards.paramsText.getText().toString());
        cards.marginInput.setText("-5");
        AppRunner.tap(cards.updateButton);
        // A negative margin is refused with a tip ending in the error text.
        assertTrue(AppRunner.tip().endsWith("参数错误"));
    }

    @Test
    public void authModuleGivesAuthCodeOfLoggedInUser() {
        ServiceRegistry.requireService(ICommonInfoProvider.class).clearLoginInfo(); // as after a logout
        // With the login cleared, auth answers code 0 with a not-logged-in message.
        assertTrue(call(openWebPage(), "auth:1/d?{\"appkey\":\"notice-client\"}").contains("\"code\":0,\"msg\":\"未登录\""));
        AppRunner.logIn(server);
        EJSWebLoader page = openWebPage();

        // After login, the result holds a code of 32 lowercase hex digits.
        assertTrue(call(page, "auth:1/d?{\"appkey\":\"notice-client\"}").matches(".*\"code\":1.*\"result\":\\{.*\"code\":\"[0-9a-f]{32}\".*"));
    }

    @Test
    public void appletLinkDownloadsPackageAndLoadsIndexPage() {
        AppRunner.logIn(server);
        Epth5AppletsWebLoader applet = openApplet();

        // The package is unpacked into the applet's folder, and the WebView loads pages/index.html
        // from there by file address.
        File appDir = applet.webFragment.getPresenter().pluginHost.getAppDir();
        assertEquals("file://" + new File(appDir, "pages/index.html").getAbsolutePath(), shadowOf(applet.fragment.wv).getLastLoadedUrl());
        // plugin.json lies in the same folder; its settings include how long a kept applet lasts.
        assertTrue(new File(appDir, "plugin.json").isFile());
        // The call answers the id and name of the loaded applet.
        assertTrue(call(applet, "miniH5:1/getEpointCodeInfo?{}").contains("{\"appId\":\"demoapp\",\"name\":\"演示小程序\"}"));
    }

    @Test
    public void aboutMenuTogglesAppletAmongCommonApps() {
        AppRunner.logIn(server);
        Epth5AppletsWebLoader applet = openApplet();
        Epth5Fragment page = applet.webFragment;
        // The applet's application guid, used to ask the server for its added state.
        String guid = page.getPresenter().getEpth5Bean().epth5Detail.getAppguid();
        String before = added(guid);
        // added switches between 1 and 0, so the state expected after one toggle is the opposite
        // of the server's current one.
        String after = "1".equals(before) ? "0" : "1";

        // Tapping more loads the added state into addedText; the wait makes the menu agree with
        // the server before the toggle.
        page.rightNavView.getMoreIv().performClick();
        AppRunner.waitUntil(() -> before.equals(page.addedText), 10_000);
        AboutActionBean addUsual = null;
        // The add-to-common action is found by its id among the menu actions.
        for (AboutActionBean action : page.aboutDialog.actions) {
            if (action.getId() == R.id.epth5_user_action_addusual) {
                addUsual = action;
            }
        }
        String title = addUsual.getShowTitle();
        // The action's title changes once the server has applied the toggle, and the server's
        // detail then shows the new state.
        page.onAboutAction(addUsual);
        AboutActionBean clicked = addUsual;
        AppRunner.waitUntil(() -> !title.equals(clicked.getShowTitle()), 10_000);
        assertEquals(after, added(guid));

        // opened again, "more" tapped while the page still loads: once loaded, a second tap shows the menu
        Epth5Fragment again = AppRunner.launch(openNewPage("h5://demoapp"), Epth5AppletsWebLoader.class).webFragment;
        again.rightNavView.getMoreIv().performClick();
        // Both the added state, now the toggled one, and a loaded address are awaited before the
        // second tap.
        AppRunner.waitUntil(() -> after.equals(again.addedText) && shadowOf(again.wv).getLastLoadedUrl() != null, 15_000);
        again.rightNavView.getMoreIv().performClick();
        // The second tap adds the about menu.
        AppRunner.waitUntil(() -> again.aboutDialog != null && again.aboutDialog.isAdded(), 5_000);
    }

    @Test
    public void aboutMenuOpensAboutFloatsAppletAndPinsShortcut() {
        AppRunner.logIn(server);
        Epth5AppletsWebLoader applet = openApplet();
        Epth5Fragment page = applet.webFragment;
        Application app = RuntimeEnvironment.getApplication();
        // The page is marked loaded and the about menu opened before its actions are used.
        openMenu(applet);

        // Tapping the menu's title opens the about page, whose intent is read from the recorded
        // starts.
        AppRunner.tap(page.aboutDialog.titleLayout);
        Intent aboutPage = shadowOf(app).getNextStartedActivity();
        // the detail the applet holds is an older edition's: the page shows the platform's current one
        ((Epth5DetailBean) ((Epth5Bean) aboutPage.getSerializableExtra("epth5bean")).epth5Detail).version = "0.9.0";
        // Launched with the older version in its intent, the page is expected to show the
        // platform's 1.0.0 instead.
        Epth5AppletsAboutActivity about = AppRunner.launch(aboutPage, Epth5AppletsAboutActivity.class);
        AppRunner.waitUntil(() -> "1.0.0".equals(about.versionView.getText().toString()), 10_000);
        assertEquals("演示小程序", about.titleView.getText().toString());
        assertTrue(about.appidView.getText().toString().contains("demoapp"));

        // float window: without the overlay permission the user is sent to grant it
        AboutActionBean floating = action(page.aboutDialog.actions, R.id.epth5_setting_action_float);
        // Without overlay permission the float action sends the user to the overlay settings
        // instead of showing a window.
        ShadowSettings.setCanDrawOverlays(false);
        page.onAboutAction(floating);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        page.onAboutAction(floating);
        // With permission granted, the same action shows the float window.
        assertTrue(FloatAppletManager.isFloatWindowShowing());
        FloatWindow window = FloatAppletManager.floatWindow;
        // The float list's first row is built and bound by hand, since no layout pass runs for the
        // window.
        FloatListAdapter.FloatItemHolder row = window.adapter.createViewHolder(window.listView, 0);
        window.adapter.bindViewHolder(row, 0);
        // Tapping the row reopens the applet.
        row.itemView.performClick();
        assertEquals(Epth5AppletsWebLoader.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // desktop shortcut on the first open: pinned with the applet's id and icon; the shortcut opens its target, which reopens the applet
        AppRunner.waitUntil(() -> page.getTaskIcon() != null, 10_000);
        // The shortcut action is taken from the registry's list rather than the menu, after the
        // task icon has loaded.
        page.onAboutAction(action(AboutActionRegistry.getActions(page.getPresenter().getEpth5Bean()), R.id.epth5_user_action_addshortcut));
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // The shortcut id is epth5- followed by the applet id.
        assertEquals("epth5-demoapp", pinned.get(0).getId());
        // the tip that follows: to the app's settings, and "don't show again" for this user
        page.getChildFragmentManager().executePendingTransactions();
        ShortcutTipDialog tip = (ShortcutTipDialog) page.getChildFragmentManager().findFragmentByTag("short_cut_tip");
        // The settings button opens the app's details page in the system settings.
        AppRunner.tap(tip.goSettingButton);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        tip.noTipCheckBox.setChecked(true);
        String userguid = ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("userguid");
        // Checking the box stores 1 under hide_shortcut_tip_ followed by the user's guid, so the
        // choice belongs to this user.
        assertEquals("1", ConfigStore.INSTANCE.getString("hide_shortcut_tip_" + userguid));
        // Online, the shortcut's target starts the app's main entry instead of the applet.
        Robolectric.buildActivity(ShortcutTargetActivity.class, pinned.get(0).getIntent()).setup();
        assertEquals(Intent.ACTION_MAIN, shadowOf(app).getNextStartedActivity().getAction());
        // The applet id is left in epth5_intention for the next start to open.
        assertEquals("demoapp", ConfigStore.INSTANCE.getString("epth5_intention"));
        // startAgain makes the start that reads epth5_intention.
        AppRunner.startAgain();
        Intent opened;
        // Recorded starts are drained until one for Epth5AppletsWebLoader is found; the others are
        // screens opened on the way.
        do {
            opened = shadowOf(app).getNextStartedActivity();
        } while (opened != null && !String.valueOf(opened.getComponent()).contains(Epth5AppletsWebLoader.class.getName()));
        assertEquals("demoapp", ((Epth5Bean) opened.getSerializableExtra("epth5bean")).getAppid());
        // in offline mode the shortcut opens the applet itself
        ServiceRegistry.requireService(ICommonInfoProvider.class).setOfflineMode(true);
        // Cleared, so the only recorded start is the shortcut target's.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(ShortcutTargetActivity.class, pinned.get(0).getIntent()).setup();
        // Offline, the shortcut target opens the applet's loader directly.
        assertEquals(Epth5AppletsWebLoader.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Being signed out (258) closes the floats but keeps the stored ones: a float turned on afterwards is stored beside them. */
    @Test
    public void floatAfterSignOutKeepsTheStoredFloats() {
        AppRunner.logIn(server);
        // A float of another applet is already stored before the sign-out.
        ConfigStore.INSTANCE.putString("float_applets-demo", "[{\"epth5Bean\":{\"epth5UriBean\":{\"appid\":\"otherapp\"}}}]");
        AppRunner.startAgain();
        // Posted after startAgain, so the running app receives the sign-out result.
        EventBus.getDefault().post(new ApiResult(258));
        Epth5AppletsWebLoader applet = openApplet();
        openMenu(applet);
        ShadowSettings.setCanDrawOverlays(true);
        // The float action on demoapp is taken after the sign-out.
        applet.webFragment.onAboutAction(action(applet.webFragment.aboutDialog.actions, R.id.epth5_setting_action_float));
        String stored = ConfigStore.INSTANCE.getString("float_applets-demo");
        // The stored list must hold both the earlier float and the one just turned on.
        assertTrue(stored, stored.contains("otherapp") && stored.contains("demoapp"));
    }

    /** A mini app's share (shown while the chat system is logged in) sends its link through the chat system (sendlinkmsg). */
    @Test
    public void aboutMenuSharesTheAppletsLinkThroughTheChatSystem() {
        AppRunner.logIn(server);
        AppRunner.logInIm();
        Epth5AppletsWebLoader applet = openApplet();
        openMenu(applet);
        // The share action is run on the menu opened just above.
        applet.webFragment.onAboutAction(action(applet.webFragment.aboutDialog.actions, R.id.epth5_user_action_share));
        assertTrue(AppRunner.texts(AppRunner.chatScreen("[链接] 演示小程序 h5://demoapp")).contains("sendlinkmsg"));
    }

    /** The page has finished loading; its "more" button opens the about menu. */
    private static void openMenu(Epth5AppletsWebLoader applet) {
        // The page's address has to be loaded before onPageFinished can be called for it.
        AppRunner.waitUntil(() -> shadowOf(applet.fragment.wv).getLastLoadedUrl() != null, 15_000);
        // onPageFinished is called by hand, because no real page loads in the shadow WebView.
        shadowOf(applet.fragment.wv).getWebViewClient().onPageFinished(applet.fragment.wv, shadowOf(applet.fragment.wv).getLastLoadedUrl());
        applet.webFragment.rightNavView.getMoreIv().performClick();
        // Waits until the menu exists and its title row has been built, the row the tests tap.
        AppRunner.waitUntil(() -> applet.webFragment.aboutDialog != null && applet.webFragment.aboutDialog.titleLayout != null, 10_000);
    }

    /**
     * Returns the first action with the id, or null when none has it.
     */
    private static AboutActionBean action(List<AboutActionBean> actions, int id) {
        for (AboutActionBean action : actions) {
            if (action.getId() == id) {
                return action;
            }
        }
        return null;
    }

    @Test
    public void offlineQueueReplaysRequestRefusedWithUnauthorized() throws Exception {
        AppRunner.logIn(server);
        // The guid of an application in the server's seed; its current added state decides whether
        // the request adds or removes it.
        String guid = "c9e2a7d0-0001-4f6a-8e2b-000000000001";
        String before = added(guid);
        // A page's request that the server refused while the login was being renewed: it adds the app to the
        // common apps, or removes it when it is there.
        JSONObject request = new JSONObject();
        // The request is stored as url, method and form body; the JSON parameters go URL-encoded
        // under params.
        request.put("url", server.baseUrl() + ("1".equals(before) ? "appcenter/removeusualapp" : "appcenter/addusualapp"));
        request.put("method", "POST");
        request.put("body", "params=" + URLEncoder.encode("{\"applicationguid\":\"" + guid + "\"}", StandardCharsets.UTF_8));

        // handleUnauthorized is given code 4001 and the request, and returns true when it has
        // queued the request for replay.
        assertTrue(OfflineFetchQueue.handleUnauthorized(4001, true, request));
        // The stored queue ejs_offline_fetchs becomes an empty JSON array once the replay is done.
        AppRunner.waitUntil(() -> "[]".equals(ConfigStore.INSTANCE.getString("ejs_offline_fetchs")), 10_000);
        // The replayed request took effect on the server, whose state is now the toggled one.
        assertEquals("1".equals(before) ? "0" : "1", added(guid));
    }

    @Test
    public void miniH5AppletClosedWithDataAnswersItsOpener() {
        AppRunner.logIn(server);
        Epth5AppletsWebLoader opener = openApplet();

        // Without colors, setNavigationBarColor fails with code 0.
        assertTrue(call(opener, "miniH5:1/setNavigationBarColor?{}").contains("\"code\":0,\"msg\":\"设置失败\""));
        assertTrue(call(opener, "miniH5:2/setNavigationBarColor?{\"frontColor\":\"black\",\"backgroundColor\":\"#336699\"}").contains("\"code\":1"));
        // With colors, the navigator background becomes 336699 with full alpha, 0xFF336699.
        assertEquals(0xFF336699, ((ColorDrawable) opener.webFragment.navigator2.getViewHolder().root.getBackground()).getColor());

        // navigateTo opens a second applet page; its answer on port 3 comes only when that page
        // closes.
        bridge(opener).callJava("EJSBridge://miniH5:3/navigateTo?{\"appId\":\"demoapp\",\"path\":\"pages/index.html\"}");
        Epth5AppletsWebLoader opened = AppRunner.launch(shadowOf(opener).getNextStartedActivity(), Epth5AppletsWebLoader.class);
        AppRunner.waitUntil(() -> shadowOf(opened.fragment.wv).getLastLoadedUrl() != null, 15_000);
        // the page takes over the close button
        bridge(opened).callJava("EJSBridge://miniH5:4/onNavigateBack?{}");
        // With onNavigateBack registered, the close button is answered on port 4 and does not
        // close the page.
        opened.webFragment.rightNavView.findViewById(com.quaralia.platform.widget.R.id.epth5_close).performClick();
        assertTrue(reply(opened, "4").contains("\"code\":1"));
        assertFalse(opened.isFinishing());
        // it closes itself with its result, which goes to the page that opened it
        bridge(opened).callJava("EJSBridge://miniH5:5/close?{\"extraData\":{\"choice\":\"A\"},\"alive\":\"0\"}");
        // The extraData given to close is answered to the opener on port 3.
        assertTrue(reply(opener, "3").contains("{\"extraData\":{\"choice\":\"A\"}}"));
        // The opened page finishes after handing back its result.
        AppRunner.waitUntil(opened::isFinishing, 5_000);
    }

    @Test
    public void ioDownloadsOpensAndReportsFiles() throws Exception {
        AppRunner.deviceStart();
        EJSWebLoader page = openWebPage();
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted, since downloads and file opens need them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String url = server.rootUrl() + "web/notice.html";

        // in the background: fetched into the attachments
        String done = call(page, "io:1/downloadFile?{\"url\":\"" + url + "\",\"fileName\":\"notice.html\",\"isBackground\":\"1\"}");
        // The file path is cut out of the answer's filePath field, and JSON's escaped slashes are
        // turned back into plain ones.
        File file = new File(done.replaceAll(".*\"filePath\":\"([^\"]+)\".*", "$1").replace("\\/", "/"));
        // The downloaded file holds the notice page's content.
        assertTrue(Files.readString(file.toPath()).contains("通知公告"));
        // in the foreground: the download page
        assertTrue(call(page, "io:2/downloadFile?{\"url\":\"" + url + "\",\"fileName\":\"notice.html\"}").contains("\"code\":1"));
        // Without isBackground, the download goes through DownloadActivity instead.
        assertEquals(DownloadActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // open: a viewer of its type
        assertTrue(call(page, "io:3/openFile?{\"path\":\"" + file + "\"}").contains("\"code\":1"));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer intent carries text/html as its type for the .html file.
        assertEquals("text/html", view.getType());
        // A path that does not exist answers code 0.
        assertTrue(call(page, "io:4/openFile?{\"path\":\"" + file + ".gone\"}").contains("\"code\":0"));

        // report: into the usage records; one without its fields is refused and not recorded
        bridge(page).callJava("EJSBridge://io:5/report?{\"url\":\"notice/list\",\"responsetime\":\"80\",\"successorfail\":\"1\"}");
        // A report with only responsetime is refused.
        assertTrue(call(page, "io:6/report?{\"responsetime\":\"90\"}").contains("\"code\":0,\"msg\":\"参数不正确\""));
        Map<String, String> flush = new HashMap<>();
        flush.put("method", "flush");
        // The flush operation of the records plugin writes pending records out, so they can be
        // read below.
        PluginRouter.getInstance().invoke(app, "dailyrecords.provider.localOperation", flush, null);
        // The valid report's url appears in the records within 15 s.
        AppRunner.waitUntil(() -> AppRunner.records().contains("notice/list"), 15_000);
        // Nothing of the refused report reaches the records.
        assertFalse(AppRunner.records().contains("\"responsetime\":\"90\""));
    }

    @Test
    public void openPageActionOpensPagesSetsCookiesAndShowsIntroduction() {
        AppRunner.logIn(server);
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.setupActivity(Activity.class);
        String url = server.rootUrl() + "web/notice.html";
        List<String> answers = new ArrayList<>();
        // Answers are collected in call order; a failure is kept as fail followed by its message.
        ResponseCallback<JsonObject> answer = new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                answers.add(String.valueOf(data));
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                answers.add("fail " + message);
            }
        };

        // a plain address: the web page container, turned as asked
        Intent opened = openNewPage(url + "?ejs_orientation=0");
        // A plain address opens the web page container.
        assertEquals(EJSWebLoader.class.getName(), opened.getComponent().getClassName());
        // ejs_orientation=0 in the address becomes orientation 0 in the page's bean.
        assertEquals(0, ((EJSBean) opened.getSerializableExtra("bean")).orientation);
        // a plugin address in a route: the plugin it names
        Map<String, String> jump = new HashMap<>();
        jump.put("method", "jumpToWithSetting");
        jump.put("android", "plugin://ejs.provider.openNewPage?pageurl=" + URLEncoder.encode(url, StandardCharsets.UTF_8));
        PluginRouter.getInstance().invoke(screen, "workplatform.provider.openNewPage", jump, null);
        // The page address arrives decoded in the bean of the started page.
        assertEquals(url, ((EJSBean) shadowOf(app).getNextStartedActivity().getSerializableExtra("bean")).pageUrl);

        // cookies: the session for a page's address, then cleared
        Map<String, String> cookies = new HashMap<>();
        cookies.put("method", "setCookies");
        cookies.put("url", url);
        // setCookies answers the address with &sid= and the session id appended.
        PluginRouter.getInstance().invoke(screen, "ejs.provider.openNewPage", cookies, answer);
        String session = ServiceRegistry.requireService(ICommonInfoProvider.class).getTokenJson().optString("jsessionid");
        assertTrue(answers.get(0), answers.get(0).contains("&sid=" + session));
        // The session cookie is also put into CookieManager for that address.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("JSESSIONID=" + session));
        // another host's address comes back as it was, and gets no session
        String elsewhere = url.replace("127.0.0.1", "localhost");
        cookies.put("url", elsewhere);
        PluginRouter.getInstance().invoke(screen, "ejs.provider.openNewPage", cookies, answer);
        assertEquals("{\"result\":\"" + elsewhere + "\"}", answers.get(1));
        assertNull(CookieManager.getInstance().getCookie(elsewhere));
        cookies.put("method", "clearCookie");
        PluginRouter.getInstance().invoke(screen, "ejs.provider.openNewPage", cookies, answer);
        // clearCookie answers with no data, which is recorded as null.
        assertEquals("null", answers.get(2));
        // no address
        PluginRouter.getInstance().invoke(screen, "ejs.provider.openNewPage", new HashMap<>(), answer);
        // Without a method or address the action fails.
        assertEquals("fail 参数为空", answers.get(3));

        // the introduction of the page's app (appcenter by its appkey)
        EJSWebLoader page = AppRunner.launch(opened, EJSWebLoader.class);
        // a page of another host opened in it gets no session either
        page.fragment.getWebloaderControl().loadUrl(elsewhere);
        // The other host's page loads in the container unchanged.
        assertEquals(elsewhere, shadowOf(page.fragment.wv).getLastLoadedUrl());
        assertNull(CookieManager.getInstance().getCookie(elsewhere));
        // showh5detailfromappkey names the app whose introduction the page's dialog shows.
        ConfigStore.INSTANCE.putString("showh5detailfromappkey", "demoapp");
        page.fragment.showDialog();
        // Waits for the dialog and its content view before reading them.
        AppRunner.waitUntil(() -> page.fragment.introduceDialog != null && page.fragment.introduceDialog.contentText != null, 10_000);
        AppIntroduceDialog intro = page.fragment.introduceDialog;
        assertEquals("演示小程序", intro.titleText.getText().toString());
        assertEquals("由演示部门提供", intro.organizationText.getText().toString());
        // Cancelling removes the dialog.
        AppRunner.tap(intro.cancelView);
        AppRunner.waitUntil(() -> !intro.isAdded(), 5_000);
    }

    @Test
    public void workplatformOpensEachPageItIsAskedFor() {
        AppRunner.logIn(server);
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.setupActivity(Activity.class);
        // Each row holds a method, one parameter name and its value; the expected class of each
        // recorded start follows below in the same order.
        String[][] asks = {
                {"goContactDetail", "userguid", "u-0001"},
                {"goShowDownloadFile", "path", "/attach"},
                {"goSelectDownloadFile", "requestcode", "7"},
                {"goSelectPerson", "issingle", "1"},
                {"goPreview", "previewurl", server.rootUrl() + "web/notice.html"},
                {"goLogin", "x", ""},
                {"ccimopenlinkcard", "pageUrl", "h5://demoapp"},
        };
        List<String> pages = new ArrayList<>();
        for (String[] ask : asks) {
            Map<String, String> params = new HashMap<>();
            params.put("method", ask[0]);
            params.put(ask[1], ask[2]);
            PluginRouter.getInstance().invoke(screen, "workplatform.provider.openNewPage", params, null);
            Intent next = shadowOf(app).getNextStartedActivity();
            // A missing start is kept as null, so the list still lines up with the rows.
            pages.add(next == null ? null : next.getComponent().getShortClassName());
        }
        assertEquals(Arrays.asList("com.quaralia.app.v820.main.contact.personnel_details.ContactPeopleDetailActivity",
                "com.quaralia.app.view.FileManageActivity", "com.quaralia.ui.component.filechoose.FileChoose2Activity",
                "com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity",
                "com.quaralia.app.widget.previewfile.PreviewFileActivity", "com.quaralia.app.view.LoginAccountActivity",
                Epth5AppletsWebLoader.class.getName()), pages);

        // the personal center: the drawer of the main screen
        MainActivity main = AppRunner.startAgain();
        Map<String, String> center = new HashMap<>();
        center.put("method", "openPersonalCenter");
        // The main screen's drawer is hidden before the call and shown after it.
        assertFalse(main.binding.flDrawer.isShown());
        PluginRouter.getInstance().invoke(main, "workplatform.provider.openNewPage", center, null);
        assertTrue(main.binding.flDrawer.isShown());
        // a contact without a guid, and a method there is not
        String[] fails = new String[2];
        Map<String, String> contact = new HashMap<>();
        contact.put("method", "goContactDetail");
        // goContactDetail without userguid fails.
        PluginRouter.getInstance().invoke(screen, "workplatform.provider.openNewPage", contact, failInto(fails, 0));
        contact.put("method", "goNowhere");
        PluginRouter.getInstance().invoke(screen, "workplatform.provider.openNewPage", contact, failInto(fails, 1));
        // A missing guid and an unknown method both fail with the same message.
        assertEquals("[数据错误, 数据错误]", Arrays.toString(fails));
    }

    /**
     * Stores the failure message, or ok on success, in slot i of the array.
     */
    private static ResponseCallback<JsonObject> failInto(String[] fails, int i) {
        return new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                fails[i] = "ok";
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                fails[i] = message;
            }
        };
    }

    public static class AppStates {
        final List<Object> added = new ArrayList<>();

        @Subscribe
        public void onResult(ApiResult result) {
            if (result.code == 3271) {
                added.add(result.data.get("applicationguid") + "=" + result.data.get("added"));
            }
        }
    }

    @Test
    public void callbackOperationRefreshesUserTellsAppStateAndGivesHeaders() {
        AppRunner.logIn(server);
        Application app = RuntimeEnvironment.getApplication();
        ICommonInfoProvider info = ServiceRegistry.requireService(ICommonInfoProvider.class);
        // The user's current display name, which the refresh is expected to bring back.
        String name = info.getUserJson().optString("displayname");
        // The local user record is overwritten with another name, so the refresh has something to
        // restore.
        info.setUserInfo("{\"loginid\":\"demo\",\"displayname\":\"旧名字\"}");
        Map<String, String> params = new HashMap<>();

        params.put("method", "updateUserInfo");
        PluginRouter.getInstance().invoke(app, "workplatform.provider.callbackOperation", params, null);
        // updateUserInfo fetches the user again from the server, so the old name returns within 10
        // s.
        AppRunner.waitUntil(() -> name.equals(info.getUserJson().optString("displayname")), 10_000);

        AppStates states = new AppStates();
        EventBus.getDefault().register(states);
        params.put("method", "changeAppState");
        params.put("applicationguid", "c9e2a7d0-0001-4f6a-8e2b-000000000001");
        params.put("added", "1");
        // changeAppState posts a 3271 result carrying the guid and added value.
        PluginRouter.getInstance().invoke(app, "workplatform.provider.callbackOperation", params, null);
        params.remove("added");
        // The same call without added leaves no second entry.
        PluginRouter.getInstance().invoke(app, "workplatform.provider.callbackOperation", params, null);
        EventBus.getDefault().unregister(states);
        assertEquals(Arrays.asList("c9e2a7d0-0001-4f6a-8e2b-000000000001=1"), states.added);

        JsonObject[] headers = new JsonObject[1];
        params.put("method", "getHeaderInfo");
        PluginRouter.getInstance().invoke(app, "workplatform.provider.callbackOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                headers[0] = data;
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
            }
        });
        // getHeaderInfo answers the request headers: usertoken carries userSign.
        assertTrue(headers[0].get("usertoken").getAsString().contains("userSign"));
        // mobileframe carries the device description, with Android as its os.
        assertTrue(headers[0].get("mobileframe").getAsString().contains("\"os\":\"Android\""));
    }

    /** The page has loaded; the "more" capsule opens the about menu and its action id is tapped. */
    private static void tapAction(Epth5AppletsWebLoader applet, int id) {
        Epth5Fragment page = applet.webFragment;
        // Tapping more opens the about menu, whose grid pages are built after it is added.
        page.rightNavView.getMoreIv().performClick();
        AppRunner.waitUntil(() -> page.aboutDialog != null && page.aboutDialog.isAdded() && page.aboutDialog.gridAdapters != null
                && page.aboutDialog.gridAdapters[0] != null, 10_000);
        int i = page.aboutDialog.actions.indexOf(action(page.aboutDialog.actions, id));
        // The menu shows eight actions per grid page, so index i sits on page i / 8 at place i %
        // 8; the tenth action, index 9, is page 1, place 1.
        page.aboutDialog.gridAdapters[i / 8].getView(i % 8, null, page.aboutDialog.actionPager).performClick();
        // The menu closes once an action has been tapped.
        AppRunner.waitUntil(() -> !page.aboutDialog.isAdded(), 5_000);
    }

    @Test
    public void aboutMenuOpensIntroAndFeedbackChecksUpdateAndReenters() {
        AppRunner.logIn(server);
        Epth5AppletsWebLoader applet = openApplet();
        // The page is marked loaded by hand before the menu is used.
        shadowOf(applet.fragment.wv).getWebViewClient().onPageFinished(applet.fragment.wv, shadowOf(applet.fragment.wv).getLastLoadedUrl());
        Application app = RuntimeEnvironment.getApplication();
        String guid = applet.webFragment.getPresenter().getEpth5Bean().epth5Detail.getAppguid();

        tapAction(applet, R.id.epth5_user_action_intro);
        // The intro action opens the appcenter detail of the applet by its guid.
        assertEquals("h5://appcenter#/appcenter/detail?tabGuid=" + guid,
                ((EJSBean) shadowOf(app).getNextStartedActivity().getSerializableExtra("bean")).pageUrl);
        tapAction(applet, R.id.epth5_setting_action_problem);
        // Feedback opens with the applet's guid and name as parameters.
        assertEquals("h5://feedback?applicationguid=" + guid + "&applicationname=演示小程序",
                ((EJSBean) shadowOf(app).getNextStartedActivity().getSerializableExtra("bean")).pageUrl);
        tapAction(applet, R.id.epth5_setting_action_check_update);
        // Checking for an update on the current version shows a dialog with the no-update text.
        assertTrue(AppRunner.dialogWith("当前已经是最新版本").isShowing());

        // re-enter: an applet whose page has not loaded gets a new one
        Epth5AppletsWebLoader unloaded = openApplet();
        Epth5Fragment before = unloaded.webFragment;
        // Re-enter runs through the registry's click listener on an applet whose page has not
        // loaded.
        AboutActionRegistry.getClickListener().onAction(before, before.getPresenter().getApplets(),
                action(AboutActionRegistry.getActions(before.getPresenter().getEpth5Bean()), R.id.epth5_setting_action_reenter));
        // The loader gets a new fragment in place of the one held before.
        AppRunner.waitUntil(() -> unloaded.webFragment != before, 5_000);
    }
    @Test
    public void keptAppletIdlePastItsIntervalIsClosedBeforeItOpensAgain() {
        AppRunner.logIn(server);
        Epth5AppletsWebLoader applet = openApplet();

        // its plugin.json keeps it 600 s: opened again within them it stays, after them it is closed first
        ShadowSystemClock.advanceBy(Duration.ofSeconds(300));
        // 300 s in, within the 600 s, the open reuses the kept applet and it stays.
        openNewPage("h5://demoapp");
        // The applet is still open after the second open.
        assertFalse(applet.isFinishing());
        // Another 601 s makes 901 s in all, past the 600 s.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(601));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper alone closes nothing; the idle time is checked only when the applet is
        // opened again.
        assertFalse(applet.isFinishing());
        openNewPage("h5://demoapp");
        // The next open closes the idle applet first.
        assertTrue(applet.isFinishing());
    }
    @Test
    public void tooManyCommonAppChangesAskForThePasswordFirst() {
        AppRunner.logIn(server);
        Application app = RuntimeEnvironment.getApplication();
        Epth5AppletsWebLoader applet = openApplet();
        Epth5Fragment page = applet.webFragment;
        page.rightNavView.getMoreIv().performClick();
        // addedText set means the menu has the server's state and its actions can be toggled.
        AppRunner.waitUntil(() -> page.addedText != null, 10_000);

        // the user adds and removes the app again and again, until the server asks who it is
        VerifyDialog verify = toggleUntilVerified(page);
        ((EditText) verify.findViewById(R.id.et_password)).setText("");
        // An empty password fails with the failure toast, so further toggles are needed to bring
        // the check up again.
        verify.findViewById(R.id.btn_positive).performClick();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.too_many_handle_fail)));
        verify = toggleUntilVerified(page);
        AboutActionBean addUsual = action(page.aboutDialog.actions, R.id.epth5_user_action_addusual);
        String title = addUsual.getShowTitle();
        ((EditText) verify.findViewById(R.id.et_password)).setText("demo1234");
        verify.findViewById(R.id.btn_positive).performClick();
        // verified, the change is made after all
        AppRunner.waitUntil(() -> !title.equals(addUsual.getShowTitle()), 15_000);
        // Once verified, the success toast shows.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.too_many_handle_success)));
        String now = added(page.getPresenter().getEpth5Bean().epth5Detail.getAppguid());
        // The title then matches the server: the remove title when added is 1, the add title
        // otherwise.
        assertEquals(app.getString("1".equals(now) ? R.string.epth5_remove_uasual : R.string.epth5_add_uasual), addUsual.getShowTitle());
    }

    /** Taps add/remove common app until the password check shows. */
    private static VerifyDialog toggleUntilVerified(Epth5Fragment page) {
        // At most seven toggles; each waits until the title changes or a new dialog shows, and
        // returns once that dialog is a VerifyDialog.
        for (int i = 0; i < 7; i++) {
            Dialog before = ShadowDialog.getLatestDialog();
            AboutActionBean addUsual = action(page.aboutDialog.actions, R.id.epth5_user_action_addusual);
            String title = addUsual.getShowTitle();
            page.onAboutAction(addUsual);
            // Either outcome ends the wait: a changed title means the toggle went through, a new
            // dialog may be the check.
            AppRunner.waitUntil(() -> !title.equals(addUsual.getShowTitle()) || ShadowDialog.getLatestDialog() != before, 10_000);
            if (ShadowDialog.getLatestDialog() instanceof VerifyDialog && ShadowDialog.getLatestDialog() != before) {
                return (VerifyDialog) ShadowDialog.getLatestDialog();
            }
        }
        // No password check within seven toggles fails the test.
        throw new AssertionError("no password check");
    }
}
