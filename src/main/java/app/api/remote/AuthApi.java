/*
 * Retrofit declarations for the signature and user-auth-code calls. Each is a form POST with the
 * single field params, which carries a JSON string built by ServiceHelper.
 */
package app.api.remote;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthApi {
	@POST("system/signature")
	@FormUrlEncoded
	Observable<BaseData<JsonObject>> getSignature(@Field("params") String params);

	@POST("common/getUserAuthCode")
	@FormUrlEncoded
	Observable<BaseData<Map<String, Object>>> getCommonUserAuthCode(@Field("params") String params);

	/**
	 * ServiceHelper chooses this endpoint over the common one when isSoaVersion() is true.
	 */
	@POST("frame/getUserAuthCode")
	@FormUrlEncoded
	Observable<BaseData<Map<String, Object>>> getFrameUserAuthCode(@Field("params") String params);
}
