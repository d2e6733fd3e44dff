/*
 * 来电设置界面: two switches stored per user in the "config" MMKV store, the main incoming-call switch
 * under the login key and the notification switch under the sync key. The notification switch
 * counts as off whenever the main switch is off. initView copies both stored flags into fields and
 * wires listeners that compare each new state with its field, so repeated or programmatic toggles
 * do nothing. Turning the main switch on needs the overlay permission; if the system settings
 * screen has to open, the result returns through onActivityResult with request code 0. The screen
 * also shows the last organisation sync time and can start a new sync.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.ui.binding.ComingCallSetActivityBinding;
import app.navigation.PermissionConstants;
import app.chat.ComingCallSyncCallback;
import app.util.encode.UserIdEncoder;
import app.base.ConfigStore;
import com.app.base.common.util.DateUtils;
import app.media.PermissionUtils;
import app.service.ServiceRegistry;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.quaralia.ui.widget.SwitchButton;

import com.quaralia.app.R;
import com.quaralia.app.service.PhoneService;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.tencent.mmkv.MMKV;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 来电设置界面
 *
 */
@Route(path = "/activity/commingcallsetting")
public class ComingCallSettingActivity extends FrmBaseActivity {

    public ComingCallSetActivityBinding binding;
    /**
     * Mirrors the stored main flag, and the tb listener compares against it to skip changes that
     * are already applied.
     */
    public boolean comingCallEnabled;
    /**
     * Mirrors the stored sync flag; it is forced false whenever comingCallEnabled is false.
     */
    public boolean phoneServiceEnabled;
    /**
     * Opened once for each activity instance under the id "config".
     */
    public final MMKV configStore = MMKV.mmkvWithID("config", 2, "config");
    public String lastSyncTime;

    public void initView() {
        // optString returns an empty string when "loginid" is missing, and both storage keys are
        // derived from this value through UserIdEncoder.
        String userGuid = ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid");
        setTitle(getString(R.string.coming_call_title));
        // True only when the stored value is exactly "1"; a missing key gives null, which reads as
        // false.
        comingCallEnabled = TextUtils.equals("1", configStore.decodeString(UserIdEncoder.encodeLoginKey(userGuid)));
        binding.tb.setChecked(comingCallEnabled);
        phoneServiceEnabled = TextUtils.equals("1", configStore.decodeString(UserIdEncoder.encodeSyncKey(userGuid)));
        // Forces the sync flag off in memory without writing it back to the store.
        if (!comingCallEnabled) {
            phoneServiceEnabled = false;
        }
        setExtraViewsVisible(comingCallEnabled);
        binding.tbNotification.setChecked(phoneServiceEnabled);
        binding.tb.setOnCheckedChangeListener((SwitchButton buttonView, boolean isChecked) -> {
            // setChecked also fires this listener. When onActivityResult unchecks tb after a
            // denied permission, comingCallEnabled is still false, so the call returns here.
            if (isChecked == comingCallEnabled) {
                return;
            }
            if (isChecked) { // 开启来电
                // Without the permission, neither the field nor the store changes, and the switch
                // stays visually on until onActivityResult settles it.
                if (checkOverlayPermission()) {
                    comingCallEnabled = true;
                    configStore.encode(UserIdEncoder.encodeLoginKey(userGuid), "1");
                }
            } else {// 关闭来电
                // Stops the phone service only if the stored sync flag is "1"; a missing value
                // defaults to "0".
                if (TextUtils.equals(configStore.decodeString(UserIdEncoder.encodeSyncKey(userGuid), "0"), "1")) {
                    PhoneService.stopPhoneService(ComingCallSettingActivity.this);
                }
                // The field is cleared before tbNotification is unchecked, so that listener sees a
                // matching state and returns without stopping the service a second time.
                phoneServiceEnabled = false;
                ConfigStore.INSTANCE.putString(UserIdEncoder.encodeSyncKey(userGuid), "0");
                binding.tbNotification.setChecked(false);
                comingCallEnabled = false;
                ConfigStore.INSTANCE.putString(UserIdEncoder.encodeLoginKey(userGuid), "0");
            }
            setExtraViewsVisible(comingCallEnabled);
        });
        binding.tbNotification.setOnCheckedChangeListener((SwitchButton buttonView, boolean isChecked) -> {
            if (isChecked == phoneServiceEnabled) {
                return;
            }
            if (isChecked) { // 开启
                // Enabling notifications takes effect only while the main switch is on; otherwise
                // neither the field nor the store changes.
                if (comingCallEnabled) {
                    phoneServiceEnabled = true;
                    configStore.encode(UserIdEncoder.encodeSyncKey(userGuid), "1");
                    PhoneService.startForegroundNotification(ComingCallSettingActivity.this, true);
                }
            } else {
                PhoneService.stopPhoneService(ComingCallSettingActivity.this);
                phoneServiceEnabled = false;
                configStore.encode(UserIdEncoder.encodeSyncKey(userGuid), "0");
            }
        });
        // The last sync time is parsed and reformatted with the same default pattern, and is shown
        // only when the stored value is non-empty.
        String syncTime = configStore.decodeString("key_lastSynTime");
        if (!TextUtils.isEmpty(syncTime)) {
            Date lastDateTime = DateUtils.parseDate(syncTime, DateUtils.DEFAULT_DATE_FORMAT);
            lastSyncTime = DateUtils.formatDate(lastDateTime, DateUtils.DEFAULT_DATE_FORMAT);
            binding.tvSynTime.setText(lastSyncTime);
        }

        binding.tbBtn.setOnClickListener(v -> onSwitchClick());
        binding.rlSynOrg.setOnClickListener(v -> showSyncConfirm());
    }

