package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.app.service.PhoneService;
import com.quaralia.app.view.ComingCallSettingActivity;
import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.OtherSettingActivity;
import com.quaralia.app.view.SecurityGestureLoginActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.atomic.AtomicReference;

import app.base.ConfigStore;
import app.ui.lock.pattern.util.GesturePrefs;
import app.util.encode.UserIdEncoder;

/**
 * Jobs that need the app's whole foreground life: every screen is closed again at the end of a test
 * (LockManager counts the screens in the foreground). The incoming-call test runs first in the process:
 * its screen reads the store through a fresh MMKV handle, which meets ConfigStore only in the first app
 * of a process under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsLockTest extends ServerTest {
    private Application app;

    /** Logs the seed user in through the login page, then closes that page all the way. */
    @Before
    public void logIn() throws Exception {
        server.stop();
        server.start(port);
        app = RuntimeEnvironment.getApplication();
        AppRunner.pointAt(server);
        ConfigStore.INSTANCE.putString("PrivacyisAgree", "1");
        ActivityController<LoginAccountActivity> login = Robolectric.buildActivity(LoginAccountActivity.class,
                new Intent(app, LoginAccountActivity.class)).setup();
        login.get().binding.etAccount.setText("demo");
        login.get().binding.etPassword.setText("demo1234");
        AppRunner.tap(login.get().binding.btnLogin);
        AppRunner.waitUntil(login.get()::isFinishing, 15_000);
        login.pause().stop().destroy();
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void callWindowIsSwitchedOnAfterTheOrganisationSyncAndFollowsTheCall() {
        ActivityController<ComingCallSettingActivity> controller = Robolectric.buildActivity(ComingCallSettingActivity.class,
                new Intent(app, ComingCallSettingActivity.class)).setup();
        ComingCallSettingActivity page = controller.get();
        // The switch needs the organisation on the device first.
        AppRunner.tap(page.binding.tbBtn);
        assertTrue(tipOf(ShadowDialog.getLatestDialog()).contains(app.getString(com.quaralia.app.R.string.coming_call_no_syn)));
        AppRunner.tap(page.binding.rlSynOrg);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(() -> page.binding.tvSynTime.getText().length() > 0, 30_000);
        ShadowSettings.setCanDrawOverlays(true);
        AppRunner.tap(page.binding.tbBtn);
        assertEquals("1", ConfigStore.INSTANCE.getString(UserIdEncoder.encodeLoginKey("demo")));

        // A ringing call from a number too short to look up shows nothing.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "10086"));
        AppRunner.waitUntil(() -> true, 100);
        assertNull(shadowOf(app).getNextStartedService());
        // The call ends: the caller window's service is told the line is idle.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        AtomicReference<Intent> service = new AtomicReference<>();
        AppRunner.waitUntil(() -> service.updateAndGet(s -> s != null ? s : shadowOf(app).getNextStartedService()) != null, 10_000);
        assertEquals(PhoneService.class.getName(), service.get().getComponent().getClassName());
        assertEquals(TelephonyManager.CALL_STATE_IDLE, service.get().getIntExtra("phoneState", -1));
        // Started in the background as a foreground service, it puts itself in the foreground.
        PhoneService phone = Robolectric.buildService(PhoneService.class, service.get()).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(phone).getLastForegroundNotification());
        controller.pause().stop().destroy();
    }

    private static String tipOf(android.app.Dialog dialog) {
        StringBuilder texts = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(android.view.View view, StringBuilder texts) {
        if (view instanceof android.widget.TextView) {
            texts.append(((android.widget.TextView) view).getText());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void fingerLockAtStartRefusesAnotherFingerAndOpensMainForTheEnrolledOne() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager reader = Shadow.extract(app.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        // The start page's way in when the finger lock is on (InitActivity.goMain).
        PageRouter.getsInstance().build("/activity/fingerLoginActivity").withString("nextPageBuild", "/activity/mainActivity").navigation(app);
        ActivityController<FingerLoginActivity> lock = Robolectric.buildActivity(FingerLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        reader.authenticationFails();
        assertEquals("指纹验证失败，请重试", lock.get().tvMessage.getText().toString());
        assertFalse(lock.get().isFinishing());
        reader.authenticationSucceeds();
        assertTrue(lock.get().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        lock.pause().stop().destroy();
    }

    @Test
    public void gestureLockOpensAfterThirtySecondsInTheBackground() throws Exception {
        // The user has turned the gesture lock on (security settings).
        GesturePrefs.enable();
        ActivityController<OtherSettingActivity> page = Robolectric.buildActivity(OtherSettingActivity.class,
                new Intent(app, OtherSettingActivity.class)).setup();
        shadowOf(app).clearNextStartedActivities();

        // Back at once: no lock.
        page.pause().stop();
        page.restart().resume();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Back after more than 30 s (the app reads the wall clock): the gesture lock opens over the page.
        page.pause().stop();
        Thread.sleep(30_100);
        page.restart().resume();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(SecurityGestureLoginActivity.class.getName(), lock.getComponent().getClassName());
        page.pause().stop().destroy();
    }
}
