/*
 * Presenter for the personal-info page. It shows the user's photo, display name and unit name from
 * ICommonInfoProvider, plus a list of contact rows built into a LinearLayout. start() shows
 * loading and calls syncUserProfile. Whether that succeeds or fails, it posts getServerData() 200
 * ms later on a Handler, which loads the profile and redraws the name and items. addUserInfo tags
 * each row with its item map and stores the row's value in the model under that map's string form.
 * updateInfo later finds a row by KEY_TAG to refresh it, and a row click hands the stored value to
 * the view. onDestroy removes pending Handler work and nulls the view and page control, which
 * callbacks check before touching the UI.
 */
package com.quaralia.app.presenter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.plugin.router.PluginRouter;
import app.core.callback.ResponseCallback;
import app.result.ApiResult;
import com.app.base.common.util.StringCheckUtil;
import app.media.DensityUtil;
import app.mvp.contract.AccountInfoView;
import app.mvp.contract.SelectionView;
import app.contact.presenter.PersonalPhotoRepository;
import app.service.ServiceRegistry;
import app.page.base.PageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.quaralia.app.R;
import com.quaralia.app.impl.IPersonalInfo;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.widget.SafeDrawableText;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

public class PersonalInfoPresenter implements IPersonalInfo.IPresenter {

    /**
     * These are the keys of each row's item map: its title, its value, and the profile field name
     * used to find the row again.
     */
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_INFO = "KEY_INFO";
    public static final String KEY_TAG = "KEY_TAG";

    public PageControl pageControl;
    public SelectionView iView;
    public final AccountInfoView model;
    /**
     * startTime and endTime are set to 0 in the constructor and are otherwise only read through
     * their getters.
     */
    public long startTime;
    public long endTime;

    public Handler mHandler;

