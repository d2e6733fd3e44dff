package com.quaralia.workarea;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.base.common.util.AppConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.ccim.plugin.ImChatActivity;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.workarea.project.view.MallInitActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.base.ConfigStore;
import app.contact.presenter.MessageManager;
import app.core.callback.ResponseCallback;
import app.navigation.UserSession;
import app.modules.sm.provider.SmProvider;
import app.records.RecordsUploader;
import stubs.server.StubServer;

/**
 * Runs the app's screens in Robolectric: launches an activity, and lets the main looper run until the app's
 * background work (network calls to the stub server) has come back.
 */
public final class AppRunner {

    private AppRunner() {
    }

    /**
     * Points the platform URL setting (and the OAuth address the start parameters give) at the stub server, and
     * saves the server's SM2 key as the start does, which passwords are sent under.
     */
    public static void pointAt(StubServer server) {
        ConfigStore.INSTANCE.putString("key_PlatformURL", server.baseUrl());
        ConfigStore.INSTANCE.putString("oauth-rest-url", server.rootUrl() + "oauth/");
        ConfigStore.INSTANCE.putString("sm2-public-key", seedStartParams().get("sm2-public-key").getAsString());
        // AppConfig keeps the platform URL it read first for the whole process.
        AppConfig.getInstance().setPlatformUrl(server.baseUrl());
    }

    /** The start parameters of the stub server's seed (appstartparams "params"). */
    public static JsonObject seedStartParams() {
        try {
            String seed = new String(Files.readAllBytes(Paths.get(StubServer.DEFAULT_SEED)), StandardCharsets.UTF_8);
            return JsonParser.parseString(seed).getAsJsonObject().getAsJsonObject("startparams").getAsJsonObject("params");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The password as the app sends it (encrypttype "2"): SM2-encrypted under the server's key. */
    public static String encrypted(String password) {
        try {
            return SmProvider.encrypt(password, seedStartParams().get("sm2-public-key").getAsString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app from the manifest's launcher (the splash loads the start parameters) and waits for the splash to close. */
    public static void startFromLauncher(StubServer server) {
        Application app = RuntimeEnvironment.getApplication();
        pointAt(server);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MallInitActivity splash = launch(launch, MallInitActivity.class);
        waitUntil(splash::isFinishing, 15_000);
        shadowOf(app).clearNextStartedActivities();
    }

    /** Logs the stub server's seed user demo in through the account login page, as a user would. */
    public static void logIn(StubServer server) {
        pointAt(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginAccountActivity.class);
        LoginAccountActivity page = launch(intent, LoginAccountActivity.class);
        page.binding.etAccount.setText("demo");
        page.binding.etPassword.setText("demo1234");
        if (!"1".equals(ConfigStore.INSTANCE.getString("PrivacyisAgree"))) {
            tap(page.binding.ivAgreement);
        }
        tap(page.binding.btnLogin);
        waitUntil(page::isFinishing, 15_000);
    }

    /**
     * What a device has from the start: Android creates the manifest's content providers when the process starts
     * (okdownload's provider keeps the context its downloads use), Robolectric only on first use; and the disk has
     * free space, which Robolectric's StatFs reports as none unless told.
     */
    public static void deviceStart() {
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.quaralia.workarea.sc.bj.com.liulishuo.okdownload");
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
    }

    public static <T extends Activity> T launch(Intent intent, Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * The texts of the visible text views of the activity's window.
     */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Opens the main shell again, as a later start of the app does. */
    public static MainActivity startAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("fromlogin", 0);
        return launch(intent, MainActivity.class);
    }

    /** Logs the user in to the chat system (IM) as the message home does (its model's login), and waits for that login. */
    public static void logInIm() {
        new MessageManager().clearMessages(RuntimeEnvironment.getApplication(), null);
        waitUntil(() -> "1".equals(imState()), 15_000);
    }

    /** The chat system's login state as the app asks it (getLoginState of the user's IM plugin). */
    public static String imState() {
        String[] state = {null};
        PluginRouter.getInstance().invoke(RuntimeEnvironment.getApplication(), UserSession.getInstance().getPluginName(), "provider",
                "serverOperation", new HashMap<>(Map.of("method", "getLoginState")), new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        state[0] = response.get("state").getAsString();
                    }

                    @Override
                    public void onFailure(int code, String text, JsonObject data) {
                        state[0] = text;
                    }
                });
        return state[0];
    }

    /** Launches the chat screen the IM plugin opens next (the stand-in's one page; pages opened before it are passed over) and waits until it shows the text (in one of its lines). */
    public static ImChatActivity chatScreen(String text) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] intent = {null};
        waitUntil(() -> {
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null && intent[0] == null; next = shadowOf(app).getNextStartedActivity()) {
                intent[0] = next.getComponent() != null && ImChatActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return intent[0] != null;
        }, 15_000);
        ImChatActivity screen = launch(intent[0], ImChatActivity.class);
        waitUntil(() -> texts(screen).toString().contains(text), 15_000);
        return screen;
    }

    /**
     * Taps a control the way a user does: it is shown, at least 48dp each way (a finger's size), and carries a word
     * (its text, hint or description, or its row's).
     */
    public static View tap(View control) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = control.getId() == View.NO_ID ? control.toString() : control.getResources().getResourceEntryName(control.getId());
        float finger = 48 * control.getResources().getDisplayMetrics().density;
        if (!control.isShown() || control.getWidth() < finger || control.getHeight() < finger) {
            throw new AssertionError(name + " is not a control a finger can hit: shown " + control.isShown() + ", "
                    + control.getWidth() + "x" + control.getHeight() + " px");
        }
        if (word(control).isEmpty() && word((View) control.getParent()).isEmpty()) {
            throw new AssertionError(name + " carries no word");
        }
        control.performClick();
        return control;
    }

