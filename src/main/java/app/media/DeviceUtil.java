package app.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.quaralia.core.util.EpointAppManager;

import java.util.List;

/**
 * Screen sizes, the soft keyboard, network and SIM state, calls and SMS, and the app's own run
 * state.
 */
public class DeviceUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    /**
     * 0 when the system defines no navigation bar.
     */
    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    private static int getSystemDimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The full display height including the system bars.
     */
    public static int getUsableHeight(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Lays the activity under a translucent status bar, or takes it back out.
     */
    public static void setTranslucentStatus(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard of whatever view in the activity holds it.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        hideKeyboard(view != null ? view : activity.getWindow().getDecorView());
    }

    /**
     * Focuses the view and opens the keyboard for it.
     */
    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Opens the keyboard after delayMillis, giving a view that is just being laid out time to attach.
     */
    public static void showKeyboard(final View view, int delayMillis) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(view);
            }
        }, delayMillis);
    }

    /**
     * -1 without a connection, 1 on Wi-Fi, 2 to 5 on a 2G to 5G mobile network, 0 on any other
     * connection.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * -1 without a connection, 1 on Wi-Fi, 0 on any other connection.
     */
    public static int getNetworkStatus(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    /**
     * The SIM's operator from its MCC-MNC: 0 China Mobile, 1 China Unicom, 2 China Telecom, -1 any
     * other or no SIM.
     */
    public static int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        if (operator == null) {
            return -1;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 0;
            case "46001":
            case "46006":
            case "46009":
                return 1;
            case "46003":
            case "46005":
            case "46011":
                return 2;
            default:
                return -1;
        }
    }

    /**
     * The device's Android ID; may be empty.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Needs READ_PHONE_STATE, which the caller asks for first.
     */
    @SuppressLint("MissingPermission")
    private static List<PhoneAccountHandle> getCallAccounts(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return telecomManager.getCallCapablePhoneAccounts();
    }

    public static boolean isDualSim(Context context) {
        return getCallAccounts(context).size() > 1;
    }

    /**
     * One label per SIM, in the order callWithSim takes its index.
     */
    public static String[] getSimNames(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        List<PhoneAccountHandle> accounts = getCallAccounts(context);
        String[] names = new String[accounts.size()];
        for (int i = 0; i < accounts.size(); i++) {
            names[i] = String.valueOf(telecomManager.getPhoneAccount(accounts.get(i)).getLabel());
        }
        return names;
    }

    /**
     * Dials at once; needs CALL_PHONE, which the caller asks for first.
     */
    public static void call(Context context, String phoneNumber) {
        context.startActivity(getCallIntent(context, phoneNumber));
    }

    /**
     * Dials through the SIM at simIndex of getSimNames.
     */
    public static void callWithSim(Context context, int simIndex, String phoneNumber) {
        Intent intent = getCallIntent(context, phoneNumber);
        intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, getCallAccounts(context).get(simIndex));
        context.startActivity(intent);
    }

    private static Intent getCallIntent(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Opens the SMS app with the number filled in.
     */
    public static void sendSms(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The app already has pages open besides the one now starting.
     */
    public static boolean isAppRunning() {
        return !EpointAppManager.getInstance().isFirstLaunch();
    }

    /**
     * The app has been sent to the background at least once.
     */
    public static boolean isAppInBackground() {
        return EpointAppManager.getInstance().getBackgroundTime() > 0;
    }

    public static boolean isHttpUri(Uri uri) {
        return uri != null && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()));
    }

    /**
     * A URI with its own scheme, such as the app's deep-link scheme, rather than http or https.
     */
    public static boolean isSchemeUri(Uri uri) {
        return uri != null && !TextUtils.isEmpty(uri.getScheme()) && !isHttpUri(uri);
    }
}