    /**
     * The provider is resolved during field initialisation, before the constructor body runs, so
     * requireService runs for every instance.
     */
    public ICommonInfoProvider mCommonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);

    public PersonalInfoPresenter(PageControl pageControl, SelectionView iView) {
        this.startTime = 0L;
        this.endTime = 0L;

        this.pageControl = pageControl;
        this.iView = iView;
        // The model keeps the application Context rather than the page's.
        model = new PersonalPhotoRepository(pageControl.getContext().getApplicationContext());
    }


    public PageControl getPageControl() {
        return pageControl;
    }


    public AccountInfoView getModel() {
        return model;
    }

    public SelectionView getiView() {
        return iView;
    }


    @Override
    public void start() {

        if (pageControl != null) {
            pageControl.showLoading();
        }
        showMyName();

        if (mHandler == null) {
            // Handler() binds to the calling thread's Looper, so start() must run on a thread that
            // has one. The handler is reused across repeated start() calls.
            mHandler = new Handler();
        }
        model.syncUserProfile(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (iView != null) {
                    // On sync success the items are shown at once, and the reload below still
                    // follows.
                    iView.showItems(model.getExtras());
                }
                if (mHandler != null) {
                    // The 200 ms delayed reload is posted whether the sync succeeds or fails.
                    // onDestroy removes it if the page goes first.
                    mHandler.postDelayed(() -> PersonalInfoPresenter.this.getServerData(), 200);
                }
            }

            @Override
            public void onFailure(int i, String s, JsonObject jsonObject) {
                if (mHandler != null) {
                    mHandler.postDelayed(() -> PersonalInfoPresenter.this.getServerData(), 200);
                }
            }
        });
    }

    public void getServerData() {
        model.loadUserProfile(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {

                // When the page is already destroyed, the result is dropped without hiding
                // loading.
                if (pageControl == null || iView == null) {
                    return;
                }
                pageControl.hideLoading();
                showMyName();
                iView.showItems(model.getExtras());
            }

            @Override
            public void onFailure(int i, String s, JsonObject jsonObject) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    // The server message is shown as is, with no fallback text when it is empty.
                    pageControl.showToast(s);
                }
            }
        });
    }

    public Handler getmHandler() {
        return mHandler;
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // A null token removes every pending callback and message posted to this handler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (iView != null) {
            iView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    public void showMyName() {
        // Name and unit come from the "displayname" and "ouname" fields of the provider's user
        // JSON. optString gives "" for an absent field.
        JSONObject userJson = mCommonInfoProvider.getUserJson();
        if (iView != null) {
            iView.showSelection(mCommonInfoProvider.getPhotoUrl(), userJson.optString("displayname"), userJson.optString("ouname"));
        }
    }

    /**
     * Push unregistration is attempted only with the "push" feature. The app exits whether that
     * request succeeds or fails.
     */
    @Override
    public void quitLogin() {
        // pageControl must be non-null here, so this cannot run after onDestroy.
        DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), pageControl.getContext().getString(R.string.user_quit),
                (dialog, which) -> {
                    if (mCommonInfoProvider.isFeatureEnabled("push")) {
                        HashMap<String, String> params = new HashMap<>();
                        // The router route "push.provider.operation" receives the operation name
                        // through the "method" parameter.
                        params.put("method", "unRegisterXG");
                        PluginRouter.getInstance().invoke(pageControl.getContext(), "push.provider.operation", params, new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject jsonObject) {
                                EpointAppManager.getInstance().exitApp();
                            }

                            @Override
                            public void onFailure(int i, String s, JsonObject jsonObject) {
                                EpointAppManager.getInstance().exitApp();
                            }
                        });
                    } else {
                        EpointAppManager.getInstance().exitApp();
                    }

                }, null);
    }

    /**
     * 更新相关个人账户资料
     */
    @Override
    public void updateInfo(LinearLayout group, final String key, String value) {
        // An empty key or a null group leaves every row unchanged.
        if (TextUtils.isEmpty(key) || group == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            Object tag = group.getChildAt(i).getTag();
            // Children without a tag, such as extra views in the group, are skipped.
            if (tag == null)
                continue;
            // Tags are the Map<String, String> item maps set by addUserInfo. Only the first row
            // whose KEY_TAG matches is updated.
            if (TextUtils.equals(key, ((Map<String, String>) tag).get(KEY_TAG))) {
                SafeDrawableText tv_value = (SafeDrawableText) group.getChildAt(i).findViewById(R.id.tv_value);
                // String.valueOf(tag) is the map's string form, the same key addUserInfo used. The
                // map itself is not changed, so later lookups hit the same entry.
                model.saveAccount(String.valueOf(tag), value);
                // The real text keeps the full value while the displayed text is the masked form.
                tv_value.setRealText(value);
                tv_value.setText(getEntryptInfo(value));
                break;
            }
        }
    }

    @Override
    public String getEntryptInfo(String value) {
        // 加密手机号
        if (StringCheckUtil.isMobile(value)) {
            // The checks run in order: mobile first, then email, then landline. A value that
            // matches none, such as a short number, is returned unchanged.
            return StringCheckUtil.maskMobile(value);
        }
        // 加密邮箱
        else if (StringCheckUtil.isEmail(value)) {
            return StringCheckUtil.maskEmail(value);
        }
        // 加密座机号
        else if (StringCheckUtil.isPhone(value)) {
            return StringCheckUtil.maskPhone(value);
        }
        return value;
    }

    /**
     * 增加用户相关信息
     */
    @Override
    public void addUserInfo(LinearLayout group, Map<String, String> map) {

        List<Map<String, String>> itemList = new ArrayList<>();
        // 添加办公电话
        if (pageControl != null) {
            // Four rows are built in a fixed order (office, short, home, email), each tagged with
            // its field name in the map.
            itemList.add(getItemMap(pageControl.getContext().getString(R.string.contact_office_num), map, "telephoneoffice"));
            itemList.add(getItemMap(pageControl.getContext().getString(R.string.contact_short_num), map, "shortmobile"));
            // 添加家庭电话
            itemList.add(getItemMap(pageControl.getContext().getString(R.string.contact_home_num), map, "telephonehome"));
            // 添加邮箱
            itemList.add(getItemMap(pageControl.getContext().getString(R.string.contact_mail_address), map, "email"));
            // This calls the list overload, which clears the group before adding rows.
            addUserInfo(group, itemList);
        }
    }

    /**
     * 更新用户头像
     */
    @Override
    public void updatePhoto(String photoPath) {
        if (pageControl != null) {
            pageControl.showLoading();
        }
        // The raw callback ignores the result object and refreshes from the model and provider
        // instead.
        model.loadAccount(photoPath, new ResponseCallback() {
            @Override
            public void onResponse(Object o) {
                if (pageControl != null && iView != null) {
                    pageControl.hideLoading();
                    pageControl.showToast(pageControl.getContext().getString(R.string.user_change_success));
                    showMyName();
                    iView.showItems(model.getExtras());
                    // The event is posted only while the page is live; a destroyed page posts
                    // none.
                    EventBus.getDefault().post(new ApiResult(28673));
                }
            }

            @Override
            public void onFailure(int i, String s, JsonObject jsonObject) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    pageControl.showToast(TextUtils.isEmpty(s) ? pageControl.getContext().getString(R.string.user_change_fail) : s);
                }
            }
        });
    }


    public void addUserInfo(LinearLayout group, List<Map<String, String>> itemList) {
        // Existing rows are removed first, so repeated calls replace the list rather than append
        // to it.
        group.removeAllViews();
        // Unlike the map overload, this one does not check pageControl, so it must be non-null.
        LayoutInflater layoutInflater = LayoutInflater.from(pageControl.getContext());
        for (int i = 0; i < itemList.size(); i++) {
            final String title = itemList.get(i).get(KEY_TITLE);
            final View view = layoutInflater.inflate(R.layout.wpl_textinfo_signline_adapter, null);
            final View toplien = view.findViewById(R.id.toplien);
            final View middle_lien = view.findViewById(R.id.middlelien);
            final View bottom_lien = view.findViewById(R.id.bottomlien);
            final TextView tv_title = view.findViewById(R.id.tv_title);
            final SafeDrawableText tv_value = view.findViewById(R.id.tv_value);
            // The first row shows the top line and later rows the middle line, while the last row
            // also shows the bottom line. A single row therefore gets both top and bottom.
            if (i == 0) {
                toplien.setVisibility(View.VISIBLE);
            } else {

                middle_lien.setVisibility(View.VISIBLE);
            }
            if (i == itemList.size() - 1) {
                bottom_lien.setVisibility(View.VISIBLE);
            }
            String value = itemList.get(i).get(KEY_INFO);
            view.setTag(itemList.get(i));
            tv_title.setText(title);
            tv_value.setRealText(value);
            tv_value.setText(getEntryptInfo(value));
            tv_value.setDrawable(R.mipmap.contacts_btn_next, 3, -1, -1);
            tv_value.setCompoundDrawablePadding(DensityUtil.dp2px(pageControl.getContext(), 10));
            // Each row's value is stored in the model under the string form of its item map, the
            // key that updateInfo and the click handler look up.
            model.saveAccount(String.valueOf(itemList.get(i)), value);
            view.setOnClickListener(v -> {
                // Clicks do nothing until the model has extras, and for rows without a tag.
                if (model.getExtras() == null || v.getTag() == null)
                    return;
                if (iView != null) {
                    // The view receives the row's map and the model's current value, which may
                    // differ from the map's KEY_INFO after updateInfo.
                    iView.showSelectedItem((Map<String, String>) v.getTag(),
                            model.getAccountValue(String.valueOf(v.getTag())));
                }
            });
            group.addView(view);
        }
    }

    /**
     * 条目对应的map
     *
     * @param title   标题
     * @param list    需要的数据的map
     * @param itemStr 需要取数据的
     */
    public Map<String, String> getItemMap(String title, Map<String, String> list, String itemStr) {
        Map<String, String> itemMap = new HashMap<String, String>();
        itemMap.put(KEY_TITLE, title);
        // With a null map or field name, the row gets an empty value and no KEY_TAG, so updateInfo
        // can never match it. A map that lacks the field gives a null value instead.
        if (list == null || itemStr == null) {
            itemMap.put(KEY_INFO, "");
        } else {
            itemMap.put(KEY_INFO, list.get(itemStr));
            itemMap.put(KEY_TAG, itemStr);
        }
        return itemMap;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
