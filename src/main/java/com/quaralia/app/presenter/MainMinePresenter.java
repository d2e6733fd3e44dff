/*
 * Switches the current user's organisation unit, fills the settings page with the user's details
 * and clears local caches on confirmation. changeOU sends the new unit id through the model and
 * merges the returned unit fields into the stored user JSON. It then saves that JSON in account
 * history, refreshes the session, posts a unit-change event and re-reads the second-unit state.
 * After that it reloads the profile to cache a changed tab list and posts a completion event.
 * start pushes name, unit, title and photo into settingView and picks whether the second-unit
 * check runs; onDestroy nulls settingView, so the later callbacks test it.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;
import android.widget.TextView;

import app.mvp.contract.CredentialStore;
import app.mvp.contract.ProfileRepository;
import app.contact.presenter.OuManager;
import app.navigation.AccountHistoryStore;
import app.navigation.UserSession;
import app.navigation.VersionUtils;
import app.core.callback.ResponseCallback;
import app.result.ApiResult;
import app.base.ConfigStore;
import app.base.frame.util.local.LocalDataCleaner;
import app.base.util.FileSizeUtils;
import app.base.frame.util.storage.WebViewCleaner;
import com.app.base.common.util.StorageUtils;
import com.app.base.common.util.ToastUtil2;
import app.service.ServiceRegistry;
import app.page.base.PageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMainMine;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MainMinePresenter implements IMainMine.IPresenter {

    /**
     * 0x1011 is 4113 in decimal, the number named in the comment inside changeOU.
     */
    public static final int TYPE_OU_CHANGE = 0x1011;//当前组织改变的type
    public final ProfileRepository model;
    public final PageControl pageControl;
    /**
     * Not final because onDestroy sets it to null, so the asynchronous callbacks in checkSecondOu
     * test it before use.
     */
    public CredentialStore settingView;
    
    /**
     * Looked up once when the presenter is built; changeOU and start both read its user JSON, and
     * changeOU writes it back.
     */
    public ICommonInfoProvider mCommonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);

    /**
     * The model is a new OuManager built from the page context, so getModel never returns null.
     */
    public MainMinePresenter(PageControl pageControl, CredentialStore settingView) {
        this.settingView = settingView;
        this.model = new OuManager(pageControl.getContext());
        this.pageControl = pageControl;
    }

    public ProfileRepository getModel() {
        return model;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public CredentialStore getSettingView() {
        return settingView;
    }

    /**
     * 切换组织机构
     *
     * @param ouguid
     */
    @Override
    public void changeOU(String ouguid) {
        // The loading indicator stays up until one of three callbacks hides it: profile success,
        // profile failure, or failure of the unit change itself.
        pageControl.showLoading();
        model.updateNickname(ouguid, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // A null response skips the user-JSON update but still reaches the profile reload
                // below, which hides the loading indicator.
                if (response != null) {
                    JSONObject userJson = mCommonInfoProvider.getUserJson();
                    try {
                        // A field missing from the response is stored as an empty string rather
                        // than keeping its old value; for example, a response without "title"
                        // clears the user's title.
                        userJson.put("baseouguid", response.get("baseouguid") == null ? "" : response.get("baseouguid").getAsString());
                        userJson.put("ouguid", response.get("ouguid") == null ? "" : response.get("ouguid").getAsString());
                        userJson.put("baseouname", response.get("baseouname") == null ? "" : response.get("baseouname").getAsString());
                        userJson.put("title", response.get("title") == null ? "" : response.get("title").getAsString());
                        userJson.put("ouname", response.get("ouname") == null ? "" : response.get("ouname").getAsString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The login id read on the next line comes from the provider after this write,
                    // so account history is keyed by the current user's loginid.
                    mCommonInfoProvider.setUserInfo(String.valueOf(userJson));
                    AccountHistoryStore.saveAccount(mCommonInfoProvider.getUserJson().optString("loginid"), String.valueOf(userJson));
                    UserSession.getInstance().refresh();
                    // The pages showing the unit show the new one (4113); the unit list is read again for its mark.
                    ouChangedSuccess();
                    checkSecondOu();
                }
                // Runs for any successful unit-change call, whether or not the response was null.
                model.loadProfile(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject responseProfile) {
                        pageControl.hideLoading();
                        String loginID = mCommonInfoProvider.getUserJson().optString("loginid");
                        if (responseProfile != null && responseProfile.has("tablist")) {
                            String newTabList = responseProfile.get("tablist").getAsJsonArray().toString();
                            // The tab list is cached per login id under "tab_list_" + loginid and
                            // is rewritten only when its JSON text differs from the cached copy.
                            if (!TextUtils.equals(newTabList, ConfigStore.INSTANCE.getString("tab_list_" + loginID))) {
                                ConfigStore.INSTANCE.putString("tab_list_" + loginID, newTabList);
                            }
                        }
                        // Posted after both profile success and profile failure, so listeners get
                        // it after every unit change that the server accepted.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResult(3134));
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                        pageControl.hideLoading();
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResult(3134));
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                // On failure the profile reload is skipped, and an empty message shows no toast.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil2.show(errorMsg);
                }
                pageControl.hideLoading();
            }
        });
    }

    /**
     * 查询第二组织信息并刷新设置页显示
     */
    @Override
    public void checkSecondOu() {
        // On success the model's bound flag chooses between the model's friend list and null; a
        // failure also passes null, so the page always receives one of the two.
        model.checkGesturePassword(new ResponseCallback<Void>() {
            @Override
            public void onResponse(Void response) {
                if (settingView != null) {
                    if (model.isAccountBound()) {
                        settingView.saveHistory(model.getFriends());
                    } else {
                        settingView.saveHistory(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (settingView != null) {
                    settingView.saveHistory(null);
                }
            }
        });
    }

    public void clearCache() {
        // The clearing work runs only inside the confirm lambda; nothing is cleared when the
        // dialog is only shown.
        DialogUtil.showConfirmDialog(pageControl.getContext(),
                "立即清理缓存文件", model.getAvatarUrl(), (dialogInterface, i) -> {
                    // The steps run in order: image-loader memory and disk caches, temp
                    // directories, the app cache directory, the two WebView databases, WebView
                    // cache and cookies, then local data.
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
                    StorageUtils.clearTempDirs();
                    // 清楚缓存文件
                    FileSizeUtils.delete(new File(pageControl.getContext().getCacheDir().getAbsolutePath()));
                    pageControl.getContext().deleteDatabase("webview.db");
                    pageControl.getContext().deleteDatabase("webviewCache.db");
                    WebViewCleaner.getInstance().clearCache();
                    WebViewCleaner.getInstance().clearCookies();
                    LocalDataCleaner.getInstance().clean();
                    // After the toast, the cache-size label is reset to "0B"; the label is found
                    // by a tag built from the clear-cache string plus "_tip".
                    pageControl.showToast(pageControl.getContext().getString(R.string.set_clear_cache_success));
                    ((TextView) pageControl.getBaseView().findViewWithTag(pageControl.getContext().getString(R.string.set_clear_cache) + "_tip")).setText("0B");
                }, null);
    }

    @Override
    public void ouChangedSuccess() {
        // Listeners pick this event out by TYPE_OU_CHANGE.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ApiResult(TYPE_OU_CHANGE));
    }

    @Override
    public void onDestroy() {
        // Once this runs, checkSecondOu callbacks that arrive late leave the page untouched.
        if (settingView != null) {
            settingView = null;
        }
    }

    @Override
    public void start() {
        // optString returns an empty string for a missing key, so the page never receives null for
        // these three values.
        String displayName = mCommonInfoProvider.getUserJson().optString("displayname");
        String ouName = mCommonInfoProvider.getUserJson().optString("ouname");
        String title = mCommonInfoProvider.getUserJson().optString("title");
        String photoUrl = mCommonInfoProvider.getPhotoUrl();
        if (settingView != null) {
            settingView.saveCredentials(displayName, ouName, photoUrl, title);
        }
        // Only the user-center V8 case queries the second unit; otherwise the history is set
        // straight to null.
        if (VersionUtils.isUserCenterV8()) {
            checkSecondOu();
        } else {
            settingView.saveHistory(null);
        }
    }
}
