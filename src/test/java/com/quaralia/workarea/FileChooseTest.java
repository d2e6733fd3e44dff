/*
 * Robolectric tests drive the file picker and several nearby choosers against the test server.
 * Each test pushes a bridge call string into a page's JavaScript interface, then waits for the
 * activity or dialog that call starts. It works that screen's views by hand and checks the reply
 * script the page finally runs. selectFile keeps the picker's start intent in the static request
 * so the picker's result can be handed back to the page later. tap lays a RecyclerView out before
 * clicking, because its rows exist only after a layout pass.
 */
package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.choose.fragment.ChooseMainFragment;
import app.choose.fragment.ChoosePersonFragment;
import app.choose.fragment.DimensionListFragment;
import app.offline.WebLoaderControl;
import app.ui.popup.ArcPopup;
import app.ui.filechoose.adapter.FileTabPage;
import com.app.base.common.util.StorageUtils;
import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.activity.ChooseOrderActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;


/**
 * File choosing as a web page asks for it: the JS call io selectFile opens FileChoose2Activity (the app's files in
 * FileChooseTabFragment, the device's folders in LocalFileFragment); confirming hands the chosen paths back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class FileChooseTest extends ServerTest {
    /**
     * Runs before each test, so every test begins from the state AppRunner.deviceStart sets up
     * rather than from whatever the previous test left behind.
     */
    @Before
    public void deviceStart() {
        AppRunner.deviceStart();
    }

    /**
     * EJSWebLoader.go only queues a start on a blank host activity, so the queued intent is taken
     * from that activity's shadow and launched as a real EJSWebLoader the test can drive.
     */
    private static EJSWebLoader openWebPage() {
        String url = server.rootUrl() + "web/notice.html";
        Activity screen = Robolectric.setupActivity(Activity.class);
        EJSWebLoader.go(screen, url);
        return AppRunner.launch(shadowOf(screen).getNextStartedActivity(), EJSWebLoader.class);
    }

    /** The intent the page started the picker with, for its result. */
    private static Intent request;

    /** The page's call selectFile, then the picker it starts, opened with the intent the page built. */
    private static FileChoose2Activity selectFile(EJSWebLoader page, String params) {
        ((WebLoaderControl.JsInterface) shadowOf(page.fragment.wv).getJavascriptInterface(WebLoaderControl.JS_INTERFACE_NAME))
                .callJava("EJSBridge://io:7/selectFile?" + params);
        // The start may come after callJava returns, hence the wait; peek leaves the queued start
        // in place for the get on the next line.
        AppRunner.waitUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null, 10_000);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // receiveResult later finds the request code by this intent, so the page gets the picker's
        // result under REQUEST_CODE_CHOOSE_FILE.
        assertEquals(WebLoaderControl.REQUEST_CODE_CHOOSE_FILE, started.requestCode);
        // Kept in a static field because receiveResult needs the exact intent the page started;
        // each selectFile call overwrites it.
        request = started.intent;
        FileChoose2Activity picker = AppRunner.launch(started.intent, FileChoose2Activity.class);
        // The tab pages of the app-files fragment appear some time after launch, and callers index
        // tabPages at once, so returning earlier would hit null.
        AppRunner.waitUntil(() -> picker.appFragment.tabPages != null, 10_000);
        return picker;
    }

    /** Runs one call "module:port/method?params" of the page and returns the script of the reply to its port. */
    private static String call(EJSWebLoader page, String jsCall) {
        // The port is the text between the first ':' and the first '/': for
        // "directIo:7/downloadFile?{...}" it is "7". Colons and slashes of a URL inside the JSON
        // come later and do not matter.
        String port = jsCall.substring(jsCall.indexOf(':') + 1, jsCall.indexOf('/'));
        ((WebLoaderControl.JsInterface) shadowOf(page.fragment.wv).getJavascriptInterface(WebLoaderControl.JS_INTERFACE_NAME))
                .callJava("EJSBridge://" + jsCall);
        // Only the latest evaluated script is checked, for ("7", when the port is 7; a script for
        // another port run afterwards would keep this waiting.
        AppRunner.waitUntil(() -> String.valueOf(shadowOf(page.fragment.wv).getLastEvaluatedJavascript()).contains("(\"" + port + "\","), 10_000);
        return shadowOf(page.fragment.wv).getLastEvaluatedJavascript();
    }

    /** Taps the row that shows this file or folder. */
    private static void tap(RecyclerView list, String name) {
        // RecyclerView creates and binds row views only in a layout pass, so the list is measured
        // and laid out by hand at 1080 by 1920 before any row is looked up.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Rows are matched through the adapter's files list, so the search goes by exact file
        // name, not by the text a row shows.
        List<File> files = ((app.ui.filechoose.adapter.FileListAdapter) list.getAdapter()).files;
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getName().equals(name)) {
                // scrollToPosition only records the target; the second layout puts row i on screen
                // so findViewHolderForAdapterPosition returns a holder instead of null.
                list.scrollToPosition(i);
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.rl_root).performClick();
                return;
            }
        }
        // A name absent from the adapter fails here with a clear message instead of a null holder
        // later.
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void appFileAndLocalFileGoBackToThePage() throws Exception {
        AppRunner.logIn(server);
        // One file goes in the app's attachment folder and one in a new Notes folder on external
        // storage, so each tab has something to pick.
        File attach = new File(StorageUtils.getAttachDir());
        attach.mkdirs();
        File report = new File(attach, "report.docx");
        Files.writeString(report.toPath(), "report");
        File folder = new File(Environment.getExternalStorageDirectory(), "Notes");
        folder.mkdirs();
        File note = new File(folder, "todo.txt");
        Files.writeString(note.toPath(), "todo");

        EJSWebLoader page = openWebPage();
        // The page asks for several files with "multi":1; the test then picks two, one on each
        // tab.
        FileChoose2Activity picker = selectFile(page, "{\"multi\":1}");
        // The app's files: all, and the word tab, list the download.
        RecyclerView all = ((FileTabPage) picker.appFragment.tabPages.get(0)).recyclerView;
        tap(all, "report.docx");
        // File.equals compares paths, so this holds when tab 1's adapter lists a File with
        // report's path.
        assertTrue(((FileTabPage) picker.appFragment.tabPages.get(1)).getAdapter().files.contains(report));
        // The device's files: into the folder, pick, and back up to the root.
        AppRunner.tap(picker.localTab);
        AppRunner.waitUntil(() -> picker.localFragment.fileAdapter != null, 5_000);
        tap(picker.localFragment.fileList, "Notes");
        tap(picker.localFragment.fileList, "todo.txt");
        // Choices survive the tab switch: one app file plus one device file make the confirm label
        // read the confirm string followed by (2).
        assertEquals(picker.getString(com.quaralia.ui.R.string.confirm) + "(2)", picker.getNbViewHolder().rightTexts[0].getText().toString());
        // Inside a folder the bar's left image goes up one level, from Notes back to the storage
        // root, and the picker stays open with its choices.
        picker.getNbViewHolder().leftImage.performClick();
        assertEquals(Environment.getExternalStorageDirectory(), picker.localFragment.presenter.currentDir);

        picker.getNbViewHolder().rightTexts[0].performClick();
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Robolectric does not pass results between activities by itself, so the picker's code and
        // intent are delivered to the page by hand against the saved request intent.
        shadowOf(page).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        String reply = shadowOf(page.fragment.wv).getLastEvaluatedJavascript();
        // The reply goes to port 7, the port of the selectFile call string.
        assertTrue(reply, reply.startsWith("EJSBridge.onComplete(\"7\""));
        // The reply is JSON, where "/" is written "\/".
        assertTrue(reply, reply.contains(report.getAbsolutePath().replace("/", "\\/")) && reply.contains(note.getAbsolutePath().replace("/", "\\/")));
    }

    @Test
    public void selectDownloadFileOffersTheAppsOwnFilesOnly() throws Exception {
        AppRunner.logIn(server);
        File attach = new File(StorageUtils.getAttachDir());
        attach.mkdirs();
        File minutes = new File(attach, "minutes.pdf");
        Files.writeString(minutes.toPath(), "minutes");
        Activity screen = Robolectric.setupActivity(Activity.class);
        PluginRouter.getInstance().invoke(screen, "workplatform.provider.openNewPage",
                new HashMap<>(Map.of("method", "goSelectDownloadFile", "multi", "0", "requestcode", "9")), null);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(9, started.requestCode);
        FileChoose2Activity picker = AppRunner.launch(started.intent, FileChoose2Activity.class);
        AppRunner.waitUntil(() -> picker.appFragment.tabPages != null, 10_000);
        // The tab bar is hidden here, so only the app's own files can be reached.
        assertEquals(View.GONE, picker.findViewById(com.quaralia.ui.R.id.ll_tab).getVisibility());
        tap(((FileTabPage) picker.appFragment.tabPages.get(0)).recyclerView, "minutes.pdf");
        picker.getNbViewHolder().rightTexts[0].performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Outside the web bridge the chosen paths come back as text in the resultData extra.
        assertTrue(shadowOf(picker).getResultIntent().getStringExtra("resultData").contains(minutes.getAbsolutePath()));
    }

    @Test
    public void directDownloadSavesTheFileWithTheTokenAndFailsWithoutIt() throws Exception {
        AppRunner.logIn(server);
        EJSWebLoader page = openWebPage();
        // One URL is reused with and without a content type and under two host names, so only the
        // token rule changes each outcome.
        String url = server.baseUrl() + "attach/download?attachguid=c9e2a7b0-0009-4d1f-8a11-000000000001";
        // With a content type the download carries the token; the name takes the extension of the served type.
        String reply = call(page, "directIo:7/downloadFile?{\"url\":\"" + url + "\",\"fileName\":\"手册\",\"isBackground\":\"1\",\"isdirectdownload\":\"1\",\"contenttype\":\"text/plain\"}");
        File file = new File(StorageUtils.getAttachDir(), "手册.txt");
        assertTrue(reply, reply.contains(file.getAbsolutePath().replace("/", "\\/")));
        assertTrue(Files.readString(file.toPath()).startsWith("工作台使用手册"));

        // Without one it goes without the token, and the server refuses it.
        reply = call(page, "directIo:8/downloadFile?{\"url\":\"" + url + "\",\"fileName\":\"手册2\",\"isBackground\":\"1\",\"isdirectdownload\":\"1\"}");
        // The refusal arrives as an empty body, which the reply reports as an error instead of a
        // saved path.
        assertTrue(reply, reply.contains("empty response body"));

        // The same file named by another host: the token goes only to the app's server, whichever way the page
        // downloads, so that host's answer is the refusal.
        AppRunner.deviceStart();
        String elsewhere = url.replace("127.0.0.1", "localhost");
        reply = call(page, "directIo:9/downloadFile?{\"url\":\"" + elsewhere + "\",\"fileName\":\"手册3\",\"isBackground\":\"1\",\"isdirectdownload\":\"1\",\"contenttype\":\"text/plain\"}");
        assertTrue(reply, reply.contains("empty response body"));
        // The io module answers with a code: 1 for the app's own host, 0 for the other host on the
        // next line, and 0 again through directIo without a content type after that.
        assertTrue(call(page, "io:10/downloadFile?{\"url\":\"" + url + "\",\"fileName\":\"手册4\",\"isBackground\":\"1\"}").contains("\"code\":1"));
        assertTrue(call(page, "io:11/downloadFile?{\"url\":\"" + elsewhere + "\",\"fileName\":\"手册5\",\"isBackground\":\"1\"}").contains("\"code\":0"));
        assertTrue(call(page, "directIo:12/downloadFile?{\"url\":\"" + elsewhere + "\",\"fileName\":\"手册6\",\"isBackground\":\"1\"}").contains("\"code\":0"));
    }

    @Test
    public void cardPackageTheServerLacksEndsTheDownloadInFailure() {
        AppRunner.logIn(server);
        Activity screen = Robolectric.setupActivity(Activity.class);
        PluginRouter.getInstance().invoke(screen, "ejs.provider.openNewPage", new HashMap<>(Map.of("pageurl", "h5://demoapp")), null);
        Epth5AppletsWebLoader applet = AppRunner.launch(shadowOf(screen).getNextStartedActivity(), Epth5AppletsWebLoader.class);
        AppRunner.waitUntil(() -> shadowOf(applet.fragment.wv).getLastLoadedUrl() != null, 15_000);
        // The card's package comes through Downloader.download2; the server has no card of this guid and answers 404.
        String reply = call(applet, "miniH5:3/applyCard?{\"appkey\":\"nocard\",\"cardguid\":\"card-none\",\"version\":\"1.0.0\"}");
        // The reply carries the failure text and status 0 together.
        assertTrue(reply, reply.contains("下载失败") && reply.contains("{\"status\":0}"));
        // No plugin.json is left under cardlist/nocard, so the failed download installs nothing.
        assertTrue(!new File(applet.webFragment.getPresenter().pluginHost.getAppDir(), "cardlist/nocard/plugin.json").exists());
    }

    @Test
    public void fileCallsWithoutStoragePermissionAreRefused() throws Exception {
        EJSWebLoader page = openWebPage();
        File file = new File(StorageUtils.getTempDir(), "draft.txt");
        // mkdirs returns false when the folder already exists, so either result is accepted.
        assertTrue(file.getParentFile().mkdirs() || file.getParentFile().isDirectory());
        Files.writeString(file.toPath(), "draft");
        // Only writing is granted at the start, not reading: the calls fail and leave the file.
        assertTrue(call(page, "directIo:1/deleteFile?{\"path\":\"" + file + "\"}").contains("\"code\":0"));
        assertTrue(call(page, "directIo:2/getFileSize?{\"path\":\"" + file + "\"}").contains("\"code\":0"));
        // The refused delete must leave the file in place.
        assertTrue(file.isFile());
    }

    @Test
    public void confirmWithNothingChosenReturnsNothing() {
        AppRunner.logIn(server);
        EJSWebLoader page = openWebPage();
        FileChoose2Activity picker = selectFile(page, "{}");
        picker.getNbViewHolder().rightTexts[0].performClick();
        assertTrue(picker.isFinishing());
        // With nothing chosen the picker finishes as cancelled and sets no result intent, so the
        // page gets no paths.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertNull(shadowOf(picker).getResultIntent());
    }

    @Test
    public void chooseOrderRemovesAChosenPerson() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // LinkedHashSet keeps insertion order, so 张三 is the first row and 李四 the second.
        LinkedHashSet<UserBean> users = new LinkedHashSet<>();
        for (String name : new String[]{"张三", "李四"}) {
            UserBean user = new UserBean();
            user.userguid = name;
            user.displayname = name;
            users.add(user);
        }
        ChatGroupBean room = new ChatGroupBean();
        room.roomid = "room1";
        room.roomname = "讨论组";
        LinkedHashSet<ChatGroupBean> groups = new LinkedHashSet<>();
        groups.add(room);
        // Request code 5 passes through go to the start for a result, as the next lines check.
        ChooseOrderActivity.go(caller, ChoosePersonActivity.ChooseBuilder.create(caller), users, new LinkedHashSet<OUBean>(), groups, 5);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(5, started.requestCode);
        ChooseOrderActivity page = AppRunner.launch(started.intent, ChooseOrderActivity.class);
        assertTrue(AppRunner.texts(page).containsAll(List.of("张三", "李四", "讨论组")));

        RecyclerView list = page.binding.personRecyclerView;
        // Laid out by hand as in tap, so getChildAt(0) exists and is the first row, 张三.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.choose_person_delete_btn).performClick();
        // Leaving with back returns the reduced choice to the caller.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        Intent result = shadowOf(page).getResultIntent();
        // The extra holds a serialized list and the cast is unchecked; after the first row's
        // delete only 李四 remains.
        List<UserBean> left = (List<UserBean>) result.getSerializableExtra("choosedUser");
        assertEquals(1, left.size());
        assertEquals("李四", left.get(0).userguid);
        // The group list is returned untouched under its own key.
        assertEquals(1, ((List<?>) result.getSerializableExtra("choosedCHatGroup")).size());
    }

    @Test
    public void arcPopupAnswersTheRowTapped() {
        AppRunner.pointAt(server);
        EJSWebLoader page = openWebPage();
        // An empty titleItems is refused at once with code 0 and opens no popup.
        assertTrue(call(page, "ui:8/popWindow?{\"titleItems\":[]}").contains("\"code\":0"));
        ((WebLoaderControl.JsInterface) shadowOf(page.fragment.wv).getJavascriptInterface(WebLoaderControl.JS_INTERFACE_NAME))
                .callJava("EJSBridge://ui:9/popWindow?{\"titleItems\":[\"转发\",\"\",\"收藏\"]}");
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ArcPopup, 10_000);
        ArcPopup popup = (ArcPopup) ShadowDialog.getLatestDialog();
        ListView rows = find(popup.getWindow().getDecorView());
        // Three titles with an empty middle one give two rows, so empty titles are not shown.
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1 is 收藏, index 2 in titleItems, yet the reply says which 1: it counts the rows
        // shown, not the array passed.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        // Tapping a row also dismisses the popup.
        assertTrue(!popup.isShowing());
        String reply = shadowOf(page.fragment.wv).getLastEvaluatedJavascript();
        assertTrue(reply, reply.startsWith("EJSBridge.onComplete(\"9\"") && reply.contains("\"which\":1"));
    }

    @Test
    public void dimensionChooserOpensTheUnitsOfTheDimensionTapped() {
        AppRunner.logIn(server);
        Activity caller = Robolectric.setupActivity(Activity.class);
        ChoosePersonActivity.ChooseBuilder.create(caller).startForResult(7);
        ChoosePersonActivity page = AppRunner.launch(shadowOf(caller).getNextStartedActivity(), ChoosePersonActivity.class);
        // The first fragment reaches fragmentStack only after launch, so the test waits before
        // peeking.
        AppRunner.waitUntil(() -> !page.fragmentStack.isEmpty(), 10_000);
        // Contact version 8: the organisation tile lists the dimensions.
        ((ChooseMainFragment) page.fragmentStack.peek()).binding.llZzjg.performClick();
        // Tapping the organisation tile pushes the dimension list on top of the main fragment.
        DimensionListFragment dimensions = (DimensionListFragment) page.fragmentStack.peek();
        AppRunner.waitUntil(() -> dimensions.getView() != null, 5_000);
        RecyclerView rows = dimensions.getBinding().rvList;
        // The dimension rows load after the fragment's view exists; two are expected.
        AppRunner.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2, 10_000);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // The second row selects dim-0002 and puts the person chooser on top of the stack.
        rows.getChildAt(1).performClick();
        assertEquals("dim-0002", page.dimension.dimensiongguid);
        assertTrue(page.fragmentStack.peek() instanceof ChoosePersonFragment);
        // The chooser's units load afterwards, so the test waits for this unit's name to be shown.
        AppRunner.waitUntil(() -> AppRunner.texts(page).contains("智慧办公项目组"), 10_000);
    }

    /**
     * Depth-first search for the first ListView at or under a view, returning null if none; the
     * loop condition skips views that are not ViewGroups.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
