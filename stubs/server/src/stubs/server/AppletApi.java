// Stand-in for the platform's REST server (the real one cannot be had): the endpoints of web container and mini apps: signature, applet details and packages (issue 10).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
        JsonArray addedBy = app.getAsJsonArray("addedby");
        synchronized (addedBy) {
            addedBy.remove(caller.get("loginid"));
            if (add) {
                addedBy.add(caller.get("loginid"));
            }
        }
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
