/*
 * Robolectric tests exercise the page-facing JS API modules against the test server and check
 * reply scripts and side effects. A call is pushed into the web view's bridge, and its reply is
 * the last evaluated script once that script names the call's port. Calls that open dialogs,
 * popups or snackbars are answered by finding and tapping their views. Tests needing a session log
 * in first. logInAndStart also runs the launch activity so the platform config is stored.
 */
package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.app.view.MainActivity;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.app.base.common.util.StorageUtils;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.quaralia.workarea.project.view.MallInitActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.ConfigStore;
import app.service.ServiceRegistry;
import app.chat.MainModuleFragment;
import app.media.DensityUtil;
import app.offline.WebLoaderControl;
import app.page.base.BasePageDelegate;
import app.widget.singlechoice.SingleChoicePopup;

/**
 * The JS API methods that page jobs rest on, module by module, called the way WebBridgeTest calls them: the call
 * string goes into the page's bridge object and the reply is the script the app's Callback runs in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class JsApiTest extends ServerTest {

    /**
     * Points the app at the test server without logging in, then opens notice.html through a blank
     * host activity.
     */
    private static EJSWebLoader openWebPage() {
        AppRunner.pointAt(server);
        Activity screen = Robolectric.setupActivity(Activity.class);
        EJSWebLoader.go(screen, server.rootUrl() + "web/notice.html");
        return AppRunner.launch(shadowOf(screen).getNextStartedActivity(), EJSWebLoader.class);
    }

    /** The user logs in and starts the app again: the start takes the platform's config (appstartparams). */
    private static void logInAndStart() {
        AppRunner.logIn(server);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRunner.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), MallInitActivity.class);
        // baidumap_url stays empty until the start config has been stored, so it serves as the
        // sign that loading finished.
        AppRunner.waitUntil(() -> !ConfigStore.INSTANCE.getString("baidumap_url").isEmpty(), 15_000);
    }

    /** Sends the call "module:port/method?params" the page would send; the reply comes later. */
    private static void send(EJSWebLoader page, String jsCall) {
        ((WebLoaderControl.JsInterface) shadowOf(page.fragment.wv).getJavascriptInterface(WebLoaderControl.JS_INTERFACE_NAME))
                .callJava("EJSBridge://" + jsCall);
    }

    /** The script of the reply to port, once it has come. */
    private static String reply(EJSWebLoader page, String port) {
        EJSWebView wv = page.fragment.wv;
        // No new script is awaited: if the last one already answers this port it returns at once,
        // so a second reply on the same port is seen only if nothing else ran in between.
        AppRunner.waitUntil(() -> String.valueOf(shadowOf(wv).getLastEvaluatedJavascript()).contains("(\"" + port + "\","), 10_000);
        // The reply's JSON writes / as \/; undoing that lets tests compare plain paths and URLs,
        // so \/data\/x becomes /data/x.
        return shadowOf(wv).getLastEvaluatedJavascript().replace("\\/", "/");
    }

    private static String call(EJSWebLoader page, String jsCall) {
        send(page, jsCall);
        // The port is the text between the first ':' and the first '/', "3" for
        // "ui:3/prompt?{...}".
        return reply(page, jsCall.substring(jsCall.indexOf(':') + 1, jsCall.indexOf('/')));
    }

    /** The dialog the call opens, once it shows. */
    private static Dialog dialogOf(EJSWebLoader page, String jsCall) {
        // The latest dialog before the call is remembered so one left by an earlier call is not
        // taken for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        send(page, jsCall);
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 5_000);
        return ShadowDialog.getLatestDialog();
    }

    private static View findText(View view, String text) {
        // Matches the whole text exactly, then searches children depth-first; the first match wins
        // and null means none.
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
        // The loop does not descend into a ListView, so the outermost ListView on a path is
        // returned before any nested one.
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

        // With two button labels the positive button is the second, reported as which 1.
        AlertDialog confirm = (AlertDialog) dialogOf(page, "ui:1/confirm?{\"title\":\"提示\",\"message\":\"确定提交？\",\"buttonLabels\":[\"取消\",\"提交\"]}");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(reply(page, "1").contains("{\"which\":1}"));

        Dialog sheet = dialogOf(page, "ui:2/actionSheet?{\"items\":[\"拍照\",\"相册\"]}");
        // 相册 is the second item, so tapping it answers which 1.
        findText(sheet.getWindow().getDecorView(), "相册").performClick();
        assertTrue(reply(page, "2").contains("{\"which\":1}"));

        AlertDialog prompt = (AlertDialog) dialogOf(page, "ui:3/prompt?{\"title\":\"备注\",\"buttonLabels\":[\"取消\",\"确定\"]}");
        ((EditText) prompt.findViewById(R.id.et)).setText(" 明天再办 ");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String answer = reply(page, "3");
        assertTrue(answer.contains("\"which\":1") && answer.contains("\"content\":\"明天再办\""));

        Dialog popup = dialogOf(page, "ui:4/popWindow?{\"titleItems\":[\"扫一扫\",\"\",\"新建\"]}");
        ListView rows = listIn(popup.getWindow().getDecorView());
        // The position tapped, 1, is what the reply reports.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        assertTrue(reply(page, "4").contains("{\"which\":1}"));

        // a confirm without its message is refused at once
        assertTrue(call(page, "ui:5/confirm?{\"title\":\"提示\"}").contains("\"code\":0,\"msg\":\"" + page.getString(R.string.status_request_error) + "\""));
    }

    @Test
    public void uiWaitingSnackbarWatermarkMonthAndMultiSelect() {
        EJSWebLoader page = openWebPage();
        String ok = "\"code\":1";

        // showWaiting replies at once and leaves its dialog open with the message.
        assertTrue(call(page, "ui:1/showWaiting?{\"message\":\"正在提交\"}").contains(ok));
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing() && findText(waiting.getWindow().getDecorView(), "正在提交") != null);
        // closeWaiting hides that same dialog object.
        assertTrue(call(page, "ui:2/closeWaiting?{}").contains(ok));
        assertFalse(waiting.isShowing());

        // The watermark lives on the page delegate's waterFrame, reached through a cast of
        // pageControl.
        View water = ((BasePageDelegate) page.fragment.pageControl).waterFrame;
        assertTrue(call(page, "ui:3/addWaterMark?{\"title\":\"张三 0001\"}").contains(ok));
        // Adding the watermark shows the frame with a background; removing it sets the frame to
        // GONE.
        assertTrue(water.getVisibility() == View.VISIBLE && water.getBackground() != null);
        assertTrue(call(page, "ui:4/removeWaterMark?{}").contains(ok));
        assertEquals(View.GONE, water.getVisibility());

        // the snackbar answers only when its button is tapped
        send(page, "ui:5/toastAndEvent?{\"message\":\"已删除\",\"buttonName\":\"撤销\",\"iconType\":\"1\"}");
        // The snackbar sits in the activity's own window, not in a dialog, so the page's decor
        // view is searched.
        View root = page.getWindow().getDecorView();
        AppRunner.waitUntil(() -> findText(root, "撤销") != null, 5_000);
        assertTrue(findText(root, "已删除") != null);
        findText(root, "撤销").performClick();
        assertTrue(reply(page, "5").contains(ok));

        // The debug text appears unchanged as the alert's message.
        AlertDialog debug = (AlertDialog) dialogOf(page, "ui:6/showDebugDialog?{\"debugInfo\":\"page=notice\"}");
        assertEquals("page=notice", ((TextView) debug.findViewById(android.R.id.message)).getText().toString());

        DatePickerDialog month = (DatePickerDialog) dialogOf(page, "ui:7/pickMonth?{\"datetime\":\"2026-03\"}");
        // DatePicker months count from 0, so "2026-03" opens on month 2.
        assertEquals(2, month.getDatePicker().getMonth());
        // Month 10 here is November, and the reply turns it back into "2026-11".
        month.updateDate(2026, 10, 1);
        month.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(reply(page, "7").contains("{\"month\":\"2026-11\"}"));

        // several items ticked, then submitted
        send(page, "ui:8/select?{\"isMultiSelect\":\"1\",\"items\":[\"红\",\"绿\",\"蓝\"],\"choiceState\":[\"1\",\"0\",\"0\"]}");
        // select opens a popup window, not a dialog, so the application's shadow is polled for it.
        AppRunner.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SingleChoicePopup, 5_000);
        SingleChoicePopup popup = (SingleChoicePopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Laid out by hand so rows exist; child 2 is 蓝, whose tick goes from 0 to 1, giving
        // [1,0,1] with 红 already ticked.
        popup.recyclerView.measure(0, 0);
        popup.recyclerView.layout(0, 0, 1080, 1920);
        popup.recyclerView.getChildAt(2).performClick();
        popup.submitButton.performClick();
        String chosen = reply(page, "8");
        assertTrue(chosen, chosen.contains("{\"choiceState\":[\"1\",\"0\",\"1\"]}"));
        // ticks that do not match the items are refused
        assertTrue(call(page, "ui:9/select?{\"isMultiSelect\":\"1\",\"items\":[\"红\",\"绿\"],\"choiceState\":[\"1\"]}")
                .contains("\"code\":0,\"msg\":\"" + page.getString(R.string.status_request_error) + "\""));
    }

    @Test
    public void runtimeAnswersPlatformInfoClipboardCacheAndApiChecks() throws Exception {
        EJSWebLoader page = openWebPage();
        String ok = "\"code\":1";

        assertTrue(call(page, "runtime:1/getAppKey?{}").contains("{\"appKey\":\"workarea-sc-bj\"}"));
        assertTrue(call(page, "runtime:2/securityType?{}").contains("{\"type\":\"0\"}"));
        String platform = call(page, "runtime:3/platform?{}");
        assertTrue(platform, platform.contains("\"platform\":\"1\"") && platform.contains("\"type\":\"1\""));
        assertTrue(call(page, "runtime:4/getPluginVersion?{\"pluginName\":\"workarea\"}").contains("{\"version\":\"1.0.15\"}"));
        assertTrue(call(page, "runtime:5/pluginIsEnable?{\"pluginname\":\"contact\"}").contains("{\"enable\":1}"));
        // The test app's own package is installed, and a made-up package on the next line checks
        // the other answer.
        assertTrue(call(page, "runtime:6/isApplicationExist?{\"packageName\":\"" + page.getPackageName() + "\"}").contains("{\"isExist\":1}"));
        assertTrue(call(page, "runtime:7/isApplicationExist?{\"packageName\":\"org.example.none\"}").contains("{\"isExist\":0}"));
        // Names need their module: ui.toast is known, ui.nosuch is not, and a bare toast is false
        // although ui.toast is true.
        String can = call(page, "runtime:8/canIUse?{\"apis\":[\"ui.toast\",\"ui.nosuch\",\"toast\"]}");
        assertTrue(can, can.contains("\"ui.toast\":true") && can.contains("\"ui.nosuch\":false") && can.contains("\"toast\":false"));

        assertTrue(call(page, "runtime:9/clipboard?{\"text\":\"单号 A-17\"}").contains(ok));
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("单号 A-17", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A file put in the cache folder must be gone after clearCache.
        File cached = new File(page.getCacheDir(), "page.tmp");
        Files.writeString(cached.toPath(), "x");
        assertTrue(call(page, "runtime:10/clearCache?{}").contains(ok));
        assertFalse(cached.exists());
        assertTrue(call(page, "runtime:11/logPanel?{\"text\":\"page ready\"}").contains(ok));
        // openSetting starts the system settings screen with ACTION_SETTINGS.
        assertTrue(call(page, "runtime:12/openSetting?{}").contains(ok));
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());

        // retired methods, and a page that never named its appkey through config
        assertTrue(call(page, "runtime:13/checkUpdate?{}").contains("\"code\":0,\"msg\":\"V3.1.7开始不再提供\""));
        assertTrue(call(page, "runtime:14/log?{}").contains("\"code\":0,\"msg\":\"日志功能已废弃！\""));
        // Location updates need an appkey set through event config first; the location test later
        // calls config before starting them.
        assertTrue(call(page, "runtime:15/stopLocationUpdate?{}").contains("\"code\":0,\"msg\":\"请先调用 ejs.config 并传递 appkey\""));
        // a plugin the page did not name
        assertTrue(call(page, "runtime:16/pluginIsEnable?{}").contains("{\"enable\":0}"));
    }

    @Test
    public void eventBusCarriesEmittedDataAcrossPagesAndUnloadDropsPageEvents() {
        // Two separate pages: an event emitted by one reaches listeners registered on the other.
        EJSWebLoader sender = openWebPage();
        EJSWebLoader listener = openWebPage();

        send(listener, "event:1/on?{\"key\":\"todoChanged\"}");
        send(sender, "event:2/once?{\"key\":\"todoChanged\"}");
        // One emit answers both the on listener at port 1 and the once listener at port 2.
        send(sender, "event:3/emit?{\"key\":\"todoChanged\",\"count\":3}");
        assertTrue(reply(listener, "1").contains("\"count\":3"));
        assertTrue(reply(sender, "2").contains("\"count\":3"));
        // the once listener has gone; the other still hears
        send(sender, "event:4/emit?{\"key\":\"todoChanged\",\"count\":4}");
        assertTrue(reply(listener, "1").contains("\"count\":4"));
        // The sender's last script is still the first emit's reply, count 3, since the once
        // listener heard nothing more.
        assertTrue(reply(sender, "2").contains("\"count\":3"));
        assertTrue(call(listener, "event:5/off?{\"key\":\"todoChanged\"}").contains("\"code\":1"));
        send(sender, "event:6/emit?{\"key\":\"todoChanged\",\"count\":5}");
        // After off, the listener's last script is still the off reply for port 5, so the emit
        // with count 5 ran no script there.
        assertTrue(reply(listener, "5").startsWith("EJSBridge.onComplete(\"5\""));

        // the page tells the app its DOM is ready, and later that it left: its events go with it
        send(sender, "event:7/dispatchEventToNative?{\"key\":\"DOMContentLoaded\"}");
        // DOMContentLoaded sets the control's domContentLoaded flag.
        assertTrue(sender.fragment.getWebloaderControl().domContentLoaded);
        send(sender, "event:8/registerEvent?{\"key\":\"OnSearch\",\"port\":\"80\"}");
        // DOMContentUnLoaded clears the flag and drops the page's registered events, such as
        // OnSearch at port 80.
        send(sender, "event:9/dispatchEventToNative?{\"key\":\"DOMContentUnLoaded\"}");
        assertFalse(sender.fragment.getWebloaderControl().domContentLoaded);
        assertTrue(call(sender, "event:10/isRegisterEvent?{\"key\":\"OnSearch\"}").contains("{\"isRegister\":0}"));
    }

    @Test
    public void runtimeGivesAppInfoAndOpensUrl() {
        EJSWebLoader page = openWebPage();

        assertTrue(call(page, "runtime:1/getAppVersion?{}").contains("{\"version\":\"1.0.15\"}"));
        // The platform URL is the test server's base URL the app was pointed at.
        assertTrue(call(page, "runtime:2/getPlatformUrl?{}").contains("{\"platformUrl\":\"" + server.baseUrl() + "\"}"));
        send(page, "runtime:3/openUrl?{\"url\":\"https://example.org/help\"}");
        // openUrl's start comes later than the call, so the test waits for the view intent.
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
        // Both storage permissions are granted before the io calls below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = page.getExternalFilesDir(null);
        File file = new File(dir, "draft.txt");
        Files.writeString(file.toPath(), "草稿内容");
        File copy = new File(dir, "copy.txt");

        assertTrue(call(page, "io:1/copyFile?{\"path\":\"" + file + "\",\"newPath\":\"" + copy + "\"}").contains("\"code\":1"));
        assertEquals("草稿内容", Files.readString(copy.toPath()));
        File renamed = new File(dir, "final.txt");
        // newName has no extension; the old .txt is kept, so copy.txt becomes final.txt, and the
        // reply gives the new path.
        assertTrue(call(page, "io:2/renameFile?{\"path\":\"" + copy + "\",\"newName\":\"final\"}").contains("{\"path\":\"" + renamed + "\"}"));
        assertTrue(renamed.isFile() && !copy.exists());
        assertTrue(call(page, "io:3/deleteFile?{\"path\":\"" + renamed + "\"}").contains("\"code\":1"));
        // Deleting the renamed copy leaves the original draft in place.
        assertTrue(!renamed.exists() && file.isFile());
        // a file that is not there
        assertTrue(call(page, "io:4/renameFile?{\"path\":\"" + renamed + "\",\"newName\":\"x\"}").contains("\"msg\":\"" + page.getString(R.string.file_not_found) + "\""));
    }

    @Test
    public void eventConfigRegistersPageApisAndEventsComeAndGo() {
        EJSWebLoader page = openWebPage();

        // ejs_auth_enable is off: config succeeds at once and registers the page's own API modules
        assertTrue(call(page, "event:1/config?{\"appkey\":\"notice-client\",\"jsApiList\":[{\"info\":\"com.quaralia.ejs.api.RuntimeApi\"}]}").contains("\"code\":1"));
        // getEjsVersion in the info module answers 4.1.0 after config.
        assertTrue(call(page, "info:2/getEjsVersion?{}").contains("{\"version\":\"4.1.0\"}"));
        // registerEvent is only sent: its port gets replies when the event fires, as port 80 does
        // for onLocationChange in the location test.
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
        // The intent queued by logging in is taken now and launched as MainActivity once the tab
        // config is in place.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // One portal tab, marked main default and mapped to the mainmodule fragment, is stored as
        // the tab list before launch.
        ConfigStore.INSTANCE.putString("tab_list_demo", "[{\"tabguid\":\"tab-portal\",\"name\":\"门户\",\"type\":\"0\","
                + "\"android\":\"/fragment/mainmodule\",\"ismaindefault\":1}]");
        // Four stored entries suffixed tab-portaldemo are removed so none carry into this launch.
        for (String key : new String[]{"portal_all_", "portal_single_", "showing_protalguid_", "showing_protaltitle_"}) {
            ConfigStore.INSTANCE.remove(key + "tab-portaldemo");
        }
        MainActivity main = AppRunner.launch(next, MainActivity.class);
        MainModuleFragment portal = (MainModuleFragment) main.pagerAdapter.getFragments().get(0);
        // The portal's cards arrive after launch; the test waits for two and uses the second as
        // the web card.
        AppRunner.waitUntil(() -> portal.binding != null && portal.binding.llCardContainer.getChildCount() == 2, 15_000);
        WebCardView card = (WebCardView) portal.binding.llCardContainer.getChildAt(1);
        AppRunner.waitUntil(() -> card.ejsFragment != null && card.ejsFragment.wv != null, 5_000);
        EJSWebView wv = card.ejsFragment.wv;
        WebLoaderControl.JsInterface bridge = (WebLoaderControl.JsInterface) shadowOf(wv).getJavascriptInterface(WebLoaderControl.JS_INTERFACE_NAME);

        bridge.callJava("EJSBridge://basicCard:1/setCardHeight?{\"height\":120}");
        AppRunner.waitUntil(() -> String.valueOf(shadowOf(wv).getLastEvaluatedJavascript()).contains("(\"1\","), 5_000);
        assertTrue(shadowOf(wv).getLastEvaluatedJavascript().contains("\"code\":1"));
        // The height is given in dp; the container's layout height is 120 dp converted to pixels
        // for this density.
        assertEquals(DensityUtil.dp2px(main, 120), card.container.getLayoutParams().height);
        bridge.callJava("EJSBridge://basicCard:2/setBigCardTitle?{\"text\":\"待办全览\"}");
        // The big card title is stored as a tag on the card view, keyed by the title text view's
        // id; no reply is awaited.
        AppRunner.waitUntil(() -> "待办全览".equals(card.getTag(com.quaralia.app.R.id.card_view_big_card_title_txt)), 5_000);
    }

    @Test
    public void eventConfigWithAuthOnNeedsServerSignatureForDomain() {
        logInAndStart();
        EJSWebLoader page = openWebPage();
        // as an app built with ejs_auth_enable "1"
        page.fragment.getWebloaderControl().getAuth().authEnable = true;

        // the server signs for no other client on this domain, and the page sent no ticket of its own
        String refused = call(page, "event:1/config?{\"appkey\":\"other-client\"}");
        assertTrue(refused, refused.contains("\"code\":0,\"msg\":\"鉴权失败(参数不规范)\""));
        String allowed = call(page, "event:2/config?{\"appkey\":\"notice-client\",\"jsApiList\":[{\"info\":\"com.quaralia.ejs.api.RuntimeApi\"}]}");
        assertTrue(allowed, allowed.contains("\"code\":1"));
        // A signed config marks the auth as succeeded, after which the registered modules answer.
        assertTrue(page.fragment.getWebloaderControl().getAuth().isAuthSuccess());
        assertTrue(call(page, "info:3/getEjsVersion?{}").contains("{\"version\":\"4.1.0\"}"));
    }

    @Test
    public void runtimeLaunchesAppShootsScreenAndLocates() throws Exception {
        logInAndStart();
        EJSWebLoader page = openWebPage();
        // actionName becomes the started intent's action and data its string extra "data".
        send(page, "runtime:1/launchApp?{\"actionName\":\"android.settings.WIFI_SETTINGS\",\"data\":\"from-page\"}");
        assertTrue(reply(page, "1").contains("\"code\":1"));
        Intent launched = shadowOf(page).getNextStartedActivity();
        assertEquals("android.settings.WIFI_SETTINGS", launched.getAction());
        assertEquals("from-page", launched.getStringExtra("data"));
        // Without an actionName nothing is started and the reply is code 0.
        assertTrue(call(page, "runtime:2/launchApp?{}").contains("\"code\":0"));

        // the page has loaded; the web view takes the size measured for it (Robolectric's WebView has no engine to do that)
        EJSWebView wv = page.fragment.wv;
        shadowOf(wv).getWebViewClient().onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
        wv.setRight(wv.getMeasuredWidth());
        wv.setBottom(wv.getMeasuredHeight());
        String shot = call(page, "io:3/screenShot?{}");
        // The regex keeps only the picPath value of the reply; that file must be a non-empty .jpg.
        String picPath = shot.replaceAll(".*\"picPath\":\"([^\"]+)\".*", "$1");
        assertTrue(shot, picPath.endsWith(".jpg") && new File(picPath).length() > 0);

        String noPermission = page.getString(R.string.toast_no_permission);
        // Before location permission is granted the call is refused with the no-permission
        // message.
        assertTrue(call(page, "runtime:4/getGeolocation?{}").contains("\"msg\":\"" + noPermission + "\""));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        // The simulated GPS location is what the next getGeolocation reports; isShowDetail asks
        // for the address as well, expected to name the street.
        shadowOf((LocationManager) page.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        String where = call(page, "runtime:5/getGeolocation?{\"coordinate\":0,\"isShowDetail\":\"1\"}");
        assertTrue(where, where.contains("\"latitude\":39.9087") && where.contains("\"street\":\"东长安街\""));

        // Config with an appkey is what startLocationUpdate needs, unlike the refusal earlier in
        // the runtime test.
        call(page, "event:6/config?{\"appkey\":\"notice-client\"}");
        assertTrue(call(page, "runtime:7/startLocationUpdate?{}").contains("\"code\":1"));
        send(page, "event:8/registerEvent?{\"key\":\"onLocationChange\",\"port\":\"80\"}");
        // Updates are answered on the registered event's port 80 and carry the simulated
        // longitude.
        assertTrue(reply(page, "80").contains("\"longitude\":116.3975"));
        // While updates run the web view holds one child view, and stopping removes it.
        assertEquals(1, wv.getChildCount());
        send(page, "runtime:9/stopLocationUpdate?{}");
        assertEquals(0, wv.getChildCount());
    }

    @Test
    public void fileInputOfPageTakesChosenFileAndCameraNeedsPermission() throws Exception {
        EJSWebLoader page = openWebPage();
        EJSWebView wv = page.fragment.wv;
        WebChromeClient chrome = shadowOf(wv).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();

        // <input type=file accept="video/*">: recording needs the camera permission, so the page gets nothing
        chrome.onShowFileChooser(wv, answers::add, fileChooserParams("video/*"));
        // The chooser callback is still called once, with null, so the page's input is released
        // instead of left waiting.
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        // accept="*/*": album, camera or file; the file picker's choice goes to the page
        File report = new File(StorageUtils.getAttachDir(), "report.pdf");
        report.getParentFile().mkdirs();
        Files.writeString(report.toPath(), "report");
        Dialog before = ShadowDialog.getLatestDialog();
        chrome.onShowFileChooser(wv, answers::add, fileChooserParams("*/*"));
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 5_000);
        // Tapping the file option starts FileChoose2Activity for a result.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.file_name)).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(FileChoose2Activity.class.getName(), picker.intent.getComponent().getClassName());
        JsonArray chosen = new JsonArray();
        chosen.add(report.getAbsolutePath());
        // The picker's result is given in its own format: a JSON array of paths in resultData.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("resultData", chosen.toString()));
        assertEquals(2, answers.size());
        // The page's second answer is a Uri whose last segment is the chosen file's name.
        assertEquals(report.getName(), answers.get(1)[0].getLastPathSegment());
    }

    /**
     * Chooser params for a single file (MODE_OPEN) of the given accept type, with no capture,
     * title, name hint or intent.
     */
    private static WebChromeClient.FileChooserParams fileChooserParams(String accept) {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{accept};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }

    @Test
    public void expiredPageLoginIsRenewedBySsoAndSlowPageTimesOut() {
        AppRunner.logIn(server);
        EJSWebLoader page = openWebPage();
        EJSWebView wv = page.fragment.wv;
        WebViewClient client = shadowOf(wv).getWebViewClient();
        ICommonInfoProvider info = ServiceRegistry.requireService(ICommonInfoProvider.class);
        // The current access token is kept to show later that it was renewed.
        String token = info.getTokenJson().optString("access_token");
        String oauth = server.rootUrl() + "oauth/";

        // the page signs in through the platform's authorize address; its login there has expired, so the platform
        // sends it to the login page: the app renews its own token instead and opens the authorize address again
        String authorize = oauth + "rest/oauth2/authorize?client_id=notice-client&response_type=code";
        // The authorize address is handed to the client, and the web view loads it, which the next
        // lines read back.
        client.shouldOverrideUrlLoading(wv, authorize);
        // (in the "cookie" session mode the address carries the session)
        String opened = shadowOf(wv).getLastLoadedUrl();
        assertTrue(opened.startsWith(oauth + "rest/oauth2/authorize"));
        wv.loadUrl("about:blank"); // a mark, to see the address loaded again
        // The login address is intercepted (true): the app renews its token instead of showing
        // login, then reloads the authorize address.
        assertTrue(client.shouldOverrideUrlLoading(wv, oauth + "login/oauth2login?service=notice-client"));
        // about:blank was loaded last, so seeing opened again shows the reload happened.
        AppRunner.waitUntil(() -> opened.equals(shadowOf(wv).getLastLoadedUrl()), 10_000);
        assertNotEquals(token, info.getTokenJson().optString("access_token"));

        // a page that finishes in time stays; one that does not gives way to the error page
        page.fragment.getWebloaderControl().history.timeoutMs = 300;
        // With a 300 ms timeout, a page that starts and finishes must stay; waiting 600 ms, twice
        // the timeout, shows it did.
        client.onPageStarted(wv, authorize, null);
        client.onPageFinished(wv, authorize);
        long end = System.currentTimeMillis() + 600;
        AppRunner.waitUntil(() -> System.currentTimeMillis() > end, 2_000);
        assertEquals(opened, shadowOf(wv).getLastLoadedUrl());
        // A start with no finish runs out the 300 ms timeout and the error page is loaded.
        client.onPageStarted(wv, authorize, null);
        AppRunner.waitUntil(() -> WebLoaderControl.ERROR_PAGE_URL.equals(shadowOf(wv).getLastLoadedUrl()), 5_000);
    }

    /** The mini app demoapp opened from its h5:// link (downloaded and unpacked), its index page loaded. */
    private static Epth5AppletsWebLoader openApplet() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        Map<String, String> params = new HashMap<>();
        params.put("pageurl", "h5://demoapp");
        PluginRouter.getInstance().invoke(screen, "ejs.provider.openNewPage", params, null);
        Epth5AppletsWebLoader applet = AppRunner.launch(shadowOf(screen).getNextStartedActivity(), Epth5AppletsWebLoader.class);
        // The first loaded URL marks the unpacked applet as ready; onPageFinished is then reported
        // by hand.
        AppRunner.waitUntil(() -> shadowOf(applet.fragment.wv).getLastLoadedUrl() != null, 15_000);
        shadowOf(applet.fragment.wv).getWebViewClient().onPageFinished(applet.fragment.wv, shadowOf(applet.fragment.wv).getLastLoadedUrl());
        return applet;
    }

    @Test
    public void miniH5OpensAppletInstallsCardAndChecksForUpdate() throws Exception {
        AppRunner.logIn(server);
        Epth5AppletsWebLoader applet = openApplet();

        // Without appId navigateTo is refused with the missing-appId message.
        assertTrue(call(applet, "miniH5:1/navigateTo?{\"path\":\"pages/index.html\"}").contains("\"msg\":\"缺少appId\""));
        send(applet, "miniH5:2/navigateTo?{\"appId\":\"demoapp\",\"path\":\"pages/index.html\",\"extraData\":{\"from\":\"list\"}}");
        Intent next = shadowOf(applet).getNextStartedActivity();
        assertEquals(Epth5AppletsWebLoader.class.getName(), next.getComponent().getClassName());
        assertEquals("h5://demoapp/pages/index.html?from=list", ((EJSBean) next.getSerializableExtra("bean")).pageUrl);

        assertTrue(call(applet, "miniH5:3/applyCard?{\"appkey\":\"todocard\",\"cardguid\":\"card-todo-0001\",\"version\":\"1.0.0\"}").contains("{\"status\":1}"));
        File appDir = applet.webFragment.getPresenter().pluginHost.getAppDir();
        assertTrue(new File(appDir, "cardlist/todocard/index.html").isFile());

        // the package installed is older than the one the server has
        File pluginJson = new File(appDir, "plugin.json");
        // Lowering the installed version from 1.0.0 to 0.9.0 makes the server's package newer, so
        // checkForUpdate answers hasUpdate "1".
        Files.writeString(pluginJson.toPath(), Files.readString(pluginJson.toPath()).replace("\"version\":\"1.0.0\"", "\"version\":\"0.9.0\""));
        assertTrue(call(applet, "miniH5:4/checkForUpdate?{}").contains("{\"hasUpdate\":\"1\"}"));
        assertTrue(call(applet, "miniH5:5/applyUpdate?{}").contains("\"code\":1"));
    }

    @Test
    public void miniH5SetsTitleAndClosesApplet() {
        // a plain web page is no mini app
        assertTrue(call(openWebPage(), "miniH5:1/close?{}").contains("\"msg\":\"关闭失败！\""));

        AppRunner.logIn(server);
        Epth5AppletsWebLoader applet = openApplet();

        // The title appears among the applet activity's texts.
        assertTrue(call(applet, "miniH5:2/setNavigationBarTitle?{\"title\":\"我的待办\"}").contains("\"code\":1"));
        assertTrue(AppRunner.texts(applet).contains("我的待办"));
        // alive "0" closes the applet; the activity finishes later, hence the wait.
        send(applet, "miniH5:3/close?{\"alive\":\"0\"}");
        AppRunner.waitUntil(applet::isFinishing, 5_000);
    }
}
