/*
 * Presenter for editing one profile field, whose key and current value come from the launching
 * Activity's Intent through PersonalInfoEditor. start() shows that key and value in the view.
 * save() checks a non-empty input against a format chosen by the key, shows loading, and hands the
 * value to the model. On success it returns the key and text to the caller, stores the mobile
 * number in ConfigStore when the key is "mobile", and finishes the Activity. onDestroy() nulls the
 * view and page control, and the callbacks check for this before touching the UI.
 */
package com.quaralia.app.presenter;

import android.content.Intent;
import android.text.TextUtils;

import app.core.callback.ResponseCallback;
import app.base.ConfigStore;
import com.app.base.common.util.StringCheckUtil;
import app.mvp.contract.KeyValueStore;
import app.mvp.contract.MessageView;
import app.contact.presenter.PersonalInfoEditor;
import app.service.ServiceRegistry;
import app.page.base.PageControl;

import com.quaralia.app.R;
import com.quaralia.app.impl.IPersonalInfoEdit;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class PersonalInfoEditPresenter implements IPersonalInfoEdit.IPersenter {
    public PageControl pageControl;
    public MessageView iView;
    public final KeyValueStore iModel;


    public PersonalInfoEditPresenter(PageControl pageControl, MessageView iView) {
        this.pageControl = pageControl;
        this.iView = iView;
        // The Intent is read once, here, so pageControl must have a live Activity at construction.
        iModel = new PersonalInfoEditor(this.pageControl.getActivity().getIntent());
    }


    public PageControl getPageControl() {
        return pageControl;
    }

    public KeyValueStore getiModel() {
        return iModel;
    }

    public MessageView getiView() {
        return iView;
    }

    @Override
    public void start() {
        if (iView != null) {
            iView.showMessage(iModel.getKey(), iModel.getValue());
        }
    }


    @Override
    public void onDestroy() {
        if (iView != null) {
            // Once these are null, a late save callback neither toasts nor finishes the Activity.
            iView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void save(final String content) {
        // The key is captured before the asynchronous save, so the success callback tests the key
        // that was edited.
        final String key = iModel.getKey();
        // Empty input skips every format check and is saved as is, which lets a field be cleared.
        if (!TextUtils.equals(content, "")) {
            if (TextUtils.equals(key, "mobile")) {
                if (!StringCheckUtil.isMobile(content) && pageControl != null) {
                    pageControl.showToast(pageControl.getContext().getString(R.string.user_mobile_format_error));
                    return;
                }
            } else if (TextUtils.equals(key, "telephonehome")) {
                // The home-phone field accepts either a landline or a mobile format.
                if (!StringCheckUtil.isPhone(content) && !StringCheckUtil.isMobile(content) && pageControl != null) {
                    pageControl.showToast(pageControl.getContext().getString(R.string.user_num_format_error));
                    return;
                }
            } else if (TextUtils.equals(key, "email")) {
                if (!StringCheckUtil.isEmail(content) && pageControl != null) {
                    pageControl.showToast(pageControl.getContext().getString(R.string.user_email_format_error));
                    return;
                }
            } else {
                // Any key other than "mobile", "telephonehome" and "email" must pass isNumeric.
                if (!StringCheckUtil.isNumeric(content) && pageControl != null) {
                    pageControl.showToast(pageControl.getContext().getString(R.string.user_num_format_error));
                    return;
                }
            }
        }
        if (pageControl != null) {
            pageControl.showLoading();
        }
        iModel.saveValue(pageControl.getContext(), content, new ResponseCallback<JsonElement>() {
            @Override
            public void onResponse(JsonElement jsonElement) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    pageControl.showToast(pageControl.getContext().getString(R.string.toast_save_success));
                    Intent intent = new Intent();
                    intent.putExtra("key", iModel.getKey());
                    intent.putExtra("text", content);
                    // -1 equals Activity.RESULT_OK. The caller receives the extras "key" and
                    // "text".
                    pageControl.getActivity().setResult(-1, intent);
                    // 设置账户后，更新保存的信息
                    if (TextUtils.equals(key, "mobile")) {
                        ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
                        String loginId = commonInfoProvider.getUserJson().optString("loginid");
                        // The entry is keyed by the logged-in user's loginid. For example, loginid
                        // "u1" writes "u1_mobile" and "u1_isPhone".
                        ConfigStore.INSTANCE.putString(loginId + "_mobile", String.valueOf(content));
                        // content + "" turns a null content into "null", which is not empty, so
                        // only "" stores "false". Any other value stores "true".
                        if (TextUtils.isEmpty(content + "")) {
                            ConfigStore.INSTANCE.putString(loginId + "_isPhone", "false");
                        } else {
                            ConfigStore.INSTANCE.putString(loginId + "_isPhone", "true");
                        }
                    }
                    pageControl.getActivity().finish();
                }
            }

            @Override
            public void onFailure(int i, String s, JsonObject jsonObject) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    // The server's message is preferred; the generic save-failed string is used
                    // only when that message is empty.
                    pageControl.showToast(TextUtils.isEmpty(s) ? pageControl.getContext().getString(R.string.toast_save_fail) : s);
                }
            }
        });
    }
}
