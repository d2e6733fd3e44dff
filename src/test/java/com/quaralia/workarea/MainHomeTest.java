package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.main.widget.drag.CardDragCallback;
import com.quaralia.app.R;
import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.view.EditCardActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.MainStatusActivity;
import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.ejs.view.cardview.WebCardView;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.api.ApiClient;
import app.base.ConfigStore;
import app.chat.MainModuleFragment;
import app.chat.MainStatusFragment;
import app.main.message.im.IMMessageFragment;
import app.offline.WebLoaderControl;
import app.service.ServiceRegistry;
import app.ui.listeners.UserCenterFragment;

/**
 * The main shell after login against the stub platform server: the portal card page with the server's portals
 * and cards, the portal switcher, card editing, the big card, the user center drawer, the start-up checks, the update
 * check and the status page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainHomeTest extends ServerTest {
    /** A tab list as system/tablist gives it for a portal tab (the seed's own list is the mall's). */
    private static final String PORTAL_TABS = "[{\"tabguid\":\"tab-portal\",\"name\":\"门户\",\"type\":\"0\","
            + "\"android\":\"/fragment/mainmodule\",\"bartxtcolor\":1,\"ismaindefault\":1},"
            + "{\"tabguid\":\"tab-mine\",\"name\":\"我的\",\"type\":\"0\",\"android\":\"/fragment/usercenter\",\"ismaindefault\":0}]";

    /** Where the app keeps the tab list the login fetched for demo. */
    private static final String TAB_LIST_OF_DEMO = "tab_list_demo";

    /** Where the app keeps the quick-start icons the server gave demo. */
    private static final String QUICK_STARTS_OF_DEMO = "demoAppQuickStart";


    /** Logs demo in through the login page; the main shell the login starts is left to the test. */
    private static Intent logIn() {
        AppRunner.logIn(server);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Changes a field of the signed-in user's info as the platform's getuserinfo gives it. */
    private static void userInfoWith(String name, String value) throws Exception {
        ICommonInfoProvider provider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        JSONObject user = provider.getUserJson();
        user.put(name, value);
        provider.setUserInfo(user.toString());
    }

    /** The row of the list that has this text, scrolling the list until it is laid out. */
    private static View row(RecyclerView list, String title) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            AppRunner.waitUntil(() -> !list.isLayoutRequested(), 5_000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppRunner.findText(list.getChildAt(i), title) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps a card row of the card editing page (its check box area). */
    private static void clickRow(RecyclerView list, String title) {
        AppRunner.tap(row(list, title).findViewById(R.id.ll_btn));
    }

    private static List<String> cardNames(MainModuleFragment portal) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < portal.binding.llCardContainer.getChildCount(); i++) {
            names.add(((CardDetailBean) portal.binding.llCardContainer.getChildAt(i).getTag(R.id.card_view_details)).getCardname());
        }
        return names;
    }

    /** Logs demo in through the login page and opens the main shell the login starts, with a portal tab. */
    private static MainActivity logInToPortal() {
        Intent next = logInWithPortalTab();
        return AppRunner.launch(next, MainActivity.class);
    }

    /** Logs demo in; the user's tab list is a portal tab, with no portal remembered (the app's settings outlive a test). */
    private static Intent logInWithPortalTab() {
        Intent next = logIn();
        ConfigStore.INSTANCE.putString(TAB_LIST_OF_DEMO, PORTAL_TABS);
        for (String key : new String[]{"portal_all_", "portal_single_", "showing_protalguid_", "showing_protaltitle_"}) {
            ConfigStore.INSTANCE.remove(key + "tab-portaldemo");
        }
        return next;
    }

    @Test
    public void portalPageShowsTheServersCardsAndOpensAnApp() {
        MainActivity main = logInToPortal();
        MainModuleFragment portal = (MainModuleFragment) main.pagerAdapter.getFragments().get(0);
        // the title shows whole as the shell opens, before the portals and quick icons come
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = portal.getNbViewHolder().titleText;
        assertTrue(title.getText() + ": " + title.getWidth() + " px", title.getWidth() >= title.getPaint().measureText(title.getText().toString()));
        AppRunner.waitUntil(() -> portal.binding != null && portal.binding.llCardContainer.getChildCount() == 2, 15_000);
        assertTrue(AppRunner.texts(main).contains("工作台"));

        View app = AppRunner.findText(portal.binding.llCardContainer, "关于我们");
        assertNotNull(app);
        ((View) app.getParent()).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertTrue(opened.getComponent().getClassName().endsWith("AboutActivity"));

        // the arrow by the title opens the portal switcher; another portal brings its own cards
        AppRunner.tap(portal.getNbViewHolder().titleArrow);
        AppRunner.waitUntil(() -> portal.portalChangeFragment.isShowing(), 5_000);
        AppRunner.tap(row(portal.portalChangeFragment.getBinding().sectionLayout.getRecyclerView(), "资讯"));
        AppRunner.waitUntil(() -> cardNames(portal).equals(Arrays.asList("要闻")), 15_000);
        assertTrue(AppRunner.texts(main).contains("资讯"));
        assertFalse(portal.portalChangeFragment.isShowing());
    }

    @Test
    public void quickStartsAreKeptForTheUserAndShownOnThePortal() {
        MainActivity main = logInToPortal();
        MainModuleFragment portal = (MainModuleFragment) main.pagerAdapter.getFragments().get(0);
        AppRunner.waitUntil(() -> ConfigStore.INSTANCE.getString(QUICK_STARTS_OF_DEMO).contains("quick-scan"), 15_000);
        AppRunner.waitUntil(() -> "扫一扫".equals(portal.getNbViewHolder().rightImages[0].getContentDescription()), 15_000);
    }

    @Test
    public void aPortalDeletedOnThePlatformGivesWayToTheFirstPortalLeft() {
        Intent next = logInWithPortalTab();
        // the portal list an earlier session cached still shows a portal the platform has since deleted
        ConfigStore.INSTANCE.putString("portal_all_tab-portaldemo", "[{\"portalname\":\"我的门户\",\"children\":[{\"portalname\":\"旧门户\",\"portalguid\":\"portal-gone\"}]}]");
        ConfigStore.INSTANCE.putString("showing_protalguid_tab-portaldemo", "portal-gone");
        MainActivity main = AppRunner.launch(next, MainActivity.class);
        MainModuleFragment portal = (MainModuleFragment) main.pagerAdapter.getFragments().get(0);

        AppRunner.dialogWith("当前门户已被删除").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(() -> cardNames(portal).equals(Arrays.asList("常用应用", "待办事项")), 15_000);
        ConfigStore.INSTANCE.remove("portal_all_tab-portaldemo");
    }

    @Test
    public void editingCardsSavesTheShownCardsInTheirNewOrder() {
        MainActivity main = logInToPortal();
        MainModuleFragment portal = (MainModuleFragment) main.pagerAdapter.getFragments().get(0);
        AppRunner.waitUntil(() -> portal.binding != null && portal.binding.llCardContainer.getChildCount() == 2, 15_000);
        assertEquals(View.VISIBLE, portal.binding.llContainer.getVisibility());

        AppRunner.tap(portal.binding.qbtnEditCard);
        Intent intent = shadowOf(main).getNextStartedActivity();
        EditCardActivity edit = AppRunner.launch(intent, EditCardActivity.class);
        AppRunner.waitUntil(() -> edit.otherCardAdapter != null && edit.binding.otherList.getChildCount() == 1, 15_000);
        // 待办事项 dragged above 常用应用 (the rows move without being bound again); a tap then takes the row under it
        RecyclerView fav = edit.binding.favList;
        new CardDragCallback<>(edit.cardAdapter.cards, edit.cardAdapter, -1).onMove(fav, fav.findViewHolderForAdapterPosition(1), fav.findViewHolderForAdapterPosition(0));
        clickRow(fav, "常用应用");
        AppRunner.waitUntil(() -> edit.binding.otherList.getChildCount() == 2, 5_000);
        clickRow(edit.binding.otherList, "通知公告");
        AppRunner.waitUntil(() -> edit.binding.otherList.getChildCount() == 1, 5_000);
        clickRow(edit.binding.otherList, "常用应用");
        AppRunner.waitUntil(() -> edit.binding.favList.getChildCount() == 3, 5_000);
        AppRunner.tap(edit.getNbViewHolder().rightTexts[0]);

        AppRunner.waitUntil(edit::isFinishing, 15_000);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        AppRunner.waitUntil(() -> portal.binding.llCardContainer.getChildCount() == 3, 15_000);
        assertEquals(Arrays.asList("待办事项", "通知公告", "常用应用"), cardNames(portal));
        // the server keeps the order for the class's other tests: put the seed's order back
        ApiClient.saveEditCards("portal-work", Arrays.asList("card-apps", "card-todo")).blockingFirst();
    }

    @Test
    public void editingCardsWithoutAPortalClosesThePage() {
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCardActivity.class).putExtra("tabguid", "tab-portal");
        EditCardActivity edit = AppRunner.launch(intent, EditCardActivity.class);
        assertTrue(edit.isFinishing());
        assertNull(edit.presenter);
    }

    @Test
    public void userCenterDrawerShowsTheUserOpensSettingsAndLogsOut() {
        MainActivity main = logInToPortal();
        MainModuleFragment portal = (MainModuleFragment) main.pagerAdapter.getFragments().get(0);
        AppRunner.waitUntil(() -> portal.binding != null, 15_000);
        portal.getNbViewHolder().avatar.performClick();
        assertEquals(View.VISIBLE, main.binding.flDrawer.getVisibility());
        // the drawer slides open (Robolectric draws no frames to run the slide)
        main.binding.drawerlayoutDrawerMain.openDrawer(Gravity.START, false);
        UserCenterFragment drawer = (UserCenterFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_left_drawer_container);
        AppRunner.waitUntil(() -> "演示用户".contentEquals(drawer.getBinding().tvDisplayname.getText()), 15_000);
        row(drawer.getBinding().rvSettingItem, "离线文件");
        // the avatar shows demo's text avatar: a coloured circle under the name's last two characters
        Bitmap avatar = Bitmap.createBitmap(drawer.getBinding().ivHead.getWidth(), drawer.getBinding().ivHead.getHeight(), Bitmap.Config.ARGB_8888);
        drawer.getBinding().ivHead.draw(new Canvas(avatar));
        assertNotEquals(Color.TRANSPARENT, avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2));
        assertEquals("用户", drawer.getBinding().tvHead.getText().toString());

        // demo has two units: the arrow lists them, a tap moves demo into the other on the server, which marks it now
        AppRunner.waitUntil(() -> drawer.getBinding().ivShowOus.getVisibility() == View.VISIBLE, 15_000);
        AppRunner.tap(drawer.getBinding().ivShowOus);
        row(drawer.getBinding().rvOus, "智慧办公项目组").performClick();
        AppRunner.waitUntil(() -> "智慧办公项目组-项目助理".contentEquals(drawer.getBinding().tvOu.getText()), 15_000);
        AppRunner.waitUntil(() -> row(drawer.getBinding().rvOus, "智慧办公项目组").findViewById(R.id.iv_check).getVisibility() == View.VISIBLE, 15_000);

        AppRunner.tap(row(drawer.getBinding().rvSettingItem, "系统设置"));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertTrue(settings.getComponent().getClassName().endsWith("SystemSettingActivity"));

        AppRunner.tap(drawer.getBinding().btnLogout);
        AppRunner.dialogWith("确定退出当前账号吗？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(main::isFinishing, 5_000);
        assertFalse(ServiceRegistry.requireService(ICommonInfoProvider.class).isLogin());
        Intent guest = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), guest.getComponent().getClassName());
        assertEquals(0, guest.getIntExtra("fromlogin", -1));
    }

    @Test
    public void initialPasswordMustBeChangedAfterLogin() throws Exception {
        Intent next = logIn();
        userInfoWith("pwdmodifymode", "1");
        MainActivity main = AppRunner.launch(next, MainActivity.class);

        AlertDialog dialog = AppRunner.dialogWith("您的密码为初始密码，请修改密码");
        // forced: no cancel button
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next2 = new Intent[1];
        AppRunner.waitUntil(() -> (next2[0] = shadowOf(main).getNextStartedActivity()) != null, 5_000);
        String page = next2[0].getComponent().getClassName();
        assertTrue(page, page.endsWith("ChangePwdActivity") || page.endsWith("SetPasswordActivity"));
    }

    @Test
    public void sessionCheckLogsOutAUserThePlatformNoLongerKnows() throws Exception {
        logIn();
        userInfoWith("displayname", "已离职用户");
        MainActivity main = AppRunner.startAgain();

        AppRunner.dialogWith("用户“已离职用户”不存在，请重新登录").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(main::isFinishing, 5_000);
        assertFalse(ServiceRegistry.requireService(ICommonInfoProvider.class).isLogin());
    }

    @Test
    public void updateCheckDownloadsTheNewPackageAndInstallsItWhenItsMd5Matches() {
        logIn();
        // the app's settings outlive a test: forget a "skip today" of another test
        ConfigStore.INSTANCE.putString("demo1.0.16UpdateCancel", "");
        AppRunner.deviceStart();
        AppRunner.startAgain();

        AppRunner.dialogWith("发现新版本:V1.0.16").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] install = new Intent[1];
        AppRunner.waitUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 15_000);
        assertTrue(install[0].getData().toString(), install[0].getData().toString().endsWith("1.0.16.apk"));
        // checkemp answered on the same start: the platform version is kept
        assertEquals("9.5.0", ConfigStore.INSTANCE.getString("key_PlatformVersion"));
    }

    @Test
    public void updateSkippedTodayIsNotOfferedAgainOnTheNextStart() {
        logIn();
        AppRunner.startAgain();
        AppRunner.dialogWith("发现新版本:V1.0.16").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        int shown = ShadowDialog.getShownDialogs().size();
        MainActivity again = AppRunner.startAgain();
        com.quaralia.app.presenter.MainPresenter presenter = (com.quaralia.app.presenter.MainPresenter) again.getMainPresenter();
        AppRunner.waitUntil(() -> !presenter.getUpdateApp().isUpdating(), 15_000);
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            assertNull(AppRunner.findText(dialog.getWindow().getDecorView(), "发现新版本:V1.0.16"));
        }
    }

    @Test
    public void statusPageReloadsTheTabListAndOpensTheMainShell() {
        logIn();
        MainStatusActivity page = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), MainStatusActivity.class), MainStatusActivity.class);
        TextView link = page.mainStatusFragment.binding.noCardText;
        assertTrue(link.getText().toString().endsWith("点击刷新"));
        ((Spanned) link.getText()).getSpans(0, link.getText().length(), ClickableSpan.class)[0].onClick(link);

        AppRunner.waitUntil(page::isFinishing, 15_000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainShellWithoutTabsShowsTheStatusPage() {
        Intent next = logIn();
        ConfigStore.INSTANCE.putString(TAB_LIST_OF_DEMO, "[]");
        MainActivity main = AppRunner.launch(next, MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_status).getVisibility());
        assertTrue(AppRunner.texts(main).contains(main.getString(R.string.status_no_data2)));
    }

    @Test
    public void imTabOfTheTabListShowsItsEmptyListWithNoImPluginOnAndAnUnknownRouteTheStatusPage() {
        Intent next = logIn();
        ConfigStore.INSTANCE.putString(TAB_LIST_OF_DEMO, "[{\"tabguid\":\"tab-im\",\"name\":\"微消息\",\"type\":\"0\","
                + "\"android\":\"/fragment/msg_im\",\"ismaindefault\":1},"
                + "{\"tabguid\":\"tab-old\",\"name\":\"旧页\",\"type\":\"0\",\"android\":\"/fragment/removedpage\"}]");
        MainActivity main = AppRunner.launch(next, MainActivity.class);
        assertTrue(main.pagerAdapter.getFragments().get(0) instanceof IMMessageFragment);
        assertTrue(AppRunner.texts(main).containsAll(Arrays.asList("微消息", "旧页", "暂无消息")));
        assertTrue(main.pagerAdapter.getFragments().get(1) instanceof MainStatusFragment);
    }

    @Test
    public void webCardShowsItsBigCardThroughTheEntranceItsPageAsksFor() {
        MainActivity main = logInToPortal();
        MainModuleFragment portal = (MainModuleFragment) main.pagerAdapter.getFragments().get(0);
        AppRunner.waitUntil(() -> portal.binding != null && portal.binding.llCardContainer.getChildCount() == 2, 15_000);
        WebCardView card = (WebCardView) portal.binding.llCardContainer.getChildAt(1);
        AppRunner.waitUntil(() -> card.ejsFragment != null && card.ejsFragment.wv != null, 5_000);
        EJSWebView wv = card.ejsFragment.wv;
        // the card has its own header: its page's address asks for no nav bar (no back arrow to close the shell)
        assertNull(card.ejsFragment.pageControl.getPage());
        WebLoaderControl.JsInterface bridge = (WebLoaderControl.JsInterface) shadowOf(wv).getJavascriptInterface(WebLoaderControl.JS_INTERFACE_NAME);

        // the card page asks for the full-screen entrance (JS module basicCard)
        bridge.callJava("EJSBridge://basicCard:1/showBigCardEntrance?{}");
        AppRunner.waitUntil(() -> card.getFooterViewHolder().contentLayout.getChildCount() > 0, 5_000);
        View entrance = card.getFooterViewHolder().contentLayout.getChildAt(0);
        BigCardView big = main.getBcv();
        AppRunner.tap(entrance);
        assertTrue(big.getShowing());
        // the portal shows dimmed behind the card: a black backdrop at alpha 0x4D
        assertEquals(0x4D000000, ((ColorDrawable) big.getBackground()).getColor());
        // the panel's header shows the card's title whole, before the hide button, which closes the card
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = big.getBinding().tvTitle;
        assertEquals("待办事项", title.getText().toString());
        assertTrue(title.isShown() && title.getWidth() >= title.getPaint().measureText("待办事项"));
        assertTrue(title.getRight() <= big.getBinding().ivHide.getLeft());
        AppRunner.tap(big.getBinding().ivHide);
        AppRunner.waitUntil(() -> !big.getShowing(), 5_000);
        // back closes it too
        AppRunner.tap(entrance);
        main.onBackPressed();
        AppRunner.waitUntil(() -> !big.getShowing(), 5_000);
        // the page asks for the entrance a second time: the card's footer still shows a single entrance
        bridge.callJava("EJSBridge://basicCard:3/showBigCardEntrance?{}");
        AppRunner.waitUntil(() -> String.valueOf(shadowOf(wv).getLastEvaluatedJavascript()).contains("(\"3\""), 5_000);
        assertEquals(1, card.getFooterViewHolder().contentLayout.getChildCount());

        // a height the page forgot is refused
        bridge.callJava("EJSBridge://basicCard:2/setCardHeight?{}");
        AppRunner.waitUntil(() -> String.valueOf(shadowOf(wv).getLastEvaluatedJavascript()).contains("(\"2\""), 5_000);
        assertTrue(shadowOf(wv).getLastEvaluatedJavascript().contains("\"code\":0"));
    }
}
