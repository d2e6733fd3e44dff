/*
 * Exercises the login flows other than plain account login, each starting from the page the app
 * opens it from. Before each test a new StubServer starts with an extra user whose only trusted
 * device is another phone, and the app and AppConfig are pointed at it; after each test the server
 * is stopped. Tests drive pages through AppRunner and follow the app through the intents it
 * records: next takes an intent that was already started, and waitForNext polls for one that
 * background work starts later. Some steps act as the other phone by posting straight to the
 * server with a different deviceId header. smsCodeSentTo reads codes from the server's SMS outbox.
 */
package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quaralia.ui.component.scan.ScanCamera;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.app.R;
import com.quaralia.app.view.ChangeEnvActivity;
import com.quaralia.app.view.ChangeEnvironmentActivity;
import com.quaralia.app.view.DeviceCheckActivity;
import com.quaralia.app.view.FrogetPwdInputActivity;
import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.app.view.LoginDeviceCheckActivity;
import com.quaralia.app.view.LoginDeviceCodeActivity;
import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.app.view.LoginSetNewPwdActivity;
import com.quaralia.app.view.LoginSmsInputActivity;
import com.quaralia.app.view.LoginSmsTipActivity;
import com.quaralia.app.view.LoginSmsValidateActivity;
import com.quaralia.app.view.LoginWaysTipActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.arcface.plugin.FaceCamera;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import androidx.appcompat.app.AlertDialog;

import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.base.ConfigStore;
import app.core.callback.ResponseCallback;
import com.app.base.common.util.AppConfig;
import app.service.ServiceRegistry;
import app.ui.binding.ChangeEnvironmentBinding;
import stubs.server.StubServer;

