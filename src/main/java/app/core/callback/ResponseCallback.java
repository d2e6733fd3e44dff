package app.core.callback;

import com.google.gson.JsonObject;

/**
 * Answer of an asynchronous call (plugin router, server request): either the response or the failure
 * with its error code, description and the error payload.
 */
public interface ResponseCallback<T> {

    void onResponse(T response);

    void onFailure(int errorCode, String errorDesp, JsonObject errorObject);
}
