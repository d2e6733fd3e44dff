// Stand-in for the platform's REST server (the real one cannot be had): the endpoints of web container and mini apps: signature, applet details and packages, the common apps (their rate limit and its password verification), card packages; and a stand-in for the map service's reverse geocoding (geocoder/v2).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class AppletApi {
    private final State state;
    /** The seed's "applets" section: plain pages (path -> HTML) and the mini apps with their package files. */
    private final JsonObject applets;
    /** Each app's package, zipped at start from its seed files (key appkey). */
    private final Map<String, byte[]> packages = new ConcurrentHashMap<>();
    /** The user auth codes handed out (code -> loginid + "|" + client_id). */
    private final Map<String, String> authCodes = new ConcurrentHashMap<>();
    /** Changes of the common apps a user may make in a minute; one more asks for the login password first. */
    private static final int CHANGES_PER_MINUTE = 5;
    /** Each user's changes of the common apps in the last minute (loginid -> times). */
    private final Map<String, Deque<Long>> usualChanges = new ConcurrentHashMap<>();
    /** The rate-limit verifications handed out and not yet passed (operationratelimituuid -> loginid). */
    private final Map<String, String> rateLimits = new ConcurrentHashMap<>();

    AppletApi(State state) {
        this.state = state;
        JsonElement section = state.seed.section("applets");
        this.applets = section == null ? new JsonObject() : section.getAsJsonObject();
        for (JsonElement app : array("apps")) {
            JsonObject files = app.getAsJsonObject().getAsJsonObject("files");
            packages.put(Http.text(app.getAsJsonObject(), "appkey"), zip(files == null ? new JsonObject() : files));
        }
    }

    void addTo(Map<String, StubServer.Endpoint> routes) {
        JsonObject pages = applets.getAsJsonObject("pages");
        if (pages != null) {
            for (String path : pages.keySet()) {
                routes.put(path, this::page);
            }
        }
        routes.put("/rest/mp/getmpdetail", this::mpDetail);
        routes.put("/rest/mp/downloadmp", this::downloadMp);
        routes.put("/rest/appcenter/getapplicationdetail", this::applicationDetail);
        routes.put("/rest/appcenter/addusualapp", exchange -> setUsual(exchange, true));
        routes.put("/rest/appcenter/removeusualapp", exchange -> setUsual(exchange, false));
        routes.put("/oauth/rest/common/getUserAuthCode", this::userAuthCode);
        routes.put("/oauth/rest/frame/getUserAuthCode", this::userAuthCode);
        routes.put("/rest/system/signature", this::signature);
        routes.put("/rest/system/verifyratelimit", this::verifyRateLimit);
        routes.put("/rest/mp/downloadcardmp", this::downloadCardMp);
        routes.put("/geocoder/v2/", this::geocoder);
    }

    private JsonArray array(String name) {
        JsonArray array = applets.getAsJsonArray(name);
        return array == null ? new JsonArray() : array;
    }

    /** The app whose appkey (or alias) is key, matching the field name, or null. */
    private JsonObject app(String field, String key) {
        if (key.isEmpty()) {
            return null;
        }
        for (JsonElement app : array("apps")) {
            JsonObject a = app.getAsJsonObject();
            if (key.equals(Http.text(a, field)) || ("appkey".equals(field) && key.equals(Http.text(a, "appkeyalias")))) {
                return a;
            }
        }
        return null;
    }

    /** A plain web page of the seed, as HTML. */
    private void page(HttpExchange exchange) throws IOException {
        String html = Http.text(applets.getAsJsonObject("pages"), exchange.getRequestURI().getPath());
        send(exchange, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * mp/getmpdetail {appkey, editiontype}: the app's detail with its package's version, MD5 and download address
     * (editiontype 0 the debug edition, 1 the release edition: both are the seed's package here).
     */
    private void mpDetail(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        if (state.caller(exchange) == null) {
            return;
        }
        JsonObject app = app("appkey", Http.text(params, "appkey"));
        if (app == null) {
            Http.fail(exchange, 200, 0, "小程序不存在：" + Http.text(params, "appkey"));
            return;
        }
        String appkey = Http.text(app, "appkey");
        JsonObject custom = new JsonObject();
        for (String field : new String[]{"appkey", "appguid", "name", "icon", "des", "source", "isv", "appkeyalias", "version", "updatetype", "minih5type"}) {
            custom.addProperty(field, Http.text(app, field));
        }
        custom.addProperty("md5", md5(packages.get(appkey)));
        custom.addProperty("downloadurl", baseUrl(exchange) + "mp/downloadmp?appkey=" + appkey + "&editiontype=" + Http.text(params, "editiontype"));
        Http.ok(exchange, custom);
    }

    /** mp/downloadmp?appkey=: the app's package zip. */
    private void downloadMp(HttpExchange exchange) throws IOException {
        String appkey = Http.form(exchange).getOrDefault("appkey", "");
        byte[] zip = packages.get(appkey);
        if (zip == null) {
            Http.fail(exchange, 404, 404, "没有此小程序的包：" + appkey);
            return;
        }
        send(exchange, "application/zip", zip);
    }

    /**
     * appcenter/getapplicationdetail {applicationguid | appkey}: the app's introduction and whether the caller has it
     * among the common apps (added "1"/"0").
     */
    private void applicationDetail(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject caller = state.caller(exchange);
        if (caller == null) {
            return;
        }
        JsonObject app = params.has("applicationguid") ? app("appguid", Http.text(params, "applicationguid")) : app("appkey", Http.text(params, "appkey"));
        if (app == null) {
            Http.fail(exchange, 200, 0, "应用不存在");
            return;
        }
        JsonObject custom = new JsonObject();
        custom.addProperty("applicationguid", Http.text(app, "appguid"));
        custom.addProperty("appkey", Http.text(app, "appkey"));
        custom.addProperty("applicationname", Http.text(app, "name"));
        custom.addProperty("imgurl", Http.text(app, "icon"));
        custom.addProperty("source", Http.text(app, "source"));
        custom.addProperty("applicationdesc", Http.text(app, "des"));
        boolean added = app.getAsJsonArray("addedby").contains(caller.get("loginid"));
        custom.addProperty("added", added ? "1" : "0");
        Http.ok(exchange, custom);
    }

    /** appcenter/addusualapp|removeusualapp {applicationguid}: adds the app to the caller's common apps, or removes it. */
    private void setUsual(HttpExchange exchange, boolean add) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject caller = state.caller(exchange);
        if (caller == null) {
            return;
        }
        JsonObject app = app("appguid", Http.text(params, "applicationguid"));
        if (app == null) {
            Http.fail(exchange, 200, 0, "应用不存在");
            return;
        }
        if (rateLimited(exchange, Http.text(caller, "loginid"))) {
            return;
        }
        JsonArray addedBy = app.getAsJsonArray("addedby");
        synchronized (addedBy) {
            addedBy.remove(caller.get("loginid"));
            if (add) {
                addedBy.add(caller.get("loginid"));
            }
        }
        Http.ok(exchange, new JsonObject());
    }

    /**
     * Counts a change of the user's common apps; past CHANGES_PER_MINUTE it answers HTTP 429 with a verification
     * (customverification: mode password, its operationratelimituuid) instead, and the change is not made.
     */
    private boolean rateLimited(HttpExchange exchange, String loginid) throws IOException {
        Deque<Long> times = usualChanges.computeIfAbsent(loginid, k -> new ArrayDeque<>());
        long now = System.currentTimeMillis();
        synchronized (times) {
            while (!times.isEmpty() && now - times.peekFirst() > 60_000) {
                times.pollFirst();
            }
            if (times.size() < CHANGES_PER_MINUTE) {
                times.addLast(now);
                return false;
            }
        }
        String uuid = UUID.randomUUID().toString();
        rateLimits.put(uuid, loginid);
        JsonObject verification = new JsonObject();
        verification.addProperty("httpstatuscode", 429);
        verification.addProperty("operationratelimituuid", uuid);
        verification.addProperty("mode", "password");
        verification.addProperty("msgcontext", "操作过于频繁，请输入登录密码验证身份");
        JsonObject body = new JsonObject();
        body.add("customverification", verification);
        Http.send(exchange, 429, body);
        return true;
    }

    /**
     * system/verifyratelimit {operationratelimituuid, mode, password (SM2)}: with the login password of the user the
     * verification was handed to, the user's count starts again.
     */
    private void verifyRateLimit(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject caller = state.caller(exchange);
        if (caller == null) {
            return;
        }
        String loginid = Http.text(caller, "loginid");
        String uuid = Http.text(params, "operationratelimituuid");
        if (!loginid.equals(rateLimits.get(uuid)) || !"password".equals(Http.text(params, "mode"))) {
            Http.fail(exchange, 200, 0, "验证已失效");
            return;
        }
        if (!state.passwordMatches(loginid, SettingsApi.decryptSm2(state, Http.text(params, "password")))) {
            Http.fail(exchange, 200, 0, "密码错误");
            return;
        }
        rateLimits.remove(uuid);
        usualChanges.remove(loginid);
        Http.ok(exchange, new JsonObject());
    }

    /** common|frame/getUserAuthCode {client_id}: a new one-time auth code of the caller for that client. */
    private void userAuthCode(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject caller = state.caller(exchange);
        if (caller == null) {
            return;
        }
        String clientId = Http.text(params, "client_id");
        if (clientId.isEmpty()) {
            Http.fail(exchange, 200, 0, "client_id不能为空");
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        authCodes.put(code, Http.text(caller, "loginid") + "|" + clientId);
        JsonObject custom = new JsonObject();
        custom.addProperty("code", code);
        custom.addProperty("client_id", clientId);
        Http.ok(exchange, custom);
    }

    /**
     * system/signature {appkey, domain}: when the page's client (seed "clients") may use the bridge on that domain, a
     * fresh noncestr and timestamp and the server's SM2 signature (SM3withSM2, DER, hex; the sm2 section's key) of
     * "access_token&timestamp&appkey&noncestr&domain", access_token being the caller's.
     */
    private void signature(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        if (state.caller(exchange) == null) {
            return;
        }
        String appkey = Http.text(params, "appkey");
        String domain = Http.text(params, "domain");
        JsonObject client = null;
        for (JsonElement c : array("clients")) {
            if (appkey.equals(Http.text(c.getAsJsonObject(), "appkey"))) {
                client = c.getAsJsonObject();
            }
        }
        if (client == null || !client.getAsJsonArray("domains").contains(new JsonPrimitive(domain))) {
            Http.fail(exchange, 200, 0, "应用未授权此域名：" + appkey + " " + domain);
            return;
        }
        String noncestr = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis());
        String plaintext = Http.bearerToken(exchange) + "&" + timestamp + "&" + appkey + "&" + noncestr + "&" + domain;
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters ec = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        String key = Http.text(state.seed.section("sm2").getAsJsonObject(), "private-key");
        SM2Signer signer = new SM2Signer(new SM3Digest());
        signer.init(true, new ParametersWithRandom(new ECPrivateKeyParameters(new BigInteger(key, 16), ec), new SecureRandom()));
        byte[] data = plaintext.getBytes(StandardCharsets.UTF_8);
        signer.update(data, 0, data.length);
        JsonObject custom = new JsonObject();
        try {
            custom.addProperty("signature", HexFormat.of().formatHex(signer.generateSignature()));
        } catch (CryptoException e) {
            throw new IllegalStateException(e);
        }
        custom.addProperty("noncestr", noncestr);
        custom.addProperty("timestamp", timestamp);
        Http.ok(exchange, custom);
    }

    /** mp/downloadcardmp?cardmpguid=: the package zip of the seed card (section "cards") with that guid. */
    private void downloadCardMp(HttpExchange exchange) throws IOException {
        String guid = Http.form(exchange).getOrDefault("cardmpguid", "");
        for (JsonElement card : array("cards")) {
            if (guid.equals(Http.text(card.getAsJsonObject(), "cardguid"))) {
                send(exchange, "application/zip", zip(card.getAsJsonObject().getAsJsonObject("files")));
                return;
            }
        }
        Http.fail(exchange, 404, 404, "没有此卡片的包：" + guid);
    }

    /**
     * Reverse geocoding stand-in (the map service's geocoder/v2 answer form) ?location=lat,lng: status 0 and the
     * addressComponent of the nearest seed place (section "places") within 0.1 degree, else status 1.
     */
    private void geocoder(HttpExchange exchange) throws IOException {
        String[] location = Http.form(exchange).getOrDefault("location", "").split(",");
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        double best = 0.1;
        for (JsonElement p : location.length == 2 ? array("places") : new JsonArray()) {
            JsonObject place = p.getAsJsonObject();
            double d = Math.hypot(place.get("lat").getAsDouble() - Double.parseDouble(location[0]), place.get("lng").getAsDouble() - Double.parseDouble(location[1]));
            if (d <= best) {
                best = d;
                JsonObject result = new JsonObject();
                result.add("addressComponent", place.get("addressComponent"));
                answer.addProperty("status", 0);
                answer.add("result", result);
            }
        }
        Http.send(exchange, 200, answer);
    }

    /** The platform REST URL the request came in under, e.g. http://127.0.0.1:8123/rest/. */
    private static String baseUrl(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/rest/";
    }

    private static byte[] zip(JsonObject files) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> file : files.entrySet()) {
                ZipEntry entry = new ZipEntry(file.getKey());
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(file.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        Http.file(exchange, contentType, body);
    }
}
