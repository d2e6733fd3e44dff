/*
 * Places a phone call once the phone permissions are granted, asking the user to pick a SIM on
 * dual-SIM devices.
 */
package app.ui.phone;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;

import app.media.DeviceOs;
import app.media.DeviceUtil;
import app.media.PermissionUtils;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.quaralia.ui.R;

public class SimCallHelper {
    public static void callPhone(final Context context, final String phoneNumber) {
        int requestCode = PermissionUtils.REQUEST_PHONE;
        boolean needPermission = false;
        // On these devices each permission is checked and requested on its own under the same
        // request code. If either was missing the method returns without calling, so the caller
        // must invoke it again after a grant.
        if (DeviceOs.needsSeparatePermissionRequests()) {
            String[] permissions = {Manifest.permission.READ_PHONE_STATE};
            if (!PermissionUtils.hasPermission(context, permissions)) {
                PermissionUtils.requestPermission(context, new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
                needPermission = true;
            }
            permissions = new String[]{Manifest.permission.CALL_PHONE};
            if (!PermissionUtils.hasPermission(context, permissions)) {
                PermissionUtils.requestPermission(context, new String[]{Manifest.permission.CALL_PHONE}, requestCode);
                needPermission = true;
            }
            if (needPermission) {
                return;
            }
        } else {
            if (!PermissionUtils.hasPermission(context, PermissionUtils.PERMISSION_PHONE)) {
                PermissionUtils.requestPermission(context, PermissionUtils.PERMISSION_PHONE, requestCode);
                return;
            }
        }

        // Null means a direct call: either the device is not dual-SIM or no SIM names came back.
        final String[] dualSim = DeviceUtil.isDualSim(context) ? DeviceUtil.getSimNames(context) : null;
        if (dualSim == null) {
            DeviceUtil.call(context, phoneNumber);
        } else {
            String title = context.getString(R.string.pick_sim);
            DialogUtil.showListDialog(context, title, true, dualSim, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the position tapped in the SIM-name list, passed on as the SIM
                    // index.
                    DeviceUtil.callWithSim(context, which, phoneNumber);
                }
            });
        }

    }

}
