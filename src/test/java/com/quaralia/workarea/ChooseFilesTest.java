package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.base.ConfigStore;
import app.choose.fragment.ChooseChatGroupFragment;
import app.choose.fragment.ChooseGroupFragment;
import app.choose.fragment.ChooseMainFragment;
import app.choose.fragment.ChoosePersonFragment;
import app.core.module.widget.share.MessageRepository;
import app.offline.WebLoaderControl;
import app.result.ApiResult;
import app.service.ServiceRegistry;
import app.widget.singlechoice.SingleChoicePopup;
import com.app.base.common.util.StorageUtils;
import com.quaralia.app.R;
import com.quaralia.app.adapter.FileManagePagerView;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.presenter.DownloadPresenter;
import com.quaralia.app.view.ComingCallSettingActivity;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.view.FileManageSearchActivity;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonSearchActivity;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseOrderDialogFragment;
import com.quaralia.app.widget.previewfile.PreviewFileActivity;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.app.widget.sendto.SendToCheckActivity;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.workarea.project.view.MallLoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;


/**
 * The person chooser (with its groups and search), send-to, file preview, downloads, the file manager (with its search),
 * global search and the JS choice popup, each opened the way the app opens it, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseFilesTest extends ServerTest {
    @Before
    public void deviceStart() throws Exception {
        AppRunner.deviceStart();
        // A new process starts with FileProvider's cache of roots empty; Robolectric keeps the first test's folders in it.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * The test's pages go as the process ends: destroyed (as Android destroys a closed chooser), so the next test
     * starts with none, as a new start of the app does.
     */
    @After
    public void destroyPages() {
        for (Activity page : EpointAppManager.getInstance().getActivityStack()) {
            if (!page.isDestroyed()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(page);
            }
        }
    }

    /** Opens the page the route leads to, with the intent the router built. */
    private static <T extends Activity> T open(Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return AppRunner.launch(intent, cls);
    }

    /** The search page (/activity/search), opened as the app's router opens it. */
    private static SearchActivity openSearch() {
        PageRouter.getsInstance().build("/activity/search").navigation(RuntimeEnvironment.getApplication());
        return open(SearchActivity.class);
    }

    private static List<File> tab(FileManageActivity page, int index) {
        return ((FileManagePagerView) page.pagerViews.get(index)).getAdapter().files;
    }

    /** Whether a dialog (a tip or a question) with this text has been shown; tips close by themselves. */
    private static boolean dialogShown(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** The intent as the other page receives it: Android carries it across in a parcel, so its extras are copies. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** The row view at this position of a list, after a layout pass. */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    /** Taps the "more" icon of a file row of the first tab, and then an entry of the file's bottom menu. */
    private static void fileMenu(FileManageActivity page, int row, View entry) {
        AppRunner.tap(row(((FileManagePagerView) page.pagerViews.get(0)).recyclerView, row).findViewById(R.id.iv_more));
        assertTrue(page.popupWindow.isShowing());
        entry.performClick();
    }

    @Test
    public void fileManagerListsSortsRenamesAndDeletes() throws Exception {
        AppRunner.logIn(server);
        File dir = new File(StorageUtils.getAttachDirOf(""));
        dir.mkdirs();
        File doc = new File(dir, "plan.docx");
        File pic = new File(dir, "photo.png");
        File old = new File(dir, "old.pdf");
        Files.writeString(doc.toPath(), "plan");
        Files.writeString(pic.toPath(), "png");
        Files.writeString(old.toPath(), "old");
        old.setLastModified(System.currentTimeMillis() - 60_000);

        PageRouter.getsInstance().build("/activity/filemanage").navigation(RuntimeEnvironment.getApplication());
        FileManageActivity page = open(FileManageActivity.class);
        assertEquals(List.of(doc, old), tab(page, 0));
        assertEquals(List.of(pic), tab(page, 1));

        // Sort: the order menu's other entry reverses the lists.
        AppRunner.tap(page.binding.searchBar.ivRight);
        page.binding.rvOrder.measure(0, 0);
        page.binding.rvOrder.layout(0, 0, 1080, 400);
        page.binding.rvOrder.getChildAt(1).performClick();
        assertEquals(List.of(old, doc), tab(page, 0));

        // Rename: an empty name is refused and the dialog stays; a new name renames the file.
        fileMenu(page, 1, page.popupBinding.rlRename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.im_dialog_et);
        assertEquals("plan", name.getText().toString());
        name.setText("");
        dialog.findViewById(R.id.btn_positive).performClick();
        assertTrue(dialogShown(page.getString(R.string.myfile_name_no_null)));
        assertTrue(dialog.isShowing());
        name.setText("report");
        dialog.findViewById(R.id.btn_positive).performClick();
        File report = new File(dir, "report.docx");
        assertTrue(report.exists());
        assertFalse(doc.exists());
        assertEquals(List.of(old, report), tab(page, 0));

        // Delete from the file's menu.
        fileMenu(page, 0, page.popupBinding.rlDel);
        assertFalse(old.exists());
        assertEquals(List.of(report), tab(page, 0));

        // Search from the search field: a name no file has finds nothing; "rep" finds the report, a tap opens it.
        page.binding.searchBar.etKeyWord.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        page.binding.searchBar.etKeyWord.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        FileManageSearchActivity search = AppRunner.launch(delivered(shadowOf(page).getNextStartedActivityForResult().intent), FileManageSearchActivity.class);
        search.getSearchBar().searchInput.setText("zzz");
        AppRunner.waitUntil(() -> AppRunner.texts(search).contains(search.getString(R.string.search_no_result)), 10_000);
        search.getSearchBar().searchInput.setText("rep");
        AppRunner.waitUntil(() -> search.searchResults.size() == 1 && search.recyclerView.getVisibility() == View.VISIBLE, 10_000);
        row(search.recyclerView, 0).findViewById(R.id.rl_root).performClick();
        assertEquals(List.of("rep"), search.recordView.records);
        Intent view = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString(), view.getData().toString().endsWith("report.docx"));
    }

    @Test
    public void fileManagerDeletesTheFilesChosenInSelectMode() throws Exception {
        AppRunner.logIn(server);
        File dir = new File(StorageUtils.getAttachDirOf(""));
        dir.mkdirs();
        File doc = new File(dir, "minutes.docx");
        File pdf = new File(dir, "budget.pdf");
        Files.writeString(doc.toPath(), "minutes");
        Files.writeString(pdf.toPath(), "budget");
        PageRouter.getsInstance().build("/activity/filemanage").navigation(RuntimeEnvironment.getApplication());
        FileManageActivity page = open(FileManageActivity.class);

        // The file menu's delete-several turns on select mode; deleting with nothing chosen is refused.
        fileMenu(page, 0, page.popupBinding.rlDelAll);
        assertEquals(View.VISIBLE, page.binding.rlAction.getVisibility());
        page.binding.btnDel.performClick();
        assertTrue(AppRunner.tip(), AppRunner.tip().contains(page.getString(R.string.myfile_delete_empty)));

        // Select all, delete, confirm: both files go and select mode ends.
        page.binding.tvSelect.performClick();
        page.binding.btnDel.performClick();
        AppRunner.dialogWith(page.getString(R.string.myfile_delete_confirm)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(() -> !doc.exists() && !pdf.exists() && page.binding.rlAction.getVisibility() == View.GONE, 10_000);
        assertTrue(tab(page, 0).isEmpty());
    }

    /** The download events (code 4101) the page receives: their states, and the last progress. */
    public static class DownloadEvents {
        public final List<Integer> states = new ArrayList<>();
        public Map<String, Object> progress;

        @Subscribe
        public void onEvent(ApiResult result) {
            if (result.code == 4101) {
                states.add((Integer) result.data.get("state"));
                if (result.data.containsKey("sofar")) {
                    progress = result.data;
                }
            }
        }
    }

    @Test
    public void downloadWithTheTokenPausesResumesAndOpensOnlyAFileThatIsThere() throws Exception {
        AppRunner.logIn(server);
        String guid = "c9e2a7b0-0009-4d1f-8a11-000000000001";
        DownloadActivity.go(RuntimeEnvironment.getApplication(), guid, server.baseUrl() + "attach/download?attachguid=" + guid, "使用手册.txt", "", true, false, false, "");
        DownloadActivity page = open(DownloadActivity.class);
        DownloadEvents events = new DownloadEvents();
        EventBus.getDefault().register(events);

        // Start, and pause at once: the download ends as paused and can be started again.
        AppRunner.tap(page.binding.btnStart);
        assertEquals(View.VISIBLE, page.binding.btnPause.getVisibility());
        AppRunner.tap(page.binding.btnPause);
        AppRunner.waitUntil(() -> events.states.contains(2), 10_000);
        assertEquals(View.GONE, page.binding.btnOpen.getVisibility());

        // Start again: progress up to the whole file, then complete.
        AppRunner.tap(page.binding.btnStart);
        AppRunner.waitUntil(() -> events.states.contains(3), 20_000);
        File file = new File(StorageUtils.getAttachDirOf("") + guid + "/使用手册.txt");
        assertEquals(file.length(), ((Number) events.progress.get("sofar")).longValue());
        assertEquals(file.length(), ((Number) events.progress.get("total")).longValue());
        assertTrue(Files.readString(file.toPath()).startsWith("工作台使用手册"));
        assertEquals(View.VISIBLE, page.binding.btnOpen.getVisibility());
        // The platform answers a Range request with its part: the task stays one that resumes, not the one-connection
        // download the page falls back to, whose pause throws the part away.
        assertNull(((DownloadPresenter) page.presenter).task.getSetConnectionCount());
        // With the chat system (IM) the file can be forwarded in a chat.
        assertEquals(View.VISIBLE, page.binding.btnTranspond.getVisibility());
        EventBus.getDefault().unregister(events);

        AppRunner.tap(page.binding.btnOpen);
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString(), view.getData().toString().endsWith(Uri.encode("使用手册.txt")));

        // The file gone from the folder: opening it says so.
        assertTrue(file.delete());
        AppRunner.tap(page.binding.btnOpen);
        assertTrue(dialogShown(page.getString(R.string.file_not_found)));

        // The same file named by another host goes there without the token, and that host refuses it.
        DownloadActivity.go(RuntimeEnvironment.getApplication(), "elsewhere", server.baseUrl().replace("127.0.0.1", "localhost") + "attach/download?attachguid=" + guid, "使用手册.txt", "", true, false, false, "");
        DownloadActivity elsewhere = open(DownloadActivity.class);
        DownloadEvents refused = new DownloadEvents();
        EventBus.getDefault().register(refused);
        AppRunner.tap(elsewhere.binding.btnStart);
        AppRunner.waitUntil(() -> refused.states.contains(DownloadPresenter.STATE_DOWNLOAD_ERROR), 20_000);
        EventBus.getDefault().unregister(refused);
    }

    /** The person chooser as a page starts it through the builder (its options set first), once its first page is up. */
    private static ChoosePersonActivity openChooser(UnaryOperator<ChoosePersonActivity.ChooseBuilder> options) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        options.apply(ChoosePersonActivity.ChooseBuilder.create(caller)).start();
        ChoosePersonActivity page = AppRunner.launch(shadowOf(caller).getNextStartedActivity(), ChoosePersonActivity.class);
        AppRunner.waitUntil(() -> !page.fragmentStack.isEmpty(), 10_000);
        return page;
    }

    @Test
    public void personChooserReturnsTheChosenPersonWithinTheMaximum() {
        AppRunner.logIn(server);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ChoosePersonActivity.ChooseBuilder.create(caller).setMaxCount("1").startForResult(7);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ChoosePersonActivity page = AppRunner.launch(intent, ChoosePersonActivity.class);
        AppRunner.waitUntil(() -> !page.fragmentStack.isEmpty(), 10_000);

        // Confirming with nothing chosen is refused.
        AppRunner.tap(page.bottomActionBar.confirmButton);
        assertTrue(dialogShown(page.getString(R.string.choose_person_empty)));

        // My unit: the demo user's department and its two people.
        AppRunner.tap(page.getWindow().getDecorView(), "我的部门");
        ChoosePersonFragment dept = (ChoosePersonFragment) page.fragmentStack.peek();
        AppRunner.waitUntil(() -> dept.personAdapter != null && dept.personAdapter.getItemCount() == 2, 10_000);
        RecyclerView rows = dept.binding.rvList;
        row(rows, 0).performClick();
        row(rows, 1).performClick();
        assertEquals(2, page.getChoosedUser().size());

        // Two people are more than the maximum of one; unselecting one lets the choice through.
        AppRunner.tap(page.bottomActionBar.confirmButton);
        assertTrue(dialogShown(page.getString(R.string.choose_person_more_than_max)));
        row(rows, 1).performClick();
        assertEquals(1, page.getChoosedUser().size());
        AppRunner.tap(page.bottomActionBar.confirmButton);
        AppRunner.waitUntil(page::isFinishing, 5_000);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        String result = shadowOf(page).getResultIntent().getStringExtra("resultData");
        assertTrue(result, result.contains("a3f5c2e0-0001-4c1e-9b1a-000000000001") || result.contains("u-0006"));
        assertFalse(result, result.contains("a3f5c2e0-0001-4c1e-9b1a-000000000001") && result.contains("u-0006"));
    }

    @Test
    public void personChooserSelectsAllOfAUnitAndTheSheetTakesOneOff() {
        AppRunner.logIn(server);
        ChoosePersonActivity page = openChooser(UnaryOperator.identity());
        AppRunner.tap(page.getWindow().getDecorView(), "我的部门");
        ChoosePersonFragment dept = (ChoosePersonFragment) page.fragmentStack.peek();
        AppRunner.waitUntil(() -> dept.personAdapter != null && dept.personAdapter.getItemCount() == 2, 10_000);

        // Select all: both people of my unit.
        dept.binding.chooseAllCb.performClick();
        assertEquals(2, page.getChoosedUser().size());

        // The sheet of the chosen: one taken off, then done.
        page.bottomActionBar.editLayout.performClick();
        AppRunner.waitUntil(() -> page.getSupportFragmentManager().findFragmentByTag("choose_order") instanceof ChooseOrderDialogFragment
                && page.getSupportFragmentManager().findFragmentByTag("choose_order").getView() != null, 5_000);
        View sheet = page.getSupportFragmentManager().findFragmentByTag("choose_order").getView();
        TextView title = sheet.findViewById(R.id.tv_content_title);
        assertEquals("已选: 2人", title.getText().toString());
        row(sheet.findViewById(R.id.choose_order_person_rv), 0).findViewById(R.id.choose_person_delete_btn).performClick();
        assertEquals("已选: 1人", title.getText().toString());
        sheet.findViewById(R.id.tv_complete).performClick();
        assertEquals(1, page.getChoosedUser().size());
    }

    @Test
    public void personChooserOfAnOlderPlatformWalksTheWholeOrganisation() {
        AppRunner.logIn(server);
        // A platform of contact version 7 (as its start parameters say): the organisation tile opens the whole tree.
        ConfigStore.INSTANCE.putString("mbframe-version-contact", "7");
        try {
            ChoosePersonActivity page = openChooser(UnaryOperator.identity());
            AppRunner.tap(page.getWindow().getDecorView(), "组织架构");
            ChoosePersonFragment tree = (ChoosePersonFragment) page.fragmentStack.peek();
            AppRunner.waitUntil(() -> tree.personAdapter != null && tree.personAdapter.getItemCount() > 0, 10_000);
            assertTrue(AppRunner.texts(page).containsAll(List.of("演示公司", "智慧办公项目组")));
            // Into the company; the breadcrumb's first entry leads back to the top.
            row(tree.binding.rvList, 0).performClick();
            AppRunner.waitUntil(() -> AppRunner.texts(page).contains("技术部"), 10_000);
            row(tree.binding.rvParentou, 0).findViewById(R.id.tv_text).performClick();
            AppRunner.waitUntil(() -> AppRunner.texts(page).contains("智慧办公项目组"), 10_000);
        } finally {
            ConfigStore.INSTANCE.putString("mbframe-version-contact", "");
        }
    }

    @Test
    public void personChooserListsTheStarredPeople() {
        AppRunner.logIn(server);
        ChoosePersonActivity page = openChooser(UnaryOperator.identity());
        AppRunner.tap(page.getWindow().getDecorView(), "星标用户");
        ChoosePersonFragment stars = (ChoosePersonFragment) page.fragmentStack.peek();
        AppRunner.waitUntil(() -> stars.personAdapter != null && stars.personAdapter.getItemCount() == 2, 10_000);
        assertTrue(AppRunner.texts(page).containsAll(List.of("张伟", "王芳")));
    }

    @Test
    public void jsSelectPersonWithinAGivenRangeReturnsThePick() {
        AppRunner.logIn(server);
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        String range = "{\"ouname\":\"项目组\",\"userlist\":[{\"userguid\":\"u-0003\",\"displayname\":\"李娜\"}]}";
        PluginRouter.getInstance().invoke(web, "workplatform.provider.openNewPage",
                new HashMap<>(Map.of("method", "goSelectPerson", "custom", range, "requestcode", "3")), null);
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        ChoosePersonActivity page = AppRunner.launch(started.intent, ChoosePersonActivity.class);
        AppRunner.waitUntil(() -> !page.fragmentStack.isEmpty() && ((ChoosePersonFragment) page.fragmentStack.peek()).personAdapter != null, 10_000);
        // Only the range is offered: no search, no tiles.
        assertEquals(View.GONE, page.binding.searchInclude.llSearch.getVisibility());
        ChoosePersonFragment unit = (ChoosePersonFragment) page.fragmentStack.peek();
        assertEquals(1, unit.personAdapter.getItemCount());
        row(unit.binding.rvList, 0).performClick();
        AppRunner.tap(page.bottomActionBar.confirmButton);
        AppRunner.waitUntil(page::isFinishing, 5_000);
        assertTrue(shadowOf(page).getResultIntent().getStringExtra("resultData").contains("u-0003"));
    }

    @Test
    public void jsSelectPersonShowsAPreselectedPersonOfARangeGivenByMessageIdAsChosen() {
        AppRunner.logIn(server);
        // The organisation synced to the device from settings: the chooser completes a preselected person from it.
        PageRouter.getsInstance().build("/activity/commingcallsetting").navigation();
        ComingCallSettingActivity settings = open(ComingCallSettingActivity.class);
        settings.binding.rlSynOrg.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(() -> settings.binding.tvSynTime.getText().length() > 0, 15_000);
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        String range = "{\"ouname\":\"项目组\",\"userlist\":[{\"sequenceid\":\"1003\",\"displayname\":\"李娜\"}]}";
        PluginRouter.getInstance().invoke(web, "workplatform.provider.openNewPage", new HashMap<>(Map.of("method",
                "goSelectPerson", "custom", range, "selectedusers", "u-0003", "requestcode", "3")), null);
        ChoosePersonActivity page = AppRunner.launch(shadowOf(web).getNextStartedActivityForResult().intent, ChoosePersonActivity.class);
        AppRunner.waitUntil(() -> !page.fragmentStack.isEmpty() && ((ChoosePersonFragment) page.fragmentStack.peek()).personAdapter != null, 10_000);
        ChoosePersonFragment unit = (ChoosePersonFragment) page.fragmentStack.peek();
        // The range's 李娜 (known by her message id) is the preselected one: shown as chosen, and a tap takes her off.
        assertTrue(unit.personAdapter.getOu().userlist.get(0).selected);
        row(unit.binding.rvList, 0).performClick();
        assertEquals(0, page.getChoosedUser().size());
    }

    @Test
    public void searchFindsPeopleKeepsTheHistoryAndSaysWhenNothingMatches() {
        AppRunner.logIn(server);
        SearchActivity page = openSearch();
        // Chat history is searched through the chat system (IM) too.
        assertTrue(page.moduleAdapter.modules.contains(new ModuleBean(page.getString(R.string.search_im_history), 3)));

        page.pageControlHolder.searchInput.setText("张");
        AppRunner.waitUntil(() -> page.searchAdapter != null && page.searchAdapter.getItemCount() > 0, 10_000);
        List<String> names = new ArrayList<>();
        for (Map<String, String> row : page.searchAdapter.data) {
            names.add(row.containsKey("tabname") ? row.get("tabname") : row.get("displayname"));
        }
        assertEquals(List.of(page.getString(R.string.search_contact_text), "张伟"), names);

        // A keyword nobody matches shows the empty result.
        page.pageControlHolder.searchInput.setText("无此人");
        AppRunner.waitUntil(() -> AppRunner.texts(page).contains(page.getString(R.string.search_no_result)), 10_000);

        // Opening the person records the person's name in the history; a person with an IM id opens the chat with them.
        page.pageControlHolder.searchInput.setText("张");
        AppRunner.waitUntil(() -> page.searchAdapter.getItemCount() == 2, 10_000);
        row(page.recyclerView, 1).performClick();
        assertEquals(List.of("张伟"), page.recordView.records);
        assertTrue(AppRunner.texts(AppRunner.chatScreen("goChatting · 单聊")).contains("张伟"));
        // A search page opened again shows the history.
        SearchActivity again = openSearch();
        assertEquals(List.of("张伟"), again.recordView.records);
        assertEquals(View.VISIBLE, again.recordView.getVisibility());
    }

    @Test
    public void searchShowsUnitsAndAppsAndTheUnitShortcutSearchesUnitsOnly() {
        AppRunner.logIn(server);
        SearchActivity page = openSearch();
        page.pageControlHolder.searchInput.setText("公");
        AppRunner.waitUntil(() -> page.searchAdapter != null && page.searchAdapter.getItemCount() > 0, 10_000);
        assertEquals(List.of(page.getString(R.string.org_mydept), "演示公司", "智慧办公项目组", page.getString(R.string.tab_module), "公文处理"), names(page));

        // The unit shortcut opens a search of units alone.
        int unit = page.moduleAdapter.modules.indexOf(new ModuleBean(page.getString(R.string.contact_dept), 6));
        row(page.binding.moduleList, unit).findViewById(R.id.tv_content).performClick();
        SearchActivity units = AppRunner.launch(shadowOf(page).getNextStartedActivity(), SearchActivity.class);
        // "演示" is also the demo user's name, who is not listed here.
        units.pageControlHolder.searchInput.setText("演示");
        AppRunner.waitUntil(() -> units.searchAdapter != null && units.searchAdapter.getItemCount() > 0, 10_000);
        assertEquals(List.of(page.getString(R.string.org_mydept), "演示公司", "演示部门"), names(units));
    }

    /** The section titles and the names of the rows of the search result. */
    private static List<String> names(SearchActivity page) {
        List<String> names = new ArrayList<>();
        for (Map<String, String> row : page.searchAdapter.data) {
            for (String key : new String[]{"tabname", "displayname", "ouname", "applicationname", "groupname", "name"}) {
                if (row.containsKey(key)) {
                    names.add(row.get(key));
                }
            }
        }
        return names;
    }

    @Test
    public void sendToAsksForLoginFirstAndThenOpensTheSendToPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File shared = new File(Environment.getExternalStorageDirectory(), "shared.txt");
        Files.writeString(shared.toPath(), "shared");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(shared));

        // Not logged in: the mall's login page opens and the file waits; logging in there hands it on to the send-to page.
        ServiceRegistry.requireService(ICommonInfoProvider.class).clearLoginInfo();
        AppRunner.startFromLauncher(server);
        SendToCheckActivity first = AppRunner.launch(new Intent(share).setClass(app, SendToCheckActivity.class), SendToCheckActivity.class);
        assertTrue(first.isFinishing());
        MallLoginActivity login = open(MallLoginActivity.class);
        assertEquals(shared.getPath(), MessageRepository.getInstance().filePath);
        login.mBinding.etLoginId.setText("demo");
        login.mBinding.etLoginPwd.setText("demo1234");
        MallTest.logInWithCode(login);
        AppRunner.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 15_000);
        assertEquals(SendToActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Logged in: the send-to page opens at once.
        SendToCheckActivity second = AppRunner.launch(new Intent(share).setClass(app, SendToCheckActivity.class), SendToCheckActivity.class);
        assertTrue(second.isFinishing());
        assertEquals(shared.getPath(), MessageRepository.getInstance().filePath);
        // The send-to page opens with the file waiting to be sent through the chat system (IM).
        SendToActivity page = open(SendToActivity.class);
        assertFalse(page.isFinishing());
        assertEquals(shared.getPath(), MessageRepository.getInstance().filePath);
        // A file of the app's own data folder is not taken.
        File own = new File(app.getFilesDir(), "own.txt");
        Files.writeString(own.toPath(), "own");
        AppRunner.launch(new Intent(share).setClass(app, SendToCheckActivity.class).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(own)), SendToCheckActivity.class);
        assertNull(MessageRepository.getInstance().filePath);
    }

    @Test
    public void sendToOnAFirstStartRestartsTheAppWithTheFileWaiting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRunner.logIn(server);
        // Android destroys the finished login page: no page of the app is left when the share comes.
        destroyPages();
        shadowOf(app).clearNextStartedActivities();
        File shared = new File(Environment.getExternalStorageDirectory(), "first.txt");
        Files.writeString(shared.toPath(), "first");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        SendToCheckActivity check = AppRunner.launch(share.setClass(app, SendToCheckActivity.class), SendToCheckActivity.class);
        assertTrue(check.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), restart.getComponent());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(shared.getPath(), MessageRepository.getInstance().filePath);
    }

    @Test
    public void previewOffersTheDownloadAndRefusesAFileTypeItCannotShow() {
        AppRunner.logIn(server);
        Application app = RuntimeEnvironment.getApplication();
        String guid = "c9e2a7b0-0009-4d1f-8a11-000000000001";
        String url = server.baseUrl() + "attach/download?attachguid=" + guid;
        String previewUrl = server.rootUrl() + "preview/" + guid;
        PreviewFileActivity.go(app, previewUrl, "使用手册.txt", url, "-1", true);
        PreviewFileActivity page = open(PreviewFileActivity.class);
        assertEquals(previewUrl, page.bean.pageUrl);
        TextView button = page.fragment.getPageControl().getPage().getViewHolder().rightTexts[0];
        assertEquals(page.getString(R.string.preview_right_btn), button.getText().toString());
        button.performClick();
        Intent download = shadowOf(page).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(url, download.getStringExtra("url"));
        assertTrue(download.getBooleanExtra("reDownloaded", false));

        // The download page's preview button refuses a file type the preview cannot show.
        DownloadActivity.go(app, "", url, "数据.bin", "", false, false, false, previewUrl);
        DownloadActivity other = open(DownloadActivity.class);
        other.getNbViewHolder().rightTexts[0].performClick();
        assertTrue(dialogShown(other.getString(R.string.download_preview_unable)));
    }

    @Test
    public void personChooserTakesAGroupMemberAndAPersonFoundBySearch() {
        AppRunner.logIn(server);
        ChoosePersonActivity chooser = openChooser(UnaryOperator.identity());

        // My groups: the second group's second member.
        AppRunner.tap(chooser.getWindow().getDecorView(), "自定义分组");
        ChooseGroupFragment groups = (ChooseGroupFragment) chooser.fragmentStack.peek();
        AppRunner.waitUntil(() -> groups.adapter != null && groups.adapter.getData().size() == 2, 10_000);
        row(groups.binding.rv, 1).performClick();
        AppRunner.waitUntil(() -> groups.adapter.getData().get(0) instanceof GroupUserBean, 10_000);
        row(groups.binding.rv, 1).performClick();

        View field = chooser.binding.searchInclude.etKeyWord;
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowActivity.IntentForResult search = shadowOf(chooser).getNextStartedActivityForResult();
        ChoosePersonSearchActivity page = AppRunner.launch(delivered(search.intent), ChoosePersonSearchActivity.class);

        // A name nobody has finds nothing.
        page.getSearchBar().searchInput.setText("无此人");
        AppRunner.waitUntil(() -> AppRunner.texts(page).contains(page.getString(R.string.search_no_result)), 10_000);

        page.getSearchBar().searchInput.setText("李");
        AppRunner.waitUntil(() -> page.adapter.getItemCount() == 1, 10_000);
        row(page.recyclerView, 0).performClick();
        page.getNbViewHolder().rightTexts[0].performClick();
        assertTrue(page.isFinishing());

        shadowOf(chooser).receiveResult(search.intent, Activity.RESULT_OK, delivered(shadowOf(page).getResultIntent()));
        List<String> chosen = new ArrayList<>();
        for (UserBean user : chooser.getChoosedUser()) {
            chosen.add(user.displayname);
        }
        assertEquals(List.of("赵磊", "李娜"), chosen);
    }

    @Test
    public void chatGroupChooserListsTheGroupsOfTheChatSystem() {
        AppRunner.logIn(server);
        ChoosePersonActivity chooser = openChooser(builder -> builder.setGroupEnable(true));
        View tile = ((ChooseMainFragment) chooser.fragmentStack.peek()).binding.llWxxq;
        assertEquals(View.VISIBLE, tile.getVisibility());

        // The chat groups come from the chat system (IM): the groups I manage, then those I joined.
        AppRunner.tap(tile);
        ChooseChatGroupFragment groups = (ChooseChatGroupFragment) chooser.fragmentStack.peek();
        AppRunner.waitUntil(() -> groups.adapter != null && groups.adapter.getChildrenCount(1) == 1, 10_000);
        groups.adapter.getChildView(1, 0, false, null, groups.binding.elv).performClick();
        assertEquals("技术部交流群", chooser.getChoosedChatGroup().iterator().next().groupname);
    }

    /** The file manager's send: the send-to page (which logs the chat system in) sends the file to my computer. */
    @Test
    public void fileManagerSendsAFileToMyComputer() throws Exception {
        AppRunner.logIn(server);
        File dir = new File(StorageUtils.getAttachDirOf(""));
        dir.mkdirs();
        Files.writeString(new File(dir, "agenda.docx").toPath(), "agenda");
        PageRouter.getsInstance().build("/activity/filemanage").navigation(RuntimeEnvironment.getApplication());
        FileManageActivity page = open(FileManageActivity.class);
        fileMenu(page, 0, page.popupBinding.rlShare);
        SendToActivity sendTo = open(SendToActivity.class);
        AppRunner.waitUntil(() -> "1".equals(AppRunner.imState()) && !sendTo.fragmentStack.isEmpty()
                && row(((ChooseMainFragment) sendTo.fragmentStack.peek()).binding.rv, 0) != null, 15_000);
        View myComputer = row(((ChooseMainFragment) sendTo.fragmentStack.peek()).binding.rv, 0);
        assertTrue(AppRunner.findText(myComputer, sendTo.getString(R.string.org_mypc)) != null);
        myComputer.performClick();
        sendTo.bottomActionBar.confirmButton.performClick();
        AppRunner.dialogWith(String.format(sendTo.getString(R.string.sendto_confirm), sendTo.getString(R.string.org_mypc)))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.texts(AppRunner.chatScreen("演示用户: [文件] agenda.docx")).contains("goChattingSendFile · 我的电脑"));
    }

    /** The download page's forward: refused until the chat system is logged in; then the send-to page sends the file to a chat group. */
    @Test
    public void downloadPageForwardsTheFileToAChatGroup() throws Exception {
        AppRunner.logIn(server);
        String guid = "c9e2a7b0-0009-4d1f-8a11-000000000001";
        File file = new File(StorageUtils.getAttachDirOf("") + guid + "/使用手册.txt");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), "工作台使用手册");
        DownloadActivity.go(RuntimeEnvironment.getApplication(), guid, server.baseUrl() + "attach/download?attachguid=" + guid, "使用手册.txt", "", false, false, false, "");
        DownloadActivity page = open(DownloadActivity.class);
        page.binding.btnTranspond.performClick();
        assertEquals(page.getString(R.string.main_no_create_group), ShadowToast.getTextOfLatestToast());

        AppRunner.logInIm();
        page.binding.btnTranspond.performClick();
        SendToActivity sendTo = open(SendToActivity.class);
        AppRunner.waitUntil(() -> !sendTo.fragmentStack.isEmpty(), 10_000);
        ((ChooseMainFragment) sendTo.fragmentStack.peek()).binding.llWxxq.performClick();
        ChooseChatGroupFragment groups = (ChooseChatGroupFragment) sendTo.fragmentStack.peek();
        AppRunner.waitUntil(() -> groups.adapter != null && groups.adapter.getChildrenCount(1) == 1, 10_000);
        groups.adapter.getChildView(1, 0, false, null, groups.binding.elv).performClick();
        sendTo.bottomActionBar.confirmButton.performClick();
        AppRunner.dialogWith(String.format(sendTo.getString(R.string.sendto_confirm), "技术部交流群")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.texts(AppRunner.chatScreen("演示用户: [文件] 使用手册.txt")).contains("goChattingSendFile · 群聊"));
    }

    /** Search (/activity/search) with the chat system: my groups and the chats whose messages hold the keyword; each opens in the chat system. */
    @Test
    public void searchFindsChatGroupsAndChatHistory() {
        AppRunner.logIn(server);
        SearchActivity page = openSearch();
        page.pageControlHolder.searchInput.setText("评审");
        AppRunner.waitUntil(() -> page.searchAdapter != null && names(page).contains("技术部交流群") && row(page.recyclerView, 1) != null, 10_000);
        assertEquals(List.of(page.getString(R.string.search_im_history), "技术部交流群"), names(page));
        // Two messages of the group hold the keyword: the chat system's search in that chat opens.
        row(page.recyclerView, 1).performClick();
        assertTrue(AppRunner.texts(AppRunner.chatScreen("goSearch")).contains("groupid: g-0001"));

        page.pageControlHolder.searchInput.setText("交流");
        AppRunner.waitUntil(() -> names(page).equals(List.of(page.getString(R.string.org_group), "技术部交流群")) && row(page.recyclerView, 1) != null, 10_000);
        row(page.recyclerView, 1).performClick();
        assertTrue(AppRunner.texts(AppRunner.chatScreen("张伟: 明天上午十点技术评审")).contains("goChatting · 群聊"));
    }

    @Test
    public void jsSelectShowsTheChoicePopupAndAnswersTheTappedItem() {
        AppRunner.pointAt(server);
        Activity screen = Robolectric.setupActivity(Activity.class);
        EJSWebLoader.go(screen, server.rootUrl() + "web/notice.html");
        EJSWebLoader page = AppRunner.launch(shadowOf(screen).getNextStartedActivity(), EJSWebLoader.class);
        WebLoaderControl.JsInterface bridge = (WebLoaderControl.JsInterface) shadowOf(page.fragment.wv).getJavascriptInterface(WebLoaderControl.JS_INTERFACE_NAME);

        bridge.callJava("EJSBridge://ui:7/select?{\"title\":\"颜色\",\"items\":[\"红\",\"绿\",\"蓝\"]}");
        AppRunner.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SingleChoicePopup, 10_000);
        SingleChoicePopup popup = (SingleChoicePopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        row(popup.recyclerView, 1).performClick();
        assertFalse(popup.isShowing());
        AppRunner.waitUntil(() -> String.valueOf(shadowOf(page.fragment.wv).getLastEvaluatedJavascript()).contains("(\"7\","), 10_000);
        assertTrue(shadowOf(page.fragment.wv).getLastEvaluatedJavascript(), shadowOf(page.fragment.wv).getLastEvaluatedJavascript().contains("\"which\":1"));

        // A select without items is refused.
        bridge.callJava("EJSBridge://ui:8/select?{\"items\":[]}");
        AppRunner.waitUntil(() -> String.valueOf(shadowOf(page.fragment.wv).getLastEvaluatedJavascript()).contains("(\"8\","), 10_000);
        assertTrue(shadowOf(page.fragment.wv).getLastEvaluatedJavascript().contains(page.getString(com.quaralia.ejs.R.string.status_request_error)));
    }
}
