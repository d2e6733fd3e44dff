package com.quaralia.workarea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.quaralia.app.R;
import com.quaralia.app.v820.openbox.guide.GuideActivity;
import com.quaralia.app.view.InitStatusActivity;
import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.workarea.project.view.MallInitActivity;
import com.google.gson.JsonObject;
import com.quaralia.appboot.utils.NetUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import app.base.ConfigStore;
import com.app.base.common.util.AppVersionUtil;
import com.app.base.common.util.AppConfig;
import privacy.dialog.PrivacyAgreementDialog;
import stubs.server.StubServer;

/**
 * The start-up screens: the guide, the start status page with its retry, the privacy agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    private static StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        AppRunner.pointAt(server);
        AppConfig.getInstance().setPlatformUrl(server.baseUrl());
    }

    @Test
    public void guideLoadsTheStartParamsThenOpensLogin() {
        // The splash opens the guide this way when use_guid_page is "1" and the version is new.
        Intent intent = new Intent(app, GuideActivity.class).putExtra("isInitData", true);
        GuideActivity guide = AppRunner.launch(intent, GuideActivity.class);
        guide.experienceButton.performClick();

        AppRunner.waitUntil(guide::isFinishing, 15_000);
        assertEquals(LoginAccountActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(AppVersionUtil.getVersionName(app), ConfigStore.INSTANCE.getString("current_version"));
    }

    @Test
    public void initStatusRetriesUntilTheServerAnswers() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppConfig.getInstance().setPlatformUrl("http://127.0.0.1:" + closedPort + "/rest/");
        InitStatusActivity page = AppRunner.launch(new Intent(app, InitStatusActivity.class), InitStatusActivity.class);
        // The failure is shown as a tip; the page stays for a retry.
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 15_000);
        assertFalse(page.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        AppConfig.getInstance().setPlatformUrl(server.baseUrl());
        Spanned retryText = (Spanned) page.mainStatusFragment.binding.noCardText.getText();
        retryText.getSpans(0, retryText.length(), ClickableSpan.class)[0].onClick(page.mainStatusFragment.binding.noCardText);
        AppRunner.waitUntil(page::isFinishing, 15_000);
        assertEquals(LoginAccountActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyAgreementIsAskedOnceAndStored() {
        ConfigStore.INSTANCE.putString("PrivacyisAgree", "0");
        ConfigStore.INSTANCE.putString("service_privacy_url", "");
        LoginAccountActivity page = AppRunner.launch(new Intent(app, LoginAccountActivity.class), LoginAccountActivity.class);
        page.onWindowFocusChanged(true);
        AppRunner.waitUntil(() -> dialogOf(page) != null, 5_000);
        dialogOf(page).getView().findViewById(R.id.bt_agree_privacy_agreement).performClick();
        AppRunner.waitUntil(() -> dialogOf(page) == null, 5_000);
        assertEquals("1", ConfigStore.INSTANCE.getString("PrivacyisAgree"));
    }

    private static PrivacyAgreementDialog dialogOf(LoginAccountActivity page) {
        return page.getSupportFragmentManager().getFragments().stream()
                .filter(PrivacyAgreementDialog.class::isInstance).map(PrivacyAgreementDialog.class::cast)
                .findFirst().orElse(null);
    }

    @Test
    public void bootCheckListingThisVersionOpensItsNoticeInsteadOfStarting() throws Exception {
        String version = AppVersionUtil.getVersionName(app);
        StubServer boot = new StubServer(LoginJobsTest.seedWith(root -> {
            JsonObject android = root.getAsJsonObject("appboot").getAsJsonObject("android");
            android.getAsJsonArray("version").add(version);
            android.addProperty("link", "{server}/appboot/notice.html");
        }));
        boot.start(0);
        try {
            // The setting the boot check reads its document from.
            ConfigStore.INSTANCE.putString("appboot-check-url", boot.rootUrl() + "appboot/check.json");
            // The check gives the network 1 s and hangs after a timeout (CheckStateSource emits nothing);
            // the first request of a process here takes longer, so the network is used once before.
            assertNotNull(NetUtil.getInstance().getAppBootCheckJson());
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            MallInitActivity splash = AppRunner.launch(launch, MallInitActivity.class);

            AppRunner.waitUntil(splash::isFinishing, 15_000);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals(boot.rootUrl() + "appboot/notice.html", next.getDataString());
        } finally {
            boot.stop();
        }
    }
}
