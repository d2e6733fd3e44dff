// Stand-in for the platform's REST server (the real one cannot be had): the endpoints of the mall: SMS codes, account status, apk check.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;

final class MallApi {
    private final State state;
    /** The seed's "mall" section: basicinfo by loginid, the web pages, and the apk packages. */
    private final JsonObject mall;

    MallApi(State state) {
        this.state = state;
        JsonElement section = state.seed.section("mall");
        this.mall = section == null ? new JsonObject() : section.getAsJsonObject();
    }

    void addTo(Map<String, StubServer.Endpoint> routes) {
        routes.put("/rest/basicinfo_verifycode/sendverifyCode", this::sendVerifyCode);
        routes.put("/rest/userinfo_user/getcgrbasicinfo", this::cgrBasicInfo);
        routes.put("/rest/basicinfo_system/getapkcheckinfo", this::apkCheckInfo);
        routes.put("/sms/outbox", this::smsOutbox);
        if (mall.has("pages")) {
            for (Map.Entry<String, JsonElement> page : mall.getAsJsonObject("pages").entrySet()) {
                String title = page.getValue().getAsString();
                routes.put(page.getKey(), exchange -> page(exchange, title));
            }
        }
        if (mall.has("apks")) {
            for (JsonElement apk : mall.getAsJsonArray("apks")) {
                JsonObject entry = apk.getAsJsonObject();
                routes.put(entry.get("path").getAsString(), exchange -> apkFile(exchange, entry));
            }
        }
    }

    /**
     * basicinfo_verifycode/sendverifyCode: JSON body {loginid, isapprequest, pwd = MD5 of the password}. When the
     * password matches, a new 6-digit code is "sent" to the user's mobile: the server keeps it with the user (member
     * smscode, the code a login's extvalue {"smscode"} is to carry). A wrong account or password is refused with
     * HTTP 400, as the app's plain request tells success only by the HTTP status.
     */
    void sendVerifyCode(HttpExchange exchange) throws IOException {
        JsonObject body = jsonBody(exchange);
        String loginid = Http.text(body, "loginid");
        JsonObject user = state.user(loginid);
        String password = user == null || !user.has("password") ? null : user.get("password").getAsString();
        if (password == null || !md5(password).equals(Http.text(body, "pwd"))) {
            Http.fail(exchange, 400, 0, "用户名或密码错误");
            return;
        }
        LoginApi.sendSmsCode(user);
        JsonObject custom = new JsonObject();
        custom.addProperty("mobile", user.has("mobile") ? user.get("mobile").getAsString() : "");
        Http.ok(exchange, custom);
    }

    /**
     * sms/outbox?loginid=: what the SMS gateway sent the user's phone last, {loginid, mobile, smscode}; the
     * stand-in for reading the message on the phone.
     */
    void smsOutbox(HttpExchange exchange) throws IOException {
        String loginid = Http.form(exchange).get("loginid");
        JsonObject user = state.user(loginid);
        if (user == null || !user.has("smscode")) {
            Http.fail(exchange, 404, 404, "没有发给该用户的短信");
            return;
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("loginid", loginid);
        sms.addProperty("mobile", user.has("mobile") ? user.get("mobile").getAsString() : "");
        sms.addProperty("smscode", user.get("smscode").getAsString());
        Http.send(exchange, 200, sms);
    }

    /** userinfo_user/getcgrbasicinfo: the caller's basic info as the plain document {userarea:{basicinfo:{...}}}. */
    void cgrBasicInfo(HttpExchange exchange) throws IOException {
        Http.form(exchange);
        JsonObject user = state.caller(exchange);
        if (user == null) {
            return;
        }
        JsonObject userarea = new JsonObject();
        JsonObject basicinfo = mall.has("basicinfo") ? mall.getAsJsonObject("basicinfo") : new JsonObject();
        String loginid = user.get("loginid").getAsString();
        if (basicinfo.has(loginid)) {
            userarea.add("basicinfo", basicinfo.get(loginid).deepCopy());
        }
        JsonObject reply = new JsonObject();
        reply.add("userarea", userarea);
        Http.send(exchange, 200, reply);
    }

    /**
     * basicinfo_system/getapkcheckinfo: params {keyword, page, size, type}; the newest package of that keyword
     * and type: {apkversionno, apkurl, updatedesc, md5, isapprequest}. Guests ask too (the check runs on every
     * start of the main screen); a token the server never issued or that has expired is refused.
     */
    void apkCheckInfo(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        String accessToken = Http.bearerToken(exchange);
        if (accessToken != null && state.userOf(exchange, accessToken) == null) {
            return;
        }
        JsonObject newest = null;
        if (mall.has("apks")) {
            for (JsonElement apk : mall.getAsJsonArray("apks")) {
                JsonObject entry = apk.getAsJsonObject();
                if (Http.text(entry, "keyword").equals(Http.text(params, "keyword"))
                        && Http.text(entry, "type").equals(Http.text(params, "type"))
                        && (newest == null || compareVersions(Http.text(entry, "apkversionno"),
                        Http.text(newest, "apkversionno")) > 0)) {
                    newest = entry;
                }
            }
        }
        if (newest == null) {
            Http.fail(exchange, 200, 0, "没有可用的安装包");
            return;
        }
        JsonObject custom = new JsonObject();
        custom.addProperty("apkversionno", Http.text(newest, "apkversionno"));
        custom.addProperty("apkurl", rootOf(exchange) + Http.text(newest, "path"));
        custom.addProperty("updatedesc", Http.text(newest, "updatedesc"));
        custom.addProperty("isapprequest", Http.text(newest, "isapprequest"));
        custom.addProperty("md5", md5(Http.text(newest, "content")));
        Http.ok(exchange, custom);
    }

    /** A tab's (or a settings row's) web page: a plain HTML page with its title. */
    private static void page(HttpExchange exchange, String title) throws IOException {
        byte[] bytes = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The package file itself, as the app's plain download fetches it. */
    private static void apkFile(HttpExchange exchange, JsonObject apk) throws IOException {
        byte[] bytes = Http.text(apk, "content").getBytes(StandardCharsets.UTF_8);
        Http.file(exchange, "application/vnd.android.package-archive", bytes);
    }

    private static JsonObject jsonBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JsonElement element = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }

    private static String rootOf(HttpExchange exchange) {
        return "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