    /**
     * Refuses with a toast while no sync time is shown, and asks for the overlay permission first.
     * Flipping tb here runs the tb listener above.
     */
    public void onSwitchClick() {
        if (TextUtils.isEmpty(binding.tvSynTime.getText().toString())) {
            toast(getString(R.string.coming_call_no_syn));
        } else {
            if (!PermissionUtils.hasPermission(pageControl.getContext(), PermissionConstants.OVERLAY)) {
                PermissionUtils.requestPermission(pageControl.getContext(), PermissionConstants.OVERLAY,
                        PermissionConstants.OVERLAY_TIP);
                return;
            }
            binding.tb.setChecked(!binding.tb.isChecked());
        }
    }

    /**
     * 通话浮窗的权限
     */
    public boolean checkOverlayPermission() {
        // Asks for the permission through PermissionUtils if it is missing. Below Android M it
        // then returns true. From M on it checks canDrawOverlays and, if that fails, opens the
        // system overlay settings with request code 0 and returns false.
        if (!PermissionUtils.hasPermission(getContext(), PermissionConstants.OVERLAY)) {
            PermissionUtils.requestPermission(getContext(), PermissionConstants.OVERLAY,
                    PermissionConstants.OVERLAY_TIP);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (!Settings.canDrawOverlays(this)) {
            toast(getString(R.string.coming_call_permission));

            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            startActivityForResult(intent, 0);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, the overlay settings request from checkOverlayPermission, is
        // handled.
        if (requestCode != 0)
            return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Still denied: uncheck the switch and hide the extra rows. Granted: enable the field,
        // store "1" under the login key, and show the rows.
        if (!Settings.canDrawOverlays(this)) {
            binding.tb.setChecked(false);
            setExtraViewsVisible(false);
        } else {
            comingCallEnabled = true;
            ConfigStore.INSTANCE.putString(UserIdEncoder.encodeLoginKey(ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid")), "1");
            setExtraViewsVisible(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be inflated and set as the layout before initView touches its views.
        binding = ComingCallSetActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();
    }

    /**
     * 更新来电相关视图可见性
     */
    public void setExtraViewsVisible(boolean visible) {
        // The notification row and its tip always change together; GONE also removes the space
        // they take.
        if (visible) {
            binding.rlCommingCallNotificationItem.setVisibility(View.VISIBLE);
            binding.tvCommingCallNotificationTip.setVisibility(View.VISIBLE);
        } else {
            binding.rlCommingCallNotificationItem.setVisibility(View.GONE);
            binding.tvCommingCallNotificationTip.setVisibility(View.GONE);
        }
    }

    /**
     * Only the confirm action starts a sync. It shows a loading message and invokes
     * contact.provider.serverOperation with method synOrganization and issynall "1", and
     * ComingCallSyncCallback receives the result with this activity.
     */
    public void showSyncConfirm() {
        DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt),
                pageControl.getContext().getString(R.string.org_syn_now), true, (dialogInterface, i) -> {
                    // 正式同步数据
                    showLoading(getString(R.string.org_issyning));
                    Map<String, String> params = new HashMap<>();
                    params.put("method", "synOrganization");
                    params.put("issynall", "1");
                    PluginRouter.getInstance().invoke(pageControl.getContext(), "contact.provider.serverOperation",
                            params, new ComingCallSyncCallback(ComingCallSettingActivity.this));
                }, null);
    }
}
