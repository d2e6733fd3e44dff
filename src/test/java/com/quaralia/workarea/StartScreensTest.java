/*
 * Drives the start-up screens one by one under Robolectric against the StubServer that ServerTest
 * provides, with both address settings pointed at it before each test. Most tests launch a screen,
 * act on it through AppRunner taps and waits, and read the outcome from the activity Robolectric
 * recorded as started next, from ConfigStore or from the dialogs shown. Tests that need a
 * different server answer start a second StubServer from a seed changed through
 * LoginJobsTest.seedWith and stop it in finally. The helpers open and afterTheSplash navigate
 * through PageRouter as the app does, clearing recorded starts first so the next one read belongs
 * to that navigation.
 */
package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.quaralia.app.R;
import com.quaralia.app.v820.openbox.guide.GuideActivity;
import com.quaralia.app.v820.openbox.privacy_auth.AccessPermissionsActivity;
import com.quaralia.app.adapter.IntroAdapter;
import com.quaralia.app.view.InitActivity;
import com.quaralia.app.view.IntroActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.SecurityGestureLoginActivity;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.app.widget.sendto.SendToCheckActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.app.view.InitStatusActivity;
import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.workarea.project.view.MallInitActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.appboot.utils.NetUtil;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.base.ConfigStore;
import com.app.base.common.util.AppVersionUtil;
import com.app.base.common.util.AppConfig;
import app.media.PermissionUtils;
import app.service.ServiceRegistry;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import app.navigation.PermissionConstants;
import app.ui.lock.finger.util.FingerprintPrefs;
import app.ui.lock.pattern.util.GesturePrefs;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import privacy.dialog.ContextPrivacyAgreementDialog;
import privacy.dialog.PrivacyAgreementDialog;
import stubs.server.StubServer;