/**
 * The login jobs beside account login, each from the page the app itself opens them from, against the stub
 * platform server (a fresh one per test: it keeps the SMS codes it sends and their cooldown).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Replaced in startServer for every test and stopped in stopServer, so no codes or cooldowns
     * carry over between tests.
     */
    private StubServer server;
    /**
     * The Robolectric application, through whose shadow the tests read each activity the app asks
     * to start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Builds the seed with the extra user before starting, so the server loads both users.
        server = new StubServer(seedWithAUserOnAnotherPhone());
        server.start(0);
        AppRunner.pointAt(server);
        // The platform URL is read once into the app's config; a new server per test is set there too.
        AppConfig.getInstance().setPlatformUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        // Runs after every test, including failed ones, and releases the server started in
        // startServer.
        server.stop();
    }

    /** A copy of the seed files, seed.json changed by the given step. */
    static Path seedWith(Consumer<JsonObject> change) throws Exception {
        // Each call makes a new temporary directory, so the changed seed.json never overwrites the
        // files under stubs/server.
        Path dir = Files.createTempDirectory("seed");
        // Copies every seed*.json from stubs/server, a path relative to the working directory, so
        // the other seed files sit beside the changed seed.json.
        try (DirectoryStream<Path> seeds = Files.newDirectoryStream(Paths.get("stubs/server"), "seed*.json")) {
            for (Path seed : seeds) {
                Files.copy(seed, dir.resolve(seed.getFileName()));
            }
        }
        // seed.json has to be among the copied files; otherwise Files.readString throws and the
        // test setup fails.
        JsonObject root = JsonParser.parseString(Files.readString(dir.resolve("seed.json"))).getAsJsonObject();
        change.accept(root);
        Files.writeString(dir.resolve("seed.json"), root.toString());
        // Returns the path of the changed seed.json, not the directory.
        return dir.resolve("seed.json");
    }

    /** The seed plus user zhangsan, who has logged in only on another phone so far. */
    private static Path seedWithAUserOnAnotherPhone() throws Exception {
        return seedWith(root -> {
            // Starts from a deep copy of the first seeded user, so the new user keeps all of that
            // user's other fields and the original entry stays unchanged; only loginid, password,
            // mobile and trusted devices are overridden.
            JsonObject user = root.getAsJsonArray("users").get(0).getAsJsonObject().deepCopy();
            user.addProperty("loginid", "zhangsan");
            user.addProperty("password", "zhang1234");
            user.addProperty("mobile", "13800000002");
            JsonArray devices = new JsonArray();
            // another-phone is the only trusted device, so a login from the test device is new to
            // the server and leads to the device check page.
            devices.add("another-phone");
            user.add("trusteddevices", devices);
            root.getAsJsonArray("users").add(user);
        });
    }

    /** The code the stub server's SMS gateway last sent to the user's phone. */
    private String smsCodeSentTo(String loginid) throws Exception {
        // Uses rootUrl, not baseUrl, and a plain GET. The loginid is put into the query without
        // encoding, so callers pass plain ASCII ids.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.rootUrl() + "sms/outbox?loginid=" + loginid).openConnection();
        try (InputStream in = connection.getInputStream()) {
            JsonObject sms = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // If the reply has no smscode, get returns null and this line throws, which fails the
            // test.
            return sms.get("smscode").getAsString();
        }
    }

    /** Logs in on the account login page, the agreement accepted before, and waits for the page to close. */
    private void logInAs(String loginid, String password) {
        // Stores the agreement as already accepted, so unlike LoginAccountTest no tap on the
        // agreement icon is needed before login.
        ConfigStore.INSTANCE.putString("PrivacyisAgree", "1");
        LoginAccountActivity page = AppRunner.launch(new Intent(app, LoginAccountActivity.class), LoginAccountActivity.class);
        page.binding.etAccount.setText(loginid);
        page.binding.etPassword.setText(password);
        AppRunner.tap(page.binding.btnLogin);
        // Reads no started intent itself, so each caller checks which page the login opened next.
        AppRunner.waitUntil(page::isFinishing, 15_000);
    }

    /** Starts the activity the app has just asked for, checking it is the expected one. */
    private <T extends Activity> T next(Class<T> cls) {
        // Takes the oldest intent that Robolectric recorded. It has to exist already; if none was
        // started, getComponent fails on null.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Robolectric records start requests without opening the pages, so the test launches the
        // requested page itself, with the app's own intent and extras.
        return AppRunner.launch(intent, cls);
    }

    /** The next activity the app asks for, once its background work has asked for it. */
    private Intent waitForNextIntent() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the one-element array keeps
        // the intent the lambda took; polling again would lose it.
        AppRunner.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 15_000);
        return started[0];
    }

    /** The main shell is opened from the login, with the user signed in. */
    private void assertMainOpenedFromLoginAs(String loginid) {
        Intent main = waitForNextIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("fromlogin", -1));
        // Compares with the profile the login stored, so the test proves the expected account
        // signed in, not just any account.
        assertEquals(loginid, ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid"));
    }

    /**
     * Like next, but for pages that background work opens, waiting up to 15 000 ms for the intent.
     */
    private <T extends Activity> T waitForNext(Class<T> cls) {
        Intent intent = waitForNextIntent();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return AppRunner.launch(intent, cls);
    }

    @Test
    public void smsLoginByPhoneWithTheCodeSentToIt() throws Exception {
        LoginAccountActivity account = AppRunner.launch(new Intent(app, LoginAccountActivity.class), LoginAccountActivity.class);
        // On this page tvLoginWelcome leads to the SMS login input, as next checks.
        AppRunner.tap(account.binding.tvLoginWelcome);
        LoginSmsInputActivity input = next(LoginSmsInputActivity.class);
        // Ten digits keep the send button disabled. The eleven-digit number entered next is the
        // demo user's phone, which matches the masked number the forgot-password test expects.
        input.binding.etLoginPhone.setText("1380000000");
        assertFalse(input.binding.btnSend.isEnabled());
        input.binding.etLoginPhone.setText("13800000001");
        AppRunner.tap(input.binding.btnSend);

        LoginSmsValidateActivity validate = waitForNext(LoginSmsValidateActivity.class);
        // The server files the code under loginid demo, the account that owns this phone, not
        // under the number.
        String code = smsCodeSentTo("demo");
        // Picks a code certain to differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        validate.binding.verifycode.setEditContent(validate, wrong);
        // A wrong code shows the error tip and clears the input for another try, which the assert
        // below checks.
        AppRunner.waitUntil(() -> validate.binding.tvCodeErrorTip.getVisibility() == View.VISIBLE, 15_000);
        assertEquals("", validate.binding.verifycode.getEditContent());

        // Filling every digit is enough to submit; no button is tapped before the main shell is
        // expected.
        validate.binding.verifycode.setEditContent(validate, code);
        assertMainOpenedFromLoginAs("demo");
    }

    @Test
    public void forgotPasswordSetsANewOneWithTheSmsCode() throws Exception {
        LoginAccountActivity account = AppRunner.launch(new Intent(app, LoginAccountActivity.class), LoginAccountActivity.class);
        // tvLoginError opens the forgot-password input on this page.
        AppRunner.tap(account.binding.tvLoginError);
        FrogetPwdInputActivity forget = next(FrogetPwdInputActivity.class);
        forget.getBinding().etForgetAccount.setText("demo");
        AppRunner.tap(forget.getBinding().btnFind);

        LoginSmsTipActivity tip = waitForNext(LoginSmsTipActivity.class);
        // The number is shown masked: country prefix, then the first three and last four digits
        // with four stars between them.
        assertEquals("+86-138****0001", tip.binding.tvMobileNum.getText().toString());
        // "Not my number" offers the administrator the profile names.
        AppRunner.tap(tip.binding.btnNotOk);
        LoginWaysTipActivity ways = next(LoginWaysTipActivity.class);
        assertTrue(AppRunner.texts(ways).contains("系统管理员 +86 0512-00000000"));
        // The tip page stays under the ways page, so its OK button can still be tapped; that leads
        // to the SMS validate page.
        AppRunner.tap(tip.binding.btnOk);
        LoginSmsValidateActivity validate = waitForNext(LoginSmsValidateActivity.class);
        validate.binding.verifycode.setEditContent(validate, smsCodeSentTo("demo"));

        // A correct code moves straight on to setting the new password.
        LoginSetNewPwdActivity setPwd = waitForNext(LoginSetNewPwdActivity.class);
        setPwd.binding.pwdInput.setText("new-pass-1");
        // The two entries differ, so confirming has to leave the page open, as the next assert
        // checks.
        setPwd.binding.pwdAgainInput.setText("new-pass-2");
        AppRunner.tap(setPwd.binding.confirmButton);
        assertFalse(setPwd.isFinishing());
        setPwd.binding.pwdAgainInput.setText("new-pass-1");
        AppRunner.tap(setPwd.binding.confirmButton);
        AppRunner.waitUntil(setPwd::isFinishing, 15_000);
        // 100 is the result the page gives back after the new password was accepted.
        assertEquals(100, shadowOf(setPwd).getResultCode());

        // Logging in with the new password proves the server stored it.
        logInAs("demo", "new-pass-1");
        assertNotEquals("", ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid"));
    }

    @Test
    public void passwordLoginForTheStoredAccountThenLogout() {
        // Signs demo in first so the account is stored for the password page. The intents that
        // login started are cleared on the next line so later reads see only this test's.
        AppRunner.logIn(server);
        shadowOf(app).clearNextStartedActivities();
        // The splash opens this page without extras when a user is stored.
        LoginPasswordActivity page = AppRunner.launch(new Intent(app, LoginPasswordActivity.class), LoginPasswordActivity.class);
        // The page shows the stored user's display name, the same value LoginAccountTest expects
        // in getUserJson.
        assertEquals("演示用户", page.binding.tvLoginid.getText().toString());
        page.binding.etLoginPassword.setText("wrong");
        AppRunner.tap(page.binding.btnLogin);
        // A failed login leaves the page open, so the wait is on the presenter's logging-in flag
        // rather than on finishing.
        AppRunner.waitUntil(() -> !page.presenter.isLogining(), 15_000);
        assertFalse(page.isFinishing());

        page.binding.etLoginPassword.setText("demo1234");
        AppRunner.tap(page.binding.btnLogin);
        AppRunner.waitUntil(page::isFinishing, 15_000);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("fromlogin", -1));

        ICommonInfoProvider info = ServiceRegistry.requireService(ICommonInfoProvider.class);
        assertNotEquals("", info.getTokenJson().optString("access_token"));
        // Logs out through the app manager. The asserts below check what it clears and which page
        // it starts.
        EpointAppManager.getInstance().exitApp();
        // The login flag and the token go; the account stays for the password page.
        assertFalse(info.isLogin());
        assertEquals("0", ConfigStore.INSTANCE.getString("key_isLogin"));
        assertEquals("", info.getTokenJson().optString("access_token"));
        // The page started on exit gets fromlogin 0, which tells it apart from the 1 a login
        // passes.
        assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra("fromlogin", -1));
    }

    @Test
    public void environmentIsSavedForAnotherServerAndResetToTheDefault() throws Exception {
        // A second server with the default seed, used only as another live URL to save.
        StubServer other = new StubServer();
        other.start(0);
        try {
            LoginAccountActivity account = AppRunner.launch(new Intent(app, LoginAccountActivity.class), LoginAccountActivity.class);
            // Here tvPhoneLogin leads to the environment page, as next confirms.
            AppRunner.tap(account.binding.tvPhoneLogin);
            ChangeEnvironmentActivity env = next(ChangeEnvironmentActivity.class);
            ChangeEnvironmentBinding binding = env.requireBinding();
            // The page starts with the URL that startServer put into AppConfig.
            assertEquals(server.baseUrl(), binding.etPlatformUrl.getText().toString());

            // With an empty name the save is refused and the page stays open.
            binding.etPlatformName.setText("");
            binding.etPlatformUrl.setText(other.baseUrl());
            binding.etPlatformKey.setText("key-2");
            AppRunner.tap(binding.btnSave);
            assertFalse(env.isFinishing());
            binding.etPlatformName.setText("测试环境");
            AppRunner.tap(binding.btnSave);
            AppRunner.waitUntil(env::isFinishing, 15_000);
            // After a successful save, the URL and app key are stored under their own keys and the
            // name inside the saved environment entry.
            assertEquals(other.baseUrl(), ConfigStore.INSTANCE.getString("key_PlatformURL"));
            assertEquals("key-2", ConfigStore.INSTANCE.getString("key_AppKey"));
            assertTrue(ConfigStore.INSTANCE.getString("platform-environment-myself").contains("测试环境"));

            // A fresh page shows the saved name, so the name is read back from config.
            ChangeEnvironmentActivity again = AppRunner.launch(new Intent(app, ChangeEnvironmentActivity.class), ChangeEnvironmentActivity.class);
            assertEquals("测试环境", again.requireBinding().etPlatformName.getText().toString());
            AppRunner.tap(again.requireBinding().tvReset);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Reset returns the fields to the app's resource values. The URL may arrive after
            // background work, hence the wait.
            String defaultUrl = app.getString(R.string.platform_url);
            AppRunner.waitUntil(() -> defaultUrl.equals(again.requireBinding().etPlatformUrl.getText().toString()), 5_000);
            assertEquals(app.getString(R.string.app_name), again.requireBinding().etPlatformName.getText().toString());
        } finally {
            // Stops the extra server even when an assert fails.
            other.stop();
        }
    }

    /** zhangsan's password login on this device, which the server does not know: the new-device check page. */
    private LoginDeviceCheckActivity newDeviceCheck() {
        // The agreement is stored as accepted so the tap on login goes straight to the server.
        ConfigStore.INSTANCE.putString("PrivacyisAgree", "1");
        LoginAccountActivity account = AppRunner.launch(new Intent(app, LoginAccountActivity.class), LoginAccountActivity.class);
        account.binding.etAccount.setText("zhangsan");
        account.binding.etPassword.setText("zhang1234");
        AppRunner.tap(account.binding.btnLogin);
        // The server does not trust this device for this user, so the next page is the device
        // check, not the main shell.
        return waitForNext(LoginDeviceCheckActivity.class);
    }

    @Test
    public void newDeviceIsVerifiedBySmsThenThePasswordIsEnough() throws Exception {
        LoginDeviceCheckActivity check = newDeviceCheck();
        // The old device's code, and the SMS code as the account has a phone.
        assertEquals(2, check.binding.llOtherWaysContainer.getChildCount());
        AppRunner.tap(check.binding.llOtherWaysContainer.getChildAt(1));
        LoginSmsValidateActivity validate = waitForNext(LoginSmsValidateActivity.class);
        // The SMS went to the phone of the zhangsan account, so the outbox is read for that
        // loginid.
        validate.binding.verifycode.setEditContent(validate, smsCodeSentTo("zhangsan"));
        Intent main = waitForNextIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Passing the SMS check makes the server trust this device, which the password-only login
        // then shows.
        assertThePasswordAloneLogsZhangsanIn();
    }

    /** This device is trusted now: zhangsan's password alone logs him in, with no device check. */
    private void assertThePasswordAloneLogsZhangsanIn() {
        logInAs("zhangsan", "zhang1234");
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newDeviceIsVerifiedByTheFaceThenThePasswordIsEnough() throws Exception {
        // zhangsan registered his face on his trusted phone, as the face SDK there saw it.
        FaceCamera.showFace(FacePushTest.face(Color.RED));
        // Asks the face plugin for the feature of the face just shown to its camera, as the app on
        // the other phone would.
        Map<String, String> ask = new HashMap<>();
        ask.put("method", "getFaceFeature");
        JsonObject face = new JsonObject();
        face.addProperty("loginid", "zhangsan");
        // The post below reads face right after invoke, so the feature has to be delivered by
        // then. onFailure leaves facefeature unset.
        PluginRouter.getInstance().invoke(app, "arcface.provider.operation", ask, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject feature) {
                face.add("facefeature", feature.get("faceFeature"));
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
            }
        });
        // Registers the face as the other phone, with that phone's own token, so the server holds
        // a face for the user.
        post(server.baseUrl() + "face/registerface", "another-phone", tokenOn("another-phone", "zhangsan", "zhang1234"), face);

        LoginDeviceCheckActivity check = newDeviceCheck();
        // The old device's code, the SMS code and the face.
        assertEquals(3, check.binding.llOtherWaysContainer.getChildCount());
        // Index 2 is the face entry, the one added because the server now holds a face for this
        // user.
        check.binding.llOtherWaysContainer.getChildAt(2).performClick();
        assertMainOpenedFromLoginAs("zhangsan");
        assertThePasswordAloneLogsZhangsanIn();
    }

    @Test
    public void environmentUrlIsScannedFromAQrCode() throws Exception {
        ChangeEnvironmentActivity env = AppRunner.launch(new Intent(app, ChangeEnvironmentActivity.class), ChangeEnvironmentActivity.class);
        String shown = env.requireBinding().etPlatformUrl.getText().toString();
        // Only text to encode in the QR code; nothing connects to this address in the test.
        String url = "http://127.0.0.1:8123/rest/";
        // Each of the 240 by 240 matrix cells becomes one pixel, black when set and white
        // otherwise.
        BitMatrix code = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap qr = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                qr.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // A plain white picture holds no code, so scanning it must leave the shown URL unchanged.
        Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);

        scanInto(env, blank);
        assertEquals(shown, env.requireBinding().etPlatformUrl.getText().toString());
        scanInto(env, qr);
        assertEquals(url, env.requireBinding().etPlatformUrl.getText().toString());
    }

    /** Taps the URL's scan icon with the picture in front of the camera, and hands the scan page's result back. */
    private static void scanInto(ChangeEnvironmentActivity env, Bitmap picture) {
        ScanCamera.showPicture(picture);
        AppRunner.tap(env.requireBinding().ivScan1);
        // The scan page was started for a result. The test launches it with that intent, then
        // hands its result code and data back.
        Intent intent = shadowOf(env).getNextStartedActivityForResult().intent;
        ScanCaptureActivity scan = AppRunner.launch(intent, ScanCaptureActivity.class);
        // Delivers the scan page's result to the environment page, which then fills the URL field
        // from it.
        shadowOf(env).receiveResult(intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    /**
     * The device code the user's trusted phone shows in its security settings: that phone logs in
     * (oauth2/applogin) and asks user/getdevicecode, as the app there does.
     */
    private String deviceCodeShownOn(String deviceId, String loginid, String password) throws Exception {
        // The deviceId header tells the server which phone asks; the code is read from custom.code
        // in the reply.
        return post(server.baseUrl() + "user/getdevicecode", deviceId, tokenOn(deviceId, loginid, password), new JsonObject())
                .getAsJsonObject("custom").get("code").getAsString();
    }

    /** The user's token on that device: the app there logs in (oauth2/applogin). */
    private String tokenOn(String deviceId, String loginid, String password) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("loginid", loginid);
        // The password goes through AppRunner.encrypted and is marked with encrypttype 2, like the
        // app's own login.
        login.addProperty("password", AppRunner.encrypted(password));
        login.addProperty("encrypttype", "2");
        // There is no token yet, so the request has no Authorization header; the token comes from
        // custom.access_token.
        return post(server.rootUrl() + "oauth/rest/oauth2/applogin", deviceId, null, login)
                .getAsJsonObject("custom").get("access_token").getAsString();
    }

    /**
     * Sends one form field named params holding the JSON, with the device id in a User-Token
     * header and, when a token is given, a bearer Authorization header.
     */
    private static JsonObject post(String url, String deviceId, String token, JsonObject params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // deviceId is pasted into the JSON header as it is, so it must not contain quote
        // characters.
        connection.setRequestProperty("User-Token", "{\"deviceId\":\"" + deviceId + "\"}");
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        // Writing the body with doOutput set makes HttpURLConnection send a POST.
        connection.getOutputStream().write(("params=" + URLEncoder.encode(params.toString(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        // getInputStream throws for an error status, so a rejected call fails the test instead of
        // returning a body.
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void newDeviceIsAuthorisedWithTheCodeOfTheTrustedPhone() throws Exception {
        LoginDeviceCheckActivity check = newDeviceCheck();
        // Index 0 is the entry for the code that the trusted device shows.
        AppRunner.tap(check.binding.llOtherWaysContainer.getChildAt(0));
        LoginDeviceCodeActivity page = next(LoginDeviceCodeActivity.class);

        // The code is fetched as the other phone only after the code page is open.
        String code = deviceCodeShownOn("another-phone", "zhangsan", "zhang1234");
        page.binding.verifyCodeView.setEditContent(page, code.equals("000000") ? "111111" : "000000");
        // A wrong code shows the prompt and clears the input, which the assert below checks.
        AppRunner.waitUntil(() -> page.binding.tvPrompt.getVisibility() == View.VISIBLE, 15_000);
        assertEquals("", page.binding.verifyCodeView.getEditContent());

        page.binding.verifyCodeView.setEditContent(page, code);
        assertMainOpenedFromLoginAs("zhangsan");
        // The check page stays under main; the code page's exit icon (result 101) leaves the flow and closes it too.
        AppRunner.tap(check.binding.llOtherWaysContainer.getChildAt(0));
        // The check page is still there under the main shell, so its first entry opens the code
        // page again.
        LoginDeviceCodeActivity left = next(LoginDeviceCodeActivity.class);
        AppRunner.tap(left.pageControl.getPage().getViewHolder().leftImage);
        // Robolectric does not pass results between launched pages by itself, so the code page's
        // result is handed to the check page here.
        shadowOf(check).receiveResult(left.getIntent(), shadowOf(left).getResultCode(), null);
        assertTrue(check.isFinishing());
    }

    @Test
    public void deviceCheckPageTrustsThisDeviceWithTheCodeOfTheTrustedPhone() throws Exception {
        // The page declares no route; it takes the same extras as the device code page.
        Intent intent = new Intent(app, DeviceCheckActivity.class).putExtra("loginid", "zhangsan").putExtra("pwd", "zhang1234");
        DeviceCheckActivity page = AppRunner.launch(intent, DeviceCheckActivity.class);
        String code = deviceCodeShownOn("another-phone", "zhangsan", "zhang1234");
        page.binding.verifycode.setEditContent(page, code.equals("000000") ? "111111" : "000000");
        // A wrong code shows an error dialog. Confirming it clears the input, which the wait then
        // checks.
        AppRunner.dialogWith(page.getString(R.string.device_verify_code_error)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(() -> page.binding.verifycode.getEditContent().isEmpty(), 5_000);

        page.binding.verifycode.setEditContent(page, code);
        AppRunner.waitUntil(page::isFinishing, 15_000);
        // Passing the check closes the page and starts the next page with fromlogin 1.
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("fromlogin", -1));
        assertThePasswordAloneLogsZhangsanIn();
    }

    @Test
    public void oldEnvironmentPageSwitchesToASavedServer() throws Exception {
        StubServer other = new StubServer();
        other.start(0);
        try {
            // The saved servers, "url,appkey;..." (a start parameter of the platform).
            ConfigStore.INSTANCE.putString("platformurls", "http://127.0.0.1:1/rest/,key-1;" + other.baseUrl() + ",key-2");
            // The page starts with the current URL from startServer, not with an entry from the
            // saved list.
            ChangeEnvActivity page = AppRunner.launch(new Intent(app, ChangeEnvActivity.class), ChangeEnvActivity.class);
            assertEquals(server.baseUrl(), page.binding.etPlatformUrl.getText().toString());
            // Clearing the URL and opening the dropdown lists both saved servers, as the wait for
            // two rows checks.
            AppRunner.tap(page.binding.ivClearService);
            AppRunner.tap(page.binding.ivArrowBlackDown);
            AppRunner.waitUntil(() -> page.binding.rvAccount.getChildCount() == 2, 5_000);
            // Choosing the second saved server fills in its app key.
            page.binding.rvAccount.getChildAt(1).performClick();
            assertEquals("key-2", page.binding.etAppkey.getText().toString());

            AppRunner.tap(page.binding.ivClearAppkey);
            AppRunner.tap(page.binding.btnSave);
            // An empty app key blocks the save and shows a tip.
            assertTrue(AppRunner.tip().contains(page.getString(R.string.change_platform_appKey)));
            page.binding.etAppkey.setText("key-2");
            AppRunner.tap(page.binding.btnSave);
            AppRunner.waitUntil(page::isFinishing, 15_000);
            // The URL and key reach config only after a save that passes the checks.
            assertEquals(other.baseUrl(), ConfigStore.INSTANCE.getString("key_PlatformURL"));
            assertEquals("key-2", ConfigStore.INSTANCE.getString("key_AppKey"));
        } finally {
            other.stop();
        }
    }
}
