package app.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission groups, their request codes, and checks and requests for them. The page base
 * answers a denial of REQUEST_CAMERA to REQUEST_CAMERA_MICROPHONE with a dialog leading to the
 * settings.
 */
public class PermissionUtils {

    public static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
    public static final String[] PERMISSION_MICROPHONE = {Manifest.permission.RECORD_AUDIO};
    public static final String[] PERMISSION_SMS = {Manifest.permission.SEND_SMS};
    public static final String[] PERMISSION_PHONE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};
    public static final String[] PERMISSION_CONTACTS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    public static final String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] STORAGE_PERMISSION = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The start-up request of phone state and storage.
     */
    public static final int REQUEST_CODE = 1000;
    public static final int REQUEST_CAMERA = 1001;
    public static final int REQUEST_MICROPHONE = 1002;
    public static final int REQUEST_CAMERA_MICROPHONE = 1003;
    public static final int REQUEST_SMS = 1004;
    public static final int REQUEST_PHONE = 1005;
    public static final int REQUEST_CONTACTS = 1006;
    public static final int REQUEST_LOCATION = 1007;
    public static final int REQUEST_STORAGE = 1008;
    /**
     * Camera for scanning; the scanning page answers it itself.
     */
    public static final int REQUEST_CODE_SCAN = 1009;

    /**
     * True when every permission is granted. The overlay permission is granted from its own settings
     * page, so it is read from there.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                    return false;
                }
            } else if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions; the answer reaches the activity's onRequestPermissionsResult under
     * requestCode. Only an activity can ask.
     */
    public static void requestPermission(Context context, String[] permissions, int requestCode) {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
        }
    }

    /**
     * Shows the tip, then asks for the permission under REQUEST_CODE.
     */
    public static void requestPermission(Context context, String permission, String tip) {
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        requestPermission(context, new String[]{permission}, REQUEST_CODE);
    }

    /**
     * False once the user has denied with "don't ask again".
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Opens the system settings page of this app.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
