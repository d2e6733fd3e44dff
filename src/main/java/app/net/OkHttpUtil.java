package app.net;

import app.base.ConfigStore;
import app.net.retrofit.RetrofitManager;
import app.service.ServiceRegistry;

import com.google.gson.Gson;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.Arrays;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Entry to the app's HTTP stack: Retrofit services built on the cached clients of {@link RetrofitManager},
 * the Authorization header of the signed-in user, and request bodies.
 */
public class OkHttpUtil {

    public static final MediaType CONTENT_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private static final MediaType CONTENT_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    public static final RetrofitManager retrofitManager = new RetrofitManager();

    /**
     * "Bearer " + the access_token of the current user token.
     */
    public static String getAuthorization() {
        ICommonInfoProvider provider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        return "Bearer " + provider.getTokenJson().optString("access_token");
    }

    /**
     * Whether the url is on the app's own server: the host of the platform, business rest or OAuth URL, or one of
     * the system's authorized domains. Only there do the user's token and session go.
     */
    public static boolean isAppServer(String url) {
        HttpUrl target = url == null ? null : HttpUrl.parse(url);
        if (target == null) {
            return false;
        }
        ICommonInfoProvider provider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        if (Arrays.asList(provider.getAuthorizeDomains()).contains(target.host())) {
            return true;
        }
        for (String own : new String[]{provider.getPlatformUrl(), provider.getRestUrl(), ConfigStore.INSTANCE.getString("oauth-rest-url")}) {
            HttpUrl ownUrl = own == null ? null : HttpUrl.parse(own);
            if (ownUrl != null && ownUrl.host().equals(target.host())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A service on baseUrl, using the client with the app's security parameters; null if it cannot be built.
     */
    public static <T> T create(String baseUrl, Class<T> clazz) {
        return retrofitManager.create(baseUrl, clazz);
    }

    public static <T> T createService(String baseUrl, Class<T> clazz, SecurityParam securityParam) {
        return retrofitManager.createService(baseUrl, clazz, securityParam);
    }

    /**
     * The object as a JSON request body.
     */
    public static RequestBody toRequestBody(Object body) {
        return RequestBody.create(CONTENT_TYPE_JSON, new Gson().toJson(body));
    }
}
