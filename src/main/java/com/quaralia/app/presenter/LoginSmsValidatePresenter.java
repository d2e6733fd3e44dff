/*
 * Handles SMS-code login. It requests codes by phone or by the stored loginId, enforces a resend
 * wait from a timestamp kept under a per-phone key, and logs in either by phone code or by loginId
 * and password. A successful login continues to requestUserInfo, which stores the user JSON,
 * refreshes UserSession and calls requestTab; requestTab ends in view.refreshView(). setLoginId
 * must be called before the loginId-based calls, or they pass null on.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import app.mvp.contract.LoginDataSource;
import app.mvp.contract.PageView;
import app.contact.presenter.LoginRepository;
import app.navigation.UserSession;
import app.util.cache.JsonCacheUtil;
import app.util.cache.ViewTextUtil;
import app.core.callback.ResponseCallback;
import app.base.ConfigStore;
import com.app.base.common.util.NumberUtil;
import app.service.ServiceRegistry;
import app.page.base.PageControl;

import com.quaralia.app.impl.ILoginSmsValidate;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

/**
 * 短信验证码
 */
public class LoginSmsValidatePresenter implements ILoginSmsValidate.IPresenter {
    public final LoginDataSource model;

    public final PageControl pageControl;

    public final PageView view;

    public String loginId;
    /**
     * Looked up once during construction; requestTab reads the login id through it.
     */
    public final ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);

    @Override
    public void start() {
    }

    @Override
    public void onDestroy() {

    }


    public LoginSmsValidatePresenter(PageControl pageControl, PageView view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new LoginRepository();
    }

    @Override
    public Integer smsTimeLag(String phone) {
        // Returns the seconds still to wait before another code may be sent, or null when no wait
        // applies: nothing stored, a stored value that does not parse, or a limit that has already
        // passed. With a 60 s limit, a send 45 s ago gives 15, and a send 70 s ago gives -10,
        // which yields null.
        Integer resultTime = null;
        //校验本地存储日期
        String lastTime = ConfigStore.INSTANCE.getString(smsGetLastTimekey(phone));
        if (!TextUtils.isEmpty(lastTime)) {
            try {
                long lastTimeLong = Long.parseLong(lastTime);
                long nowTimeLong = System.currentTimeMillis();
                // Now is passed first and the last send time second, which gives the elapsed
                // seconds.
                int timeLag = getDiffSec(nowTimeLong, lastTimeLong);
                int limitTime = smsTimeLagPlat();
                if (limitTime - timeLag > 0) {
                    resultTime = limitTime - timeLag;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resultTime;
    }


    @Override
    public int smsTimeLagPlat() {
        //默认值
        int time = 60;
        String timePlat = ConfigStore.INSTANCE.getString("sms-expire-time");
        if (!TextUtils.isEmpty(timePlat)) {
            try {
                time = NumberUtil.parseInt(timePlat);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return time >= 30 ? time : 30;
    }

    @Override
    public void getSmsCodeByPhoneNumber(String phoneNumber) {
        getSmsCode("", phoneNumber);
    }

    @Override
    public String smsGetLastTimekey(final String phoneNumber) {
        // An empty number, or one without "*", goes through maskPhone; a number containing "*" is
        // taken as already masked and used unchanged. Both cases use the last_time_ prefix.
        if (TextUtils.isEmpty(phoneNumber) || !phoneNumber.contains("*")) {
            return "last_time_" + ViewTextUtil.maskPhone(phoneNumber);
        }
        return "last_time_" + phoneNumber;
    }

    private int getDiffSec(long endTimeLong, long startTimeLong) {
        // Integer division truncates, so 45,900 ms becomes 45 s.
        long diffInterval = endTimeLong - startTimeLong; // 相差毫秒数
        diffInterval = diffInterval / (1000);
        return NumberUtil.parseInt(String.valueOf(diffInterval));
    }

    @Override
    public void verifySms(final String zh) {
        // Passes loginId and the entered code to the model's changePassword. The response's "code"
        // field, or "" when the body or the field is missing, picks the category the view shows,
        // and a failure closes the page.
        model.changePassword(loginId, zh, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                String code = response == null || !response.has("code") ? "" : response.get("code").getAsString();
                view.showCategory(code);
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                view.finishPage();
            }
        });

    }

    /**
     * Requests a code by account name or by phone; the caller passes "" for the one not used.
     */
    public void getSmsCode(final String accountName, final String phoneNumber) {
        model.verifyAccount(accountName, phoneNumber, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // The send time is saved under the key built by smsGetLastTimekey, the same key
                // smsTimeLag reads, and this starts the resend wait.
                JsonCacheUtil.putStringWithFlag(smsGetLastTimekey(phoneNumber), String.valueOf(System.currentTimeMillis()), false);
                view.onFinish();
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                if (errorDetail != null && errorDetail.has("errorcode")) {
                    // Gson's toString keeps JSON quotes for a string value, so the string 004
                    // arrives as "\"004\"", and both forms are matched. Error 004 shows an empty
                    // view plus the message; any other error shows only the message.
                    String code = errorDetail.get("errorcode").toString();
                    if (TextUtils.equals(code, "\"004\"") || TextUtils.equals(code, "004")) {
                        view.showEmptyView();
                        view.showError(message);
                        return;
                    }

                }
                if (view != null) {
                    view.showError(message);
                }
            }
        });
    }

    @Override
    public void getSmsCodeByLoginId() {
        getSmsCode(loginId, "");
    }

    @Override
    public void smsLoginByLoginId(String password) {
        // Both login calls go on to requestUserInfo on success and close the page on failure.
        model.loginWithPassword(pageControl.getContext(), loginId, password, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                requestUserInfo();
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                view.finishPage();
            }
        });
    }

    @Override
    public void smsLoginByPhone(String phoneNumber, String smsCode) {
        model.loginWithCode(pageControl.getContext(), phoneNumber, smsCode, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                requestUserInfo();
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                view.finishPage();
            }
        });
    }

    /**
     * 请求用户数据
     */
    public void requestUserInfo() {
        model.requestUserInfo(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // A null body or a failure only hides the keyboard, and the page stays open.
                if (response != null) {
                    String userRawData = response.toString();
                    ServiceRegistry.requireService(ICommonInfoProvider.class).setUserInfo(userRawData);
                    // 刷新用户信息
                    UserSession.getInstance().refresh();
                    requestTab();
                } else {
                    if(view!=null) {
                        view.hideKeyboard();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                if(view!=null) {
                    view.hideKeyboard();
                }
            }
        });
    }



    /**
     * 请求tab列表，本地已有缓存时直接刷新
     */
    public void requestTab() {
        // The tab cache key is per login id: tab_list_ followed by the id. When nothing is cached,
        // the app config is loaded first, and the view refreshes whether that load succeeds or
        // fails.
        String loginid = commonInfoProvider.getUserJson().optString("loginid");
        String tabIconCache = ConfigStore.INSTANCE.getString("tab_list_" + loginid);
        if (TextUtils.isEmpty(tabIconCache)) {
            model.loadAppConfig(new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    if (view != null) {
                        view.refreshView();
                    }
                }

                @Override
                public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                    if (view != null) {
                        view.refreshView();
                    }
                }
            });
        } else {
            if (view != null) {
                view.refreshView();
            }
        }
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public PageView getView() {
        return view;
    }

    public LoginDataSource getModel() {
        return model;
    }


    public String getLoginId() {
        return loginId;
    }


    @Override
    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
}
