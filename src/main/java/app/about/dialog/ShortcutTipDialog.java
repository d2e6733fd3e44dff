/*
 * Dialog, 80% of the screen width, that shows a shortcut tip formatted with the app name. It has a
 * button that opens the system settings for the app, a back button that dismisses the dialog, and
 * a checkbox that saves a per-user do-not-show-again flag.
 */
package app.about.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.base.ApplicationHolder;
import app.base.ConfigStore;
import app.media.PermissionUtils;
import app.service.ServiceRegistry;
import app.page.fragment.IntroduceDialogFragment;

import com.quaralia.ejs.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class ShortcutTipDialog extends IntroduceDialogFragment {

    public TextView tipText;
    public AppCompatCheckBox noTipCheckBox;
    public QMUIRoundButton backButton;
    public QMUIRoundButton goSettingButton;

    @Override
    public void initLayout() {
        layoutId = R.layout.epth5_shortcut_tip_dialog;
        // Width is 0.8 of the display width in pixels, for example 864 px on a 1080 px wide
        // screen.
        dialogWidth = ApplicationHolder.requireApplication().getResources().getDisplayMetrics().widthPixels * 0.8f;
    }

    @Override
    public void initView(View view) {
        TextView title = view.findViewById(R.id.tv_title);
        tipText = view.findViewById(R.id.tv_tip);
        noTipCheckBox = view.findViewById(R.id.cb_no_tip);
        backButton = view.findViewById(R.id.qbtn_back);
        goSettingButton = view.findViewById(R.id.qbtn_go_setting);

        tipText.setText(getString(R.string.epth5_add_shortcut_tip, getString(R.string.app_name)));

        goSettingButton.setOnClickListener(v -> {
            Context context = getContext();
            if (context != null) {
                PermissionUtils.openAppSettings(context);
            }
        });

        backButton.setOnClickListener(v -> {
            dismissDialog();
        });

        noTipCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            //不再提示
            String key = "hide_shortcut_tip_" + ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("userguid");
            ConfigStore.INSTANCE.putString(key, isChecked ? "1" : "0");
        });
    }
}
