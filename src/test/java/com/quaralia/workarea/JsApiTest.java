package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.ejs.R;
import com.quaralia.app.view.MainActivity;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.plugin.router.PluginRouter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import app.base.ConfigStore;
import app.chat.MainModuleFragment;
import app.media.DensityUtil;
import app.offline.WebLoaderControl;
import stubs.server.StubServer;

/**
 * The JS API methods that page jobs rest on, module by module, called the way WebBridgeTest calls them: the call
 * string goes into the page's bridge object and the reply is the script the app's Callback runs in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class JsApiTest {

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

    private static EJSWebLoader openWebPage() {
        AppRunner.pointAt(server);
        Activity screen = Robolectric.setupActivity(Activity.class);
        EJSWebLoader.go(screen, server.rootUrl() + "web/notice.html");
        return AppRunner.launch(shadowOf(screen).getNextStartedActivity(), EJSWebLoader.class);
    }

    /** Sends the call "module:port/method?params" the page would send; the reply comes later. */
    private static void send(EJSWebLoader page, String jsCall) {
        ((WebLoaderControl.JsInterface) shadowOf(page.fragment.wv).getJavascriptInterface(WebLoaderControl.JS_INTERFACE_NAME))
                .callJava("EJSBridge://" + jsCall);
    }

    /** The script of the reply to port, once it has come. */
    private static String reply(EJSWebLoader page, String port) {
        EJSWebView wv = page.fragment.wv;
        AppRunner.waitUntil(() -> String.valueOf(shadowOf(wv).getLastEvaluatedJavascript()).contains("(\"" + port + "\","), 10_000);
        return shadowOf(wv).getLastEvaluatedJavascript().replace("\\/", "/");
    }

    private static String call(EJSWebLoader page, String jsCall) {
        send(page, jsCall);
        return reply(page, jsCall.substring(jsCall.indexOf(':') + 1, jsCall.indexOf('/')));
    }

    /** The dialog the call opens, once it shows. */
    private static Dialog dialogOf(EJSWebLoader page, String jsCall) {
        Dialog before = ShadowDialog.getLatestDialog();
        send(page, jsCall);
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 5_000);
        return ShadowDialog.getLatestDialog();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ListView listIn(View view) {
        for (int i = 0; view instanceof ViewGroup && !(view instanceof ListView) && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    @Test
    public void uiDialogsAnswerTheTappedChoice() {
        EJSWebLoader page = openWebPage();

        AlertDialog confirm = (AlertDialog) dialogOf(page, "ui:1/confirm?{\"title\":\"提示\",\"message\":\"确定提交？\",\"buttonLabels\":[\"取消\",\"提交\"]}");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(reply(page, "1").contains("{\"which\":1}"));

        Dialog sheet = dialogOf(page, "ui:2/actionSheet?{\"items\":[\"拍照\",\"相册\"]}");
        findText(sheet.getWindow().getDecorView(), "相册").performClick();
        assertTrue(reply(page, "2").contains("{\"which\":1}"));

        AlertDialog prompt = (AlertDialog) dialogOf(page, "ui:3/prompt?{\"title\":\"备注\",\"buttonLabels\":[\"取消\",\"确定\"]}");
        ((EditText) prompt.findViewById(R.id.et)).setText(" 明天再办 ");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String answer = reply(page, "3");
        assertTrue(answer.contains("\"which\":1") && answer.contains("\"content\":\"明天再办\""));

        Dialog popup = dialogOf(page, "ui:4/popWindow?{\"titleItems\":[\"扫一扫\",\"\",\"新建\"]}");
        ListView rows = listIn(popup.getWindow().getDecorView());
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertTrue(reply(page, "4").contains("{\"which\":1}"));

        // a confirm without its message is refused at once
        assertTrue(call(page, "ui:5/confirm?{\"title\":\"提示\"}").contains("\"code\":0,\"msg\":\"" + page.getString(R.string.status_request_error) + "\""));
    }

    @Test
    public void runtimeGivesAppInfoAndOpensUrl() {
        EJSWebLoader page = openWebPage();

        assertTrue(call(page, "runtime:1/getAppVersion?{}").contains("{\"version\":\"1.0.15\"}"));
        assertTrue(call(page, "runtime:2/getPlatformUrl?{}").contains("{\"platformUrl\":\"" + server.baseUrl() + "\"}"));
        send(page, "runtime:3/openUrl?{\"url\":\"https://example.org/help\"}");
        AppRunner.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null, 5_000);
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/help", view.getDataString());
        // an address the page forgot is refused
        assertTrue(call(page, "runtime:4/openUrl?{}").contains("\"code\":0,\"msg\":\"" + page.getString(R.string.status_data_error) + "\""));
    }

    @Test
    public void ioCopiesRenamesAndDeletesFiles() throws Exception {
        EJSWebLoader page = openWebPage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = page.getExternalFilesDir(null);
        File file = new File(dir, "draft.txt");
        Files.writeString(file.toPath(), "草稿内容");
        File copy = new File(dir, "copy.txt");

        assertTrue(call(page, "io:1/copyFile?{\"path\":\"" + file + "\",\"newPath\":\"" + copy + "\"}").contains("\"code\":1"));
        assertEquals("草稿内容", Files.readString(copy.toPath()));
        File renamed = new File(dir, "final.txt");
        assertTrue(call(page, "io:2/renameFile?{\"path\":\"" + copy + "\",\"newName\":\"final\"}").contains("{\"path\":\"" + renamed + "\"}"));
        assertTrue(renamed.isFile() && !copy.exists());
        assertTrue(call(page, "io:3/deleteFile?{\"path\":\"" + renamed + "\"}").contains("\"code\":1"));
        assertTrue(!renamed.exists() && file.isFile());
        // a file that is not there
        assertTrue(call(page, "io:4/renameFile?{\"path\":\"" + renamed + "\",\"newName\":\"x\"}").contains("\"msg\":\"" + page.getString(R.string.file_not_found) + "\""));
    }

    @Test
    public void eventConfigRegistersPageApisAndEventsComeAndGo() {
        EJSWebLoader page = openWebPage();

        // ejs_auth_enable is off: config succeeds at once and registers the page's own API modules
        assertTrue(call(page, "event:1/config?{\"appkey\":\"notice-client\",\"jsApiList\":[{\"info\":\"com.quaralia.ejs.api.RuntimeApi\"}]}").contains("\"code\":1"));
        assertTrue(call(page, "info:2/getEjsVersion?{}").contains("{\"version\":\"4.1.0\"}"));
        send(page, "event:3/registerEvent?{\"key\":\"OnSearch\",\"port\":\"30\"}");
        assertTrue(call(page, "event:4/isRegisterEvent?{\"key\":\"OnSearch\"}").contains("{\"isRegister\":1}"));
        assertTrue(call(page, "event:5/unRegisterEvent?{\"key\":\"OnSearch\"}").contains("\"code\":1"));
        assertTrue(call(page, "event:6/isRegisterEvent?{\"key\":\"OnSearch\"}").contains("{\"isRegister\":0}"));
        // an event without its key
        assertTrue(call(page, "event:7/registerEvent?{\"port\":\"70\"}").contains("\"code\":0"));
    }

    @Test
    public void basicCardSetsItsHeightAndBigCardTitle() {
        AppRunner.logIn(server);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ConfigStore.INSTANCE.putString("tab_list_demo", "[{\"tabguid\":\"tab-portal\",\"name\":\"门户\",\"type\":\"0\","
                + "\"android\":\"/fragment/mainmodule\",\"ismaindefault\":1}]");
        for (String key : new String[]{"portal_all_", "portal_single_", "showing_protalguid_", "showing_protaltitle_"}) {
            ConfigStore.INSTANCE.remove(key + "tab-portaldemo");
        }
        MainActivity main = AppRunner.launch(next, MainActivity.class);
        MainModuleFragment portal = (MainModuleFragment) main.pagerAdapter.getFragments().get(0);
        AppRunner.waitUntil(() -> portal.binding != null && portal.binding.llCardContainer.getChildCount() == 2, 15_000);
        WebCardView card = (WebCardView) portal.binding.llCardContainer.getChildAt(1);
        AppRunner.waitUntil(() -> card.ejsFragment != null && card.ejsFragment.wv != null, 5_000);
        EJSWebView wv = card.ejsFragment.wv;
        WebLoaderControl.JsInterface bridge = (WebLoaderControl.JsInterface) shadowOf(wv).getJavascriptInterface(WebLoaderControl.JS_INTERFACE_NAME);

        bridge.callJava("EJSBridge://basicCard:1/setCardHeight?{\"height\":120}");
        AppRunner.waitUntil(() -> String.valueOf(shadowOf(wv).getLastEvaluatedJavascript()).contains("(\"1\","), 5_000);
        assertTrue(shadowOf(wv).getLastEvaluatedJavascript().contains("\"code\":1"));
        assertEquals(DensityUtil.dp2px(main, 120), card.container.getLayoutParams().height);
        bridge.callJava("EJSBridge://basicCard:2/setBigCardTitle?{\"text\":\"待办全览\"}");
        AppRunner.waitUntil(() -> "待办全览".equals(card.getTag(com.quaralia.app.R.id.card_view_big_card_title_txt)), 5_000);
    }

    @Test
    public void miniH5SetsTitleAndClosesApplet() {
        // a plain web page is no mini app
        assertTrue(call(openWebPage(), "miniH5:1/close?{}").contains("\"msg\":\"关闭失败！\""));

        AppRunner.logIn(server);
        Activity screen = Robolectric.setupActivity(Activity.class);
        Map<String, String> params = new HashMap<>();
        params.put("pageurl", "h5://demoapp");
        PluginRouter.getInstance().invoke(screen, "ejs.provider.openNewPage", params, null);
        Epth5AppletsWebLoader applet = AppRunner.launch(shadowOf(screen).getNextStartedActivity(), Epth5AppletsWebLoader.class);
        AppRunner.waitUntil(() -> shadowOf(applet.fragment.wv).getLastLoadedUrl() != null, 15_000);
        // the index page has finished loading
        shadowOf(applet.fragment.wv).getWebViewClient().onPageFinished(applet.fragment.wv, shadowOf(applet.fragment.wv).getLastLoadedUrl());

        assertTrue(call(applet, "miniH5:2/setNavigationBarTitle?{\"title\":\"我的待办\"}").contains("\"code\":1"));
        assertTrue(AppRunner.texts(applet).contains("我的待办"));
        send(applet, "miniH5:3/close?{\"alive\":\"0\"}");
        AppRunner.waitUntil(applet::isFinishing, 5_000);
    }
}
