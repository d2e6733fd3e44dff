/*
 * Collects a device verification code, either typed into the code view or filled in from a QR
 * scan, and submits it to the server. When input completes, verifyDeviceCode is called; it shows
 * loading and sends the check request. On success it marks the user logged in, routes to the main
 * page with fromlogin=1 and closes this screen. On failure it shows a dialog that clears the
 * input. The scan button first checks camera permission, and onRequestPermissionsResult and
 * onActivityResult continue that flow. The binding must be set in onCreate before initListeners
 * runs.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.app.base.net.observer.BaseDataObserver;
import app.auth.refresh.NetworkTransformers;
import com.app.base.common.util.ToastUtil2;
import app.media.PermissionUtils;
import app.api.ApiClient;
import app.ui.binding.CheckDevBinding;
import com.app.main.util.DeviceCodeConfig;
import app.navigation.PageNavigator;
import app.service.ServiceRegistry;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.quaralia.app.R;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.google.gson.JsonObject;

public class DeviceCheckActivity extends FrmBaseActivity {

    /**
     * Inflated in onCreate. Every listener and network callback reaches the views through this
     * field.
     */
    public CheckDevBinding binding;
    /**
     * Resolved once, when the activity is constructed. The success callback reads it through
     * getCommonInfoProvider to flag the login.
     */
    public final ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);

    /**
     * 验证设备码
     */
    public void verifyDeviceCode(String code) {
        // Loading is shown before the request, and each observer branch hides it again.
        showLoading();

        // The request goes through the default network transformer, and its outcome arrives in
        // exactly one of onError or onSuccess.
        ApiClient.checkDeviceCode(code)
                .compose(NetworkTransformers.applyDefault())
                .subscribe(new BaseDataObserver<JsonObject>() {
                    @Override
                    public void onError(int errorCode, String errorInfo, JsonObject data) {
                        hideLoading();
                        // The dialog appears only when the server sent error text. With empty
                        // errorInfo, loading is hidden and the typed code stays in place.
                        if (!TextUtils.isEmpty(errorInfo)) {
                            DialogUtil
                                    .showConfirmDialog(pageControl.getContext(), getString(R.string.device_verify_code_error),
                                            "",
                                            false, getString(R.string.confirm), "",
                                            new DialogInterface.OnClickListener() {
                                                // The single confirm button empties the code view so
                                                // the user can type the code again.
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    //清空输入
                                                    binding.verifycode.setEditContent(DeviceCheckActivity.this.getActivity(), "");
                                                }
                                            }, null);
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        ToastUtil2.show(getString(R.string.device_add_success));
                        hideLoading();

                        // The device is added: the user is logged in before the main page opens.
                        getCommonInfoProvider(DeviceCheckActivity.this).setLogin(true);

                        //跳转主页
                        PageRouter.getsInstance().build("/activity/mainActivity")
                                .withInt("fromlogin", 1)
                                .navigation();
                        // The screen is finished after routing, so going back does not return
                        // here. The fade pair replaces the default transition.
                        finish();
                        overridePendingTransition(R.anim.wpl_fade_in, R.anim.wpl_fade_out);
                    }
                });
    }

    /**
     * 打开设备码链接
     */
    public void openDeviceLink() {
        // Nothing opens when the configured link is empty.
        String url = DeviceCodeConfig.getDeviceCodeUrl();

        if (!TextUtils.isEmpty(url)) {
            PageNavigator.getInstance().openPageUrl(this, url, false);
        }
    }

    public void initListeners() {
        getIntent().getStringExtra("loginid");
        getIntent().getStringExtra("pwd");

        // A code is verified only when the view reports complete and non-empty content. An
        // incomplete input does nothing.
        binding.verifycode.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                if (!TextUtils.isEmpty(binding.verifycode.getEditContent())) {
                    verifyDeviceCode(binding.verifycode.getEditContent());
                }
            }

            @Override
            public void onInputIncomplete() {
            }
        });

        binding.btnScan.setOnClickListener(v -> {
            startScan();
        });

        binding.btnHint.setOnClickListener(v -> {
            openDeviceLink();
        });
    }

    /**
     * 扫码
     */
    public void startScan() {
        // Without camera permission, a request is sent with REQUEST_CODE_SCAN. The scan then
        // resumes in onRequestPermissionsResult when that code comes back.
        if (!PermissionUtils.hasPermission(getContext(), PermissionUtils.PERMISSION_CAMERA)) {
            PermissionUtils.requestPermission(getContext(), PermissionUtils.PERMISSION_CAMERA, PermissionUtils.REQUEST_CODE_SCAN);
        }
        else {
            PageNavigator.getInstance().startScan(pageControl);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code that returns RESULT_OK is treated as a scan result. Commas are stripped
        // before the content fills the code view, so "12,34" becomes "1234".
        if (resultCode == Activity.RESULT_OK) {
            String content = data.getStringExtra(ScanCaptureActivity.SCAN_RESULT);
            if (!TextUtils.isEmpty(content)) {
                content = content.replace(",", "");
                binding.verifycode.setEditContent(this, content);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated and attached before the title and listeners are set, because
        // initListeners dereferences binding.
        binding = CheckDevBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        setTitle(getString(R.string.device_hint_code));

        initListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission is re-checked with hasPermission instead of reading grantResults. If granted,
        // the scan starts. If not, a dialog appears whose two buttons both finish the screen, the
        // first after opening the app settings.
        if (requestCode == PermissionUtils.REQUEST_CODE_SCAN) {
            try {
                if (PermissionUtils
                        .hasPermission(getContext(),
                                PermissionUtils.PERMISSION_CAMERA)) {
                    //扫码
                    PageNavigator.getInstance().startScan(pageControl);
                }
                else {
                    //打开应用权限界面
                    DialogUtil
                            .showPermissionDialog(getContext(),

                                    getString(R.string.permission_camera), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PermissionUtils
                                                    .openAppSettings(getActivity());
                                            finish();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                }
            }
            catch (IllegalArgumentException ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Static access to the provider, used by the anonymous observer in verifyDeviceCode.
     */
    public static ICommonInfoProvider getCommonInfoProvider(DeviceCheckActivity activity) {
        return activity.commonInfoProvider;
    }
}
