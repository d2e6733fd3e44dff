/*
 * Resolves endpoints for authentication requests and builds their JSON parameters for AuthApi.
 * Signatures go to the platform URL and auth codes go to the configured oauth REST URL. The
 * mbframe-version-soa setting picks which auth-code endpoint is used. Each request method returns
 * null when OkHttpUtil.create gives no client.
 */
package app.api.remote;

import android.text.TextUtils;

import app.base.ConfigStore;
import app.service.ServiceRegistry;
import app.net.OkHttpUtil;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

public class ServiceHelper {
	/**
	 * True only for the exact string "951"; TextUtils.equals gives false when the stored value is
	 * null.
	 */
	public static boolean isSoaVersion() {
		String version = ConfigStore.INSTANCE.getString("mbframe-version-soa");
		return TextUtils.equals(version, "951");
	}

	public static String getBaseUrl() {
		String baseUrl = ServiceRegistry.requireService(ICommonInfoProvider.class).getPlatformUrl();
		if (!baseUrl.endsWith("/")) {
			baseUrl += "/";
		}
		return baseUrl;
	}

	public static String getRestUrl() {
		String restUrl = ConfigStore.INSTANCE.getString("oauth-rest-url");
		if (!restUrl.endsWith("/")) {
			restUrl += "/";
		}
		return restUrl + "rest/";
	}

	public static Observable<BaseData<JsonObject>> getSignature(String appkey, String domain) {
		AuthApi api = OkHttpUtil.create(getBaseUrl(), AuthApi.class);
		if (api == null) {
			return null;
		}
		JsonObject params = new JsonObject();
		params.addProperty("appkey", appkey);
		params.addProperty("domain", domain);
		return api.getSignature(params.toString());
	}

	public static Observable<BaseData<Map<String, Object>>> getUserAuthCode(String clientId) {
		AuthApi api = OkHttpUtil.create(getRestUrl(), AuthApi.class);
		if (api == null) {
			return null;
		}
		JsonObject params = new JsonObject();
		params.addProperty("client_id", clientId);
		if (isSoaVersion()) {
			return api.getFrameUserAuthCode(params.toString());
		}
		return api.getCommonUserAuthCode(params.toString());
	}
}
