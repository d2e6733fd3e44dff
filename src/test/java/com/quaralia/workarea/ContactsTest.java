package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.group.my_common_contacts.ContactMyGroupDisplayActivity;
import com.quaralia.app.v820.main.contact.group.my_group.ContactMyGroupActivity;
import com.quaralia.app.v820.main.contact.group.my_group_management.ContactGroupManagementActivity;
import com.quaralia.app.v820.main.contact.organizational.NextDepartmentActivity;
import com.quaralia.app.v820.main.contact.personnel_details.ContactPeopleDetailActivity;
import com.quaralia.app.view.ComingCallSettingActivity;
import com.quaralia.app.view.ContactActivity;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.chat.OfflineContactFragment;
import app.contact.group.MyGroupRepository;
import app.contact.group.management.common.ContactMineGroupCommonFragment;
import app.contact.usual.UsualContactRepository;
import app.core.callback.ResponseCallback;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.StubServer;

/**
 * Contacts (issue 7) against the stub server's small organisation (seed-contacts.json), logged in as demo.
 * The sync test runs first: the settings page reads the sync time through its own store, which only the
 * first test's application shares with the app-wide ConfigStore singleton.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactsTest {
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

    @Before
    public void logIn() {
        AppRunner.logIn(server);
    }

    private static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return AppRunner.launch(intent, cls);
    }

    /** Settings' "sync organisation" (synOrganization, full) fills the local database; the offline pages read it. */
    @Test
    public void aSyncFillsTheLocalDatabaseForTheOfflinePages() {
        PageRouter.getsInstance().build("/activity/commingcallsetting").navigation();
        ComingCallSettingActivity settings = next(ComingCallSettingActivity.class);
        settings.binding.rlSynOrg.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(() -> settings.binding.tvSynTime.getText().length() > 0, 15_000);

        FrmFragmentActivity.go(settings, OfflineContactFragment.class);
        FrmFragmentActivity offline = next(FrmFragmentActivity.class);
        AppRunner.waitUntil(() -> AppRunner.texts(offline).contains("陈静"), 15_000);
        assertTrue(AppRunner.texts(offline).toString(), AppRunner.texts(offline).contains("演示用户"));
        assertTrue(AppRunner.texts(offline).contains("演示公司"));
    }

    /** The contacts tab (/fragment/m820contact): a dimension's top unit opens the drill-down; a sub-unit, crumbs, Back. */
    @Test
    public void contactsTabDrillsDownTheOrganisation() {
        Intent host = new Intent(RuntimeEnvironment.getApplication(), FrmFragmentActivity.class)
                .putExtra("fragment", PageRouter.getsInstance().build("/fragment/m820contact").navigation().getClass().getName());
        FrmFragmentActivity tab = AppRunner.launch(host, FrmFragmentActivity.class);
        AppRunner.waitUntil(() -> AppRunner.texts(tab).contains("演示公司"), 15_000);
        assertTrue(AppRunner.texts(tab).contains("项目团队"));
        // The second tab lists the starred people.
        AppRunner.waitUntil(() -> shows(tab, "王芳"), 15_000);

        click(tab, "演示公司");
        NextDepartmentActivity units = next(NextDepartmentActivity.class);
        AppRunner.waitUntil(() -> AppRunner.texts(units).contains("技术部"), 15_000);
        click(units, "技术部");
        AppRunner.waitUntil(() -> AppRunner.texts(units).contains("李娜"), 15_000);
        assertTrue(AppRunner.texts(units).toString(), AppRunner.texts(units).contains("移动开发组"));
        assertEquals(3, units.clickList.size());

        // Back steps up one unit; at the top unit it closes the page.
        units.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRunner.waitUntil(() -> AppRunner.texts(units).contains("财务部"), 15_000);
        assertFalse(AppRunner.texts(units).contains("李娜"));
        units.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(units.isFinishing());
    }

    /** The older organisation page (/activity/contact, type 0): top units from the server, into a unit, Back to the top, a person's detail. */
    @Test
    public void olderOrganisationPageWalksTheTree() {
        ContactActivity.go(RuntimeEnvironment.getApplication(), 0);
        ContactActivity page = next(ContactActivity.class);
        AppRunner.waitUntil(() -> shows(page, "演示公司"), 15_000);
        assertTrue(shows(page, "智慧办公项目组"));
        click(page, "演示公司");
        AppRunner.waitUntil(() -> shows(page, "财务部"), 15_000);
        page.onBackPressed();
        AppRunner.waitUntil(() -> !shows(page, "财务部"), 15_000);
        assertTrue(shows(page, "智慧办公项目组"));
        assertFalse(page.isFinishing());

        // A person of a unit opens the older detail page (local record, then the server's, with the unit's full name).
        click(page, "智慧办公项目组");
        AppRunner.waitUntil(() -> shows(page, "王芳"), 15_000);
        click(page, "王芳");
        ContactDetailActivity detail = next(ContactDetailActivity.class);
        AppRunner.waitUntil(() -> shows(detail, "13800000004"), 15_000);
        assertTrue(AppRunner.texts(detail).toString(), shows(detail, "wangfang@example.com"));
    }

    /** A person's detail from the drill-down: header; star (then into a group from the snackbar) and unstar reach the server. */
    @Test
    public void personDetailStarsAndUnstars() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NextDepartmentActivity.class)
                .putExtra("ouGuid", "ou-0003").putExtra("dimensionguid", "dim-0001").putExtra("title", "移动开发组")
                .putParcelableArrayListExtra("mClickList", new ArrayList<>());
        NextDepartmentActivity units = AppRunner.launch(intent, NextDepartmentActivity.class);
        AppRunner.waitUntil(() -> AppRunner.texts(units).contains("赵磊"), 15_000);
        click(units, "赵磊");
        ContactPeopleDetailActivity detail = next(ContactPeopleDetailActivity.class);
        AppRunner.waitUntil(() -> AppRunner.texts(detail).contains("移动开发组-测试工程师"), 15_000);
        assertFalse(detail.isStarUser);
        assertFalse(starred().contains("赵磊"));

        View star = detail.getNbViewHolder().rightImages[0];
        star.performClick();
        AppRunner.waitUntil(() -> detail.isStarUser, 15_000);
        assertTrue(starred().contains("赵磊"));
        // The snackbar offers the groups: the person goes into the default group too.
        click(detail, "选择分组");
        AppRunner.waitUntil(() -> find(detail.popupBinding.getRoot(), "默认分组") != null, 15_000);
        click(detail.popupBinding.getRoot(), "默认分组");
        detail.popupBinding.tvSub.performClick();
        AppRunner.waitUntil(() -> "2".equals(groupSize("默认分组")), 15_000);
        star.performClick();
        AppRunner.waitUntil(() -> !detail.isStarUser, 15_000);
        assertFalse(starred().contains("赵磊"));
    }

    /** Group management: a new group (an empty name is refused first), renamed, deleted; a dragged order saved on leaving. */
    @Test
    public void myGroupsAreCreatedRenamedAndDeleted() {
        PageRouter.getsInstance().build("/activity/contactGroupManagementActivity").navigation();
        ContactGroupManagementActivity page = next(ContactGroupManagementActivity.class);
        AppRunner.waitUntil(() -> shows(page, "默认分组"), 15_000);
        ContactMineGroupCommonFragment groups = null;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ContactMineGroupCommonFragment) {
                groups = (ContactMineGroupCommonFragment) fragment;
            }
        }
        groups.viewBinding.btAdd.performClick();
        groups.binding.tvSub.performClick();
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分组名称不能为空") != null);
        groups.binding.edtTeam.setText("读书会");
        groups.binding.tvSub.performClick();
        AppRunner.waitUntil(() -> shows(page, "读书会"), 15_000);

        clickInRow(page, "读书会", R.id.iv_after);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "编辑分组");
        groups.binding.edtTeam.setText("读书小组");
        groups.binding.tvSub.performClick();
        AppRunner.waitUntil(() -> shows(page, "读书小组"), 15_000);

        clickInRow(page, "读书小组", R.id.iv_after);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        AppRunner.waitUntil(() -> !shows(page, "读书小组"), 15_000);
        assertTrue(shows(page, "默认分组"));

        // Two more groups; dragging the second above the first is saved when leaving the page.
        for (String name : new String[]{"羽毛球", "乒乓球"}) {
            groups.viewBinding.btAdd.performClick();
            groups.binding.edtTeam.setText(name);
            groups.binding.tvSub.performClick();
            AppRunner.waitUntil(() -> shows(page, name), 15_000);
        }
        RecyclerView list = groups.viewBinding.rvMineCommon;
        groups.new ItemMoveCallback().onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(1));
        page.handleBack();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(page::isFinishing, 15_000);
        assertEquals("[默认分组, 乒乓球, 羽毛球]", groupNames().toString());
    }

    /** My groups: a group's members (A-Z), one more from the person chooser, then the group deleted after confirming. */
    @Test
    public void myGroupShowsMembersAddsOneAndIsDeleted() {
        PageRouter.getsInstance().build("/activity/contactMyGroupActivity").navigation();
        ContactMyGroupActivity list = next(ContactMyGroupActivity.class);
        AppRunner.waitUntil(() -> shows(list, "项目伙伴"), 15_000);
        click(list, "项目伙伴");
        ContactMyGroupDisplayActivity group = next(ContactMyGroupDisplayActivity.class);
        AppRunner.waitUntil(() -> AppRunner.texts(group).contains("赵磊"), 15_000);
        assertTrue(AppRunner.texts(group).contains("李娜"));

        group.getNbViewHolder().rightImages[0].performClick();
        clickInWindows("添加成员");
        Intent chooser = shadowOf(group).getNextStartedActivityForResult().intent;
        shadowOf(group).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("resultData", "[{\"userguid\":\"u-0005\"}]"));
        AppRunner.waitUntil(() -> AppRunner.texts(group).contains("刘洋"), 15_000);

        group.getNbViewHolder().rightImages[0].performClick();
        clickInWindows("删除分组");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(group::isFinishing, 15_000);
    }

    /** Taps the text in whichever window shows it (popups, sheets). */
    private static void clickInWindows(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && find(root, text) != null) {
                click(root, text);
                return;
            }
        }
        throw new AssertionError("no window shows " + text);
    }

    /** The member count the server gives for the caller's group of this name. */
    private static String groupSize(String name) {
        for (Map<String, String> group : groups()) {
            if (name.equals(group.get("groupname"))) {
                return group.get("addresscount");
            }
        }
        return null;
    }

    private static List<String> groupNames() {
        List<String> names = new ArrayList<>();
        groups().forEach(group -> names.add(group.get("groupname")));
        return names;
    }

    /** The caller's groups as the server lists them, read through the app's group repository. */
    private static List<Map<String, String>> groups() {
        MyGroupRepository repository = new MyGroupRepository();
        boolean[] done = {false};
        repository.loadGroupList("", new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                done[0] = true;
            }

            @Override
            public void onFailure(int code, String text, JsonObject data) {
                done[0] = true;
            }
        });
        AppRunner.waitUntil(() -> done[0], 15_000);
        return repository.getGroupList();
    }

    /** The names on the server's star list, read through the starred-contacts tab's repository. */
    private static String starred() {
        UsualContactRepository repository = new UsualContactRepository();
        boolean[] done = {false};
        repository.loadStarUsers("0", "100", new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                done[0] = true;
            }

            @Override
            public void onFailure(int code, String text, JsonObject data) {
                done[0] = true;
            }
        });
        AppRunner.waitUntil(() -> done[0], 15_000);
        StringBuilder names = new StringBuilder();
        repository.getUserList().forEach(user -> names.append(user.displayname).append(','));
        return names.toString();
    }

    /** Whether a visible text view of the activity shows the text (rows add counts to names). */
    private static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Taps the visible text as a user would: the nearest view with a click listener receives it. */
    private static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    private static void click(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the view of this id in the list row that shows the text. */
    private static void clickInRow(Activity activity, String text, int id) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("no view shows " + text, view != null);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        view.findViewById(id).performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