    private static String word(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        if (view instanceof TextView && ((TextView) view).getHint() != null) {
            texts.add(((TextView) view).getHint().toString());
        }
        if (view.getContentDescription() != null) {
            texts.add(view.getContentDescription().toString());
        }
        return String.join("", texts).trim();
    }

    /** Waits for a shown dialog whose message or title is this text. */
    public static AlertDialog dialogWith(String text) {
        AlertDialog[] found = new AlertDialog[1];
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null) {
                    found[0] = (AlertDialog) dialog;
                    return true;
                }
            }
            return false;
        }, 15_000);
        return found[0];
    }

    /** The text view under root that shows exactly this text, or null. */
    public static View findText(View root, String text) {
        return find(root, view -> text.contentEquals(view.getText()), false);
    }

    /**
     * Taps what a user taps: the control that shows this text (the text view itself or the row around it that takes
     * the tap). Returns the control.
     */
    public static View tap(View root, String text) {
        // A user taps what has been drawn: the window lays out first.
        shadowOf(Looper.getMainLooper()).idle();
        View view = shown(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return tap(view);
    }

    /** The visible text view under root whose text holds this text, or null. */
    public static View shown(View root, String text) {
        return find(root, view -> view.getText().toString().contains(text), true);
    }

    private static View find(View root, Predicate<TextView> match, boolean visibleOnly) {
        if (visibleOnly && root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && match.test((TextView) root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match, visibleOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The latest toast and the texts of the latest dialog (the pages' tips are small dialogs), if it has a size to show them. */
    public static String tip() {
        StringBuilder texts = new StringBuilder(String.valueOf(ShadowToast.getTextOfLatestToast()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            if (window.getMeasuredWidth() > 0) {
                collect(window, texts);
            }
        }
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append('|').append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * The usage records the app has written so far; "" while the uploader swaps the file (each flush deletes and
     * writes it again).
     */
    public static String records() {
        try {
            return Files.readString(new File(RecordsUploader.getRecordsDir(), "records.log").toPath());
        } catch (IOException e) {
            return "";
        }
    }
}
