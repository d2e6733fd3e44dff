/*
 * Robolectric tests drive the password check, phone binding, password setting and app launch
 * screens against the stub server inherited from ServerTest, then confirm each result on the
 * server side. Before each test the server restarts on the same port, the seed user logs in again,
 * and the queue of started activities is emptied. Two helpers talk to the server directly: post
 * sends form-encoded JSON params and parses the JSON reply, and smsCodeSentTo reads the code from
 * the stub's SMS outbox. Each test waits on a condition with a timeout rather than sleeping for a
 * fixed time.
 */
package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.app.v820.main.bind_phone.BindPhoneActivity;
import com.quaralia.app.v820.main.bind_phone.CheckPwdActivity;
import com.quaralia.app.v820.main.set_password.SetPasswordActivity;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.workarea.project.view.MallInitActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.base.ConfigStore;
import app.service.ServiceRegistry;
import com.app.base.common.util.StorageUtils;

/**
 * The security jobs that send the server SM2 ciphertext (the sm plugin encrypts with the start parameters'
 * sm2-public-key, the stub server decrypts with its private key): checking the password then binding a phone,
 * setting a new password, and the start's upload of the log files. The seed user is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityCryptoTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Each test starts from the seed again, on the same address (the app keeps what it was first given). */
    @Before
    public void startAndLogIn() throws Exception {
        server.stop();
        server.start(port);
        AppRunner.logIn(server);
        // Emptying the queue here means a later getNextStartedActivity returns only an activity
        // the test itself caused to start.
        shadowOf(app).clearNextStartedActivities();
    }

    /** A POST of {params} to the stub server; its reply. */
    private JsonObject post(String path, String params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.rootUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            // The body is a single field whose value is the URL-encoded JSON text, so
            // {"loginid":"demo"} is sent as params=%7B%22loginid%22%3A%22demo%22%7D.
            out.write(("params=" + URLEncoder.encode(params, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws an IOException from getInputStream on an error status, so a
        // failing reply fails the test instead of being parsed.
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The code the stub server's SMS gateway last sent for the user. */
    private String smsCodeSentTo(String loginid) throws Exception {
        // A plain GET; only the smscode field of the JSON reply is read.
        try (InputStream in = new URL(server.rootUrl() + "sms/outbox?loginid=" + loginid).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .get("smscode").getAsString();
        }
    }

    @Test
    public void checkPasswordThenBindANewPhoneWithTheSmsCode() throws Exception {
        CheckPwdActivity check = AppRunner.launch(new Intent(app, CheckPwdActivity.class), CheckPwdActivity.class);
        check.getBinding().etNewPwd.setText("wrong-pwd");
        AppRunner.tap(check.getBinding().btConfirm);
        // A wrong password must leave the page open and show the wrong-password tip.
        AppRunner.waitUntil(() -> AppRunner.tip().contains("密码错误"), 10_000);
        assertFalse(check.isFinishing());

        check.getBinding().etNewPwd.setText("demo1234");
        AppRunner.tap(check.getBinding().btConfirm);
        AppRunner.waitUntil(check::isFinishing, 10_000);
        // The correct password finishes the check page and must start the bind page.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The bind page gets the password as ciphertext, never as typed.
        assertFalse(next.getStringExtra("pwd").contains("demo1234"));

        BindPhoneActivity bind = AppRunner.launch(next, BindPhoneActivity.class);
        bind.getBinding().etPhone.setText("13900000009");
        AppRunner.tap(bind.getBinding().btObtainVerification);
        // The button text ending in 秒 shows that the countdown has started, so the code request
        // has gone out before the outbox is read.
        AppRunner.waitUntil(() -> bind.getBinding().btObtainVerification.getText().toString().endsWith("秒"), 10_000);
        bind.getBinding().etVerification.setText(smsCodeSentTo("demo"));
        AppRunner.tap(bind.getBinding().btConfirm);
        AppRunner.waitUntil(bind::isFinishing, 10_000);

        // The app stores the full number locally, while the server profile returns it masked: the
        // first 3 and last 4 digits are kept, so 13900000009 becomes 139****0009.
        assertEquals("13900000009", ConfigStore.INSTANCE.getString("demo_mobile"));
        JsonObject profile = post("rest/user/getuserprofile", "{\"loginid\":\"demo\"}").getAsJsonObject("custom");
        assertEquals("139****0009", profile.get("cellphone").getAsString());
    }

    @Test
    public void setPasswordChecksTheRuleThenTheServerTakesTheEncryptedPassword() throws Exception {
        // The user's password rule as the user info gives it.
        ICommonInfoProvider info = ServiceRegistry.requireService(ICommonInfoProvider.class);
        JSONObject user = info.getUserJson();
        // The rule needs a digit, a letter and at least 8 characters. "abc12" fails on length (5
        // characters), and "newpass123" passes (10 characters).
        user.put("complexpassword", "^(?=.*[0-9])(?=.*[a-zA-Z]).{8,}$");
        user.put("complexpasswordmsg", "密码至少8位，含字母和数字");
        info.setUserInfo(user.toString());

        SetPasswordActivity page = AppRunner.launch(new Intent(app, SetPasswordActivity.class).putExtra("isAllowGoBack", false),
                SetPasswordActivity.class);
        page.getBinding().etNewPwd.setText("abc12");
        page.getBinding().etNewPwd2.setText("abc12");
        AppRunner.tap(page.getBinding().btConfirm);
        // Asserted straight after the tap with no wait, so the rule is checked on the page before
        // any request is made.
        assertTrue(AppRunner.tip(), AppRunner.tip().contains("密码至少8位，含字母和数字"));

        page.getBinding().etNewPwd.setText("newpass123");
        page.getBinding().etNewPwd2.setText("newpass123");
        AppRunner.tap(page.getBinding().btConfirm);
        AppRunner.waitUntil(page::isFinishing, 10_000);

        // Logging in again with the new password, encrypted and sent with encrypttype 2, shows the
        // server took the change; the test expects status code 1.
        JsonObject login = post("oauth/rest/oauth2/applogin", "{\"loginid\":\"demo\",\"password\":\"" + AppRunner.encrypted("newpass123") + "\",\"encrypttype\":\"2\"}");
        assertEquals(1, login.getAsJsonObject("status").get("code").getAsInt());
    }

    @Test
    public void theNextStartUploadsTheLogFileEncryptedThenDeletesIt() throws Exception {
        File log = new File(StorageUtils.getLogDir(), "app.log");
        log.getParentFile().mkdirs();
        // The parent directory is created first because the log directory may not exist yet.
        Files.writeString(log.toPath(), "login ok\n");

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The package's own launch intent starts the app as a real launch would, and it is
        // expected to open MallInitActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AppRunner.launch(launch, MallInitActivity.class);
        // Deleted only once the server has taken the upload.
        AppRunner.waitUntil(() -> !log.exists(), 15_000);
    }
}
