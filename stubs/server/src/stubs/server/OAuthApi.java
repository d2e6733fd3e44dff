// Stand-in for the platform's REST server (the real one cannot be had): the OAuth endpoints the sso
// plugin calls, under oauth-rest-url + "rest/" (the start parameter points oauth-rest-url here).
// Their paths hold "applogin" and "refreshtoken", the words the app's AuthInterceptor leaves
// without an Authorization header.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class OAuthApi {
    private final State state;

    OAuthApi(State state) {
        this.state = state;
    }

    /**
     * oauth2/applogin (sso getToken): params {loginid, password[, loadtype, encrypttype]}. Checks the password (SM2
     * ciphertext where encrypttype is "2", plain text then refused) against the seed user (and the mall's SMS code in extvalue) and issues a
     * token pair. The password way (no loadtype, or "0") and SMS (32/33, see LoginApi) and face (34, the feature
     * registered in LoginApi) are served. A password login from a device the user has not verified
     * (LoginApi.deviceTrusted) is refused with code 1001; an SMS or face login verifies it, as does a login with the
     * device code of a trusted device (devicecode). Other refusals are OAuth errors (refuse).
     */
    void appLogin(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        String loadType = Http.text(params, "loadtype");
        if (loadType.equals("32") || loadType.equals("33")) {
            // SMS login: loginid is the phone (32) or the account (33), password the SMS code sent to it.
            String loginid = Http.text(params, "loginid");
            JsonObject user = loadType.equals("32") ? LoginApi.userByMobile(state, loginid) : state.user(loginid);
            if (!LoginApi.takeSmsCode(user, Http.text(params, "password"))) {
                refuse(exchange, "验证码错误");
                return;
            }
            // The code reached the user's phone: the device is verified.
            LoginApi.trustDevice(user, exchange);
            Http.ok(exchange, tokenJson(state.issue(Http.text(user, "loginid"))));
            return;
        }
        if (loadType.equals("34")) {
            // Face login: password is the feature of the face the app's face SDK sees; it must be the one
            // registered for the user (LoginApi face/registerface).
            JsonObject user = state.user(Http.text(params, "loginid"));
            String feature = Http.text(params, "password");
            if (user == null || feature.isEmpty() || !feature.equals(Http.text(user, "facefeature"))) {
                refuse(exchange, "人脸识别失败");
                return;
            }
            // The face is the user's: the device is verified.
            LoginApi.trustDevice(user, exchange);
            Http.ok(exchange, tokenJson(state.issue(Http.text(user, "loginid"))));
            return;
        }
        String deviceCode = Http.text(params, "devicecode");
        if (!deviceCode.isEmpty()) {
            // A new device authorised with the code a trusted device of the user shows (LoginApi
            // user/getdevicecode); the password comes SM2-encrypted.
            String loginid = Http.text(params, "loginid");
            if (!state.passwordMatches(loginid, SettingsApi.password(state, params, "password")) || !LoginApi.takeDeviceCode(state.user(loginid), deviceCode)) {
                refuse(exchange, "设备验证码错误");
                return;
            }
            LoginApi.trustDevice(state.user(loginid), exchange);
            Http.ok(exchange, tokenJson(state.issue(loginid)));
            return;
        }
        if (!loadType.isEmpty() && !loadType.equals("0")) {
            refuse(exchange, "不支持的登录方式：" + loadType);
            return;
        }
        String loginid = Http.text(params, "loginid");
        String password = Http.text(params, "password");
        if (loginid.isEmpty() || password.isEmpty()) {
            refuse(exchange, "请输入账号和密码");
            return;
        }
        if (!state.passwordMatches(loginid, SettingsApi.password(state, params, "password"))) {
            refuse(exchange, "用户名或密码错误");
            return;
        }
        // The mall's login sends the SMS code it sent the user as extvalue {"smscode": ...}.
        String extValue = Http.text(params, "extvalue");
        if (!extValue.isEmpty() && !LoginApi.takeSmsCode(state.user(loginid),
                Http.text(JsonParser.parseString(extValue).getAsJsonObject(), "smscode"))) {
            refuse(exchange, "验证码错误");
            return;
        }
        if (!LoginApi.deviceTrusted(state.user(loginid), exchange)) {
            Http.fail(exchange, 200, 1001, "当前设备为新设备，请验证身份");
            return;
        }
        Http.ok(exchange, tokenJson(state.issue(loginid)));
    }

    /** oauth2/refreshtoken (sso refreshToken): params {refresh_token}; a new pair, the old one dropped. */
    void refreshToken(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        State.Token token = state.refresh(Http.text(params, "refresh_token"));
        if (token == null) {
            Http.fail(exchange, 401, 401, "登录已失效，请重新登录");
            return;
        }
        Http.ok(exchange, tokenJson(token));
    }

    /**
     * A refused sign-in as an OAuth error {error, error_description}, without the platform's status block: the app
     * reads such a reply as error 200 (BaseDataObserver), which the mall login counts toward its lock.
     */
    private static void refuse(HttpExchange exchange, String text) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("error", "invalid_grant");
        body.addProperty("error_description", text);
        Http.send(exchange, 200, body);
    }

    private static JsonObject tokenJson(State.Token token) {
        JsonObject json = new JsonObject();
        json.addProperty("access_token", token.accessToken);
        json.addProperty("refresh_token", token.refreshToken);
        json.addProperty("expires_in", token.expiresIn);
        json.addProperty("token_type", "Bearer");
        return json;
    }
}
