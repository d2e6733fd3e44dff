/*
 * Drives the account/password login page under Robolectric against the server that ServerTest
 * provides. Each test opens the page through login, which fills both fields, ticks the agreement
 * and taps login. A test then checks one of two outcomes: the page closes into MainActivity with
 * the login flag and user profile stored, or a wrong password leaves the page open with no next
 * activity and no stored loginid. pointAtServer runs before each test so the app talks to this
 * server with the agreement unticked.
 */
package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quaralia.app.presenter.LoginAccountPresenter;
import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.ConfigStore;
import app.service.ServiceRegistry;

/**
 * Account/password login from the route /activity/loginaccount against the stub platform server: sso getToken,
 * contact getuserinfo, the tab list, then the main shell.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountTest extends ServerTest {
    @Before
    public void pointAtServer() {
        // Runs before every test and points the app at the server field inherited from ServerTest.
        AppRunner.pointAt(server);
        // The agreement starts unticked; the user ticks it on the page.
        ConfigStore.INSTANCE.putString("PrivacyisAgree", "0");
    }

    /**
     * Only submits the form and never waits, because the login finishes on background work; each
     * caller waits on its own end condition.
     */
    private static LoginAccountActivity login(String account, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginAccountActivity.class);
        LoginAccountActivity page = AppRunner.launch(intent, LoginAccountActivity.class);
        page.binding.etAccount.setText(account);
        page.binding.etPassword.setText(password);
        // pointAtServer stored the agreement as unticked, so this tap has to come before the login
        // tap.
        AppRunner.tap(page.binding.ivAgreement);
        AppRunner.tap(page.binding.btnLogin);
        return page;
    }

    @Test
    public void demoUserLogsInAndOpensTheMainShell() {
        Application app = RuntimeEnvironment.getApplication();
        LoginAccountActivity page = login("demo", "demo1234");

        // Waits up to 15 000 ms for the page to finish before reading the started intent, since
        // the login completes off the test thread.
        AppRunner.waitUntil(page::isFinishing, 15_000);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra returns -1 when the extra is absent, so this proves the extra was set to 1.
        assertEquals(1, next.getIntExtra("fromlogin", -1));
        assertEquals("1", ConfigStore.INSTANCE.getString("key_isLogin"));
        assertEquals("演示用户", ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("displayname"));
    }

    @Test
    public void wrongPasswordKeepsTheLoginPage() {
        Application app = RuntimeEnvironment.getApplication();
        LoginAccountActivity page = login("demo", "wrong");

        LoginAccountPresenter presenter = (LoginAccountPresenter) page.presenter;
        // A wrong password never finishes the page, so the test waits for the presenter's
        // isLogining flag to clear, which shows the request has ended.
        AppRunner.waitUntil(() -> !presenter.isLogining, 15_000);
        assertFalse(page.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // optString returns an empty string for a missing key, so an empty loginid means no user
        // profile was stored.
        assertEquals("", ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid"));
    }
}