/**
 * The start-up screens: the guide, the start status page with its retry, the privacy agreements, the permission
 * page, the library splash's own branches (lock screens, send-to) and its boot check, the intro.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest extends ServerTest {
    /**
     * The Robolectric application: it records the activities started and holds the permissions
     * granted to the app.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtServer() {
        // Two address settings are set: the one AppRunner.pointAt writes and AppConfig's platform
        // URL, which the status-page test moves to a closed port and back on its own.
        AppRunner.pointAt(server);
        AppConfig.getInstance().setPlatformUrl(server.baseUrl());
    }

    @Test
    public void guideLoadsTheStartParamsThenOpensLogin() {
        // The splash opens the guide this way when use_guid_page is "1" and the version is new.
        Intent intent = new Intent(app, GuideActivity.class).putExtra("isInitData", true);
        // setup takes the guide through create, start and resume; the controller is kept so the
        // guide can be destroyed at the end.
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class, intent).setup();
        GuideActivity guide = controller.get();
        // the button shows on the last page, as the user swipes to it
        guide.viewPager.setCurrentItem(guide.viewPager.getAdapter().getCount() - 1);
        // The button loads the start parameters from the server; the guide finishes only after
        // that, so the wait below covers the round trip.
        AppRunner.tap(guide.experienceButton);

        // Up to 15 s is allowed for the load before the guide finishes and login is recorded as
        // the next start.
        AppRunner.waitUntil(guide::isFinishing, 15_000);
        assertEquals(LoginAccountActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The guide stores the running version as current_version, so a later start no longer
        // finds the version new.
        assertEquals(AppVersionUtil.getVersionName(app), ConfigStore.INSTANCE.getString("current_version"));
        // Android destroys the finished guide, which stops its wait for the start (else it opens the status page later)
        controller.destroy();
    }

    @Test
    public void initStatusRetriesUntilTheServerAnswers() throws Exception {
        // A ServerSocket on port 0 gets a free port, and closing it at once leaves that port with
        // no listener, so requests to it are refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Only AppConfig's platform address is moved to the closed port, so the status page's
        // start request fails.
        AppConfig.getInstance().setPlatformUrl("http://127.0.0.1:" + closedPort + "/rest/");
        // The status page starts its request as soon as it is launched, with no tap needed.
        InitStatusActivity page = AppRunner.launch(new Intent(app, InitStatusActivity.class), InitStatusActivity.class);
        // The failure is shown as a tip; the page stays for a retry.
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 15_000);
        // Neither finishing nor starting another activity shows that the page stays and waits for
        // a retry after the failure.
        assertFalse(page.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The address is put back before the retry, so the second request reaches the server.
        AppConfig.getInstance().setPlatformUrl(server.baseUrl());
        // The retry is a ClickableSpan inside noCardText, not a button, so it is found among the
        // text's spans.
        Spanned retryText = (Spanned) page.mainStatusFragment.binding.noCardText.getText();
        // The first span is taken as the retry link and clicked directly with the text view as its
        // widget.
        retryText.getSpans(0, retryText.length(), ClickableSpan.class)[0].onClick(page.mainStatusFragment.binding.noCardText);
        AppRunner.waitUntil(page::isFinishing, 15_000);
        assertEquals(LoginAccountActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyAgreementIsAskedOnceAndStored() {
        // The agreement starts at 0 and the privacy address empty; agreeing is expected to store
        // 1.
        ConfigStore.INSTANCE.putString("PrivacyisAgree", "0");
        ConfigStore.INSTANCE.putString("service_privacy_url", "");
        LoginAccountActivity page = AppRunner.launch(new Intent(app, LoginAccountActivity.class), LoginAccountActivity.class);
        // Robolectric does not give the window focus on its own, and the dialog comes after focus,
        // so the call is made by hand.
        page.onWindowFocusChanged(true);
        // The dialog is a fragment that may be added after the call returns, so it is polled for
        // up to 5 s.
        AppRunner.waitUntil(() -> dialogOf(page) != null, 5_000);
        AppRunner.tap(dialogOf(page).getView().findViewById(R.id.bt_agree_privacy_agreement));
        // The dialog leaving the fragment manager is awaited before the stored value is read.
        AppRunner.waitUntil(() -> dialogOf(page) == null, 5_000);
        assertEquals("1", ConfigStore.INSTANCE.getString("PrivacyisAgree"));
    }

    @Test
    public void privacyAgreementStaysAskedWhenThePhoneIsTurned() {
        ConfigStore.INSTANCE.putString("PrivacyisAgree", "0");
        ConfigStore.INSTANCE.putString("service_privacy_url", "");
        // The controller is kept so the activity can be recreated below as a turned phone would
        // recreate it.
        ActivityController<LoginAccountActivity> controller = Robolectric.buildActivity(LoginAccountActivity.class, new Intent(app, LoginAccountActivity.class)).setup();
        controller.get().onWindowFocusChanged(true);
        AppRunner.waitUntil(() -> dialogOf(controller.get()) != null, 5_000);
        // Turning the phone while the agreement is asked: the turned login page still shows it, the app does not crash.
        controller.recreate();
        // After recreate, controller.get() returns the new activity, so the dialog is looked up in
        // the new instance's fragments.
        assertNotNull(dialogOf(controller.get()));
    }

    /**
     * Returns the first PrivacyAgreementDialog among the page's fragments, or null when there is
     * none; the waits poll this.
     */
    private static PrivacyAgreementDialog dialogOf(LoginAccountActivity page) {
        return page.getSupportFragmentManager().getFragments().stream()
                .filter(PrivacyAgreementDialog.class::isInstance).map(PrivacyAgreementDialog.class::cast)
                .findFirst().orElse(null);
    }

    @Test
    public void bootCheckListingThisVersionOpensItsNoticeInsteadOfStarting() throws Exception {
        // The version name of this build, added to the boot entry's list below.
        String version = AppVersionUtil.getVersionName(app);
        StubServer boot = new StubServer(LoginJobsTest.seedWith(root -> {
            JsonObject android = root.getAsJsonObject("appboot").getAsJsonObject("android");
            android.getAsJsonArray("version").add(version);
            // {server} in the link is expected to be replaced by the boot server's root address,
            // as the check of the started intent shows.
            android.addProperty("link", "{server}/appboot/notice.html");
        }));
        boot.start(0);
        try {
            // The setting the boot check reads its document from.
            ConfigStore.INSTANCE.putString("appboot-check-url", boot.rootUrl() + "appboot/check.json");
            // The check gives the network 1 s and goes on without it after a timeout (CheckStateSource);
            // the first request of a process here takes longer, so the network is used once before.
            assertNotNull(NetUtil.getInstance().getAppBootCheckJson());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher activity is expected to be MallInitActivity, the same splash the app
            // starts with.
            MallInitActivity splash = AppRunner.launch(launch, MallInitActivity.class);

            // The splash finishes even though the app does not go on; its only start is the
            // notice.
            AppRunner.waitUntil(splash::isFinishing, 15_000);
            Intent next = shadowOf(app).getNextStartedActivity();
            // Instead of one of the app's screens, a VIEW intent opens the notice address outside
            // the app.
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals(boot.rootUrl() + "appboot/notice.html", next.getDataString());
        } finally {
            boot.stop();
        }
    }

    @Test
    public void bootCheckNotListingThisVersionStartsTheAppOnce() throws Exception {
        // Logged in first, so the splash's normal path ends at MainActivity rather than login.
        AppRunner.logIn(server);
        StubServer boot = new StubServer(LoginJobsTest.seedWith(root -> root.getAsJsonObject("appboot").getAsJsonObject("android")
                .getAsJsonArray("version").add("9.9.9")));
        boot.start(0);
        try {
            ConfigStore.INSTANCE.putString("appboot-check-url", boot.rootUrl() + "appboot/check.json");
            assertNotNull(NetUtil.getInstance().getAppBootCheckJson());
            // All start permissions granted and earlier recorded starts cleared, so the next
            // recorded start is the splash's own.
            shadowOf(app).grantPermissions(PermissionConstants.PERMISSIONS);
            shadowOf(app).clearNextStartedActivities();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            MallInitActivity splash = AppRunner.launch(launch, MallInitActivity.class);
            AppRunner.waitUntil(splash::isFinishing, 15_000);
            // The splash goes on to MainActivity once the check has passed.
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // The main screen opens once, also after the check's one-second timeout has passed.
            long end = System.currentTimeMillis() + 2_000;
            // waitUntil serves as a pause: the condition turns true once the clock passes end,
            // well inside the 5 s limit.
            AppRunner.waitUntil(() -> System.currentTimeMillis() > end, 5_000);
            assertNull(shadowOf(app).getNextStartedActivity());
            // The error handler the check put in place is gone with it.
            assertNull(RxJavaPlugins.getErrorHandler());
        } finally {
            boot.stop();
        }
    }

    @Test
    public void aFailedTabListOpensTheMainShellWithTheStoredTabs() throws Exception {
        ServiceRegistry.requireService(ICommonInfoProvider.class).clearLoginInfo();
        // the tab list an earlier start stored; the server now fails the tab list
        ConfigStore.INSTANCE.putString("tabList", JsonParser.parseString(Files.readString(Paths.get(StubServer.DEFAULT_SEED)))
                .getAsJsonObject().get("tablist").toString());
        // The failing server's seed has no tablist, so the tab-list request fails and the shell
        // has only the list stored just above, which was copied from the default seed.
        StubServer failing = new StubServer(LoginJobsTest.seedWith(root -> root.remove("tablist")));
        failing.start(0);
        try {
            // The app is pointed at the failing server; the next test's setup points it back at
            // the shared one.
            AppRunner.pointAt(failing);
            shadowOf(app).grantPermissions(PermissionConstants.PERMISSIONS);
            MallInitActivity splash = AppRunner.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), MallInitActivity.class);
            AppRunner.waitUntil(splash::isFinishing, 15_000);
            // The splash's recorded start is run as MainActivity, the shell the failed tab list
            // leads to.
            MainActivity main = AppRunner.launch(shadowOf(app).getNextStartedActivity(), MainActivity.class);
            // containsAll ignores order and any other texts on the screen; the five labels come
            // from the stored list.
            assertTrue(AppRunner.texts(main).containsAll(List.of("首页", "分类", "我的", "购物车", "消息")));
        } finally {
            failing.stop();
        }
    }

    @Test
    public void shellPrivacyRefusedClosesTheShellAndStoresNothing() {
        AppRunner.logIn(server);
        // The stored agreement is emptied and the privacy address cleared; refusing must leave the
        // agreement empty.
        ConfigStore.INSTANCE.putString("PrivacyisAgree", "");
        ConfigStore.INSTANCE.putString("service_privacy_url", "");
        // startAgain gives the main shell of a fresh start, which shows the privacy dialog under
        // the tag privacy_dialog.
        MainActivity main = AppRunner.startAgain();
        ContextPrivacyAgreementDialog[] dialog = new ContextPrivacyAgreementDialog[1];
        // The one-element array lets the lambda hand the dialog out; waiting also for closeView
        // means the dialog's view has been built.
        AppRunner.waitUntil(() -> (dialog[0] = (ContextPrivacyAgreementDialog) main.getSupportFragmentManager().findFragmentByTag("privacy_dialog")) != null
                && dialog[0].closeView != null, 5_000);
        // Tapping close is the refusal.
        AppRunner.tap(dialog[0].closeView);
        // The shell is finishing at once, with no wait, after the refusal.
        assertTrue(main.isFinishing());
        assertEquals("", ConfigStore.INSTANCE.getString("PrivacyisAgree"));
    }

    /** Opens the page of the route as the app's router does. */
    private <T extends android.app.Activity> T open(String path, Class<T> cls) {
        // Clearing first means the start read after navigation comes from this route and not from
        // an earlier step.
        shadowOf(app).clearNextStartedActivities();
        // PageRouter records the start through the shadow application, as for any activity start
        // under Robolectric.
        PageRouter.getsInstance().build(path).navigation();
        return AppRunner.launch(shadowOf(app).getNextStartedActivity(), cls);
    }

    @Test
    public void accessPermissionsAreAllNeededThenTheSplashOpens() {
        // current_version set to this build, so the page does not treat the start as a new
        // version.
        ConfigStore.INSTANCE.putString("current_version", AppVersionUtil.getVersionName(app));
        AccessPermissionsActivity page = open("/activity/accessPermissionsActivity", AccessPermissionsActivity.class);
        // The second row is tapped twice: after the first tap the agree button stops being
        // clickable, after the second it can be tapped again, so every row must stay chosen to go
        // on.
        AppRunner.tap(page.recyclerView.getChildAt(1));
        assertFalse(page.agreeButton.isClickable());
        AppRunner.tap(page.recyclerView.getChildAt(1));
        AppRunner.tap(page.agreeButton);

        // The user grants what the page asked for.
        assertEquals(List.of(PermissionConstants.PERMISSIONS), List.of(shadowOf(page).getLastRequestedPermission().requestedPermissions));
        // The grant has to be in place before the result, so the page's own check of the
        // permissions finds them granted.
        shadowOf(app).grantPermissions(PermissionConstants.PERMISSIONS);
        // The result is delivered by hand; 0 is PackageManager.PERMISSION_GRANTED for each
        // requested permission.
        page.onRequestPermissionsResult(PermissionUtils.REQUEST_CODE, PermissionConstants.PERMISSIONS, new int[]{0, 0});
        assertTrue(page.isFinishing());
        // Granted, the page finishes and hands over to the library splash, InitActivity.
        assertEquals(InitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** What the splash (InitActivity, from its route) opens for the logged-in user. */
    private Intent afterTheSplash() {
        // Navigates to the splash's route and runs it; the splash then decides its next screen by
        // itself.
        open("/activity/initActivity", InitActivity.class);
        Intent[] next = new Intent[1];
        // Waits up to 15 s for the splash to start its next activity and returns that intent
        // without launching it.
        AppRunner.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 15_000);
        return next[0];
    }

    @Test
    public void splashOpensTheLockScreenOrTheSendToPageBeforeMain() throws Exception {
        AppRunner.logIn(server);
        shadowOf(app).grantPermissions(PermissionConstants.PERMISSIONS);
        // With no lock turned on and no shared file, the splash goes straight to MainActivity.
        assertEquals(MainActivity.class.getName(), afterTheSplash().getComponent().getClassName());

        // With the gesture lock turned on, the lock screen comes first.
        GesturePrefs.enable();
        Intent gesture = afterTheSplash();
        assertEquals(SecurityGestureLoginActivity.class.getName(), gesture.getComponent().getClassName());
        // The page to go on to after the lock travels in nextPageBuild as a route path.
        assertEquals("/activity/mainActivity", gesture.getStringExtra("nextPageBuild"));

        // A file shared into the app waits for the send-to page.
        File shared = new File(Environment.getExternalStorageDirectory(), "shared.txt");
        // The file is written to external storage so the share has real content to point at.
        Files.writeString(shared.toPath(), "shared");
        // ACTION_SEND with a file address in EXTRA_STREAM is what the send-to check receives when
        // another app shares into this one.
        Intent share = new Intent(Intent.ACTION_SEND).setClass(app, SendToCheckActivity.class).putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(shared));
        AppRunner.launch(share, SendToCheckActivity.class);
        GesturePrefs.disable();
        // Switched from gesture to fingerprint lock: the fingerprint screen now opens first.
        FingerprintPrefs.enable();
        Intent finger = afterTheSplash();
        assertEquals(FingerLoginActivity.class.getName(), finger.getComponent().getClassName());
        // The pending share changes the page after the lock from the main screen to the send-to
        // route.
        assertEquals("/activity/sendto", finger.getStringExtra("nextPageBuild"));

        FingerprintPrefs.disable();
        // With both locks off, the pending share opens SendToActivity directly.
        assertEquals(SendToActivity.class.getName(), afterTheSplash().getComponent().getClassName());
    }

    @Test
    public void introOpensLoginFromItsLastPage() {
        // Login cleared, so the intro's last page leads to the login page.
        ServiceRegistry.requireService(ICommonInfoProvider.class).clearLoginInfo();
        PageRouter.getsInstance().build("/activity/intro").navigation();
        // The route is navigated to only to get its intent, which buildActivity then runs so the
        // controller is at hand.
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class, shadowOf(app).getNextStartedActivity());
        IntroActivity intro = controller.setup().get();
        // the intro shows its pages
        IntroAdapter adapter = (IntroAdapter) intro.binding.vp.getAdapter();
        assertNotNull(adapter);
        // The intro has exactly two pages.
        assertEquals(2, adapter.getCount());
        // The first page's picture is awaited, since it may load after setup.
        AppRunner.waitUntil(() -> adapter.imageViews[0].getDrawable() != null, 5_000);
        adapter.imageViews[0].performClick();
        // Tapping the first page starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        adapter.imageViews[1].performClick();
        // Tapping the image of the last page opens login.
        assertEquals(LoginAccountActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashGoesOnWhenTheBootCheckAnswersAfterItsSecond() throws Exception {
        // A user who has logged in (a token from an earlier test may have been refreshed after that test ended).
        AppRunner.logIn(server);
        // A ServerSocket on a free port that accepts one connection, waits 2 s and then answers an
        // empty JSON object, so the check's answer arrives after its one-second timeout.
        try (ServerSocket slow = new ServerSocket(0)) {
            // The answer runs on its own thread so the splash can start while the socket waits.
            new Thread(() -> {
                try (Socket socket = slow.accept()) {
                    // Two seconds is twice the check's timeout.
                    Thread.sleep(2_000);
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\n{}".getBytes());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }).start();
            // The boot check is pointed at the slow socket instead of a StubServer.
            ConfigStore.INSTANCE.putString("appboot-check-url", "http://127.0.0.1:" + slow.getLocalPort() + "/appboot/check.json");
            shadowOf(app).grantPermissions(PermissionConstants.PERMISSIONS);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            MallInitActivity splash = AppRunner.launch(launch, MallInitActivity.class);
            AppRunner.waitUntil(splash::isFinishing, 15_000);
            // The late answer does not keep the splash from reaching MainActivity; the socket is
            // closed when the try block ends.
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
