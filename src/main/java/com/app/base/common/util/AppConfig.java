/*
 * Holds app-wide configuration and login state in one lazily created instance, filled at
 * construction from ConfigStore entries and string resources. When showChangePlatform is on,
 * stored overrides for URL, app key, platform and security type win over the bundled resources;
 * otherwise the resources are used. Setters change the in-memory fields, and setLogin, setUserInfo
 * and setUserPassword also write to ConfigStore. logout and resetAll clear persisted state, and
 * toAbsoluteUrl joins relative paths onto restUrl.
 */
package com.app.base.common.util;

import android.text.TextUtils;
import android.util.Base64;

import app.base.ApplicationHolder;
import app.base.ConfigStore;
import app.state.AppStateManager;

import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.platform.business.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class AppConfig {

    /**
     * Created by the first getInstance call; public and non-final, so it can also be assigned
     * directly.
     */
    public static AppConfig instance;
    /**
     * Parsed from the key_userToken entry; stays null when that entry is empty or not valid JSON,
     * until getUserToken or setUserToken replaces it.
     */
    public JSONObject userToken;
    public JSONObject userInfo;
    /**
     * Filled by initAppKey from the key_AppKey override or the app_key resource; empty string when
     * neither yields a value.
     */
    public String appKey;
    public String platformUrl;
    /**
     * Read from the business-rest-url entry by initRestUrl; toAbsoluteUrl builds on it, and
     * resetAll empties it.
     */
    public String restUrl;

    public String platform;
    public boolean isLogin;

    /**
     * Numeric string that initSecurity parses: 1 and 2 select how key parameters are built, and
     * any other value gives null parameters.
     */
    public String securityType;
    /**
     * Built only by initSecurity, which the constructor reaches through init.
     */
    public SecurityParam securityParam;

    /**
     * 额外参数
     */
    public Map<String, String> extras = new HashMap<>();

    public boolean offlineMode = false;
    public boolean enabled = true;
    /**
     * 是否显示切换平台地址， 默认关
     */
    public boolean showChangePlatform = false;

    /**
     * initShowChangePlatform must run first because the URL, client id, app key, platform and
     * security type initializers read showChangePlatform; init runs last so initSecurity parses
     * the securityType already resolved.
     */
    public AppConfig() {
        // 初始化有先后依赖，不要改变顺序
        initShowChangePlatform();
        initUserToken();
        initPlatformUrl();
        // Writes the resolved key to the oauth-client-id entry instead of keeping it in a field.
        initOauthClientId();
        initPlatformVersion();
        initAppKey();
        initPlatform();
        initSecurityType();
        initLoginState();
        initUserInfo();
        initUserPassword();
        init();
    }

    /**
     * The method is synchronized and also re-checks inside a class lock, so at most one AppConfig
     * is constructed; construction reads resources through ApplicationHolder.requireApplication.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    // 初始化安全配置信息
    public final void initSecurityType() {
        // Resolves again when no type is held yet or when switching is on; with switching off, a
        // value already set is kept. Example: switching on and key_SecurityType empty falls back
        // to the security_type resource.
        if (TextUtils.isEmpty(securityType) || showChangePlatform) {
            String security = "";

            if (showChangePlatform) {
                security = ConfigStore.INSTANCE.getString("key_SecurityType");
            }

            if (TextUtils.isEmpty(security)) {
                security = ApplicationHolder.requireApplication().getString(R.string.security_type);
            }

            this.securityType = security;
        }
    }

    //初始化用户token
    public final void initUserToken() {
        // An empty or unparsable stored token leaves userToken as it was, which is null during
        // construction.
        String token = ConfigStore.INSTANCE.getString("key_userToken");
        if (!TextUtils.isEmpty(token)) {
            try {
                userToken = new JSONObject(token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public final void initUserInfo() {
        // Loads only when nothing is held; an empty JSONObject prints as "{}", which is not empty,
        // so an already created empty object is not reloaded. On a parse error userInfo stays null
        // until getUserInfo replaces it.
        if (userInfo == null || TextUtils.isEmpty(userInfo.toString())) {
            String userInf = ConfigStore.INSTANCE.getString("key_userInfo");
            try {
                userInfo = TextUtils.isEmpty(userInf) ? new JSONObject() : new JSONObject(userInf);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void initUserPassword() {
        ConfigStore.INSTANCE.getString("key_userPwd");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public Boolean isMsgAccessControl() {
        // True only when the stored value is exactly "1"; a missing entry gives false.
        return TextUtils.equals("1", ConfigStore.INSTANCE.getString("msg-access-control"));
    }

    /**
     * A name containing "|" is an OR list: each part is checked recursively and the first enabled
     * part returns true. A single name is enabled when the string resource named name + "_enable"
     * equals "1"; a missing resource gives "" and so false. Example: "a|b" with only b_enable set
     * to "1" checks a_enable, then b_enable, and returns true.
     */
    public boolean isFeatureEnabled(String feature) {
        if (feature.contains("|")) {
            String[] features = feature.split("\\|");
            for (String f : features) {
                if (isFeatureEnabled(f)) {
                    return true;
                }
            }
            return false;
        } else {
            return "1".equals(getStringResource(feature + "_enable"));
        }
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setRestUrl(String restUrl) {
        this.restUrl = restUrl;
    }

    public void setLogin(boolean login) {
        // Persisted as "1" or "0" so initLoginState restores it the next time the instance is
        // built.
        isLogin = login;
        ConfigStore.INSTANCE.putString("key_isLogin", login ? "1" : "0");
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public void setPlatformUrl(String platformUrl) {
        this.platformUrl = platformUrl;
    }

    public void setUserToken(JSONObject userToken) {
        this.userToken = userToken;
    }

    /**
     * Stores the raw string first, with null stored as empty, then parses; input that is not valid
     * JSON leaves an empty object in memory while the raw text stays stored.
     */
    public void setUserInfo(String userInf) {
        ConfigStore.INSTANCE.putString("key_userInfo", userInf == null ? "" : userInf);
        try {
            userInfo = TextUtils.isEmpty(userInf) ? new JSONObject() : new JSONObject(userInf);
        } catch (JSONException e) {
            e.printStackTrace();
            userInfo = new JSONObject();
        }
    }

    public void setUserPassword(String userPwd) {
        ConfigStore.INSTANCE.putString("key_userPwd", userPwd);
    }

    public void putExtra(String key, String extra) {
        extras.put(key, extra);
    }

    public void onUserChanged(String userId) {

    }

    /**
     * The two entries are read before AppStateManager.clear() and written back after it so they
     * survive it; with restUrl emptied, toAbsoluteUrl returns its input unchanged until restUrl is
     * set again.
     */
    public void resetAll() {
        // 清空前保留隐私同意状态和平台地址
        String privacyIsAgree = ConfigStore.INSTANCE.getString("PrivacyisAgree");
        String platformUrls = ConfigStore.INSTANCE.getString("platformurls");

        AppStateManager.getInstance().clear();

        ConfigStore.INSTANCE.putString("PrivacyisAgree", privacyIsAgree);
        ConfigStore.INSTANCE.putString("platformurls", platformUrls);
        setRestUrl("");
    }

    /**
     * Clears the in-memory flag and token plus the persisted login flag, token and token time;
     * userInfo is left in place. Cookie clearing goes through IntentUtils.clearCookie, which acts
     * only when the ejs feature is enabled.
     */
    public void logout() {
        isLogin = false;
        userToken = null;
        ConfigStore.INSTANCE.putString("key_isLogin", "0");
        ConfigStore.INSTANCE.remove("key_userToken");
        ConfigStore.INSTANCE.remove("key_userGetTokenTime");
        IntentUtils.clearCookie(ApplicationHolder.requireApplication());
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Resolves the resource id by name through ResManager; id 0 means no such resource and yields
     * "" instead of a resource lookup.
     */
    public String getStringResource(String key) {
        int id = ResManager.getStringInt(key);
        if (id != 0) {
            return ApplicationHolder.requireApplication().getString(id);
        } else {
            return "";
        }
    }

    public String getRestUrl() {
        return restUrl;
    }

    public String toAbsoluteUrl(String relativeUrl) {
        if (TextUtils.isEmpty(relativeUrl) || TextUtils.isEmpty(restUrl)
                || relativeUrl.startsWith("http://")
                || relativeUrl.startsWith("https://"))
            return relativeUrl;
        String restUrlTmp = restUrl;
        if (restUrlTmp.contains("/rest/")) {
            restUrlTmp = restUrlTmp.substring(0, restUrlTmp.indexOf("/rest/") + 1);
        }

        if (!restUrlTmp.endsWith("/") && !relativeUrl.startsWith("/")) {
            restUrlTmp += "/";
        }

        return restUrlTmp + relativeUrl;
    }

    public String getPhotoUrl() {
        // optString yields "" for a missing photourl key, which toAbsoluteUrl returns unchanged.
        return toAbsoluteUrl(getUserInfo().optString("photourl"));
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public String getPlatformUrl() {
        return platformUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public SecurityParam getSecurityParam() {
        return securityParam;
    }

    public String getSecurityType() {
        return securityType;
    }

    /**
     * Replaces null with an empty object and keeps it in the field, so callers always get a
     * non-null object.
     */
    public JSONObject getUserToken() {
        if (userToken == null) userToken = new JSONObject();
        return userToken;
    }

    public JSONObject getUserInfo() {
        if (userInfo == null) userInfo = new JSONObject();
        return userInfo;
    }

    /**
     * Same override rule as initSecurityType, but the fallback looks up app_key by name, so a
     * missing resource leaves appKey as "".
     */
    public final void initAppKey() {
        if (TextUtils.isEmpty(appKey) || showChangePlatform) {
            String appKey = "";
            if (showChangePlatform) {
                appKey = ConfigStore.INSTANCE.getString("key_AppKey");
            }

            if (TextUtils.isEmpty(appKey)) {
                int id = ResManager.getStringInt("app_key");
                if (id != 0) {
                    appKey = ApplicationHolder.requireApplication().getString(id);
                }
            }

            this.appKey = appKey;
        }
    }

    /**
     * Reads the store on every call; init calls it during construction.
     */
    public final void initRestUrl() {
        restUrl = ConfigStore.INSTANCE.getString("business-rest-url");
    }

    /**
     * Switching is on only when a show_change_platform string resource exists and equals "1"; a
     * missing resource means off.
     */
    public final void initShowChangePlatform() {
        int id = ResManager.getStringInt("show_change_platform");
        if (id == 0) {
            showChangePlatform = false;
        } else {
            String showChangePlatformStr = ApplicationHolder.requireApplication().getString(id);
            showChangePlatform = TextUtils.equals(showChangePlatformStr, "1");
        }
    }

    /**
     * Runs initRestUrl before initSecurity; public and non-final, so a subclass may replace it,
     * including the call made at the end of the constructor.
     */
    public void init() {
        initRestUrl();
        initSecurity();
    }

    public final void initLoginState() {
        // Only a stored "1" counts as logged in; a missing or other value gives false.
        isLogin = "1".equals(ConfigStore.INSTANCE.getString("key_isLogin"));
    }

    /**
     * Uses the same key_AppKey override as initAppKey, but falls back to R.string.app_key by
     * direct reference.
     */
    public final void initOauthClientId() {
        String appkey = "";
        if (showChangePlatform) {
            appkey = ConfigStore.INSTANCE.getString("key_AppKey");
        }

        if (TextUtils.isEmpty(appkey)) {
            appkey = ApplicationHolder.requireApplication().getString(R.string.app_key);
        }
        ConfigStore.INSTANCE.putString("oauth-client-id", appkey);
    }

    public final void initPlatform() {
        // Same rule as initSecurityType: a stored key_PlatformType wins when switching is on, else
        // the platform resource.
        if (TextUtils.isEmpty(platform) || showChangePlatform) {
            String platform = "";
            if (showChangePlatform) {
                platform = ConfigStore.INSTANCE.getString("key_PlatformType");
            }

            if (TextUtils.isEmpty(platform)) {
                platform = ApplicationHolder.requireApplication().getString(R.string.platform);
            }
            this.platform = platform;
        }
    }

    public final void initPlatformUrl() {
        // A stored key_PlatformURL wins when switching is on; otherwise the platform_url resource
        // is used.
        if (TextUtils.isEmpty(platformUrl) || showChangePlatform) {
            String platformUrl = "";
            if (showChangePlatform) {
                platformUrl = ConfigStore.INSTANCE.getString("key_PlatformURL");
            }
            if (TextUtils.isEmpty(platformUrl)) {
                platformUrl = ApplicationHolder.requireApplication().getString(R.string.platform_url);
            }
            this.platformUrl = platformUrl;
        }
    }

    public final void initPlatformVersion() {
        ConfigStore.INSTANCE.getString("key_PlatformVersion");
    }

    /**
     * Type 1 builds two parameters from the stored key1 and key2 entries, each Base64-decoded and
     * then transformed; any exception there, including a non-numeric key2, leaves both as empty
     * strings. Type 2 uses the stored sm2-public-key; every other type passes null parameters to
     * SecurityParam.
     */
    public final void initSecurity() {
        String[] params = new String[2];
        int type = NumberUtil.parseInt(securityType);
        if (type == 1) {
            try {
                String base64_key = ConfigStore.INSTANCE.getString("key1");
                params[0] = new StringBuilder(new String(Base64.decode(base64_key, 0))).reverse().toString();
                base64_key = ConfigStore.INSTANCE.getString("key2");
                params[1] = String.valueOf(Long.parseLong(new String(Base64.decode(base64_key, 0))) - 2018);
            } catch (Exception e) {
                e.printStackTrace();
                params[0] = "";
                params[1] = "";
            }
        } else if (type == 2) {
            params[0] = ConfigStore.INSTANCE.getString("sm2-public-key");
            // Re-allocated so the type 2 array holds exactly one element instead of a trailing
            // null slot.
            params = new String[]{params[0]};
        } else {
            params = null;
        }
        securityParam = new SecurityParam(type, params);
    }
}
