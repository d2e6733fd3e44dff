package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.message.service.MessageMqttService;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import com.quaralia.ui.component.scan.ScanCaptureActivity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.base.ConfigStore;
import stubs.server.StubServer;
import app.chat.MainMessageFragment;
import app.chat.MessageHistory2Fragment;
import app.chat.MessageTopWindow;
import app.main.message.im.IMMessageFragment;
import app.message.im.ImMessageFragment;
import app.message.db.MessageDao;
import app.message.list2.SeparateMessageFragment;
import app.message.main.MessageFragment;
import app.message.notice.MsgNoticeFragment;
import app.message.notice2.NoticeFragment;
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean;
import com.quaralia.app.view.MessageHistoryActivity;
import com.quaralia.app.view.MessageSetActivity;
import com.quaralia.app.view.NotificationSettingActivity;
import com.quaralia.app.view.PushTranslaterActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import app.core.callback.ResponseCallback;
import app.core.ui.view.ViewUtils;
import com.quaralia.plugin.router.PluginRouter;

/**
 * Messages: the message plugin against the stub platform server and the local database, the message home (classic
 * and refactor tabs), history and settings pages, and live pushes from a mosquitto broker on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ServerTest {
    private static Process broker;
    private static int brokerPort;

    /** The broker, then the platform server, whose start parameters name this broker's port. */
    @BeforeClass
    public static void startServer() throws Exception {
        // The broker takes the account the app's message config uses (epoint/epoint).
        File dir = Files.createTempDirectory("mosquitto").toFile();
        dir.setReadable(true, false);
        dir.setExecutable(true, false);
        File passwords = new File(dir, "passwd");
        new ProcessBuilder("mosquitto_passwd", "-b", "-c", passwords.getPath(), "epoint", "epoint").inheritIO().start().waitFor();
        passwords.setReadable(true, false);
        try (ServerSocket socket = new ServerSocket(0)) {
            brokerPort = socket.getLocalPort();
        }
        File conf = new File(dir, "mosquitto.conf");
        Files.writeString(conf.toPath(), "listener " + brokerPort + " 127.0.0.1\nallow_anonymous false\npassword_file "
                + passwords.getPath() + "\npersistence false\n");
        String mosquitto = new File("/usr/sbin/mosquitto").exists() ? "/usr/sbin/mosquitto" : "mosquitto";
        broker = new ProcessBuilder(mosquitto, "-c", conf.getPath()).redirectErrorStream(true)
                .redirectOutput(new File(dir, "mosquitto.log")).start();
        server = new StubServer(LoginJobsTest.seedWith(root -> root.getAsJsonObject("startparams").getAsJsonObject("params")
                .addProperty("message-mqtt-uri", "tcp://127.0.0.1:" + brokerPort)));
        port = server.start(0);
    }

    @AfterClass
    public static void stopBroker() throws Exception {
        broker.destroy();
        broker.waitFor(5, TimeUnit.SECONDS);
    }

    /** A new user's way in: the launcher's splash loads the start parameters (the message addresses among them), then a login. */
    @Before
    public void startFromLauncherAndLogIn() {
        AppRunner.startFromLauncher(server);
        AppRunner.logIn(server);
    }

    private static JsonObject call(String path, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        AtomicReference<Object> answer = new AtomicReference<>();
        PluginRouter.getInstance().invoke(RuntimeEnvironment.getApplication(), path, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                answer.set(response == null ? new JsonObject() : response);
            }

            @Override
            public void onFailure(int code, String text, JsonObject data) {
                answer.set("failed: " + text);
            }
        });
        AppRunner.waitUntil(() -> answer.get() != null, 15_000);
        if (answer.get() instanceof String) {
            throw new AssertionError(answer.get());
        }
        return (JsonObject) answer.get();
    }

    private static String failure(String path, String... keyValues) {
        try {
            call(path, keyValues);
        } catch (AssertionError e) {
            return e.getMessage();
        }
        throw new AssertionError("no failure");
    }

    @Test
    public void pluginServesTheServerListAndKeepsALocalCopy() {
        int types = call("message.provider.serverOperation", "method", "getLastMsg").getAsJsonArray("infolist").size();
        assertTrue(types >= 2);

        call("message.provider.serverOperation", "method", "setMsgTop", "typeid", "type-system", "istop", "1");
        JsonObject local = call("message.provider.localOperation", "method", "getMsgWithTypeid", "typeid", "type-system");
        assertEquals("系统通知", local.get("typename").getAsString());
        assertEquals(1, local.get("istop").getAsInt());
        assertEquals(types, call("message.provider.localOperation", "method", "getLastMsg").getAsJsonArray("infolist").size());

        // A history page index below 1 is refused before any request.
        assertNotNull(failure("message.provider.serverOperation", "method", "getHistoryMsg", "typeid", "type-order",
                "currentpageindex", "0", "pagesize", "20"));
    }

    /** The message home as the app routes it (/fragment/mainmessage), in the app's fragment host page. */
    private static MainMessageFragment openMessageHome() {
        Application app = RuntimeEnvironment.getApplication();
        Object page = PageRouter.getsInstance().build("/fragment/mainmessage").navigation();
        Intent intent = new Intent(app, FrmFragmentActivity.class).putExtra("fragment", page.getClass().getName());
        FrmFragmentActivity host = AppRunner.launch(intent, FrmFragmentActivity.class);
        return (MainMessageFragment) host.getSupportFragmentManager().getFragments().get(0);
    }

    private static View row(RecyclerView list, String text) {
        AppRunner.waitUntil(() -> rowOrNull(list, text) != null, 15_000);
        return rowOrNull(list, text);
    }

    private static View rowOrNull(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(com.quaralia.app.R.id.tv_title);
            if (title != null && text.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The row, once the list has settled: the page refreshes its list twice as it opens (the local copy, then the
     * server's), each refresh handing the rows new items; a user acts on a row once the list stops changing.
     */
    private static View settledRow(RecyclerView list, String text) {
        row(list, text);
        long[] changed = {System.currentTimeMillis()};
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = System.currentTimeMillis();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                onChanged();
            }
        };
        list.getAdapter().registerAdapterDataObserver(observer);
        AppRunner.waitUntil(() -> System.currentTimeMillis() - changed[0] > 2000, 30_000);
        list.getAdapter().unregisterAdapterDataObserver(observer);
        return row(list, text);
    }

    /** Long-presses a row of the message list and picks an entry of the menu the app shows. */
    private static void longPressMenu(RecyclerView list, String typeName, int entry) {
        row(list, typeName).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, entry, entry);
    }

    @Test
    public void messageHomeListsTheLastMessagePerTypeThenPinsAndRemovesOne() {
        MainMessageFragment home = openMessageHome();
        RecyclerView list = home.binding.wplMessageList.rvModule;
        settledRow(list, "订单通知");
        assertTrue(AppRunner.texts(home.getActivity()).contains("您的订单 A1001 已发货"));

        longPressMenu(list, "系统通知", 1);  // 置顶
        AppRunner.waitUntil(() -> home.topAdapter.getItems().size() == 1, 15_000);
        assertEquals(1, call("message.provider.serverOperation", "method", "getEnableAndTop", "typeid", "type-system").get("istop").getAsInt());

        longPressMenu(list, "订单通知", 0);  // 移除
        AppRunner.waitUntil(() -> !call("message.provider.serverOperation", "method", "getLastMsg").toString().contains("type-order"), 15_000);
        AppRunner.waitUntil(() -> rowOrNull(list, "订单通知") == null, 15_000);
    }

    @Test
    public void tabbedHomeListsTheNoticesAndItsSwipeMenuPinsOneIntoTheStrip() throws Exception {
        call("message.provider.serverOperation", "method", "setMsgTop", "typeid", "type-system", "istop", "0");
        send("type-activity", "圣诞活动今晚开始");
        String[] pinned = {"type-activity", "type-logistics", "type-meeting", "type-approval", "type-report"};
        for (String typeid : pinned) {
            call("message.provider.serverOperation", "method", "setMsgTop", "typeid", typeid, "istop", "1");
        }
        // The tabbed home has no route: the app's fragment host page opens it by class name; its tabs come by route.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FrmFragmentActivity.class).putExtra("fragment", MessageFragment.class.getName());
        ActivityController<FrmFragmentActivity> page = Robolectric.buildActivity(FrmFragmentActivity.class, intent).setup();
        MessageFragment home = (MessageFragment) page.get().getSupportFragmentManager().getFragments().get(0);
        MsgNoticeFragment notices = (MsgNoticeFragment) home.getFragments().get(home.getFragments().size() - 1);
        RecyclerView list = notices.getBinding().rvModule;
        View row = settledRow(list, "系统通知");

        // The row's swipe menu: 置顶 pins the type, which then shows in the strip above the tabs.
        AppRunner.findText(row.findViewById(com.quaralia.app.R.id.ll_menu_layout), "置顶").performClick();
        RecyclerView strip = home.requireView().findViewById(com.quaralia.app.R.id.message_top_scale_container);
        AppRunner.waitUntil(() -> {
            strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            strip.layout(0, 0, 1080, strip.getMeasuredHeight());
            return AppRunner.findText(strip, "系统通知") != null;
        }, 15_000);
        assertNotNull(AppRunner.findText(row(list, "系统通知").findViewById(com.quaralia.app.R.id.ll_menu_layout), "取消置顶"));
        assertEquals(1, call("message.provider.serverOperation", "method", "getEnableAndTop", "typeid", "type-system").get("istop").getAsInt());

        // Six pinned types, five places: the fifth folds the rest and opens the top window, which lists them all.
        item(strip, 4).performClick();
        MessageTopWindow window = home.getPopupWindow();
        assertTrue(window.isShowing());
        RecyclerView all = window.getMessageTopWindowBinding().rv;
        AppRunner.waitUntil(() -> all.getChildCount() == 7, 5_000);
        View dragged = all.findViewHolderForLayoutPosition(5).itemView;
        assertNotNull(AppRunner.findText(dragged, "审批通知"));
        // Held, then dropped on 取消置顶: the type is unpinned, and the five left fit the strip without the fold.
        int[] target = new int[2];
        int[] from = new int[2];
        window.getMessageTopWindowBinding().tvDelete.getLocationInWindow(target);
        dragged.getLocationInWindow(from);
        dragAndDrop(all, dragged, target[1] - from[1]);
        AppRunner.waitUntil(() -> AppRunner.findText(item(strip, 4), "报表通知") != null, 15_000);
        assertEquals(0, call("message.provider.serverOperation", "method", "getEnableAndTop", "typeid", "type-approval").get("istop").getAsInt());
        for (String typeid : pinned) {
            call("message.provider.serverOperation", "method", "setMsgTop", "typeid", typeid, "istop", "0");
        }
        call("message.provider.serverOperation", "method", "setMsgTop", "typeid", "type-system", "istop", "0");
        page.destroy();  // the home leaves the event bus only when destroyed
    }

    /** An event of the gesture that went down at down, ms after it, as a finger hands it to the list. */
    private static void touch(RecyclerView list, long down, int ms, int action, float x, float y) {
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + ms, action, x, y, 0));
    }

    /**
     * The tabbed home's notices in a short window (a split screen): a row swipe that the page around the list takes over
     * (a cancel) leaves the list free to scroll; scrolled so that no row is wholly shown, a row still swipes.
     */
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void noticesScrollAfterARowSwipeThePageTookOver() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FrmFragmentActivity.class).putExtra("fragment", MessageFragment.class.getName());
        ActivityController<FrmFragmentActivity> page = Robolectric.buildActivity(FrmFragmentActivity.class, intent).setup();
        MessageFragment home = (MessageFragment) page.get().getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = ((MsgNoticeFragment) home.getFragments().get(home.getFragments().size() - 1)).getBinding().rvModule;
        settledRow(list, "系统通知");
        list.requestLayout();  // the window's layout again
        shadowOf(Looper.getMainLooper()).idle();
        long down = SystemClock.uptimeMillis();
        touch(list, down, 0, MotionEvent.ACTION_DOWN, 280, 36);
        touch(list, down, 20, MotionEvent.ACTION_MOVE, 220, 36);
        touch(list, down, 40, MotionEvent.ACTION_MOVE, 180, 36);
        touch(list, down, 60, MotionEvent.ACTION_CANCEL, 180, 36);
        // A drag up, held before it lets go (no fling).
        down += 100;
        touch(list, down, 0, MotionEvent.ACTION_DOWN, 200, 100);
        for (int i = 1; i <= 5; i++) {
            touch(list, down, 20 * i, MotionEvent.ACTION_MOVE, 200, 100 - 20 * i);
        }
        touch(list, down, 400, MotionEvent.ACTION_MOVE, 200, 0);
        touch(list, down, 500, MotionEvent.ACTION_UP, 200, 0);
        assertTrue(list.computeVerticalScrollOffset() > 0);
        View cut = list.getChildAt(1);
        assertTrue(list.getChildAt(0).getTop() < 0 && cut.getBottom() > list.getHeight());
        down += 600;
        touch(list, down, 0, MotionEvent.ACTION_DOWN, 280, cut.getTop() + 20);
        touch(list, down, 20, MotionEvent.ACTION_MOVE, 220, cut.getTop() + 20);
        touch(list, down, 40, MotionEvent.ACTION_MOVE, 180, cut.getTop() + 20);
        assertEquals(100, cut.getScrollX());
        page.destroy();
    }

    /**
     * The tabbed home's IM tab (/fragment/msg_im): the chat system (IM) logs in from a tap on its status bar; then
     * its conversations with their unread counts; a tap opens the chat; the swipe menu marks one read, pins one and
     * removes one, on the chat system's server.
     */
    @Test
    public void imTabListsTheConversationsAndItsMenuReadsPinsAndRemoves() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FrmFragmentActivity.class).putExtra("fragment", MessageFragment.class.getName());
        ActivityController<FrmFragmentActivity> page = Robolectric.buildActivity(FrmFragmentActivity.class, intent).setup();
        MessageFragment home = (MessageFragment) page.get().getSupportFragmentManager().getFragments().get(0);
        IMMessageFragment im = (IMMessageFragment) home.getFragments().get(0);
        AppRunner.waitUntil(() -> app.getString(com.quaralia.app.R.string.ccim_login).contentEquals(im.messageStatusBinding.tvImState.getText()), 15_000);
        im.messageStatusBinding.llImState.performClick();
        RecyclerView list = im.binding.rvModule;
        View group = settledRow(list, "技术部交流群");
        assertNotNull(AppRunner.findText(group, "评审材料已上传"));
        assertNotNull(AppRunner.findText(group, "2"));
        AppRunner.tap(group, "技术部交流群");
        assertTrue(AppRunner.texts(AppRunner.chatScreen("张伟: 明天上午十点技术评审")).contains("goChatting · 群聊"));

        AppRunner.findText(row(list, "李娜").findViewById(com.quaralia.app.R.id.ll_menu_layout), "置顶").performClick();
        AppRunner.findText(row(list, "技术部交流群").findViewById(com.quaralia.app.R.id.ll_menu_layout), "标为已读").performClick();
        AppRunner.findText(row(list, "演示项目组").findViewById(com.quaralia.app.R.id.ll_menu_layout), "删除").performClick();
        AppRunner.waitUntil(() -> call("ccim.provider.localOperation", "method", "getLastMsg").getAsJsonArray("infolist").size() == 2, 15_000);
        // The removed conversation leaves the list; the read and the pinned one stay.
        AppRunner.waitUntil(() -> AppRunner.findText(list, "演示项目组") == null, 5_000);
        assertNotNull(AppRunner.findText(list, "李娜"));
        assertNotNull(AppRunner.findText(list, "技术部交流群"));
        JsonArray recent = call("ccim.provider.localOperation", "method", "getLastMsg").getAsJsonArray("infolist");
        assertEquals(2, recent.size());
        for (JsonElement chat : recent) {
            boolean lina = "李娜".equals(chat.getAsJsonObject().get("title").getAsString());
            assertEquals(lina ? "1" : "0", chat.getAsJsonObject().get("istop").getAsString());
            assertEquals(lina ? "1" : "0", chat.getAsJsonObject().get("tips").getAsString());
        }
        // Unpinned again: the other tests' pinned strips hold their own types.
        call("ccim.provider.localOperation", "method", "setMsgTop", "sequenceid", "1003", "state", "0");
        page.destroy();
    }

    /**
     * The computer client: the code it shows, scanned in the message home, logs it in through the chat system
     * (goOtherClientLogin); the home then shows it logged in, and a tap on that bar opens the chat system's computer
     * logout (goLogoutPC), which logs it out.
     */
    @Test
    public void theComputersCodeLogsItInAndItsBarLogsItOut() throws Exception {
        AppRunner.logInIm();
        String code;
        try (InputStream in = new URL(server.baseUrl() + "im/pcqrcode").openStream()) {
            code = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("custom").get("qrcode").getAsString();
        }
        openMessageHome().onActivityResult(ScanCaptureActivity.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(ScanCaptureActivity.SCAN_RESULT, code));
        AppRunner.chatScreen("goOtherClientLogin");

        MainMessageFragment home = openMessageHome();
        View bar = home.binding.wplMessageStatus.llPcState;
        AppRunner.waitUntil(() -> bar.getVisibility() == View.VISIBLE, 15_000);
        bar.performClick();
        AppRunner.chatScreen("goLogoutPC");
        assertEquals("0", call("ccim.provider.serverOperation", "method", "getPCLoginState").get("state").getAsString());
    }

    /** A type of the message home's type panel, as laid out. */
    private static TextView typeChip(MainMessageFragment home, String name) {
        RecyclerView types = home.binding.wplMessageTypeDialog.rvMessageType;
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        types.layout(0, 0, 1080, types.getMeasuredHeight());
        return (TextView) AppRunner.findText(types, name);
    }

    /** Picks a type in the message home's type panel. */
    private static void pickType(MainMessageFragment home, String name) {
        typeChip(home, name).performClick();
    }

    @Test
    public void typeFilterShowsOnlyTheTypesWithUnreadMessagesThenAllAgain() {
        call("message.provider.serverOperation", "method", "setStatusByTypeid", "typeid", "type-system", "status", "1");
        MainMessageFragment home = openMessageHome();
        RecyclerView list = home.binding.wplMessageList.rvModule;
        row(list, "系统通知");

        // the title "消息" stands after the avatar; the arrow by it opens the type panel
        assertTrue(home.getNbViewHolder().titleText.getLeft() >= home.getNbViewHolder().avatar.getRight());
        AppRunner.tap(home.getNbViewHolder().titleArrow);
        assertEquals(View.VISIBLE, home.binding.wplMessageTypeDialog.root.getVisibility());
        // the picked type (全部 at first) stands readable on its blue
        TextView picked = typeChip(home, "全部");
        int blue = ViewUtils.getBackgroundDrawable(picked).getColor().getDefaultColor();
        assertEquals(home.getResources().getColor(com.quaralia.app.R.color.message_tag_type_blue_bg, null), blue);
        assertTrue(ColorUtils.calculateContrast(picked.getCurrentTextColor(), blue) >= 4.5);
        pickType(home, "未读");
        AppRunner.waitUntil(() -> rowOrNull(list, "系统通知") == null, 15_000);
        assertEquals("未读", home.tagView.getText().toString());
        // picking the type shown again only closes the panel
        AppRunner.tap(home.getNbViewHolder().titleArrow);
        pickType(home, "未读");
        AppRunner.waitUntil(() -> home.binding.wplMessageTypeDialog.root.getVisibility() != View.VISIBLE, 5_000);
        assertNull(rowOrNull(list, "系统通知"));

        AppRunner.tap(home.getNbViewHolder().titleArrow);
        pickType(home, "全部");
        row(list, "系统通知");
        assertEquals(View.GONE, home.tagView.getVisibility());
    }

    /** A sender hands the stub server a new message for the user (the platform keeps it), as a business system would. */
    private static void send(String typeid, String title) throws Exception {
        JsonObject params = new JsonObject();
        params.addProperty("loginid", "demo");
        params.addProperty("typeid", typeid);
        params.addProperty("title", title);
        params.addProperty("sendtime", "2026-12-14 08:00:00");
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "sendmsg").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("params=" + URLEncoder.encode(params.toString(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
    }

    @Test
    public void pushOnTheUsersTopicShowsTheNewMessageAndLogoutStopsThePush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigStore.INSTANCE.putString("msg-access-control", "1");
        MainMessageFragment home = openMessageHome();
        RecyclerView list = home.binding.wplMessageList.rvModule;
        row(list, "订单通知");

        // The message home registered the push; Android then runs the service it started.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MessageMqttService.class.getName(), started.getComponent().getClassName());
        ServiceController<MessageMqttService> service = Robolectric.buildService(MessageMqttService.class, started).create().startCommand(0, 1);
        AppRunner.waitUntil(() -> service.get().mqttClient.isConnected(), 15_000);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName("epoint");
        options.setPassword("epoint".toCharArray());
        // The connection drops (a connection under its client id takes it over); while it reconnects, the push is registered again.
        new MqttClient("tcp://127.0.0.1:" + brokerPort, service.get().mqttClient.clientId, new MemoryPersistence()).connect(options);
        AppRunner.waitUntil(() -> !service.get().mqttClient.isConnected(), 15_000);
        app.message.mqtt.MqttClient dropped = service.get().mqttClient;
        service.startCommand(0, 2);
        AppRunner.waitUntil(() -> service.get().mqttClient.isConnected(), 15_000);
        // The replaced client is let go at once, not after Paho's 30 s quiesce (its reconnects went on meanwhile).
        AppRunner.waitUntil(() -> dropped.client == null, 5_000);

        send("type-activity", "圣诞活动今晚开始");
        MqttClient platform = new MqttClient("tcp://127.0.0.1:" + brokerPort, "platform-test", new MemoryPersistence());
        platform.connect(options);
        String payload = "{\"typeid\":\"type-activity\",\"typename\":\"活动通知\",\"title\":\"圣诞活动今晚开始\"}";
        // Published until the service's subscription (made once connected) has taken it.
        for (int i = 0; i < 20 && rowOrNull(list, "活动通知") == null; i++) {
            platform.publish("topic-common-message-a3f5c2e0-0001-4c1e-9b1a-000000000001", payload.getBytes(StandardCharsets.UTF_8), 1, false);
            long end = System.currentTimeMillis() + 1000;
            AppRunner.waitUntil(() -> rowOrNull(list, "活动通知") != null || System.currentTimeMillis() > end, 5_000);
        }
        platform.disconnect();
        row(list, "活动通知");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("活动通知", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));

        // Logging out stops the push service.
        EpointAppManager.getInstance().exitApp();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(MessageMqttService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        AppRunner.waitUntil(() -> service.get().mqttClient == null, 15_000);
        // No connection of the user's is left, nor comes back.
        AppRunner.waitUntil(() -> userConnections() == 0, 15_000);
        long end = System.currentTimeMillis() + 3000;
        AppRunner.waitUntil(() -> userConnections() > 0 || System.currentTimeMillis() > end, 5_000);
        assertEquals(0, userConnections());
    }

    /** The user's open broker connections in this process (each has its Paho receiver thread). */
    private static long userConnections() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("MQTT Rec: a3f5c2e0-")).count();
    }

    @Test
    public void historyOrAPushOpeningAnUnreadMessageMarksItRead() {
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.getsInstance().build("/activity/messagehistory").withString("typeid", "type-system")
                .withString("typename", "系统通知").navigation(app);
        MessageHistoryActivity page = AppRunner.launch(shadowOf(app).getNextStartedActivity(), MessageHistoryActivity.class);
        MessageHistory2Fragment all = page.fragments.get(0);
        MessageHistory2Fragment unread = page.fragments.get(1);
        AppRunner.waitUntil(() -> all.adapter != null && all.adapter.getItemCount() == 2, 15_000);

        AppRunner.tap(page.getWindow().getDecorView(), "未读");
        AppRunner.waitUntil(() -> unread.adapter != null && unread.adapter.getItemCount() == 1, 15_000);
        unread.onItemClick(unread.adapter, null, 0);
        AppRunner.waitUntil(() -> call("message.provider.serverOperation", "method", "getStatus", "messageguid", "msg-0003")
                .get("status").getAsInt() == 1, 15_000);
        // The password message opens the security settings its push names, with the push's (numeric) params.
        all.onItemClick(all.adapter, null, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SecuritySettingActivity.class.getName(), opened.getComponent().getClassName());
        assertNotNull(opened.getStringExtra("pwdstrength"));

        // A push opened: its url names the message and that the server keeps its read state.
        call("message.provider.serverOperation", "method", "setStatusByMessageguid", "messageguid", "msg-0004", "status", "0");
        String url = server.rootUrl() + "notice.html?messageguid=msg-0004&updatemode=server";
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("quaralia://push?url=" + Uri.encode(url)), app, PushTranslaterActivity.class)
                .putExtra("url", url);
        AppRunner.launch(push, PushTranslaterActivity.class);
        AppRunner.waitUntil(() -> call("message.provider.serverOperation", "method", "getStatus", "messageguid", "msg-0004")
                .get("status").getAsInt() == 1, 15_000);
    }

    @Test
    public void notificationSettingsListTheServersTypesAndStoreAReminderTurnedOff() {
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.getsInstance().build("/activity/notice_setting").navigation(app);
        NotificationSettingActivity page = AppRunner.launch(shadowOf(app).getNextStartedActivity(), NotificationSettingActivity.class);
        row(page.binding.rvMsgType, "物流通知").findViewById(com.quaralia.app.R.id.tb_msg_nodisturb).performClick();
        AppRunner.waitUntil(() -> call("message.provider.serverOperation", "method", "getEnableAndTop", "typeid", "type-logistics")
                .get("isenable").getAsInt() == 1, 15_000);
    }

    @Test
    public void settingsPinATypeThenClearItsHistory() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MessageSetActivity.class).putExtra("typeid", "type-account");
        MessageSetActivity page = AppRunner.launch(intent, MessageSetActivity.class);
        AppRunner.waitUntil(() -> page.binding.tbMessageNodisturb.isChecked(), 15_000);  // reminders on: not no-disturb

        AppRunner.tap(page.binding.tbMessageTop);
        AppRunner.waitUntil(() -> call("message.provider.serverOperation", "method", "getEnableAndTop", "typeid", "type-account")
                .get("istop").getAsInt() == 1, 15_000);

        AppRunner.tap(page.getWindow().getDecorView(), "清空历史消息");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(page::isFinishing, 15_000);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(!call("message.provider.serverOperation", "method", "getLastMsg").toString().contains("type-account"));
    }

    /** The refactor's message home as the app routes it (/fragment/separateMessage), in the app's fragment host page. */
    private static SeparateMessageFragment openRefactorHome() {
        Application app = RuntimeEnvironment.getApplication();
        Object page = PageRouter.getsInstance().build("/fragment/separateMessage").navigation();
        Intent intent = new Intent(app, FrmFragmentActivity.class).putExtra("fragment", page.getClass().getName());
        FrmFragmentActivity host = AppRunner.launch(intent, FrmFragmentActivity.class);
        SeparateMessageFragment tab = (SeparateMessageFragment) host.getSupportFragmentManager().getFragments().get(0);
        AppRunner.waitUntil(() -> !tab.getFragments().isEmpty(), 15_000);
        return tab;
    }

    @Test
    public void refactorTabListsTheNoticesAndKeepsThemLocally() {
        SeparateMessageFragment tab = openRefactorHome();
        // The IM tab comes first, then the notices.
        NoticeFragment notices = (NoticeFragment) tab.getFragments().get(1);
        AppRunner.waitUntil(() -> notices.getAdapter() != null && notices.getAdapter().getItemCount() >= 2, 15_000);

        // The notices are kept in the local table Frame_Message with the server's update mode.
        BaseMessageBean system = MessageDao.queryMessagesByType(0).stream()
                .filter(bean -> bean.getTypeId().equals("type-system")).findFirst().get();
        assertEquals("系统通知", system.getTypeName());
        assertEquals("server", system.getUpdateMode());
    }

    /** The refactor's IM tab logs the chat system in by itself, lists its conversations and keeps them (with their unread counts) in the local table. */
    @Test
    public void refactorImTabLogsInAndKeepsTheConversationsLocally() {
        SeparateMessageFragment tab = openRefactorHome();
        ImMessageFragment im = (ImMessageFragment) tab.getFragments().get(0);
        AppRunner.waitUntil(() -> im.getAdapter() != null && MessageDao.queryMessagesByType(1).stream().anyMatch(bean -> bean.getMsgId().equals("1003"))
                && im.getAdapter().getItemCount() == MessageDao.queryMessagesByType(1).size(), 15_000);
        assertEquals("1", AppRunner.imState());
        BaseMessageBean chat = MessageDao.queryMessagesByType(1).stream().filter(bean -> bean.getMsgId().equals("1003")).findFirst().get();
        assertEquals("李娜", chat.getMsgTitle());
        assertEquals("1", chat.getTips());
    }

    /** A finger holds an item of a list until the long press, moves it by dy and lets go; the list draws each frame. */
    private static void dragAndDrop(RecyclerView list, View item, float dy) {
        float x = item.getX() + item.getWidth() / 2f;
        float y = item.getY() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), 2000, Bitmap.Config.ARGB_8888));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
            list.draw(canvas);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        list.draw(canvas);
    }

    /** The item at a position of a list, as laid out. */
    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Hands a view a drag event, as the platform does while an item is dragged over it. */
    private static void drag(View target, int action) throws Exception {
        Method obtain = DragEvent.class.getMethod("obtain", int.class, float.class, float.class, float.class, float.class, int.class, Object.class,
                ClipDescription.class, ClipData.class, SurfaceControl.class, Class.forName("com.android.internal.view.IDragAndDropPermissions"), boolean.class);
        target.dispatchDragEvent((DragEvent) obtain.invoke(null, action, 0f, 0f, 0f, 0f, 0, null, null, null, null, null, false));
    }

    @Test
    public void pinnedStripOverFourTypesOpensTheDragWindowAndDropUnpins() throws Exception {
        send("type-activity", "圣诞活动今晚开始");
        String[] types = {"type-order", "type-system", "type-account", "type-activity", "type-logistics"};
        for (String typeid : types) {
            call("message.provider.serverOperation", "method", "setMsgTop", "typeid", typeid, "istop", "1");
        }
        SeparateMessageFragment tab = openRefactorHome();
        RecyclerView strip = tab.requireView().findViewById(com.quaralia.app.R.id.message_top_scale_container);
        AppRunner.waitUntil(() -> tab.getScaleAdapter().getMessages().size() == 5, 15_000);
        // Four places: the fourth folds the rest and opens the drag window.
        assertEquals(4, strip.getAdapter().getItemCount());
        item(strip, 3).performClick();
        View window = (View) tab.requireView().findViewById(com.quaralia.app.R.id.tv_delete).getParent().getParent();
        assertEquals(View.VISIBLE, window.getVisibility());

        RecyclerView all = window.findViewById(com.quaralia.app.R.id.rv_content);
        View dragged = item(all, 0);
        String typeid = tab.getTopAdapter().getMessages().get(0).getTypeId();
        View delete = window.findViewById(com.quaralia.app.R.id.tv_delete);
        // Let go elsewhere: the item comes back, still pinned.
        assertTrue(dragged.performLongClick());
        drag(delete, DragEvent.ACTION_DRAG_ENDED);
        assertEquals(View.VISIBLE, item(all, 0).getVisibility());
        // Dropped on 取消置顶: the type is unpinned, and four fit the strip without the fold.
        assertTrue(item(all, 0).performLongClick());
        drag(delete, DragEvent.ACTION_DRAG_STARTED);
        drag(delete, DragEvent.ACTION_DROP);
        AppRunner.waitUntil(() -> tab.getScaleAdapter().getMessages().size() == 4, 15_000);
        assertEquals(0, call("message.provider.serverOperation", "method", "getEnableAndTop", "typeid", typeid).get("istop").getAsInt());
        assertTrue(!tab.getScaleAdapter().isToggleItem(3));
        for (String t : types) {
            call("message.provider.serverOperation", "method", "setMsgTop", "typeid", t, "istop", "0");
        }
    }
}
