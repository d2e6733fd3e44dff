package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.plugin.router.PluginRouter;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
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
import app.offline.OfflineFetchQueue;
import app.offline.WebLoaderControl;
import stubs.server.StubServer;

/**
 * The web-page container, its JS bridge and the mini apps against the stub platform server. A WebView runs no
 * JavaScript here: a call goes in through the page's bridge object (EJSNative.callJava) and the reply is the script the
 * app's Callback runs in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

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
        EJSWebView wv = page.fragment.wv;
        String port = jsCall.substring(jsCall.indexOf(':') + 1, jsCall.indexOf('/'));
        bridge(page).callJava("EJSBridge://" + jsCall);
        AppRunner.waitUntil(() -> String.valueOf(shadowOf(wv).getLastEvaluatedJavascript()).contains("(\"" + port + "\","), 10_000);
        return shadowOf(wv).getLastEvaluatedJavascript();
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
