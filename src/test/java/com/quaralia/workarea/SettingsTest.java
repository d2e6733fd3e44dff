/*
 * Drives the app's settings, security and profile screens under Robolectric against a local test
 * server, and logs the seed user in again before each test. Each test builds a screen with
 * AppRunner.launch and acts on its bindings through AppRunner.tap. Server replies arrive
 * asynchronously, so tests wait with AppRunner.waitUntil before they check tips, started intents
 * from the Robolectric application shadow, or values in ConfigStore. The draw helper turns dot
 * indices into touch events on pattern views, records sends plugin calls to the usage records
 * provider, and galleryRow gives the content resolver shadow a one-row cursor. The server and port
 * are static fields from ServerTest, so every test talks to the same address.
 */
package com.quaralia.workarea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.app.view.ChangePwdActivity;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.app.v820.main.usercenter.SystemSettingActivity;
import com.quaralia.app.v820.main.usercenter.setting.login_setting.LoginSettingActivity;
import com.quaralia.app.view.FeedbackActivity;
import com.quaralia.app.view.NotificationSettingActivity;
import com.quaralia.app.view.OtherSettingActivity;
import com.quaralia.app.view.PersonalInfoActivity;
import com.quaralia.app.view.PersonalInfoEditActivity;
import com.quaralia.app.view.PushTranslaterActivity;
import com.quaralia.app.view.SecurityCreateGestureActivity;
import com.quaralia.app.view.SecurityGestureLoginActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
import com.quaralia.workarea.project.view.MallAboutActivity;
import com.quaralia.workarea.project.view.MallInitActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import app.base.ConfigStore;
import app.navigation.DailyRecordLogger;
import app.navigation.PermissionConstants;
import app.navigation.PushMessageRouter;
import app.peripheral.PeripheralManager;
import app.records.RecordsUploader;
import app.service.ServiceRegistry;
import app.ui.lock.pattern.util.GesturePrefs;
import app.util.encode.UserIdEncoder;
import app.core.callback.ResponseCallback;
import com.google.gson.JsonObject;

