/*
 * Stand-in for the ArcFace face SDK's provider (the SDK and its camera run only on a device). The face
 * is the picture FaceCamera sees; its feature is the SHA-256 of its pixels, in hex. operation:
 * getFaceFeature answers {faceFeature}; registerface {uuid, name} stores the feature for the user uuid
 * on the platform server (face/registerface); deleteface {uuid} removes it (face/deleteface).
 */
package com.quaralia.arcface.plugin;

import android.content.Context;
import android.graphics.Bitmap;

import app.core.callback.ResponseCallback;
import app.net.OkHttpUtil;
import app.service.ServiceRegistry;

import com.app.base.net.observer.BaseDataObserver;
import com.google.gson.JsonObject;
import com.mobile.plugin.BaseAction;
import com.mobile.plugin.BaseActionRegistry;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Works without any face detection: the only face is the picture FaceCamera holds. So
 * getFaceFeature and registerface fail with code -1 exactly when no picture is held, while
 * deleteface needs no picture and posts just the uuid as loginid.
 */
public class ArcFaceProvider extends BaseActionRegistry {

    interface Api {
        @FormUrlEncoded
        @POST("face/registerface")
        Observable<BaseData<JsonObject>> registerFace(@Field("params") String params);

        @FormUrlEncoded
        @POST("face/deleteface")
        Observable<BaseData<JsonObject>> deleteFace(@Field("params") String params);
    }

    @Override
    public void registerActions() {
        registerAction("operation", new OperationAction());
    }

    static Api api() {
        String url = ServiceRegistry.requireService(ICommonInfoProvider.class).getPlatformUrl();
        if (url != null && !url.endsWith("/")) {
            url += "/";
        }
        return OkHttpUtil.create(url, Api.class);
    }

    /** The feature of the face the camera sees, or null when it sees none. */
    static String faceFeature() {
        Bitmap face = FaceCamera.takePicture();
        if (face == null) {
            return null;
        }
        ByteBuffer pixels = ByteBuffer.allocate(face.getByteCount());
        face.copyPixelsToBuffer(pixels);
        try {
            StringBuilder hex = new StringBuilder();
            // Hashes every pixel byte, so the same picture always gives the same 64-hex-digit
            // feature and any changed pixel gives a different one; a face SDK instead extracts a
            // feature from the detected face, so two different pictures of one person would not
            // match here.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(pixels.array())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** Answers the callback with the platform call's data, on the main thread (the IM stand-in uses it too). */
    public static void request(Observable<BaseData<JsonObject>> observable, ResponseCallback<JsonObject> callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseDataObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        if (callback != null) {
                            callback.onResponse(data == null ? new JsonObject() : data);
                        }
                    }

                    @Override
                    public void onError(int code, String msg, JsonObject data) {
                        if (callback != null) {
                            callback.onFailure(code, msg, data);
                        }
                    }
                });
    }

    public static class OperationAction extends BaseAction {
        @Override
        public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
            String method = params.get("method");
            if ("deleteface".equals(method)) {
                JsonObject body = new JsonObject();
                body.addProperty("loginid", params.get("uuid"));
                request(api().deleteFace(body.toString()), callback);
                return;
            }
            if (!"getFaceFeature".equals(method) && !"registerface".equals(method)) {
                if (callback != null) {
                    callback.onFailure(-1, "未找到方法：" + method, null);
                }
                return;
            }
            String feature = faceFeature();
            if (feature == null) {
                if (callback != null) {
                    callback.onFailure(-1, "未检测到人脸", null);
                }
                return;
            }
            if ("getFaceFeature".equals(method)) {
                JsonObject result = new JsonObject();
                result.addProperty("faceFeature", feature);
                if (callback != null) {
                    callback.onResponse(result);
                }
                return;
            }
            JsonObject body = new JsonObject();
            body.addProperty("loginid", params.get("uuid"));
            body.addProperty("name", params.get("name"));
            body.addProperty("facefeature", feature);
            request(api().registerFace(body.toString()), callback);
        }
    }
}
