// Stand-in for the platform's REST server (the real one cannot be had): the endpoints of login, SMS codes, password reset, new devices, environment.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Map;

final class LoginApi {
    private final State state;

    LoginApi(State state) {
        this.state = state;
    }

    void addTo(Map<String, StubServer.Endpoint> routes) {
        routes.put("/rest/user/getuserprofile", this::userProfile);
        routes.put("/rest/user/verifyaccount", this::verifyAccount);
        routes.put("/rest/user/changepassword", this::checkSmsCode);
        routes.put("/rest/user/login", this::resetPassword);
        routes.put("/rest/face/registerface", this::registerFace);
        routes.put("/rest/face/deleteface", this::deleteFace);
        routes.put("/rest/user/getdevicecode", this::deviceCode);
        routes.put("/rest/user/checkdevicecode", this::checkDeviceCode);
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The user whose mobile is this number, or null. */
    static JsonObject userByMobile(State state, String mobile) {
        for (String loginid : state.seed.users().keySet()) {
            JsonObject user = state.user(loginid);
            if (user != null && !mobile.isEmpty() && mobile.equals(Http.text(user, "mobile"))) {
                return user;
            }
        }
        return null;
    }

    /** Sends the user a new 6-digit SMS code: kept with the user (smscode, the one sms/outbox shows) until used. */
    static void sendSmsCode(JsonObject user) {
        user.addProperty("smscode", String.format("%06d", RANDOM.nextInt(1_000_000)));
    }

    /**
     * Whether the code is the last SMS code sent to the user (member smscode, the one sms/outbox shows);
     * a matching code is used up.
     */
    static boolean takeSmsCode(JsonObject user, String code) {
        if (user == null || code.isEmpty() || !code.equals(Http.text(user, "smscode"))) {
            return false;
        }
        user.remove("smscode");
        return true;
    }

    /**
     * Whether the code is the device code the user's trusted device last showed (member devicecode, from
     * user/getdevicecode); a matching code is used up.
     */
    static boolean takeDeviceCode(JsonObject user, String code) {
        if (user == null || code.isEmpty() || !code.equals(Http.text(user, "devicecode"))) {
            return false;
        }
        user.remove("devicecode");
        return true;
    }

    /** The id of the calling device: deviceId in the app's "User-Token" header (JSON), or "". */
    static String deviceId(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("User-Token");
        try {
            return header == null ? "" : Http.text(JsonParser.parseString(header).getAsJsonObject(), "deviceId");
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Whether the calling device may log in with the password alone: always for a user without a
     * trusteddevices list, else when the device is on it.
     */
    static boolean deviceTrusted(JsonObject user, HttpExchange exchange) {
        if (!user.has("trusteddevices")) {
            return true;
        }
        return user.getAsJsonArray("trusteddevices").contains(new JsonPrimitive(deviceId(exchange)));
    }

    /** Puts the calling device on the user's trusted list (after it was verified, e.g. by an SMS code). */
    static void trustDevice(JsonObject user, HttpExchange exchange) {
        if (user.has("trusteddevices") && !deviceTrusted(user, exchange)) {
            user.getAsJsonArray("trusteddevices").add(deviceId(exchange));
        }
    }

    /** 138****0001 for 13800000001, as the platform shows a number. */
    static String masked(String mobile) {
        return mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * user/getuserprofile {loginid} (asked before login, e.g. by forgot password): the bindings of the
     * account, cellphonebinding/cellphone (masked) from its mobile, facebinding from a registered face,
     * isreliabledevice, and the administrator to contact (seed-login.json "admin").
     */
    void userProfile(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject user = state.user(Http.text(params, "loginid"));
        if (user == null) {
            Http.fail(exchange, 200, 0, "用户不存在");
            return;
        }
        String mobile = Http.text(user, "mobile");
        JsonObject custom = new JsonObject();
        custom.addProperty("loginid", Http.text(user, "loginid"));
        custom.addProperty("displayname", Http.text(user, "displayname"));
        custom.addProperty("cellphonebinding", mobile.isEmpty() ? 0 : 1);
        custom.addProperty("cellphone", masked(mobile));
        custom.addProperty("facebinding", user.has("facefeature") ? 1 : 0);
        custom.addProperty("isreliabledevice", deviceTrusted(user, exchange) ? 1 : 0);
        JsonElement admin = state.seed.section("admin");
        if (admin != null) {
            custom.addProperty("admin", Http.text(admin.getAsJsonObject(), "name"));
            custom.addProperty("adminphone", Http.text(admin.getAsJsonObject(), "phone"));
        }
        Http.ok(exchange, custom);
    }

    /**
     * user/verifyaccount {loginid, phone} (one of them ""): sends a new 6-digit code to the account's
     * mobile; it is kept with the user (smscode) until used. Within sms-expire-time seconds of the last
     * code the request is refused with custom {errorcode:"004"}.
     */
    void verifyAccount(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        String loginid = Http.text(params, "loginid");
        JsonObject user = loginid.isEmpty() ? userByMobile(state, Http.text(params, "phone")) : state.user(loginid);
        if (user == null || Http.text(user, "mobile").isEmpty()) {
            Http.fail(exchange, 200, 0, loginid.isEmpty() ? "该手机号未绑定账号" : "该账号未绑定手机号");
            return;
        }
        long now = System.currentTimeMillis();
        String sent = Http.text(user, "smssenttime");
        String wait = Http.text(state.seed.startParams().getAsJsonObject("params"), "sms-expire-time");
        if (!sent.isEmpty() && now - Long.parseLong(sent) < Long.parseLong(wait.isEmpty() ? "60" : wait) * 1000L) {
            JsonObject body = new JsonObject();
            JsonObject status = new JsonObject();
            status.addProperty("code", 0);
            status.addProperty("text", "验证码已发送，请稍后再试");
            body.add("status", status);
            JsonObject custom = new JsonObject();
            custom.addProperty("errorcode", "004");
            body.add("custom", custom);
            Http.send(exchange, 200, body);
            return;
        }
        sendSmsCode(user);
        user.addProperty("smssenttime", String.valueOf(now));
        JsonObject custom = new JsonObject();
        custom.addProperty("mobile", masked(Http.text(user, "mobile")));
        Http.ok(exchange, custom);
    }

    /**
     * user/changepassword {loginid, smscode} (forgot password): checks the SMS code and answers
     * {code}, the one-time code that user/login takes to set the new password.
     */
    void checkSmsCode(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject user = state.user(Http.text(params, "loginid"));
        if (!takeSmsCode(user, Http.text(params, "smscode"))) {
            Http.fail(exchange, 200, 0, "验证码错误");
            return;
        }
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        String resetCode = HexFormat.of().formatHex(bytes);
        user.addProperty("resetcode", resetCode);
        JsonObject custom = new JsonObject();
        custom.addProperty("code", resetCode);
        Http.ok(exchange, custom);
    }

    /** user/login {loginid, code, newpwd}: sets the new password when code is the user's reset code. */
    void resetPassword(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject user = state.user(Http.text(params, "loginid"));
        String code = Http.text(params, "code");
        String newPassword = Http.text(params, "newpwd");
        if (user == null || code.isEmpty() || !code.equals(Http.text(user, "resetcode"))) {
            Http.fail(exchange, 200, 0, "重置密码的凭证无效，请重新获取验证码");
            return;
        }
        if (newPassword.isEmpty()) {
            Http.fail(exchange, 200, 0, "请输入新密码");
            return;
        }
        user.remove("resetcode");
        user.addProperty("password", newPassword);
        Http.ok(exchange, new JsonObject());
    }

    /**
     * face/registerface {loginid, facefeature} (the face SDK stand-in, for the logged-in user): keeps
     * the feature with the user (facefeature), which face login (loadtype 34) compares.
     */
    void registerFace(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject caller = state.caller(exchange);
        if (caller == null) {
            return;
        }
        String feature = Http.text(params, "facefeature");
        if (!Http.text(caller, "loginid").equals(Http.text(params, "loginid")) || feature.isEmpty()) {
            Http.fail(exchange, 200, 0, "人脸注册失败");
            return;
        }
        caller.addProperty("facefeature", feature);
        Http.ok(exchange, new JsonObject());
    }

    /** face/deleteface {loginid} (the face SDK stand-in, for the logged-in user): drops the registered face. */
    void deleteFace(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject caller = state.caller(exchange);
        if (caller == null) {
            return;
        }
        if (!Http.text(caller, "loginid").equals(Http.text(params, "loginid"))) {
            Http.fail(exchange, 200, 0, "人脸删除失败");
            return;
        }
        caller.remove("facefeature");
        Http.ok(exchange, new JsonObject());
    }

    /**
     * user/getdevicecode (security settings, on a device the logged-in user trusts): a new 6-digit code,
     * kept with the user (devicecode) until a new device is authorised with it; custom {code}.
     */
    void deviceCode(HttpExchange exchange) throws IOException {
        JsonObject caller = state.caller(exchange);
        if (caller == null) {
            return;
        }
        if (!deviceTrusted(caller, exchange)) {
            Http.fail(exchange, 200, 0, "当前设备不是可信设备");
            return;
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        caller.addProperty("devicecode", code);
        JsonObject custom = new JsonObject();
        custom.addProperty("code", code);
        Http.ok(exchange, custom);
    }

    /**
     * user/checkdevicecode {code}: the device code a trusted device of the user showed (user/getdevicecode);
     * the calling device becomes trusted for that user.
     */
    void checkDeviceCode(HttpExchange exchange) throws IOException {
        String code = Http.text(Http.params(Http.form(exchange)), "code");
        for (String loginid : state.seed.users().keySet()) {
            JsonObject user = state.user(loginid);
            if (takeDeviceCode(user, code)) {
                trustDevice(user, exchange);
                Http.ok(exchange, new JsonObject());
                return;
            }
        }
        Http.fail(exchange, 200, 0, "设备验证码错误");
    }
}
