/*
 * Runs the whole app under Robolectric in one JUnit method and records each screen on the way. It
 * starts a StubServer, points the platform address setting at it and launches the manifest's
 * launcher activity. It then follows the chain of recorded activity starts: the splash, the screen
 * the splash opens, and the screen opened after login. Each screen goes through show, which prints
 * the texts AppRunner finds in it and draws its window into a PNG under target/screens. The server
 * is stopped in finally, so a failed wait does not leave it running.
 */
package com.quaralia.workarea;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quaralia.workarea.project.view.MallInitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.base.ConfigStore;
import stubs.server.StubServer;

/**
 * The README's start command (not part of the test run): starts the stub platform server, launches the app from its
 * manifest, logs the seed user in, and prints what each screen shows, with a screenshot of each under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartCommand {

    @Test
    public void start() throws IOException {
        StubServer server = new StubServer();
        server.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The address has to be in ConfigStore before the splash starts, because the splash
            // loads its start parameters and tab list from this server.
            ConfigStore.INSTANCE.putString("key_PlatformURL", server.baseUrl());
            // Both permissions are granted on the shadow application before launch, so any check
            // the app makes for them already finds them granted.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The launcher intent comes from the merged manifest; the cast to MallInitActivity
            // below expects that activity to be the launcher.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            MallInitActivity splash = AppRunner.launch(launch, MallInitActivity.class);
            show(splash, "1-splash");
            // Robolectric records the activity the splash starts instead of running it, so the
            // splash finishing, within 15 s, is the sign that it has handed over.
            AppRunner.waitUntil(splash::isFinishing, 15_000);
            System.out.println("The splash closed after loading the start parameters and the tab list from " + server.baseUrl());
            // The next recorded start is read from the shadow application and run by hand; its
            // class is resolved from the component name in the intent.
            Intent next = shadowOf(app).getNextStartedActivity();
            Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            show(AppRunner.launch(next, nextClass), "2-next");
            while (shadowOf(app).getNextStartedActivity() != null) {
                // what the shell opened on its own is not shown
            }
            // The login page's own start is the next recorded one, so the loop above first drains
            // whatever the shell opened, leaving this intent at the head.
            AppRunner.logIn(server);
            System.out.println("Logged in on the account login page as the stub server's seed user demo");
            Intent main = shadowOf(app).getNextStartedActivity();
            show(AppRunner.launch(main, Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class)), "3-after-login");
        } catch (ClassNotFoundException e) {
            // Class.forName throws a checked exception; wrapping it keeps the method's declared
            // exceptions to IOException.
            throw new IllegalStateException(e);
        } finally {
            // Runs on success, assertion failure and timeout alike, so the server's port is
            // released in every case.
            server.stop();
        }
    }

    /**
     * Prints the screen's texts, then lays out and draws its whole window into a bitmap and saves
     * it under the given name.
     */
    private static void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen " + activity.getClass().getName());
        for (String text : AppRunner.texts(activity)) {
            System.out.println("  " + text);
        }
        // The decor view is measured and laid out at exactly 720 x 1280 pixels to match the
        // bitmap; the configured 360 x 640 dp at xhdpi, a factor of 2, gives the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first screenshot; an existing folder is left as it is and
        // the result is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

}
