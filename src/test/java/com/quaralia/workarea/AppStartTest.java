/*
 * Starts the app as Android does and checks what the launcher leaves behind: the splash is
 * launched from the manifest's launch intent against the stub server, the main looper runs until
 * the splash finishes, and then the stored start parameters and the page the splash started are
 * checked. The activity the splash started is launched with its own intent, and its visible tabs
 * are read.
 */
package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.quaralia.app.view.MainActivity;
import com.quaralia.workarea.project.view.MallInitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.base.ConfigStore;

/**
 * The app starts the way Android starts it (the manifest's Application, then the launcher) against the stub
 * platform server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ServerTest {
    @Test
    public void launcherLoadsStartParamsAndTabListThenOpensTheMainShell() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppApplication);
        ConfigStore.INSTANCE.putString("key_PlatformURL", server.baseUrl());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MallInitActivity splash = AppRunner.launch(launch, MallInitActivity.class);

        // waitUntil idles the main looper in 20 ms steps, which delivers the stub server's
        // answers; it fails after 15 s.
        AppRunner.waitUntil(splash::isFinishing, 15_000);
        assertEquals(server.baseUrl(), ConfigStore.INSTANCE.getString("message-rest-url"));
        assertTrue(ConfigStore.INSTANCE.getString("tabList").contains("/fragment/main"));

        // This takes the start off the application shadow's queue, so later reads no longer see
        // it.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default tells a missing extra apart from the 0 that is expected.
        assertEquals(0, next.getIntExtra("fromlogin", -1));
        MainActivity main = AppRunner.launch(next, MainActivity.class);
        // texts reads only visible text views, so a tab that is present but hidden fails this
        // check.
        assertTrue(AppRunner.texts(main).containsAll(Arrays.asList("首页", "分类", "我的", "购物车", "消息")));
    }
}
