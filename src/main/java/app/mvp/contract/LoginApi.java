/*
 * Single login call taking account, password and token, answering with a JsonObject.
 */
package app.mvp.contract;

import com.google.gson.JsonObject;

public interface LoginApi {
    void login(String account, String password, String token, app.core.callback.ResponseCallback<JsonObject> response);
}
