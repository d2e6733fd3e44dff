/*
 * Runs the main shell's start-up checks under Robolectric against the stub server that ServerTest
 * provides. Most tests first log a seed user in through logIn, which drives the login page and
 * returns the MainActivity intent the login started without launching it. The test then changes
 * stored config or the device's ANDROID_ID so the server answers differently, and launches the
 * intent itself. Assertions go through the dialogs, fragments and intents the shell produces.
 * ConfigStore is a shared singleton, so each test sets the keys it depends on before starting: the
 * privacy flag, the bind-tip flag and the gray-update flag.
 */
package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.app.view.MainActivity;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.workarea.project.view.MallInitActivity;
import com.app.base.common.util.StorageUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.base.ConfigStore;
import app.overlay.dialog.AccountBindHintFragment;
import app.chat.MainModuleFragment;
import privacy.dialog.ContextPrivacyAgreementDialog;
import stubs.server.StubServer;

/**
 * The main shell's start-up checks against the stub platform server: the hot start's device and user codes, the gray
 * update with a package whose MD5 does not match, the privacy agreement and the quick-start icons.
 */
@RunWith(RobolectricTestRunner.class)
public class MainStartChecksTest extends ServerTest {
    /** Logs a seed user in through the login page and returns the main shell intent the login starts. */
    private static Intent logIn(String loginId, String password) {
        // Points the app at this test's server before the login page starts, so the login request
        // goes there.
        AppRunner.pointAt(server);
        LoginAccountActivity page = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), LoginAccountActivity.class), LoginAccountActivity.class);
        page.binding.etAccount.setText(loginId);
        page.binding.etPassword.setText(password);
        // The agreement box is tapped only when the privacy flag is not already "1", so a run
        // where an earlier login already agreed does not tap it a second time.
        if (!"1".equals(ConfigStore.INSTANCE.getString("PrivacyisAgree"))) {
            AppRunner.tap(page.binding.ivAgreement);
        }
        AppRunner.tap(page.binding.btnLogin);
        // The login page finishes once the login has gone through; waiting up to 15 seconds lets
        // the server round trip complete before the started activity is read.
        AppRunner.waitUntil(page::isFinishing, 15_000);
        // getNextStartedActivity takes the queued intent off the queue, so the caller gets the
        // MainActivity intent and decides when to launch it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void hotStartOfADisabledUserShowsTheProhibitionAndExits() {
        // The stopped seed user passes the login, but the main shell's hot start gets the disabled
        // answer; pressing the dialog's positive button must finish the activity.
        MainActivity main = AppRunner.launch(logIn("stopped", "stopped1234"), MainActivity.class);
        AppRunner.dialogWith("该用户已被禁用，请联系管理员").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(main::isFinishing, 5_000);
    }

    @Test
    public void hotStartOnADeviceThePlatformLockedShowsTheLockAndExits() {
        Intent next = logIn("demo", "demo1234");
        // ANDROID_ID is changed after the login and before the launch, so only the hot start
        // reports the id the stub server treats as locked.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-locked-01");
        MainActivity main = AppRunner.launch(next, MainActivity.class);
        AppRunner.dialogWith("设备已被锁定，请联系管理员").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(main::isFinishing, 5_000);
    }

    @Test
    public void hotStartOnADeviceWhoseDataThePlatformWipedShowsTheNoticeThatEndsTheApp() {
        Intent next = logIn("demo", "demo1234");
        // Same order as the lock test, with the id the server treats as wiped.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-wiped-01");
        MainActivity main = AppRunner.launch(next, MainActivity.class);
        // Its only button ends the process (System.exit), so it is not pressed here; it cannot be dismissed.
        AlertDialog dialog = AppRunner.dialogWith("设备数据已被清除，应用即将退出");
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Nothing was pressed, so the shell must still be open with the notice showing.
        assertFalse(main.isFinishing());
    }

    @Test
    public void bindTipAfterLoginOffersWhatIsNotBoundUntilTheUserAsksNotToBeReminded() {
        // Clearing demo_isShowTip removes any earlier "don't remind" choice, so this login may
        // show the tip.
        ConfigStore.INSTANCE.putString("demo_isShowTip", "");
        MainActivity main = AppRunner.launch(logIn("demo", "demo1234"), MainActivity.class);
        AccountBindHintFragment[] tip = new AccountBindHintFragment[1];
        // The one-element array lets the lambda hand out the fragment it found. The wait also
        // requires the binding and at least one offered way, because the options appear only after
        // the bind check answers.
        AppRunner.waitUntil(() -> (tip[0] = (AccountBindHintFragment) main.getSupportFragmentManager().findFragmentByTag("first_dialog")) != null
                && tip[0].binding != null && tip[0].binding.llOtherWaysContainer.getChildCount() > 0, 15_000);
        // demo's mobile is bound on the platform, the face is not: only the face is offered
        assertNotNull(AppRunner.findText(tip[0].binding.llOtherWaysContainer, "人脸识别"));
        assertNull(AppRunner.findText(tip[0].binding.llOtherWaysContainer, "短信验证码"));
        // Ticking don't-remind and then closing with the negative button stores "0" under
        // demo_isShowTip, which the next line checks.
        AppRunner.tap(tip[0].binding.tvDontTip);
        AppRunner.tap(tip[0].binding.btnNegative);
        assertEquals("0", ConfigStore.INSTANCE.getString("demo_isShowTip"));

        // the next login checks the bindings again but shows no tip
        ConfigStore.INSTANCE.putString("demo_isPhone", "");
        // demo_isPhone was cleared, so its turning "true" shows that the second login's bind check
        // has run; only after that does the missing tip prove anything.
        MainActivity again = AppRunner.launch(logIn("demo", "demo1234"), MainActivity.class);
        AppRunner.waitUntil(() -> "true".equals(ConfigStore.INSTANCE.getString("demo_isPhone")), 15_000);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("first_dialog"));
    }

    @Test
    public void bindTipsGoBindButtonRunsConfirmAndItsLaterButtonRunsCancel() {
        // Builds a bind tip by hand under its own tag, separate from any tip the login shows, to
        // check that each button calls its own listener.
        MainActivity main = AppRunner.launch(logIn("demo", "demo1234"), MainActivity.class);
        StringBuilder ran = new StringBuilder();
        AccountBindHintFragment tip = new AccountBindHintFragment();
        tip.setConfirmListener(v -> ran.append("confirm "));
        tip.setCancelListener(v -> ran.append("cancel "));
        tip.show(main.getSupportFragmentManager(), "bind_tip");
        AppRunner.waitUntil(() -> tip.binding != null, 5_000);
        AppRunner.tap(tip.binding.btnPositive);
        AppRunner.tap(tip.binding.btnNegative);
        // The positive tap then the negative tap append in order, which gives "confirm cancel "
        // with its trailing space.
        assertEquals("confirm cancel ", ran.toString());
    }

    @Test
    public void launchPictureOfTheStartParamsIsDownloadedAndShownOnTheNextSplash() throws Exception {
        // Gives this test its own server, built from the seed passed to LoginJobsTest.seedWith
        // with the launch-picture start parameters edited in its JSON root.
        StubServer platform = new StubServer(LoginJobsTest.seedWith(root -> {
            JsonObject launchPictures = root.getAsJsonObject("startparams").getAsJsonObject("launchpic");
            // The default picture's address carries filename=spring.png, the name the file is
            // saved under below.
            launchPictures.getAsJsonObject("default").addProperty("phone", "{server}/launch/picture?filename=spring.png");
            // a festival picture for now whose address lacks its file name: neither fetched nor shown
            JsonObject festival = new JsonObject();
            festival.addProperty("phone", "{server}/launch/picture?name=newyear.png");
            // A start of 0 and an end of Long.MAX_VALUE make the festival entry current at any
            // clock time.
            festival.addProperty("startdate", 0L);
            festival.addProperty("enddate", Long.MAX_VALUE);
            launchPictures.getAsJsonArray("fes").add(festival);
        }));
        // The server is stopped in finally, so it is released even when an assertion fails.
        platform.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppRunner.pointAt(platform);
            // Both permissions are granted before the launch, so the splash runs its start-up with
            // them.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            AppRunner.launch(launch, MallInitActivity.class);
            // The download lands in the defaultLanuch folder under the app's base directory and is
            // named after the filename parameter.
            File picture = new File(StorageUtils.getBaseDir() + "defaultLanuch", "spring.png");
            AppRunner.waitUntil(picture::exists, 15_000);

            // the next splash shows the downloaded default picture (its address is kept for a tap on it)
            MallInitActivity next = AppRunner.launch(launch, MallInitActivity.class);
            assertEquals(platform.rootUrl() + "launch/picture?filename=spring.png", ConfigStore.INSTANCE.getString("app-advertise-url"));
            // The default picture shows in ivBg and the full-screen ivFullBg stays hidden, so the
            // festival entry was not used.
            assertEquals(View.VISIBLE, next.ivBg.getVisibility());
            assertEquals(View.GONE, next.ivFullBg.getVisibility());
        } finally {
            platform.stop();
        }
    }

    @Test
    public void grayUpdateWhosePackageFailsItsMd5AsksBeforeInstalling() {
        // The returned intent is not launched; deviceStart and startAgain start the shell instead.
        logIn("demo", "demo1234");
        // grayupdate "1" turns the gray update on. Clearing demo1.0.17UpdateCancel removes any
        // earlier cancel of that version for demo. The flag is cleared again at the end.
        ConfigStore.INSTANCE.putString("grayupdate", "1");
        ConfigStore.INSTANCE.putString("demo1.0.17UpdateCancel", "");
        AppRunner.deviceStart();
        AppRunner.startAgain();

        AppRunner.dialogWith("发现新版本:V1.0.17").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The package's MD5 does not match, so a second dialog asks whether to install anyway;
        // confirming leads to the install intent.
        AppRunner.dialogWith("安装包校验失败，是否继续安装？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] install = new Intent[1];
        AppRunner.waitUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 15_000);
        // The install intent's data must name the downloaded 1.0.17.apk; the URI is also the
        // assertion message, so a failure shows it.
        assertTrue(install[0].getData().toString(), install[0].getData().toString().endsWith("1.0.17.apk"));
        ConfigStore.INSTANCE.putString("grayupdate", "");
    }

    @Test
    public void privacyAgreementIsAskedUntilTheUserAgrees() {
        logIn("demo", "demo1234");
        // Clearing the agreement flag and the privacy URL makes the restarted shell ask for
        // agreement again.
        ConfigStore.INSTANCE.putString("PrivacyisAgree", "");
        ConfigStore.INSTANCE.putString("service_privacy_url", "");
        MainActivity main = AppRunner.startAgain();

        ContextPrivacyAgreementDialog[] dialog = new ContextPrivacyAgreementDialog[1];
        AppRunner.waitUntil(() -> (dialog[0] = (ContextPrivacyAgreementDialog) main.getSupportFragmentManager().findFragmentByTag("privacy_dialog")) != null
                && dialog[0].agreeButton != null, 5_000);
        assertFalse(dialog[0].isCancelable());
        // Turning the phone while it is asked: the turned screen still shows the agreement, the app does not crash.
        main.recreate();
        AppRunner.waitUntil(() -> EpointAppManager.getInstance().getCurrentActivity() != main, 5_000);
        MainActivity turned = (MainActivity) EpointAppManager.getInstance().getCurrentActivity();
        AppRunner.waitUntil(() -> (dialog[0] = (ContextPrivacyAgreementDialog) turned.getSupportFragmentManager().findFragmentByTag("privacy_dialog")) != null
                && dialog[0].agreeButton != null, 5_000);
        // Agreeing stores "1" under PrivacyisAgree, which the next wait polls.
        AppRunner.tap(dialog[0].agreeButton);
        AppRunner.waitUntil(() -> "1".equals(ConfigStore.INSTANCE.getString("PrivacyisAgree")), 5_000);
        assertFalse(main.isFinishing());
    }

    @Test
    public void quickStartIconsOfThePlatformShowOnThePortalAndOpenTheirPage() {
        Intent next = logIn("demo", "demo1234");
        // A one-tab list for demo whose only tab is the portal module at /fragment/mainmodule, so
        // the pager's first fragment is the MainModuleFragment cast below.
        ConfigStore.INSTANCE.putString("tab_list_demo", "[{\"tabguid\":\"tab-portal\",\"name\":\"门户\",\"type\":\"0\","
                + "\"android\":\"/fragment/mainmodule\",\"ismaindefault\":1}]");
        MainActivity main = AppRunner.launch(next, MainActivity.class);
        MainModuleFragment portal = (MainModuleFragment) main.pagerAdapter.getFragments().get(0);
        // Waits until the nav bar holder exists and its first right icon is visible, which happens
        // once the platform's quick-start icons have been applied.
        AppRunner.waitUntil(() -> portal.getNbViewHolder() != null && portal.getNbViewHolder().rightImages[0].getVisibility() == View.VISIBLE, 15_000);

        AppRunner.tap(portal.getNbViewHolder().rightImages[0]);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull(opened);
        // The first icon must open the scan page; the class name is the failure message.
        assertTrue(opened.getComponent().getClassName(), opened.getComponent().getClassName().endsWith("ScanCaptureActivity"));
    }
}
