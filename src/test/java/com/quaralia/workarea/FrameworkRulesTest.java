/*
 * Robolectric tests check three dispatch mechanisms without a server. PluginRouter maps a
 * plugin.host.action path to a registered BaseAction and reports unresolved paths to the callback
 * with code -1. PageRouter turns a path into a started activity or a new fragment carrying the
 * extras. PoolRegistry's presenter pool returns the class registered under a name.
 */
package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.mobile.plugin.BaseAction;
import com.mobile.plugin.BaseActionRegistry;
import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.workarea.project.presenter.MallInitPresenterV8;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.chat.MainModuleFragment;
import app.core.callback.ResponseCallback;
import app.factory.pool.PoolRegistry;

/**
 * The framework every job goes through: the plugin router, the page router and the pools.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {

    @Test
    public void pluginRouterDispatchesByPathAndFailsForUnknownTargets() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> seen = new ArrayList<>();
        // Records each outcome in order; the check right after the invokes shows every callback
        // ran before invoke returned.
        ResponseCallback<JsonObject> callback = new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                seen.add("ok " + response.get("echo").getAsString());
            }

            @Override
            public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {
                seen.add("fail " + errorCode);
            }
        };
        // Registers plugin testplugin with host provider, whose serverOperation echoes the method
        // param, so each success names the call it came from.
        PluginRouter.getInstance().register("testplugin", "provider", new BaseActionRegistry() {
            @Override
            public void registerActions() {
                registerAction("serverOperation", new BaseAction() {
                    @Override
                    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> cb) {
                        JsonObject result = new JsonObject();
                        result.addProperty("echo", params.get("method"));
                        cb.onResponse(result);
                    }
                });
            }
        });

        // The same action is reached here by a dotted path and on the next line by separate
        // plugin, host and action arguments.
        PluginRouter.getInstance().invoke(context, "testplugin.provider.serverOperation", Collections.singletonMap("method", "ping"), callback);
        PluginRouter.getInstance().invoke(context, "testplugin", "provider", "serverOperation", Collections.singletonMap("method", "pong"), callback);
        // No plugin arcface is registered in this test, so the callback fails with -1.
        PluginRouter.getInstance().invoke(context, "arcface.provider.operation", Collections.emptyMap(), callback);
        // A path without dots cannot be split into plugin, host and action, and fails the same
        // way.
        PluginRouter.getInstance().invoke(context, "malformed", Collections.emptyMap(), callback);
        // A null callback for an unknown target adds nothing to seen and must not throw.
        PluginRouter.getInstance().invoke(context, "arcface.provider.operation", Collections.emptyMap(), null);

        assertEquals(List.of("ok ping", "ok pong", "fail -1", "fail -1"), seen);
    }

    @Test
    public void pageRouterStartsActivitiesBuildsFragmentsAndIgnoresUnknownPaths() {
        // The activity is started from the application context, so the application's shadow holds
        // the intent.
        Object started = PageRouter.getsInstance().build("/activity/loginaccount").withBoolean("needCheckUpdate", true).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginAccountActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("needCheckUpdate", false));
        assertTrue(started != null);

        // A fragment path creates the fragment instead, with the extras as its arguments bundle.
        Object fragment = PageRouter.getsInstance().build("/fragment/mainmodule").withString("tabguid", "t1").navigation();
        assertTrue(fragment instanceof MainModuleFragment);
        assertEquals("t1", ((Fragment) fragment).getArguments().getString("tabguid"));

        // An unknown path returns null and starts nothing; the earlier get already took the login
        // intent, so the queue must be empty.
        assertNull(PageRouter.getsInstance().build("/activity/nosuchpage").navigation());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void presenterPoolGivesTheMallsOverride() {
        // The name resolves to the mall's subclass, so its registration replaces the base
        // presenter for InitPresenterV8.
        Object presenter = PoolRegistry.presenterPool.create("InitPresenterV8", null, null);
        assertEquals(MallInitPresenterV8.class, presenter.getClass());
    }
}
