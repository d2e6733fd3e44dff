/*
 * Uploads one records file as multipart to a full address, with a random key held in a static
 * field. The key stays the same for every upload until updateRandomKey replaces it. The request
 * runs on the io scheduler and its result arrives on the Android main thread.
 */
package com.quaralia.dailyrecords.restapi;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import java.io.File;
import java.util.UUID;

import app.net.OkHttpUtil;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * 日志文件上传接口。每次上传带一个随机 key，上传结束（成功或失败）后由调用方更换
 */
public class UploadApiCall {

    interface Api {
        @Multipart
        @POST
        Observable<BaseData<JsonObject>> uploaderrorlog(@Url String url, @Part MultipartBody.Part file, @Part("randomkey") RequestBody randomKey);
    }

    /**
     * Shared by all uploads; a new value is drawn when the class loads and on each updateRandomKey
     * call.
     */
    private static String randomKey = UUID.randomUUID().toString();

    public static void updateRandomKey() {
        randomKey = UUID.randomUUID().toString();
    }

    /**
     * 以 multipart 上传文件（字段 file）到完整地址 url
     */
    public static Observable<BaseData<JsonObject>> uploaderrorlog(String url, File file) {
        String baseUrl = HttpUrl.get(url).resolve("/").toString();
        // The file contents are read when the request body is written, not at this point.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return OkHttpUtil.create(baseUrl, Api.class)
                .uploaderrorlog(url, MultipartBody.Part.createFormData("file", file.getName(), body),
                        RequestBody.create(MediaType.parse("text/plain"), randomKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
