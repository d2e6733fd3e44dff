/*
 * Drives the app's own activities under Robolectric against the server inherited from ServerTest,
 * checking face login and push registration from end to end. Each face test first runs bindFace,
 * which logs in, shows a coloured bitmap to FaceCamera and binds it through the security settings'
 * password dialog. Later showFace calls change the picture the camera returns, so a login attempt
 * succeeds here only with the bound colour. Steps pass state through ConfigStore.INSTANCE, the
 * ICommonInfoProvider token and the "epointpush" shared preferences, which the assertions read
 * after each UI action.
 */
package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.app.v820.main.usercenter.SystemSettingActivity;
import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.arcface.plugin.FaceCamera;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.base.ConfigStore;
import app.overlay.dialog.PasswordCheckDialog;
import app.service.ServiceRegistry;

/**
 * The face SDK and push stand-ins through the app's own code: a face registered in the security settings
 * logs the user in on the password page (loadtype 34), another face does not; push registers at boot and
 * unregisters at logout.
 */
@RunWith(RobolectricTestRunner.class)
public class FacePushTest extends ServerTest {
    /** A face held in front of the camera: a picture of one colour. */
    static Bitmap face(int color) {
        // eraseColor fills all 64 pixels, so two faces built here differ only by their colour.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Logs the seed user in and binds, in the security settings, the face held in front of the camera. */
    private static SecuritySettingActivity bindFace(Application app, int color) throws Exception {
        // Binding needs a logged-in user, and the password typed below must be this user's.
        AppRunner.logIn(server);
        // The start's setting: face login offered (the seed's say "0").
        ConfigStore.INSTANCE.putString("hasface", "1");
        // Set before the bind flow starts, so the colour registered is this one.
        FaceCamera.showFace(face(color));

        SecuritySettingActivity security = AppRunner.launch(new Intent(app, SecuritySettingActivity.class), SecuritySettingActivity.class);
        // Confirms the row is shown with the setting above, so the tap below reaches a visible
        // view.
        assertEquals(View.VISIBLE, security.binding.rlFace.getVisibility());
        AppRunner.tap(security.binding.rlFace);
        // getInstance gives the builder of the dialog the tap just opened, so its field and button
        // can be driven directly.
        PasswordCheckDialog.Builder check = PasswordCheckDialog.Builder.getInstance();
        check.passwordEdit.setText("demo1234");
        AppRunner.tap(check.positiveButton);
        // Binding counts as done once tvFace shows the bound label; waitUntil polls for up to
        // 15,000 ms.
        AppRunner.waitUntil(() -> "人脸已绑定".equals(security.binding.tvFace.getText().toString()), 15_000);
        return security;
    }

    @Test
    public void faceRegisteredInSecuritySettingsLogsInAndAnotherFaceDoesNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Red is registered, so the blue face below must be refused and red accepted.
        bindFace(app, Color.RED);

        ICommonInfoProvider info = ServiceRegistry.requireService(ICommonInfoProvider.class);
        EpointAppManager.getInstance().exitApp();
        // Clears intents queued during binding, so getNextStartedActivity below returns the one
        // the face login starts.
        shadowOf(app).clearNextStartedActivities();
        // The splash opens the password page without extras when a user is stored.
        LoginPasswordActivity page = AppRunner.launch(new Intent(app, LoginPasswordActivity.class), LoginPasswordActivity.class);
        AppRunner.waitUntil(() -> page.binding.tvFaceLogin.getVisibility() == View.VISIBLE, 15_000);

        FaceCamera.showFace(face(Color.BLUE));
        AppRunner.tap(page.binding.tvFaceLogin);
        // A refused face leaves the page open and no token; optString returns "" when the key is
        // absent.
        AppRunner.waitUntil(() -> !page.presenter.isLogining(), 15_000);
        assertFalse(page.isFinishing());
        assertEquals("", info.getTokenJson().optString("access_token"));

        FaceCamera.showFace(face(Color.RED));
        AppRunner.tap(page.binding.tvFaceLogin);
        // A matching face finishes the page and starts MainActivity with a token stored.
        AppRunner.waitUntil(page::isFinishing, 15_000);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNotEquals("", info.getTokenJson().optString("access_token"));
    }

    @Test
    public void faceUnboundInSecuritySettingsNoLongerLogsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Green is bound, so unbinding below has a face to remove.
        SecuritySettingActivity security = bindFace(app, Color.GREEN);

        // Unbinding asks for the password again: a wrong one keeps the face.
        AppRunner.tap(security.binding.rlFace);
        PasswordCheckDialog.Builder.getInstance().passwordEdit.setText("wrong1234");
        AppRunner.tap(PasswordCheckDialog.Builder.getInstance().positiveButton);
        // The tip shows the failure text, and the unchanged label proves the wrong password kept
        // the face.
        AppRunner.waitUntil(() -> AppRunner.tip().contains("密码验证失败"), 15_000);
        assertEquals("人脸已绑定", security.binding.tvFace.getText().toString());
        PasswordCheckDialog.Builder.getInstance().passwordEdit.setText("demo1234");
        AppRunner.tap(PasswordCheckDialog.Builder.getInstance().positiveButton);
        // With the right password the face is removed, and "demo_isFace" is stored as "false".
        AppRunner.waitUntil(() -> "false".equals(ConfigStore.INSTANCE.getString("demo_isFace")), 15_000);
        assertEquals(app.getString(com.quaralia.app.R.string.face_not_bind), security.binding.tvFace.getText().toString());

        // Face login is no longer offered once the user's profile has come.
        EpointAppManager.getInstance().exitApp();
        LoginPasswordActivity page = AppRunner.launch(new Intent(app, LoginPasswordActivity.class), LoginPasswordActivity.class);
        // The phone field fills once the profile arrives; checking visibility earlier could pass
        // before the page had decided.
        AppRunner.waitUntil(() -> !page.phone.isEmpty(), 15_000);
        assertEquals(View.GONE, page.binding.tvFaceLogin.getVisibility());
    }

    @Test
    public void pushRegistersAtBootAndUnregistersAtLogout() {
        Application app = RuntimeEnvironment.getApplication();
        AppRunner.logIn(server);
        // The boot broadcast starts push registration; idling the main looper runs the queued work
        // before the token is read.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        String token = app.getSharedPreferences("epointpush", Context.MODE_PRIVATE).getString("token", null);
        assertNotNull(token);

        SystemSettingActivity settings = AppRunner.launch(new Intent(app, SystemSettingActivity.class), SystemSettingActivity.class);
        AppRunner.tap(settings.findViewById(com.quaralia.app.R.id.btn_logout));
        // Logout asks for confirmation first; clicking the positive button confirms it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout removes the push token and sets "key_isLogin" to "0".
        assertNull(app.getSharedPreferences("epointpush", Context.MODE_PRIVATE).getString("token", null));
        assertEquals("0", ConfigStore.INSTANCE.getString("key_isLogin"));
    }
}