/**
 * Settings, security, personal info, feedback, usage records, push opening and the peripheral guard,
 * logged in as the stub server's seed user (a fresh server each test).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {
    /**
     * The Robolectric application of the current test; logIn fetches it again because each test
     * gets a new one.
     */
    private Application app;

    /** Each test starts from the seed again, on the same address (the app keeps its platform URL). */
    @Before
    public void logIn() throws Exception {
        server.stop();
        server.start(port);
        app = RuntimeEnvironment.getApplication();
        AppRunner.logIn(server);
        // Drops the activities that logging in started, so a test's first getNextStartedActivity
        // returns what the test itself started.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Draws the pattern over the dots (row * 3 + column) the way a finger does. */
    private static void draw(LockPatternView view, int... dots) {
        // side is one cell of the 3 x 3 grid: the smaller of the padded width and height, divided
        // by three, so the square grid fits both ways. For example, a 300 x 450 content area gives
        // side 100.
        float side = Math.min(view.getWidth() - view.getPaddingLeft() - view.getPaddingRight(),
                view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        // left and top centre the square grid in the padded area. With the 300 x 450 example, left
        // is paddingLeft + 0 and top is paddingTop + (450 - 300) / 2, which is paddingTop + 75.
        float left = view.getPaddingLeft() + (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight() - side * 3) / 2;
        float top = view.getPaddingTop() + (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom() - side * 3) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Each dot is touched at the centre of its cell, at column dots[i] % 3 and row dots[i]
            // / 3. With side 100, dot 5 is row 1, column 2, at x = left + 250 and y = top + 150.
            float x = left + side * (dots[i] % 3) + side / 2;
            float y = top + side * (dots[i] / 3) + side / 2;
            // The first dot starts the stroke with ACTION_DOWN and the others drag through it with
            // ACTION_MOVE. All events share the timestamp t. An empty dots array sends no events
            // at all.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            // The last dot also gets ACTION_UP at the same point to end the stroke, so a one-dot
            // array sends DOWN and then UP.
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    @Test
    public void changePasswordChecksTheRuleThenTheServerChangesIt() throws Exception {
        // The user's password rule "1" (at least 8 characters) as the user info gives it.
        ICommonInfoProvider info = ServiceRegistry.requireService(ICommonInfoProvider.class);
        // The rule goes into the stored user JSON, which is written back whole through setUserInfo
        // before the page opens, so the page starts with rule "1" in place.
        JSONObject user = info.getUserJson();
        user.put(PermissionConstants.PASSWORD_RULE_KEY, "1");
        info.setUserInfo(user.toString());

        ChangePwdActivity page = AppRunner.launch(new Intent(app, ChangePwdActivity.class), ChangePwdActivity.class);
        page.binding.etOldpwd.setText("demo1234");
        // "abc12" has five characters, below the rule's eight, so the first tap has to end in the
        // rule's tip.
        page.binding.etNewpwd.setText("abc12");
        page.binding.etConfirmnewpwd.setText("abc12");
        AppRunner.tap(page.getNbViewHolder().rightTexts[0]);
        assertTrue(AppRunner.tip().contains("密码不能小于8位，请重新输入"));

        // "newpass5678" has eleven characters and passes the length rule. The old password is the
        // seed user's own, so the server accepts the change.
        page.binding.etNewpwd.setText("newpass5678");
        page.binding.etConfirmnewpwd.setText("newpass5678");
        AppRunner.tap(page.getNbViewHolder().rightTexts[0]);
        // The server answers asynchronously, so the test waits until the latest dialog is an
        // AlertDialog instead of casting at once, when it could still be an earlier dialog or
        // none.
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 15_000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(page::isFinishing, 5_000);
    }

    @Test
    public void gestureIsCreatedOnTheServerAndAWrongOneIsRefused() {
        // a device with a fingerprint reader: the page shows the fingerprint switch too
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        // Switching the gesture lock on does not set it directly. It starts
        // SecurityCreateGestureActivity for a result, which this test launches itself and answers
        // by hand.
        SecuritySettingActivity security = AppRunner.launch(new Intent(app, SecuritySettingActivity.class), SecuritySettingActivity.class);
        AppRunner.tap(security.binding.tbLockpatternBtn);
        Intent create = shadowOf(security).getNextStartedActivityForResult().intent;
        assertEquals(SecurityCreateGestureActivity.class.getName(), create.getComponent().getClassName());

        SecurityCreateGestureActivity creating = AppRunner.launch(create, SecurityCreateGestureActivity.class);
        // Dots 0, 1, 2 are the top row, only three dots, which the page refuses with the message
        // asserted next while it stays open.
        draw(creating.lockPatternView, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", creating.tvMessage.getText().toString());
        // The same four dots (the top row, then middle-right dot 5) are drawn twice. The page
        // finishes only after the second, matching drawing.
        draw(creating.lockPatternView, 0, 1, 2, 5);
        draw(creating.lockPatternView, 0, 1, 2, 5);
        AppRunner.waitUntil(creating::isFinishing, 15_000);
        // The created result is handed to the security page with receiveResult. The GesturePrefs
        // check that follows depends on this step.
        shadowOf(security).receiveResult(create, Activity.RESULT_OK, null);
        assertTrue(GesturePrefs.isEnabled());
        // The fingerprint lock is refused while the gesture lock is on.
        AppRunner.tap(security.binding.tbLockfingerBtn);
        assertTrue(AppRunner.tip().contains(app.getString(com.quaralia.app.R.string.set_toast_lockpattern_close)));

        SecurityGestureLoginActivity unlock = AppRunner.launch(new Intent(app, SecurityGestureLoginActivity.class), SecurityGestureLoginActivity.class);
        // Dots 0, 3, 6, 7 (the left column, then the bottom-middle dot) are not the created
        // pattern, so the unlock page counts a failed try and stays open.
        draw(unlock.lockPatternView, 0, 3, 6, 7);
        AppRunner.waitUntil(() -> unlock.tvMessage.getText().toString().contains("还可以再输入4次"), 15_000);
        assertFalse(unlock.isFinishing());
        // The created pattern, 0, 1, 2, 5, unlocks, and the page finishes.
        draw(unlock.lockPatternView, 0, 1, 2, 5);
        AppRunner.waitUntil(unlock::isFinishing, 15_000);
    }

    @Test
    public void personalInfoEditChecksTheFormatThenSaves() {
        // The extras name the edited field ("key" is mobile), the page title and the current value
        // that the page starts with.
        Intent intent = new Intent(app, PersonalInfoEditActivity.class)
                .putExtra("pageTitle", "手机").putExtra("key", "mobile").putExtra("text", "13800000001");
        PersonalInfoEditActivity page = AppRunner.launch(intent, PersonalInfoEditActivity.class);
        // "12345" has only five digits and fails the mobile format check, so the page shows the
        // format tip and stays open.
        page.binding.et.setText("12345");
        AppRunner.tap(page.getNbViewHolder().rightTexts[0]);
        assertTrue(AppRunner.tip().contains(app.getString(com.quaralia.app.R.string.user_mobile_format_error)));
        assertFalse(page.isFinishing());

        // A well-formed number is saved, stored in ConfigStore and returned to the caller as the
        // "text" extra of the result intent.
        page.binding.et.setText("13900000002");
        AppRunner.tap(page.getNbViewHolder().rightTexts[0]);
        AppRunner.waitUntil(page::isFinishing, 15_000);
        assertEquals("13900000002", ConfigStore.INSTANCE.getString("demo_mobile"));
        assertEquals("13900000002", shadowOf(page).getResultIntent().getStringExtra("text"));
    }

    @Test
    public void systemSettingOpensOtherSettingWhichClearsTheCache() throws Exception {
        // A 4096-byte file is the only thing this test puts in the cache directory. Since 4096 /
        // 1024 = 4, the page is expected to show "4.00K".
        File cached = new File(app.getCacheDir(), "page.tmp");
        Files.write(cached.toPath(), new byte[4096]);
        SystemSettingActivity settings = AppRunner.launch(new Intent(app, SystemSettingActivity.class), SystemSettingActivity.class);
        AppRunner.tap(settings.findViewById(com.quaralia.app.R.id.setting_item_setting));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(OtherSettingActivity.class.getName(), next.getComponent().getClassName());

        OtherSettingActivity page = AppRunner.launch(next, OtherSettingActivity.class);
        // The cached file is counted once.
        assertEquals("4.00K", page.binding.tvCache.getText().toString());
        AppRunner.tap(page.binding.llClearCache);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing finishes after the dialog's positive click returns, so the test waits for the
        // file to disappear before it checks the tip.
        AppRunner.waitUntil(() -> !cached.exists(), 5_000);
        assertTrue(AppRunner.tip().contains(app.getString(com.quaralia.app.R.string.set_clear_cache_success)));
    }

    /** The other settings' message settings are the chat system's own page (goSetting). */
    @Test
    public void otherSettingOpensTheChatSystemsMessageSettings() {
        OtherSettingActivity page = AppRunner.launch(new Intent(app, OtherSettingActivity.class), OtherSettingActivity.class);
        page.binding.llMsg.performClick();
        AppRunner.chatScreen("goSetting");
    }

    /** The app's logout logs the chat system (IM) out too: logged in again, the user is not logged in to it. */
    @Test
    public void logoutLogsTheChatSystemOut() {
        // The chat system is logged in first, so the "0" read later from imState shows that the
        // logout changed its state.
        AppRunner.logInIm();
        SystemSettingActivity settings = AppRunner.launch(new Intent(app, SystemSettingActivity.class), SystemSettingActivity.class);
        settings.findViewById(com.quaralia.app.R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The logout counts as done when "key_isLogin" reads "0". Logging in to the app again
        // afterwards must not log the chat system back in.
        AppRunner.waitUntil(() -> "0".equals(ConfigStore.INSTANCE.getString("key_isLogin")), 10_000);
        AppRunner.logIn(server);
        assertEquals("0", AppRunner.imState());
    }

    @Test
    public void aboutShowsTheNewVersionAndOpensThePrivacyPage() {
        SystemSettingActivity settings = AppRunner.launch(new Intent(app, SystemSettingActivity.class), SystemSettingActivity.class);
        AppRunner.tap(settings.findViewById(com.quaralia.app.R.id.setting_item_about));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MallAboutActivity.class.getName(), next.getComponent().getClassName());

        MallAboutActivity about = AppRunner.launch(next, MallAboutActivity.class);
        // The test waits until the tip view is visible, which needs the server's version reply,
        // before it taps the privacy row.
        AppRunner.waitUntil(() -> about.binding.tvTips.getVisibility() == View.VISIBLE, 10_000);
        AppRunner.tap(about.binding.rlPrivacy);
        Intent privacy = shadowOf(about).getNextStartedActivity();
        // The privacy page is described by an EJSBean in the "bean" extra. Its pageUrl points at a
        // page bundled in the app's assets.
        EJSBean page = (EJSBean) privacy.getSerializableExtra("bean");
        assertEquals("file:///android_asset/privacy_clause.html", page.pageUrl);
    }

    @Test
    public void loginSettingTurnsTheDefaultUnitOff() {
        LoginSettingActivity page = AppRunner.launch(new Intent(app, LoginSettingActivity.class), LoginSettingActivity.class);
        // The root view becomes visible once the settings have loaded from the server, so the
        // checks wait for it.
        AppRunner.waitUntil(() -> page.binding.getRoot().getVisibility() == View.VISIBLE, 10_000);
        assertTrue(page.binding.tbNotification.isChecked());
        // For the seed user the default-unit switch starts on and the list holds two units.
        assertEquals(2, page.partInfoAdapter.getItemCount());
        AppRunner.tap(page.binding.tbNotification);
        // The switch sends its change without waiting for the reply; give it time to arrive.
        long sent = System.currentTimeMillis();
        // The condition only turns true as time passes, so this simply waits one second. The 5 s
        // limit is well above that.
        AppRunner.waitUntil(() -> System.currentTimeMillis() - sent > 1_000, 5_000);

        // A second, fresh page loads the setting from the server again. An unchecked switch there
        // shows the change was stored on the server, not only in the first page.
        LoginSettingActivity again = AppRunner.launch(new Intent(app, LoginSettingActivity.class), LoginSettingActivity.class);
        AppRunner.waitUntil(() -> again.binding.getRoot().getVisibility() == View.VISIBLE, 10_000);
        assertFalse(again.binding.tbNotification.isChecked());
    }

    @Test
    public void notificationSettingStoresTheNotifyKind() {
        // The message server address comes with the start parameters (the splash loads them).
        ConfigStore.INSTANCE.putString("message-rest-url", server.baseUrl());
        NotificationSettingActivity page = AppRunner.launch(new Intent(app, NotificationSettingActivity.class), NotificationSettingActivity.class);
        // The notify kind is stored under the encoded user name. The voice switch writes "2"
        // there. Turning the notification switch off then writes "-1" and hides the message type
        // list.
        String key = UserIdEncoder.encode("demo");
        AppRunner.tap(page.binding.tbVoice);
        assertEquals("2", ConfigStore.INSTANCE.getString(key));
        AppRunner.tap(page.binding.tbNotification);
        assertEquals("-1", ConfigStore.INSTANCE.getString(key));
        assertEquals(View.GONE, page.binding.llMsgType.getVisibility());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsNot() {
        FeedbackActivity page = AppRunner.launch(new Intent(app, FeedbackActivity.class), FeedbackActivity.class);
        // Whitespace alone counts as empty feedback and brings the empty tip.
        page.binding.etContent.setText("   ");
        AppRunner.tap(page.getNbViewHolder().rightTexts[0]);
        assertTrue(AppRunner.tip().contains(app.getString(com.quaralia.app.R.string.feedback_is_empty)));
        page.binding.etContent.setText("设置页很好用");
        AppRunner.tap(page.getNbViewHolder().rightTexts[0]);
        AppRunner.waitUntil(page::isFinishing, 15_000);
        assertTrue(AppRunner.tip().contains(app.getString(com.quaralia.app.R.string.feedback_thanks)));
    }

    /**
     * Calls the records provider's local operation through PluginRouter with the given params. A
     * failure puts its message into failure and a success leaves it as it was, so a null there
     * means no failure was reported.
     */
    private static void records(Map<String, String> params, AtomicReference<String> failure) {
        PluginRouter.getInstance().invoke(RuntimeEnvironment.getApplication(), "dailyrecords.provider.localOperation", params,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject data) {
                        // Only the message is kept. The code and data of the failure are dropped.
                        failure.set(message);
                    }
                });
    }

    @Test
    public void usageRecordsAreWrittenToTheFileAndUploaded() {
        AtomicReference<String> failure = new AtomicReference<>();
        Map<String, String> empty = new HashMap<>();
        // A write with a method and a type but no content is refused. Because the assert comes
        // right after the call, the failure has to be reported synchronously.
        empty.put("method", "write");
        empty.put("type", "6");
        records(empty, failure);
        assertEquals("数据错误", failure.get());

        // The login wrote its record; the app writes one more each start, until the file passes its size.
        for (int i = 0; i < 1000; i++) {
            DailyRecordLogger.logDailyRecord("2");
        }
        // The records file lives in the uploader's directory. The writes above may finish later,
        // so the test waits for the file to appear.
        File file = new File(RecordsUploader.getRecordsDir(), "records.log");
        AppRunner.waitUntil(file::exists, 15_000);
        // The last upload time is saved before the flush. The flush counts as done when the stored
        // time changes.
        String before = ConfigStore.INSTANCE.getString("dailyRecordsUploadTimeKey");
        Map<String, String> flush = new HashMap<>();
        flush.put("method", "flush");
        records(flush, failure);
        AppRunner.waitUntil(() -> !before.equals(ConfigStore.INSTANCE.getString("dailyRecordsUploadTimeKey")), 15_000);
        // listFiles returns null when the failed directory does not exist. That counts as zero
        // failed uploads, just as an empty directory does.
        File[] failed = new File(RecordsUploader.failedDir).listFiles();
        assertEquals(0, failed == null ? 0 : failed.length);
        assertTrue(file.exists());
    }

    @Test
    public void peripheralPlugIsToldAndUnplugForgotten() {
        // A "state" of 0 is an unplug. Sent with nothing plugged in, it must leave the pending
        // list empty.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        AppRunner.waitUntil(() -> true, 100);
        assertTrue(PeripheralManager.instance.pendingBeans.isEmpty());

        // A "state" of 1 is a plug. It adds a pending entry and shows a tip that names the device.
        // The state 0 that follows must remove the entry again.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        AppRunner.waitUntil(() -> !PeripheralManager.instance.pendingBeans.isEmpty(), 5_000);
        assertTrue(AppRunner.tip().contains("耳机/麦克风"));
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        AppRunner.waitUntil(() -> PeripheralManager.instance.pendingBeans.isEmpty(), 5_000);
    }

    @Test
    public void pushMessageIsKeptForTheLauncherThenOpened() {
        // The target goes both into the URI's query and into extras with the same names.
        // Uri.encode keeps the url's own "?" and "=" inside the single url parameter.
        Uri data = Uri.parse("quaralia://push?url=" + Uri.encode("https://example.invalid/msg?messageguid=m1")
                + "&androidEnter=" + FeedbackActivity.class.getName() + "&urltype=");
        Intent push = new Intent(Intent.ACTION_VIEW, data, app, PushTranslaterActivity.class)
                .putExtra("url", "https://example.invalid/msg?messageguid=m1")
                .putExtra("androidEnter", FeedbackActivity.class.getName()).putExtra("urltype", "");
        PushTranslaterActivity page = AppRunner.launch(push, PushTranslaterActivity.class);
        // The translater finishes during setup and leaves the target to the launcher page. The
        // entry class it stores under ANDROID_ENTER_KEY is what the main page reads later.
        assertTrue(page.isFinishing());
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(MallInitActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), ConfigStore.INSTANCE.getString(PermissionConstants.ANDROID_ENTER_KEY));

        // The main page opens what the push stored, once.
        PushMessageRouter.openPushMessage(page);
        // The first call starts the stored entry class and passes it the pushed url.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.invalid/msg?messageguid=m1", opened.getStringExtra("url"));
        // The second call starts nothing, so the first open used up the stored push.
        PushMessageRouter.openPushMessage(page);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** What the system gallery answers for a picked picture: its file path in the "_data" column. */
    private static BaseCursor galleryRow(File file) {
        // moveToFirst always succeeds, and getString returns the file path whatever column index
        // is asked for. The single row therefore answers a read of "_data".
        return new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnCount() {
                return 1;
            }

            @Override
            public String getColumnName(int index) {
                return "_data";
            }

            @Override
            public String getString(int index) {
                return file.getPath();
            }

            @Override
            public void close() {
            }
        };
    }

    @Test
    public void avatarPickedFromTheAlbumIsShrunkAndUploaded() throws Exception {
        File photo = new File(app.getCacheDir(), "album.png");
        // An 800 x 600 picture shrunk to a longer side of 360 becomes 360 x 270, because 600 * 360
        // / 800 = 270.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", photo);
        File notAPicture = new File(app.getCacheDir(), "note.png");
        // "note.png" has a picture's name but holds text, so it cannot be decoded as an image.
        Files.writeString(notAPicture.toPath(), "text");
        PageRouter.getsInstance().build("/activity/personalinfo").navigation(app);
        PersonalInfoActivity page = AppRunner.launch(shadowOf(app).getNextStartedActivity(), PersonalInfoActivity.class);
        AppRunner.tap(page.binding.rlHead);
        AppRunner.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(com.quaralia.app.R.string.album)).performClick();
        // The album choice starts a pick for a result. Its intent is kept so both answers can be
        // returned to the same request.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;

        // A picked file that is no picture is dropped; the picture is shrunk (longer side 360) and uploaded.
        Uri bad = Uri.parse("content://media/external/images/media/1");
        Uri good = Uri.parse("content://media/external/images/media/2");
        // Each content URI gets its own cursor, so each pick resolves to its own file path.
        shadowOf(app.getContentResolver()).setCursor(bad, galleryRow(notAPicture));
        shadowOf(app.getContentResolver()).setCursor(good, galleryRow(photo));
        // The bad pick comes first. It has to be dropped without blocking the good pick that
        // follows.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(bad));
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(good));
        AppRunner.waitUntil(() -> AppRunner.tip().contains(app.getString(com.quaralia.app.R.string.user_change_success)), 15_000);
        // Shrunk files end in "s.jpg" in the helper's storage directory. A count of exactly one
        // means the text file produced none.
        File[] shrunk = new File(page.photoHelper.getStorageDir()).listFiles((dir, name) -> name.endsWith("s.jpg"));
        assertEquals(1, shrunk.length);

        // At the next login the user's photo is the uploaded one.
        AppRunner.logIn(server);
        // The photo URL comes from the user info refreshed by this login. Its bytes must match the
        // shrunk file exactly, so the shrunk file was uploaded unchanged.
        try (InputStream served = new URL(ServiceRegistry.requireService(ICommonInfoProvider.class).getPhotoUrl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(shrunk[0].toPath()), served.readAllBytes());
        }
    }

    @Test
    public void securitySettingShowsTheDeviceCodeDuringTheCountdown() {
        SecuritySettingActivity page = AppRunner.launch(new Intent(app, SecuritySettingActivity.class), SecuritySettingActivity.class);
        AppRunner.tap(page.binding.btnGetDeviceCode);
        // The button is disabled while the countdown runs, so its disabling marks the arrival of
        // the server's reply.
        AppRunner.waitUntil(() -> !page.binding.btnGetDeviceCode.isEnabled(), 15_000);
        assertEquals(View.VISIBLE, page.binding.tvDeviceCode.getVisibility());
        // The code may be shown in groups with spaces. With the spaces removed it must be exactly
        // six digits. The button shows the seconds left as digits followed by "s", for example
        // "59s".
        assertTrue(page.binding.tvDeviceCode.getText().toString().replace(" ", "").matches("\\d{6}"));
        assertTrue(page.binding.btnGetDeviceCode.getText().toString().matches("\\d+s"));
    }

    @Test
    public void aLinkArrivingAtTheOpenTranslaterIsTheOneKept() {
        String url = "https://example.invalid/msg?messageguid=m2";
        // Here the translater is first built with a plain intent, and the link arrives through
        // newIntent, as it would to a page that is already open. The URL kept under PUSH_URL_KEY
        // must be the new link's URL.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("quaralia://push?url=" + Uri.encode(url)), app, PushTranslaterActivity.class)
                .putExtra("url", url);
        Robolectric.buildActivity(PushTranslaterActivity.class, new Intent(app, PushTranslaterActivity.class)).setup().newIntent(link);
        assertEquals(url, ConfigStore.INSTANCE.getString(PermissionConstants.PUSH_URL_KEY));
    }
}
