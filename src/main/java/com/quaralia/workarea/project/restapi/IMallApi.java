/*
 * Declares the Retrofit endpoints for the mall module, resolved against whatever base address
 * MallApiCall passes to OkHttpUtil.create. The form-encoded calls carry a JSON string in a single
 * params field. sendverifyCode posts a raw body and returns a Call, while the others return RxJava
 * Observables.
 */
package com.quaralia.workarea.project.restapi;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.workarea.project.bean.MallUpdateBean;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IMallApi {

    @FormUrlEncoded
    @POST("system/tablist")
    Observable<BaseData<JsonObject>> getTabList(@Field("params") String params);

    @POST("getcgrbasicinfo")
    Observable<JsonObject> getCgrBasicInfo();

    @POST("basicinfo_verifycode/sendverifyCode")
    Call<ResponseBody> sendverifyCode(@Body RequestBody body);

    @FormUrlEncoded
    @POST("basicinfo_system/getapkcheckinfo")
    Observable<BaseData<MallUpdateBean>> checkUpdate(@Field("params") String params);
}
