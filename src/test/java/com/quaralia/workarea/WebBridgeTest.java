package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaralia.app.R;
import com.quaralia.app.presenter.LoginPresenter;
import com.quaralia.app.widget.dialog.EjsDialog;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.view.Epth5CardDebugActivity;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.view.Epth5AppletsAboutActivity;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.h5applets.view.ShortcutTargetActivity;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.plugin.router.PluginRouter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.about.contract.Epth5Fragment;
import app.api.remote.AppCenterHelper;
import app.base.ConfigStore;
import app.media.DensityUtil;
import app.offline.OfflineFetchQueue;
import app.offline.WebLoaderControl;
import app.page.base.Page;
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
        Activity screen = Robolectric.setupActivity(Activity.class);
        Map<String, String> params = new HashMap<>();
        params.put("pageurl", url);
        PluginRouter.getInstance().invoke(screen, "ejs.provider.openNewPage", params, null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static EJSWebLoader openWebPage() {
        AppRunner.pointAt(server);
        String url = server.rootUrl() + "web/notice.html";
        Activity screen = Robolectric.setupActivity(Activity.class);
        EJSWebLoader.go(screen, url);
        EJSWebLoader page = AppRunner.launch(shadowOf(screen).getNextStartedActivity(), EJSWebLoader.class);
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
        return (WebLoaderControl.JsInterface) shadowOf(page.fragment.wv).getJavascriptInterface(WebLoaderControl.JS_INTERFACE_NAME);
    }

    /** Runs one call "module:port/method?params" the page would send and returns the script of the reply to its port. */
    private static String call(EJSWebLoader page, String jsCall) {
        bridge(page).callJava("EJSBridge://" + jsCall);
        return reply(page, jsCall.substring(jsCall.indexOf(':') + 1, jsCall.indexOf('/')));
    }

    /** The script of the reply to port, once it has come. */
    private static String reply(EJSWebLoader page, String port) {
        EJSWebView wv = page.fragment.wv;
        AppRunner.waitUntil(() -> String.valueOf(shadowOf(wv).getLastEvaluatedJavascript()).contains("(\"" + port + "\","), 10_000);
        return shadowOf(wv).getLastEvaluatedJavascript();
    }

    /** The dialog the call (or the tap) opens, once it shows. */
    private static Dialog dialogOf(EJSWebLoader page, String jsCall, Runnable tap) {
        Dialog before = ShadowDialog.getLatestDialog();
        if (jsCall != null) {
            bridge(page).callJava("EJSBridge://" + jsCall);
        } else {
            tap.run();
        }
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 5_000);
        return ShadowDialog.getLatestDialog();
    }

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
        return AppCenterHelper.getApplicationDetail(applicationGuid).blockingFirst().getCustom().get("added").getAsString();
    }

    @Test
    public void webPageOpensAndEachModuleAnswers() throws Exception {
        EJSWebLoader page = openWebPage();

        assertTrue(call(page, "ui:1/toast?{\"message\":\"已保存\"}").contains("\"code\":1"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已保存"));
        assertTrue(call(page, "runtime:2/getEjsVersion?{}").contains("{\"version\":\"4.1.0\"}"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = File.createTempFile("report", ".txt");
        Files.writeString(file.toPath(), "12345");
        assertTrue(call(page, "io:3/getFileSize?{\"path\":\"" + file.getAbsolutePath() + "\"}").contains("{\"size\":\"5\"}"));
        // event: the page takes over back; the press goes to the port it registered.
        bridge(page).callJava("EJSBridge://event:4/registerEvent?{\"key\":\"OnClickBack\",\"port\":\"40\"}");
        page.onBackPressed();
        assertTrue(shadowOf(page.fragment.wv).getLastEvaluatedJavascript().startsWith("EJSBridge.onComplete(\"40\",{\"code\":1"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void bridgeRefusesUnknownApiAndMissingParameter() {
        EJSWebLoader page = openWebPage();

        assertTrue(call(page, "runtime:1/nosuch?{}").contains("\"code\":0,\"msg\":\"runtime.nosuch，不可用：API不存在或未注册\""));
        assertTrue(call(page, "io:2/downloadFile?{}").contains("\"code\":0,\"msg\":\"地址不能为空\""));
        // Without the storage permission a file API only fails (and asks for it).
        String noPermission = RuntimeEnvironment.getApplication().getString(com.quaralia.ejs.R.string.toast_no_permission);
        assertTrue(call(page, "io:3/getFileSize?{\"path\":\"/etc/hostname\"}").contains("\"code\":0,\"msg\":\"" + noPermission + "\""));
    }

    @Test
    public void pickersAnswerTheChosenDateAndTime() {
        EJSWebLoader page = openWebPage();

        DatePickerDialog date = (DatePickerDialog) dialogOf(page, "ui:1/pickDate?{\"title\":\"开始日期\",\"datetime\":\"2026-03-05\"}", null);
        assertEquals(2, date.getDatePicker().getMonth());
        date.updateDate(2026, 3, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(reply(page, "1").contains("{\"date\":\"2026-04-09\"}"));

        TimePickerDialog time = (TimePickerDialog) dialogOf(page, "ui:2/pickTime?{\"datetime\":\"08:15\"}", null);
        time.updateTime(14, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(reply(page, "2").contains("{\"time\":\"14:30\"}"));

        // date and time: the date first, then the time
        DatePickerDialog day = (DatePickerDialog) dialogOf(page, "ui:3/pickDateTime?{\"datetime\":\"2026-03-05 08:15\"}", null);
        day.updateDate(2026, 11, 31);
        TimePickerDialog at = (TimePickerDialog) dialogOf(page, null, () -> day.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        at.updateTime(9, 5);
        at.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(reply(page, "3").contains("{\"datetime\":\"2026-12-31 09:05\"}"));
    }

    @Test
    public void gridSelectAnswersTappedCellAndPullRefreshGoesToPage() throws Exception {
        EJSWebLoader page = openWebPage();

        Dialog grid = dialogOf(page, "ui:1/select?{\"type\":1,\"columns\":2,\"title\":\"类型\",\"items\":[\"请假\",\"出差\",\"加班\"]}", null);
        GridView cells = find(grid.getWindow().getDecorView(), GridView.class);
        cells.performItemClick(cells.getAdapter().getView(2, null, cells), 2, 2);
        assertTrue(reply(page, "1").contains("{\"which\":2}"));
        assertFalse(grid.isShowing());
        assertTrue(call(page, "ui:2/select?{\"type\":1,\"items\":[]}").contains("\"code\":0"));

        SwipeRefreshLayout pull = page.fragment.swipeRefreshLayout;
        assertFalse(pull.isEnabled());
        bridge(page).callJava("EJSBridge://ui:3/pullToRefreshEnable?{\"color\":\"336699\"}");
        AppRunner.waitUntil(pull::isEnabled, 5_000);
        // the user pulls the page down
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        assertTrue(reply(page, "3").contains("\"code\":1"));
        assertTrue(call(page, "ui:4/pullToRefreshStop?{}").contains("\"code\":1"));
        assertFalse(pull.isRefreshing());
        bridge(page).callJava("EJSBridge://ui:5/pullToRefreshDisable?{}");
        AppRunner.waitUntil(() -> !pull.isEnabled(), 5_000);
    }

    @Test
    public void navBarTapsGoToThePageEvents() {
        EJSWebLoader page = openWebPage();
        Page.PageViews bar = page.fragment.pageControl.getPage().getViewHolder();

        assertTrue(call(page, "miniH5:1/setNavigationBarTitle?{\"title\":\"通知公告\"}").contains("\"code\":1"));
        assertEquals("通知公告", bar.titleText.getText().toString());
        bridge(page).callJava("EJSBridge://event:2/registerEvent?{\"key\":\"OnClickNbTitle\",\"port\":\"20\"}");
        bridge(page).callJava("EJSBridge://event:3/registerEvent?{\"key\":\"OnClickNbRight\",\"port\":\"30\"}");
        bar.titleText.performClick();
        assertTrue(reply(page, "20").contains("{\"which\":0}"));
        bar.rightImages[1].performClick();
        assertTrue(reply(page, "30").contains("{\"which\":1}"));
    }

    @Test
    public void privacyPageShowsAsDialogAndCardDebugResizesCard() {
        EJSWebLoader page = openWebPage();
        String url = server.rootUrl() + "web/notice.html";
        ConfigStore.INSTANCE.putString("service_privacy_url", url);
        ConfigStore.INSTANCE.putString("PrivacyisAgree", "1");

        // EjsDialog: the page of a changed privacy address, shown as a dialog until the user agrees
        LoginPresenter.showPrivacy(page.pageControl);
        AppRunner.waitUntil(() -> page.getSupportFragmentManager().findFragmentByTag("myAlert") != null, 5_000);
        EjsDialog dialog = (EjsDialog) page.getSupportFragmentManager().findFragmentByTag("myAlert");
        AppRunner.waitUntil(() -> dialog.ejsFragment.wv != null && shadowOf(dialog.ejsFragment.wv).getLastLoadedUrl() != null, 5_000);
        assertEquals(url, shadowOf(dialog.ejsFragment.wv).getLastLoadedUrl());
        assertFalse(dialog.isCancelable());
        dialog.getView().findViewById(R.id.btn_positive).performClick();
        assertEquals(url, ConfigStore.INSTANCE.getString("PrivacyisAgree"));

        // card debug: the page as a card; the height typed in is applied, a negative margin is refused
        Intent debug = new Intent(page, Epth5CardDebugActivity.class).putExtra("bean", new EJSBean(url));
        Epth5CardDebugActivity cards = AppRunner.launch(debug, Epth5CardDebugActivity.class);
        AppRunner.waitUntil(() -> cards.cardView.getEjsFragment() != null && cards.cardView.getEjsFragment().wv != null
                && url.equals(shadowOf(cards.cardView.getEjsFragment().wv).getLastLoadedUrl()), 5_000);
        cards.heightInput.setText("200");
        cards.updateButton.performClick();
        assertEquals(DensityUtil.dp2px(cards, 200), cards.cardView.getLayoutParams().height);
        assertEquals(cards.getString(com.quaralia.ejs.R.string.card_debug_params_tip, 0, 200), cards.paramsText.getText().toString());
        cards.marginInput.setText("-5");
        cards.updateButton.performClick();
        assertTrue(AppRunner.tip().endsWith("参数错误"));
    }

    @Test
    public void authModuleGivesAuthCodeOfLoggedInUser() {
        AppRunner.logIn(server);
        EJSWebLoader page = openWebPage();

        assertTrue(call(page, "auth:1/d?{\"appkey\":\"notice-client\"}").matches(".*\"code\":1.*\"result\":\\{.*\"code\":\"[0-9a-f]{32}\".*"));
    }

    @Test
    public void appletLinkDownloadsPackageAndLoadsIndexPage() {
        AppRunner.logIn(server);
        Epth5AppletsWebLoader applet = openApplet();

        File appDir = applet.webFragment.getPresenter().pluginHost.getAppDir();
        assertEquals("file://" + new File(appDir, "pages/index.html").getAbsolutePath(), shadowOf(applet.fragment.wv).getLastLoadedUrl());
        assertTrue(new File(appDir, "plugin.json").isFile());
        assertTrue(call(applet, "miniH5:1/getEpointCodeInfo?{}").contains("{\"appId\":\"demoapp\",\"name\":\"演示小程序\"}"));
    }

    @Test
    public void aboutMenuTogglesAppletAmongCommonApps() {
        AppRunner.logIn(server);
        Epth5AppletsWebLoader applet = openApplet();
        Epth5Fragment page = applet.webFragment;
        String guid = page.getPresenter().getEpth5Bean().epth5Detail.getAppguid();
        String before = added(guid);
        String after = "1".equals(before) ? "0" : "1";

        page.rightNavView.getMoreIv().performClick();
        AppRunner.waitUntil(() -> before.equals(page.addedText), 10_000);
        AboutActionBean addUsual = null;
        for (AboutActionBean action : page.aboutDialog.actions) {
            if (action.getId() == R.id.epth5_user_action_addusual) {
                addUsual = action;
            }
        }
        String title = addUsual.getShowTitle();
        page.onAboutAction(addUsual);
        AboutActionBean clicked = addUsual;
        AppRunner.waitUntil(() -> !title.equals(clicked.getShowTitle()), 10_000);
        assertEquals(after, added(guid));
    }

    @Test
    public void aboutMenuOpensAboutFloatsAppletAndPinsShortcut() {
        AppRunner.logIn(server);
        Epth5AppletsWebLoader applet = openApplet();
        Epth5Fragment page = applet.webFragment;
        Application app = RuntimeEnvironment.getApplication();
        openMenu(applet);

        page.aboutDialog.titleLayout.performClick();
        Epth5AppletsAboutActivity about = AppRunner.launch(shadowOf(app).getNextStartedActivity(), Epth5AppletsAboutActivity.class);
        assertEquals("演示小程序", about.titleView.getText().toString());
        assertTrue(about.appidView.getText().toString().contains("demoapp"));

        // float window: without the overlay permission the user is sent to grant it
        AboutActionBean floating = action(page.aboutDialog.actions, R.id.epth5_setting_action_float);
        ShadowSettings.setCanDrawOverlays(false);
        page.onAboutAction(floating);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        page.onAboutAction(floating);
        assertTrue(FloatAppletManager.isFloatWindowShowing());
        FloatWindow window = FloatAppletManager.floatWindow;
        FloatListAdapter.FloatItemHolder row = window.adapter.createViewHolder(window.listView, 0);
        window.adapter.bindViewHolder(row, 0);
        row.itemView.performClick();
        assertEquals(Epth5AppletsWebLoader.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // desktop shortcut on the first open: pinned with the applet's id and icon; the shortcut opens its target, which reopens the applet
        AppRunner.waitUntil(() -> page.getTaskIcon() != null, 10_000);
        page.onAboutAction(action(AboutActionRegistry.getActions(page.getPresenter().getEpth5Bean()), R.id.epth5_user_action_addshortcut));
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals("epth5-demoapp", pinned.get(0).getId());
        Robolectric.buildActivity(ShortcutTargetActivity.class, pinned.get(0).getIntent()).setup();
        assertEquals(Intent.ACTION_MAIN, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("demoapp", ConfigStore.INSTANCE.getString("epth5_intention"));
        AppRunner.startAgain();
        Intent opened;
        do {
            opened = shadowOf(app).getNextStartedActivity();
        } while (opened != null && !String.valueOf(opened.getComponent()).contains(Epth5AppletsWebLoader.class.getName()));
        assertEquals("demoapp", ((Epth5Bean) opened.getSerializableExtra("epth5bean")).getAppid());
    }

    /** The page has finished loading; its "more" button opens the about menu. */
    private static void openMenu(Epth5AppletsWebLoader applet) {
        AppRunner.waitUntil(() -> shadowOf(applet.fragment.wv).getLastLoadedUrl() != null, 15_000);
        shadowOf(applet.fragment.wv).getWebViewClient().onPageFinished(applet.fragment.wv, shadowOf(applet.fragment.wv).getLastLoadedUrl());
        applet.webFragment.rightNavView.getMoreIv().performClick();
        AppRunner.waitUntil(() -> applet.webFragment.aboutDialog != null && applet.webFragment.aboutDialog.titleLayout != null, 10_000);
    }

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
        String guid = "c9e2a7d0-0001-4f6a-8e2b-000000000001";
        String before = added(guid);
        // A page's request that the server refused while the login was being renewed: it adds the app to the
        // common apps, or removes it when it is there.
        JSONObject request = new JSONObject();
        request.put("url", server.baseUrl() + ("1".equals(before) ? "appcenter/removeusualapp" : "appcenter/addusualapp"));
        request.put("method", "POST");
        request.put("body", "params=" + URLEncoder.encode("{\"applicationguid\":\"" + guid + "\"}", StandardCharsets.UTF_8));

        assertTrue(OfflineFetchQueue.handleUnauthorized(4001, true, request));
        AppRunner.waitUntil(() -> "[]".equals(ConfigStore.INSTANCE.getString("ejs_offline_fetchs")), 10_000);
        assertEquals("1".equals(before) ? "0" : "1", added(guid));
    }
}
