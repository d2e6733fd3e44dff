/*
 * Builds the JSON bodies for application and mini-program detail lookups and passes them to
 * DetailApi. Each call creates a DetailApi client through OkHttpUtil.create. Application lookups
 * use the platform URL from ICommonInfoProvider as the base, and mini-program lookups use
 * ToastUtil.getBaseUrl(). Parameters are serialized with Gson into one JSON string sent as the
 * form field params. When no client can be created, every method returns null instead of an
 * Observable, so callers must check before subscribing.
 */
package app.api.remote;

import app.service.ServiceRegistry;
import app.net.OkHttpUtil;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.ejs.epth5.bean.Epth5CardDetailBean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import floatwindow.applet.ToastUtil;

import io.reactivex.Observable;

public class AppCenterHelper {

    /**
     * Sends {"applicationguid": ...} to the same endpoint as getApplicationByAppKey; only the key
     * name differs.
     */
    public static Observable<BaseData<JsonObject>> getApplicationDetail(String applicationguid) {
        DetailApi detailApi = OkHttpUtil.create(getBaseUrl(), DetailApi.class);
        if (detailApi != null) {
            JsonObject params = new JsonObject();
            params.addProperty("applicationguid", applicationguid);
            return detailApi.getApplicationDetail(params.toString());
        }
        return null;
    }

    public static Observable<BaseData<JsonObject>> getApplicationByAppKey(String appkey) {
        DetailApi detailApi = OkHttpUtil.create(getBaseUrl(), DetailApi.class);
        if (detailApi != null) {
            JsonObject params = new JsonObject();
            params.addProperty("appkey", appkey);
            return detailApi.getApplicationDetail(params.toString());
        }
        return null;
    }

    public static Observable<BaseData<Epth5DetailBean>> getMpDetail(Epth5UriBean bean) {
        DetailApi detailApi = OkHttpUtil.create(getServiceUrl(), DetailApi.class);
        if (detailApi == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("appkey", bean.getAppid());
        // Debug editions map to 0 and release editions to 1. For example, a debug bean with appid
        // "a" sends {"appkey":"a","editiontype":0}.
        params.addProperty("editiontype", bean.isDebug() ? 0 : 1);
        return detailApi.getMpDetail(params.toString());
    }

    public static Observable<BaseData<Epth5CardDetailBean>> getCardMpDetail(Epth5UriBean bean) {
        DetailApi detailApi = OkHttpUtil.create(getServiceUrl(), DetailApi.class);
        if (detailApi == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("appkey", bean.getAppid());
        params.addProperty("editiontype", bean.isDebug() ? 0 : 1);
        return detailApi.getCardMpDetail(params.toString());
    }

    public static String getBaseUrl() {
        String baseUrl = ServiceRegistry.requireService(ICommonInfoProvider.class).getPlatformUrl();
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        return baseUrl;
    }

    public static String getServiceUrl() {
        return ToastUtil.getBaseUrl();
    }


}
