package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.app.service.PhoneService;
import com.quaralia.app.v820.main.contact.group.my_common_contacts.ContactMyGroupDisplayActivity;
import com.quaralia.app.v820.main.contact.group.my_group.ContactMyGroupActivity;
import com.quaralia.app.v820.main.contact.group.my_group_chat.ContactMyChatGroupActivity;
import com.quaralia.app.v820.main.contact.group.my_group_management.ContactGroupManagementActivity;
import com.quaralia.app.v820.main.contact.organizational.NextDepartmentActivity;
import com.quaralia.app.v820.main.contact.personnel_details.ContactPeopleDetailActivity;
import com.quaralia.app.view.ChatGroupActivity;
import com.quaralia.app.view.ComingCallSettingActivity;
import com.quaralia.app.view.ContactActivity;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.app.view.PersonalInfoEditActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.contact.bean.UserDetailBean;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import com.quaralia.ui.widget.previewimage.PhotoPagerActivity;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.base.ConfigStore;
import com.app.base.common.util.AppConfig;
import app.chat.GroupFragment;
import app.chat.MainContactFragment;
import app.chat.OfflineContactFragment;
import app.contact.db.ContactDao;
import app.contact.group.MyGroupRepository;
import app.contact.group.management.common.ContactMineGroupCommonFragment;
import app.contact.usual.UsualContactRepository;
import app.core.callback.ResponseCallback;
import app.util.encode.UserIdEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Contacts against the stub server's small organisation (seed-contacts.json), logged in as demo.
 * The sync test runs first: the settings page reads the sync time through its own store, which only the
 * first test's application shares with the app-wide ConfigStore singleton.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactsTest extends ServerTest {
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

        // The person has an IM id: the card's forward button takes the first slot, the star the second.
        View star = detail.getNbViewHolder().rightImages[1];
        AppRunner.tap(star);
        AppRunner.waitUntil(() -> detail.isStarUser, 15_000);
        assertTrue(starred().contains("赵磊"));
        // The snackbar offers the groups: the person goes into the default group too.
        click(detail, "选择分组");
        AppRunner.waitUntil(() -> AppRunner.shown(detail.popupBinding.getRoot(), "默认分组") != null, 15_000);
        AppRunner.tap(detail.popupBinding.getRoot(), "默认分组");
        AppRunner.tap(detail.popupBinding.getRoot(), "确定");
        AppRunner.waitUntil(() -> "2".equals(groupSize("默认分组")), 15_000);
        // Saving the groups reloads the person; the star is tapped once that reload has closed its loading.
        AppRunner.waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> AppRunner.findText(
                dialog.getWindow().getDecorView(), detail.getString(R.string.add_group_success)) != null)
                && !ShadowDialog.getLatestDialog().isShowing(), 15_000);
        AppRunner.tap(star);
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
        click(page, "新建分组");
        AppRunner.tap(groups.binding.getRoot(), "确定");
        assertTrue(AppRunner.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分组名称不能为空") != null);
        groups.binding.edtTeam.setText("读书会");
        AppRunner.tap(groups.binding.getRoot(), "确定");
        AppRunner.waitUntil(() -> shows(page, "读书会"), 15_000);

        clickInRow(page, "读书会", R.id.iv_after);
        AppRunner.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "编辑分组");
        groups.binding.edtTeam.setText("读书小组");
        AppRunner.tap(groups.binding.getRoot(), "确定");
        AppRunner.waitUntil(() -> shows(page, "读书小组"), 15_000);

        clickInRow(page, "读书小组", R.id.iv_after);
        AppRunner.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        AppRunner.waitUntil(() -> !shows(page, "读书小组"), 15_000);
        assertTrue(shows(page, "默认分组"));

        // Two more groups; dragging the second above the first is saved when leaving the page.
        for (String name : new String[]{"羽毛球", "乒乓球"}) {
            click(page, "新建分组");
            groups.binding.edtTeam.setText(name);
            AppRunner.tap(groups.binding.getRoot(), "确定");
            AppRunner.waitUntil(() -> shows(page, name), 15_000);
        }
        RecyclerView list = groups.viewBinding.rvMineCommon;
        groups.new ItemMoveCallback().onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(1));
        // The moved row's more button acts on its own group: editing 乒乓球 offers 乒乓球, not 羽毛球 now in its old place.
        clickInRow(page, "乒乓球", R.id.iv_after);
        AppRunner.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "编辑分组");
        assertEquals("乒乓球", groups.binding.edtTeam.getText().toString());
        AppRunner.tap(groups.binding.tvCancel);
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

        AppRunner.tap(group.getNbViewHolder().rightImages[0]);
        clickInWindows("添加成员");
        Intent chooser = shadowOf(group).getNextStartedActivityForResult().intent;
        shadowOf(group).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("resultData", "[{\"userguid\":\"u-0005\"}]"));
        AppRunner.waitUntil(() -> AppRunner.texts(group).contains("刘洋"), 15_000);

        AppRunner.tap(group.getNbViewHolder().rightImages[0]);
        clickInWindows("删除分组");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(group::isFinishing, 15_000);
    }

    /** A member picked just before the group's page is closed is still added, and the answer that comes after the close does not crash the app. */
    @Test
    public void myGroupPageClosedWhileAddingAMemberStillAddsIt() {
        String before = groupSize("项目伙伴");
        PageRouter.getsInstance().build("/activity/contactMyGroupActivity").navigation();
        ContactMyGroupActivity list = next(ContactMyGroupActivity.class);
        AppRunner.waitUntil(() -> shows(list, "项目伙伴"), 15_000);
        click(list, "项目伙伴");
        ActivityController<ContactMyGroupDisplayActivity> page = Robolectric.buildActivity(ContactMyGroupDisplayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ContactMyGroupDisplayActivity group = page.get();
        AppRunner.waitUntil(() -> AppRunner.texts(group).contains("赵磊"), 15_000);

        AppRunner.tap(group.getNbViewHolder().rightImages[0]);
        clickInWindows("添加成员");
        Intent chooser = shadowOf(group).getNextStartedActivityForResult().intent;
        shadowOf(group).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra("resultData", "[{\"userguid\":\"u-0006\"}]"));
        page.pause().stop().destroy();
        // An error the app leaves uncaught on the main thread would end the app on a device.
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler uncaught = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            AppRunner.waitUntil(() -> !before.equals(groupSize("项目伙伴")), 15_000);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(uncaught);
        }
        assertEquals(null, crash[0]);
    }

    /** The older contacts tab (/fragment/maincontact): the person just viewed is a recent contact; a long press deletes it; the IM entries and the offline one show. */
    @Test
    public void olderContactsTabListsRecentContacts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactPeopleDetailActivity.class).putExtra("userguid", "u-0003");
        ContactPeopleDetailActivity detail = AppRunner.launch(intent, ContactPeopleDetailActivity.class);
        AppRunner.waitUntil(() -> AppRunner.texts(detail).contains("技术部-工程师"), 15_000);

        FrmFragmentActivity tab = host("/fragment/maincontact");
        MainContactFragment contacts = fragment(tab, MainContactFragment.class);
        AppRunner.waitUntil(() -> shows(tab, "李娜"), 15_000);
        // The head: the user's initials stand on the avatar.
        View avatar = contacts.getNbViewHolder().avatar;
        TextView initials = contacts.getNbViewHolder().titleText;
        assertEquals("用户", initials.getText().toString());
        assertEquals(avatar.getLeft() + avatar.getWidth() / 2, initials.getLeft() + initials.getWidth() / 2);
        assertEquals(avatar.getTop() + avatar.getHeight() / 2, initials.getTop() + initials.getHeight() / 2);
        assertEquals(View.VISIBLE, contacts.binding.clContactMyGroup.getVisibility());
        View row = AppRunner.shown(tab.getWindow().getDecorView(), "李娜");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AppRunner.waitUntil(() -> !shows(tab, "李娜"), 15_000);

        click(tab, "我的部门");
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("type", -1));
        // contact_offline is "1": the bar's offline entry shows and opens the offline contacts.
        View offline = contacts.getNbViewHolder().rightImages[0];
        AppRunner.tap(offline);
        assertEquals(OfflineContactFragment.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("fragment"));
    }

    /** The older group page (/fragment/group): my groups with members, a new one (an empty name refused) filled from the person chooser, the public groups. */
    @Test
    public void olderGroupPageShowsMyAndPublicGroups() {
        FrmFragmentActivity page = host("/fragment/group");
        GroupFragment groups = fragment(page, GroupFragment.class);
        AppRunner.waitUntil(() -> shows(page, "默认分组"), 15_000);
        groups.binding.expandableListView.expandGroup(0);
        AppRunner.waitUntil(() -> shows(page, "张伟"), 15_000);

        click(page, "新建分组");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(() -> AppRunner.tip().contains("名称不能为空"), 15_000);
        click(page, "新建分组");
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        first(input.getWindow().getDecorView(), EditText.class).setText("兴趣小组");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(() -> shows(page, "兴趣小组"), 15_000);
        // The new group's only row is the add tile: it opens the person chooser, whose choice joins the group.
        int last = groups.binding.expandableListView.getExpandableListAdapter().getGroupCount() - 1;
        groups.onChildClick(groups.binding.expandableListView, null, last, 0, 0);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ChoosePersonActivity.class.getName(), chooser.getComponent().getClassName());
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("resultData", "[{\"userguid\":\"u-0005\"}]"));
        AppRunner.waitUntil(() -> "刘洋".equals(((Map<?, ?>) groups.expandableAdapter.getChild(last, 0)).get("objectname")), 15_000);

        click(page, "公共分组");
        AppRunner.waitUntil(() -> shows(page, "全体管理层"), 15_000);
        assertFalse(shows(page, "默认分组"));
    }

    /** A person's info tab: the office number's sheet saves that number to the phone's contacts; the e-mail is copied. */
    @Test
    public void personalInfoSavesTheTappedNumberAndCopies() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactPeopleDetailActivity.class).putExtra("userguid", "u-0002");
        ContactPeopleDetailActivity detail = AppRunner.launch(intent, ContactPeopleDetailActivity.class);
        AppRunner.waitUntil(() -> AppRunner.texts(detail).contains("0512-68000002"), 15_000);
        // Each number stands in the row of its title.
        assertTrue(AppRunner.shown(click(detail, "办公电话"), "0512-68000002") != null);
        clickInWindows(detail.getString(R.string.personal_phone_keep));
        Intent insert = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("0512-68000002", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // Calling without the phone permission only asks for it.
        assertTrue(AppRunner.shown(click(detail, "手机"), "13800000002") != null);
        clickInWindows(detail.getString(R.string.personal_call));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(detail).getNextStartedActivity().getAction());

        assertTrue(AppRunner.shown(click(detail, "邮箱"), "zhangwei@example.com") != null);
        clickInWindows(detail.getString(R.string.personal_copy));
        ClipboardManager clipboard = detail.getSystemService(ClipboardManager.class);
        assertEquals("zhangwei@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The older detail page: the photo opens the viewer on the server's picture; someone without a photo opens nothing. */
    @Test
    public void photoOpensTheViewer() {
        // The business rest URL (photo paths are relative to it) as the app's start reads it from the boot config.
        AppConfig.getInstance().setRestUrl(server.rootUrl() + "rest/userinfo_user/");
        ContactDetailActivity.go(RuntimeEnvironment.getApplication(), "u-0007");
        ContactDetailActivity plain = next(ContactDetailActivity.class);
        AppRunner.waitUntil(() -> shows(plain, "13800000007"), 15_000);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier pages
        }
        plain.binding.avatar.performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ContactDetailActivity.go(RuntimeEnvironment.getApplication(), "u-0004");
        ContactDetailActivity detail = next(ContactDetailActivity.class);
        AppRunner.waitUntil(() -> shows(detail, "13800000004"), 15_000);
        detail.binding.avatar.performClick();
        PhotoPagerActivity viewer = next(PhotoPagerActivity.class);
        assertEquals(server.rootUrl() + "rest/contact/userphoto?userguid=u-0004", viewer.pagerFragment.getPaths().get(0));
        assertEquals(1, viewer.pagerFragment.getViewPager().getAdapter().getCount());
    }

    /** A second sync after the user changed their own mobile on the server: only what changed is fetched and stored. */
    @Test
    public void secondSyncFetchesOnlyWhatChanged() {
        sync("1");
        // 陈静 removed locally stays removed: unchanged people are not fetched again.
        UserDetailBean chen = ContactDao.getUserDetail("u-0006");
        ContactDao.saveUsers(null, null, Collections.singletonList(chen));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalInfoEditActivity.class)
                .putExtra("pageTitle", "手机").putExtra("key", "mobile").putExtra("text", "13800000001");
        PersonalInfoEditActivity edit = AppRunner.launch(intent, PersonalInfoEditActivity.class);
        edit.binding.et.setText("13900000009");
        edit.getNbViewHolder().rightTexts[0].performClick();
        AppRunner.waitUntil(edit::isFinishing, 15_000);

        sync("0");
        assertEquals("13900000009", ContactDao.getUserDetail("a3f5c2e0-0001-4c1e-9b1a-000000000001").mobile);
        assertEquals(null, ContactDao.getUserDetail("u-0006"));
        assertEquals(6, ContactDao.queryOUs(null, null).size());
    }

    /** A ringing call from a colleague's mobile shows who calls (incoming-call display on); a short number is not looked up. */
    @Test
    public void incomingCallFindsTheColleagueByNumber() {
        sync("1");
        Application app = RuntimeEnvironment.getApplication();
        ConfigStore.INSTANCE.putString(UserIdEncoder.encodeLoginKey("demo"), "1");
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the login started
        }
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "10086"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).getNextStartedService());

        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800000004"));
        AppRunner.waitUntil(() -> shadowOf(app).peekNextStartedService() != null, 15_000);
        Intent window = shadowOf(app).getNextStartedService();
        assertEquals(PhoneService.class.getName(), window.getComponent().getClassName());
        assertEquals("王芳\n移动开发组", window.getStringExtra("info"));
    }

    /**
     * The contacts tab's chat entries: "my groups" needs the chat system (IM) logged in; then it lists the groups I
     * manage and those I joined, one opens its chat, the new-group button the chat system's new group; "my
     * computer" opens the chat with my own computer.
     */
    @Test
    public void chatGroupsAndMyComputerFromTheContactsTab() {
        FrmFragmentActivity tab = host("/fragment/m820contact");
        AppRunner.waitUntil(() -> tab.findViewById(R.id.cl_contact_my_group) != null, 15_000);
        // Not yet logged in to the chat system: the groups cannot be had.
        tab.findViewById(R.id.cl_contact_my_group).performClick();
        assertEquals(tab.getString(R.string.org_im_unlogin), ShadowToast.getTextOfLatestToast());
        AppRunner.logInIm();
        tab.findViewById(R.id.cl_contact_my_group).performClick();
        ContactMyChatGroupActivity mine = next(ContactMyChatGroupActivity.class);
        AppRunner.waitUntil(() -> shows(mine, "演示项目组") && shows(mine, "技术部交流群"), 15_000);
        assertTrue(shows(mine, "我管理的群"));
        ExpandableListView list = mine.binding.expandableList;
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        assertTrue(AppRunner.texts(AppRunner.chatScreen("张伟: 明天上午十点技术评审")).contains("goChatting · 群聊"));
        AppRunner.tap(mine.getNbViewHolder().rightImages[0]);
        AppRunner.chatScreen("goCreateGroup");

        tab.findViewById(R.id.cl_contact_device).performClick();
        assertTrue(AppRunner.texts(AppRunner.chatScreen("goChatting · 我的电脑")).contains("演示用户"));
    }

    /** A person's detail with the chat system: the message icon opens the chat with the person, forward sends the person's card. */
    @Test
    public void personDetailChatsAndSendsTheCard() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactPeopleDetailActivity.class).putExtra("userguid", "u-0003");
        ContactPeopleDetailActivity detail = AppRunner.launch(intent, ContactPeopleDetailActivity.class);
        AppRunner.waitUntil(() -> AppRunner.texts(detail).contains("技术部-工程师"), 15_000);
        AppRunner.tap(detail.binding.messageIcon);
        assertTrue(AppRunner.texts(AppRunner.chatScreen("李娜: 接口文档已更新，请查看")).contains("goChatting · 单聊"));
        AppRunner.tap(detail.getNbViewHolder().rightImages[0]);
        assertTrue(AppRunner.texts(AppRunner.chatScreen("[名片] 李娜")).contains("sendcardmsg"));
    }

    /** The older chat group page (/activity/chatgroup): the two tabs' groups; new group through /func/createGroup; search in the chat system. */
    @Test
    public void chatGroupPageCreatesAndSearchesThroughTheChatSystem() {
        AppRunner.logInIm();
        PageRouter.getsInstance().build("/activity/chatgroup").navigation();
        ChatGroupActivity groups = next(ChatGroupActivity.class);
        AppRunner.waitUntil(() -> shows(groups, "演示项目组") && shows(groups, "技术部交流群"), 15_000);
        AppRunner.tap(groups.getNbViewHolder().rightImages[0]);
        AppRunner.chatScreen("goCreateGroup");
        groups.searchBar.searchInput.performClick();
        assertTrue(AppRunner.texts(AppRunner.chatScreen("goSearch")).contains("type: 1"));
    }

    /** Runs the contact plugin's organisation sync (issynall "1" full, else incremental) to its end. */
    private static void sync(String all) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "synOrganization");
        params.put("issynall", all);
        boolean[] done = {false};
        PluginRouter.getInstance().invoke(RuntimeEnvironment.getApplication(), "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                done[0] = true;
            }

            @Override
            public void onFailure(int code, String text, JsonObject data) {
                throw new AssertionError(text);
            }
        });
        AppRunner.waitUntil(() -> done[0], 15_000);
    }

    /** A page of this route in the app's fragment host, as the tab list opens it. */
    private static FrmFragmentActivity host(String path) {
        Intent host = new Intent(RuntimeEnvironment.getApplication(), FrmFragmentActivity.class)
                .putExtra("fragment", PageRouter.getsInstance().build(path).navigation().getClass().getName());
        return AppRunner.launch(host, FrmFragmentActivity.class);
    }

    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity activity, Class<T> cls) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Taps the text in whichever window shows it (popups, sheets). */
    private static void clickInWindows(String text) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && AppRunner.shown(root, text) != null) {
                AppRunner.tap(root, text);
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
        return AppRunner.shown(activity.getWindow().getDecorView(), text) != null;
    }

    /** Taps the visible text as a user would: the control around it, which must have a finger's size. */
    private static View click(Activity activity, String text) {
        return AppRunner.tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the view of this id in the list row that shows the text. */
    private static void clickInRow(Activity activity, String text, int id) {
        View view = AppRunner.shown(activity.getWindow().getDecorView(), text);
        assertTrue("no view shows " + text, view != null);
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        view.findViewById(id).performClick();
    }

    private static <T extends View> T first(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
