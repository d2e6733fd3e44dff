package app.net;

import app.net.retrofit.RetrofitManager;
import app.service.ServiceRegistry;

import com.google.gson.Gson;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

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
