package app.chat;

import android.content.DialogInterface;

import com.quaralia.app.view.SecuritySettingActivity;

/**
 * Positive button of the face dialog on the security settings page: once the password check has
 * passed, the face is unregistered when bound and registered otherwise.
 */
public class SecuritySettingClickListener implements DialogInterface.OnClickListener {
    public final SecuritySettingActivity activity;

    public SecuritySettingClickListener(SecuritySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.toggleFace();
    }
}
