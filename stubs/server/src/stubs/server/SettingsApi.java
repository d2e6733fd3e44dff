// Stand-in for the platform's REST server (the real one cannot be had): the endpoints of settings, security, password, personal info, feedback, usage records.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.util.encoders.Hex;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class SettingsApi {
    /** Wrong gesture drawings the server allows before the user must log in again. */
    private static final int GESTURE_TRIES = 5;

    private final State state;
    /** Feedback texts the app submitted, as {loginid, content}. */
    final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    /** The users' photos the app uploaded, by userguid. */
    final Map<String, byte[]> photos = new ConcurrentHashMap<>();
    /** Usage-record files the app uploaded, as {loginid, size}. */
    final List<JsonObject> records = new CopyOnWriteArrayList<>();

    SettingsApi(State state) {
        this.state = state;
    }

    void addTo(Map<String, StubServer.Endpoint> routes) {
        routes.put("/rest/contact/editPwd", this::editPwd);
        routes.put("/rest/contact/resetpassword_v8", this::resetPassword);
        routes.put("/rest/contact/editPersonalInfo", this::editPersonalInfo);
        routes.put("/rest/contact/getuserinfo_v8", this::userInfo);
        routes.put("/rest/contact/getdefaultsecondoulist_v8", this::secondOuList);
        routes.put("/rest/contact/updatedefaultsecondou_v8", this::updateDefaultSecondOu);
        routes.put("/rest/contact/getsecondoulist_v8", this::secondOuList);
        routes.put("/rest/contact/changesecondou_v8", this::changeSecondOu);
        routes.put("/rest/gesture/setgesture", this::setGesture);
        routes.put("/rest/gesture/verifygesture", this::verifyGesture);
        routes.put("/rest/gesture/cleargesture", this::clearGesture);
        routes.put("/rest/system/submitfeedback", this::submitFeedback);
        routes.put("/rest/dailyrecords/uploaderrorlog", this::uploadRecords);
        routes.put("/rest/user/verifypassword", this::verifyPassword);
        routes.put("/rest/user/getverificationcode", this::verificationCode);
        routes.put("/rest/user/bindphone", this::bindPhone);
        routes.put("/rest/contact/updatePersonalPhoto", this::updatePhoto);
        routes.put("/rest/contact/getphoto", this::photo);
    }

    /**
     * The plaintext of a password the app sent SM2-encrypted (hex C1C3C2, as the sm plugin makes it), decrypted
     * with the server's private key (seed-login.json "sm2"."private-key"); null when it does not decrypt.
     */
    static String decryptSm2(State state, String ciphertext) {
        try {
            X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
            ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
            String key = Http.text(state.seed.section("sm2").getAsJsonObject(), "private-key");
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(false, new ECPrivateKeyParameters(new BigInteger(key, 16), domain));
            byte[] data = Hex.decode(ciphertext.startsWith("04") ? ciphertext : "04" + ciphertext);
            return new String(engine.processBlock(data, 0, data.length), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** A password parameter as its request marks it: SM2-decrypted under encrypttype "2" (null if it does not decrypt), else as sent. */
    static String password(State state, JsonObject params, String name) {
        String value = Http.text(params, name);
        return "2".equals(Http.text(params, "encrypttype")) ? decryptSm2(state, value) : value;
    }

    /** Whether the SM2-encrypted password is the user's. */
    private boolean encryptedPasswordMatches(JsonObject user, String ciphertext) {
        return state.passwordMatches(Http.text(user, "loginid"), decryptSm2(state, ciphertext));
    }

    /** user/verifypassword {password (SM2)}: whether it is the logged-in user's password. */
    void verifyPassword(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject user = state.caller(exchange);
        if (user == null) {
            return;
        }
        if (!encryptedPasswordMatches(user, Http.text(params, "password"))) {
            Http.fail(exchange, 200, 0, "密码错误");
            return;
        }
        Http.ok(exchange, new JsonObject());
    }

    /**
     * user/getverificationcode {phone}: sends a new 6-digit code to that phone for binding it; the code is kept
     * with the logged-in user (smscode, the one sms/outbox shows) together with the phone (smsphone).
     */
    void verificationCode(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject user = state.caller(exchange);
        if (user == null) {
            return;
        }
        String phone = Http.text(params, "phone");
        if (phone.isEmpty()) {
            Http.fail(exchange, 200, 0, "请输入手机号");
            return;
        }
        LoginApi.sendSmsCode(user);
        user.addProperty("smsphone", phone);
        user.addProperty("smssenttime", String.valueOf(System.currentTimeMillis()));
        Http.ok(exchange, new JsonObject());
    }

    /**
     * user/bindphone {password (SM2), phone, code}: with the user's password and the code last sent to that
     * phone, the phone becomes the user's mobile.
     */
    void bindPhone(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject user = state.caller(exchange);
        if (user == null) {
            return;
        }
        if (!encryptedPasswordMatches(user, Http.text(params, "password"))) {
            Http.fail(exchange, 200, 0, "密码错误");
            return;
        }
        String phone = Http.text(params, "phone");
        if (!phone.equals(Http.text(user, "smsphone")) || !LoginApi.takeSmsCode(user, Http.text(params, "code"))) {
            Http.fail(exchange, 200, 0, "验证码错误");
            return;
        }
        user.remove("smsphone");
        user.addProperty("mobile", phone);
        Http.ok(exchange, new JsonObject());
    }

    /** contact/editPwd {oldpwd, newpwd, encrypttype "2": both SM2}: the old password must match; the new one replaces it. */
    void editPwd(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject user = state.caller(exchange);
        if (user == null) {
            return;
        }
        if (!state.passwordMatches(Http.text(user, "loginid"), password(state, params, "oldpwd"))) {
            Http.fail(exchange, 200, 0, "原密码错误");
            return;
        }
        String newPassword = password(state, params, "newpwd");
        if (newPassword == null) {
            Http.fail(exchange, 200, 0, "新密码解密失败");
            return;
        }
        user.addProperty("password", newPassword);
        Http.ok(exchange, new JsonObject());
    }

    /** contact/resetpassword_v8 {newpwd (SM2)}: sets the logged-in user's password. */
    void resetPassword(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject user = state.caller(exchange);
        if (user == null) {
            return;
        }
        if (Http.text(params, "newpwd").isEmpty()) {
            Http.fail(exchange, 200, 0, "新密码不能为空");
            return;
        }
        String newPassword = decryptSm2(state, Http.text(params, "newpwd"));
        if (newPassword == null) {
            Http.fail(exchange, 200, 0, "新密码解密失败");
            return;
        }
        user.addProperty("password", newPassword);
        Http.ok(exchange, new JsonObject());
    }

    /** contact/editPersonalInfo {key, value}: stores the field on the user. */
    void editPersonalInfo(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject user = state.caller(exchange);
        if (user == null) {
            return;
        }
        String key = Http.text(params, "key");
        if (key.isEmpty() || "password".equals(key) || "loginid".equals(key)) {
            Http.fail(exchange, 200, 0, "不能修改该字段");
            return;
        }
        user.addProperty(key, Http.text(params, "value"));
        Http.ok(exchange, new JsonObject());
    }

    /** contact/getuserinfo_v8: the user as the server holds it now, without the password. */
    void userInfo(HttpExchange exchange) throws IOException {
        Http.form(exchange);
        JsonObject user = state.caller(exchange);
        if (user == null) {
            return;
        }
        JsonObject custom = user.deepCopy();
        custom.remove("password");
        custom.remove("gesture");
        Http.ok(exchange, custom);
    }

    /**
     * contact/getdefaultsecondoulist_v8 and contact/getsecondoulist_v8: {isopendefault, oulist:[{ouguid, fullouname,
     * title, isdefaultlogin, isLogin}]}, isLogin "1" on the unit the user is in now.
     */
    void secondOuList(HttpExchange exchange) throws IOException {
        Http.form(exchange);
        JsonObject user = state.caller(exchange);
        if (user == null) {
            return;
        }
        JsonArray ous = secondOus(user);
        for (JsonElement ou : ous) {
            boolean current = Http.text(ou.getAsJsonObject(), "ouguid").equals(Http.text(user, "ouguid"));
            ou.getAsJsonObject().addProperty("isLogin", current ? "1" : "0");
        }
        JsonObject custom = new JsonObject();
        custom.addProperty("isopendefault", user.has("isopendefault") ? Http.text(user, "isopendefault") : "1");
        custom.add("oulist", ous);
        Http.ok(exchange, custom);
    }

    /**
     * contact/updatedefaultsecondou_v8 {defaultouguid}: marks that unit as the one logged into by default;
     * without a unit the default login is turned off.
     */
    void updateDefaultSecondOu(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject user = state.caller(exchange);
        if (user == null) {
            return;
        }
        String guid = Http.text(params, "defaultouguid");
        if (guid.isEmpty()) {
            user.addProperty("isopendefault", "0");
            Http.ok(exchange, new JsonObject());
            return;
        }
        JsonArray ous = secondOus(user);
        boolean found = false;
        for (JsonElement ou : ous) {
            boolean match = guid.equals(Http.text(ou.getAsJsonObject(), "ouguid"));
            found |= match;
            ou.getAsJsonObject().addProperty("isdefaultlogin", match ? "1" : "0");
        }
        if (!found) {
            Http.fail(exchange, 200, 0, "部门不存在");
            return;
        }
        user.add("secondoulist", ous);
        user.addProperty("isopendefault", "1");
        Http.ok(exchange, new JsonObject());
    }

    /** contact/changesecondou_v8 {ouguid}: the user moves into that unit of theirs; replies the user's new ouguid, ouname, title. */
    void changeSecondOu(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject user = state.caller(exchange);
        if (user == null) {
            return;
        }
        for (JsonElement element : secondOus(user)) {
            JsonObject ou = element.getAsJsonObject();
            if (Http.text(ou, "ouguid").equals(Http.text(params, "ouguid"))) {
                user.addProperty("ouguid", Http.text(ou, "ouguid"));
                user.addProperty("ouname", Http.text(ou, "fullouname"));
                user.addProperty("title", Http.text(ou, "title"));
                JsonObject custom = new JsonObject();
                for (String name : new String[]{"ouguid", "ouname", "title"}) {
                    custom.addProperty(name, Http.text(user, name));
                }
                Http.ok(exchange, custom);
                return;
            }
        }
        Http.fail(exchange, 200, 0, "部门不存在");
    }

    /** The user's units: the stored list, else the user's own unit as the default. */
    private static JsonArray secondOus(JsonObject user) {
        if (user.has("secondoulist")) {
            return user.getAsJsonArray("secondoulist").deepCopy();
        }
        JsonArray ous = new JsonArray();
        JsonObject ou = new JsonObject();
        ou.addProperty("ouguid", Http.text(user, "ouguid"));
        ou.addProperty("fullouname", Http.text(user, "ouname"));
        ou.addProperty("title", Http.text(user, "title"));
        ou.addProperty("isdefaultlogin", "1");
        ous.add(ou);
        return ous;
    }

    /** gesture/setgesture {gesture}: keeps the user's gesture (the app sends it encoded). */
    void setGesture(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject user = state.caller(exchange);
        if (user == null) {
            return;
        }
        if (Http.text(params, "gesture").isEmpty()) {
            Http.fail(exchange, 200, 0, "手势密码不能为空");
            return;
        }
        user.addProperty("gesture", Http.text(params, "gesture"));
        user.addProperty("gesturefails", 0);
        Http.ok(exchange, new JsonObject());
    }

    /**
     * gesture/verifygesture {gesture}: {calibratesuccess 1|0, failcode = tries left, message}. A match
     * resets the count.
     */
    void verifyGesture(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject user = state.caller(exchange);
        if (user == null) {
            return;
        }
        if (!user.has("gesture")) {
            Http.fail(exchange, 200, 0, "未设置手势密码");
            return;
        }
        JsonObject custom = new JsonObject();
        int fails = user.has("gesturefails") ? user.get("gesturefails").getAsInt() : 0;
        if (Http.text(user, "gesture").equals(Http.text(params, "gesture"))) {
            fails = 0;
            custom.addProperty("calibratesuccess", 1);
            custom.addProperty("message", "");
        } else {
            fails++;
            custom.addProperty("calibratesuccess", 0);
            int left = Math.max(0, GESTURE_TRIES - fails);
            custom.addProperty("message", left > 0 ? "手势密码错误，还可以再输入" + left + "次" : "手势密码错误次数过多，请重新登录");
        }
        user.addProperty("gesturefails", fails);
        custom.addProperty("failcode", GESTURE_TRIES - fails);
        Http.ok(exchange, custom);
    }

    /** gesture/cleargesture: forgets the user's gesture. */
    void clearGesture(HttpExchange exchange) throws IOException {
        Http.form(exchange);
        JsonObject user = state.caller(exchange);
        if (user == null) {
            return;
        }
        user.remove("gesture");
        user.remove("gesturefails");
        Http.ok(exchange, new JsonObject());
    }

    /** system/submitfeedback {content}: keeps the text. */
    void submitFeedback(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject user = state.caller(exchange);
        if (user == null) {
            return;
        }
        if (Http.text(params, "content").isEmpty()) {
            Http.fail(exchange, 200, 0, "反馈内容不能为空");
            return;
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("loginid", Http.text(user, "loginid"));
        entry.addProperty("content", Http.text(params, "content"));
        feedback.add(entry);
        Http.ok(exchange, new JsonObject());
    }

    /** dailyrecords/uploaderrorlog (multipart: file, randomkey): keeps the size of the records file. */
    void uploadRecords(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.startsWith("multipart/") || body.length == 0) {
            Http.fail(exchange, 400, 0, "缺少文件");
            return;
        }
        String token = Http.bearerToken(exchange);
        State.Token issued = state.token(token);
        JsonObject entry = new JsonObject();
        entry.addProperty("loginid", issued == null ? "" : issued.loginid);
        entry.addProperty("size", body.length);
        records.add(entry);
        Http.ok(exchange, new JsonObject());
    }

    /**
     * contact/updatePersonalPhoto (multipart: params {piccontenttype, ...}, file): keeps the picture as the
     * logged-in user's photo; the user's photourl then points at it (contact/getphoto) and photoexist is "1".
     */
    void updatePhoto(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        JsonObject user = state.caller(exchange);
        if (user == null) {
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] file = contentType == null || !contentType.contains("boundary=") ? null
                : part(body, contentType.substring(contentType.indexOf("boundary=") + 9), "file");
        if (file == null || file.length == 0) {
            Http.fail(exchange, 200, 0, "缺少图片");
            return;
        }
        String guid = Http.text(user, "userguid");
        photos.put(guid, file);
        user.addProperty("photourl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/rest/contact/getphoto?userguid=" + guid);
        user.addProperty("photoexist", "1");
        Http.ok(exchange, new JsonObject());
    }

    /** contact/getphoto?userguid=: the photo uploaded for that user. */
    void photo(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        byte[] photo = photos.get(query.startsWith("userguid=") ? query.substring(9) : "");
        if (photo == null) {
            Http.fail(exchange, 404, 404, "没有照片");
            return;
        }
        Http.file(exchange, "image/jpeg", photo);
    }

    /** The bytes of the multipart part with that name, or null. */
    private static byte[] part(byte[] body, String boundary, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return null;
            }
            if (text.substring(start, headersEnd).contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, headersEnd + 4, next);
            }
            start = next + 2;
        }
        return null;
    }
}
