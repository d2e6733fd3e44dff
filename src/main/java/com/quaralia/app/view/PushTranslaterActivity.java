/*
 * An activity with no layout that turns a push or deep-link intent into navigation, reports the
 * message status and finishes. handleIntent takes url, androidEnter and urltype from the intent
 * extras when the app is running or in the background, and otherwise from the query of a scheme or
 * http Uri, then passes them to openPage. openPage either dispatches them directly in offline mode
 * or stores them and relaunches the main activity named in manifest metadata. Both onCreate and
 * onNewIntent go through handleIntent.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.media.DeviceUtil;
import app.navigation.PermissionConstants;
import app.navigation.PushMessageRouter;
import app.util.cache.UrlParamParser;
import app.base.ApplicationHolder;
import app.base.ConfigStore;
import com.app.base.common.util.ToastUtil2;
import app.logging.Logger;
import com.quaralia.plugin.router.PluginRouter;
import app.service.ServiceRegistry;

import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.HashMap;
import java.util.Map;

public class PushTranslaterActivity extends Activity {

    /**
     * Reads messageguid and updatemode from the url and, only when updatemode is "server", asks
     * the message plugin to set that message's status to "1". Parsing falls back step by step: the
     * Epth5UriBean query, then UrlParamParser, then the text after the first "?", which is the
     * whole url when there is no "?" because indexOf gives -1. For example,
     * "x?messageguid=a&updatemode=server" sends guid "a", and a missing guid is sent as "".
     */
    public final void updateMessageStatus(String url) {

		if (!TextUtils.isEmpty(url)) {
			Epth5UriBean bean = Epth5UriBean.parse(
					url);
			Map map;
			if (bean != null) {
				map = PushMessageRouter.parseQuery(bean.getQuery());
			} else {
				map = UrlParamParser.parseUrlParams(url);
			}
			if (map == null || !map.containsKey("updatemode")) {
				map = PushMessageRouter.parseQuery(url.substring(url.indexOf("?") + 1));
			}
			String messageguid = map.get("messageguid") != null ? map.get("messageguid").toString() : "";
			String updateMode = map.get("updatemode") != null ? map.get("updatemode").toString() : "";
			if (TextUtils.equals("server", updateMode)) {
				Map<String, String> params = new HashMap<>(3);
				params.put("method", "setStatusByMessageguid");
				params.put("messageguid", messageguid);
				params.put("status", "1");
				PluginRouter.getInstance()
						.invoke(ApplicationHolder.requireApplication(), "message.provider.serverOperation",
								params, null);
			}
		}
    }

	public void handleIntent(Intent intent) {
		Logger.logDebug(() -> "url：" + getIntent().getStringExtra("url"));
		String url = null;
		String androidEnter = null;
		String urlType = null;
		Uri data = intent.getData();
		// A running or backgrounded app takes its values from extras, but only when the intent
		// also carries a hierarchical data Uri.
		if (DeviceUtil.isAppRunning() || DeviceUtil.isAppInBackground()) {
			if (intent.getExtras() != null && data != null && data.isHierarchical()) {
				url = intent.getExtras().getString("url");
				androidEnter = intent.getExtras().getString("androidEnter");
				urlType = intent.getExtras().getString("urltype");
			}
		} else {
			// On a cold start only scheme or http Uris are read, and absent query parameters
			// become empty strings. In any other case url and the other two values stay null for
			// openPage.
			if ((DeviceUtil.isSchemeUri(data) || DeviceUtil.isHttpUri(data)) && null != data) {
				//判断是否是合法uri
				if (data.isHierarchical()) {
					url = (data.getQueryParameter(PermissionConstants.URL_KEY) != null) ?
							data.getQueryParameter(PermissionConstants.URL_KEY) : "";
					androidEnter = (data.getQueryParameter(PermissionConstants.ANDROID_ENTER_KEY) != null) ?
							data.getQueryParameter(PermissionConstants.ANDROID_ENTER_KEY) : "";
					urlType = (data.getQueryParameter(PermissionConstants.URL_TYPE_KEY) != null) ?
							data.getQueryParameter(PermissionConstants.URL_TYPE_KEY) : "";
				}
			}
		}
		openPage(url, androidEnter, urlType);
	}

	public void openPage(String url, String androidMain, String urlType) {
		// In offline mode the message is dispatched immediately, without relaunching the app.
		if (ServiceRegistry.requireService(ICommonInfoProvider.class).isOfflineMode()) {
			PushMessageRouter.dispatchPushMessage(this, url, androidMain, urlType);
		} else {
			// The values are stored under PermissionConstants keys rather than sent in the launch
			// intent.
			ConfigStore.INSTANCE.putString(PermissionConstants.PUSH_URL_KEY, url);
			ConfigStore.INSTANCE.putString(PermissionConstants.ANDROID_ENTER_KEY, androidMain);
			ConfigStore.INSTANCE.putString(PermissionConstants.URL_TYPE_KEY, urlType);
			Intent action = new Intent(Intent.ACTION_MAIN);
			action.addCategory(Intent.CATEGORY_LAUNCHER);
			try {
				PackageManager packageManager = this.getPackageManager();
				// The launch component comes from the manifest metadata entries "launcer_act" and
				// "packName". Any failure, including a missing entry, is caught and shown as a
				// toast.
				ApplicationInfo appInfo = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
				String launch_act = appInfo.metaData.get("launcer_act").toString();
				String package_name = appInfo.metaData.get("packName").toString();
				ComponentName cn = new ComponentName(package_name, launch_act);
				action.setComponent(cn);
				startActivity(action);
			} catch (Exception e) {
				ToastUtil2.show("页面跳转失败，请检查PACKAGE_NAME及launcer_act配置是否正确!");
			}
		}
		// Runs on both branches, even after a failed launch, before the activity closes.
		updateMessageStatus(url);
		finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.handleIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onNewIntent(Intent intent) {
		// A reused instance handles each new intent the same way onCreate does.
		super.onNewIntent(intent);
		this.handleIntent(intent);
	}
}
