/*
 * Retrofit declarations for the detail lookups that AppCenterHelper drives. Each call is a form
 * POST whose only field, params, holds a Gson-serialized JSON object. The reply is parsed into a
 * BaseData wrapper of the declared type.
 */
package app.api.remote;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.ejs.epth5.bean.Epth5CardDetailBean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DetailApi  {

    @POST("appcenter/getapplicationdetail")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> getApplicationDetail(@Field("params") String params);

    @POST("mp/getmpdetail")
    @FormUrlEncoded
    Observable<BaseData<Epth5DetailBean>> getMpDetail(@Field("params") String params);

    @POST("mp/getcardmpdetail")
    @FormUrlEncoded
    Observable<BaseData<Epth5CardDetailBean>> getCardMpDetail(@Field("params") String params);


}
