package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.core.callback.ResponseCallback;
import app.base.ConfigStore;
import app.ui.binding.AboutActivityBinding;
import app.navigation.PageNavigator;
import app.navigation.UpdateChecker;
import floatwindow.applet.ToastUtil;

import com.quaralia.app.R;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import java.util.Calendar;

/**
 * 关于我的界面
 */
@Route(path = "/activity/aboutActivity")
public class AboutActivity extends FrmBaseActivity {
    /**
     * Created on the first check and reused after that; onDestroy sets it to null, and the
     * response callback checks for this so a result arriving later skips the label updates.
     */
    public UpdateChecker updateApp;
    public AboutActivityBinding binding;

    /**
     * 版本检查更新
     */
    public void checkUpdate() {
        checkUpdateState(false);
    }

    /**
     * isAutoCheck true is the silent check from onCreate: no loading dialog, no no-update tip and
     * no onUpdateChecked call. False is the path for a user tap.
     */
    public void checkUpdateState(boolean isAutoCheck) {
        if (pageControl != null) {
            if (updateApp == null) {
                updateApp = new UpdateChecker(pageControl);
                updateApp.setSkipCancelCheck(true);
                updateApp.setShowProgress(true);
            }
        }

        updateApp.setShowNoUpdateTip(!isAutoCheck);
        // A check already in progress is left to finish rather than starting a second one.
        if (updateApp.isUpdating()) {
            return;
        }
        if (!isAutoCheck) {
            showLoading(getString(R.string.about_checkupdate));
        }
        updateApp.checkUpdateWithCallback(new ResponseCallback<UpdateBean>() {
            @Override
            public void onResponse(UpdateBean response) {
                hideLoading();
                if (updateApp == null) {
                    return;
                }
                // Exactly one of the two labels ends up visible, chosen by the checker's result.
                if (updateApp.hasNewVersion()) {
                    binding.tvTips.setVisibility(View.VISIBLE);
                    binding.tvNoUpdate.setVisibility(View.GONE);
                } else {
                    binding.tvTips.setVisibility(View.GONE);
                    binding.tvNoUpdate.setVisibility(View.VISIBLE);
                }
                if (!isAutoCheck) {
                    updateApp.onUpdateChecked();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorDetail) {
                // pageControl is cleared in onDestroy, so a failure arriving afterwards is
                // ignored; unlike success, the error toast shows for silent checks too.
                if (pageControl == null) {
                    return;
                }
                hideLoading();
                pageControl.showToast(errorMsg);
            }
        });
    }

    /**
     * Replaces each %name% pair, left to right, with the string resource of that name, or with
     * nothing if no such resource exists; e.g. "See %app_name% terms" becomes "See " plus that
     * resource plus " terms". An empty template returns an empty string, and any exception stops
     * the replacing and returns the text as built so far.
     */
    public String getProvision() {
        String link = getString(R.string.about_provision);
        if (TextUtils.isEmpty(link)) {
            return "";
        }
        StringBuilder text = new StringBuilder(link);
        try {
            // 将 %资源名% 替换为对应的字符串资源
            int start = text.indexOf("%");
            int end = text.indexOf("%", start + 1);
            while (start > -1 && end > start) {
                String name = text.substring(start + 1, end);
                int id = ResManager.getStringInt(name);
                String nameRes = "";
                if (id != 0) {
                    nameRes = getString(id);
                }
                text.replace(start, end + 1, nameRes);
                // The search restarts from the beginning because the replacement shifted the
                // indices; a lone % leaves end at -1 and ends the loop.
                start = text.indexOf("%");
                end = text.indexOf("%", start + 1);
            }
        } catch (Exception ex) {
            // 防止处理异常
        }
        return text.toString();
    }

    public UpdateChecker getUpdateApp() {
        return updateApp;
    }

    /**
     * A non-empty privacy_url in ConfigStore overrides the bundled asset page; goService does the
     * same with service_url.
     */
    public void goPrivacy() {
        String url = "file:///android_asset/privacy_clause.html";
        if (!TextUtils.isEmpty(ConfigStore.INSTANCE.getString("privacy_url"))) {
            url = ConfigStore.INSTANCE.getString("privacy_url");
        }
        PageNavigator.getInstance().openPageUrl(this, url,false);
    }

    public void goService() {
        String url = "file:///android_asset/service_agreement.html";
        if (!TextUtils.isEmpty(ConfigStore.INSTANCE.getString("service_url"))) {
            url = ConfigStore.INSTANCE.getString("service_url");
        }
        PageNavigator.getInstance().openPageUrl(this, url,false);
    }

    /**
     * 显示更新历史
     */
    public void goShowUpdateLogs() {
        ToastUtil.openPage(pageControl.getContext(), pageControl.getActivity().getString(R.string.mini_softwareuploadlist), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AboutActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(getString(R.string.about_title));

        binding.tvProvision.setText(getProvision());
        binding.tvTips.applyPrimaryStyle();

        Calendar calendar = Calendar.getInstance();
        binding.tvCopyright.setText(getString(R.string.about_copyright, String.valueOf(calendar.get(Calendar.YEAR))));

        // Runs after binding is set, since the response callback writes to binding's labels.
        checkUpdateState(true);
        binding.rlUpdate.setOnClickListener(v -> checkUpdate());
        binding.rlUpdateLogs.setOnClickListener(v -> goShowUpdateLogs());
        binding.rlPrivacy.setOnClickListener(v -> goPrivacy());
        binding.rlService.setOnClickListener(v -> goService());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateApp != null) {
            updateApp.release();
            updateApp = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }
}
