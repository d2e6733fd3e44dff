// Stand-in for the platform's REST server (the real one cannot be had): the endpoints of main shell, portals, cards, quick starts, status page, update packages.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class HomeApi {
    private final State state;
    /** The seed's "home" section: portals with their cards, applications, quick starts, packages. */
    private final JsonObject home;
    /** The log texts and crash files the app uploaded at its start, as it sent them. */
    private final List<String> uploadedLogs = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<byte[]> uploadedCrashFiles = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The cards a user chose to show in a portal, in order (key loginid + "|" + portalguid), as the app saved them. */
    private final Map<String, List<String>> shownCards = new ConcurrentHashMap<>();

    HomeApi(State state) {
        this.state = state;
        JsonElement section = state.seed.section("home");
        this.home = section == null ? new JsonObject() : section.getAsJsonObject();
    }

    void addTo(Map<String, StubServer.Endpoint> routes) {
        routes.put("/rest/system/checkemp", this::checkEmp);
        routes.put("/rest/system/apphotstart", this::appHotStart);
        routes.put("/rest/system/checkloginid", this::checkLoginId);
        routes.put("/rest/system/getappquickstart", this::appQuickStart);
        routes.put("/rest/system/tablistall", this::tabListAll);
        routes.put("/rest/system/checkupdate", this::checkUpdate);
        routes.put("/rest/system/checkgrayupdate", this::checkGrayUpdate);
        routes.put("/rest/system/uploadlog", this::uploadLog);
        routes.put("/rest/system/uploadcrashfile", this::uploadCrashFile);
        routes.put("/rest/portal/getportallist", this::portalList);
        routes.put("/rest/portal/getportalcards", this::portalCards);
        routes.put("/rest/portal/getcardapplications", this::cardApplications);
        routes.put("/rest/portal/geteditcards", this::editCards);
        routes.put("/rest/portal/saveeditcards", this::saveEditCards);
        routes.put("/launch/picture", this::launchPicture);
        for (JsonElement pkg : packages("packages")) {
            routes.put(downloadPath(pkg.getAsJsonObject()), this::download);
        }
        for (JsonElement pkg : packages("graypackages")) {
            routes.put(downloadPath(pkg.getAsJsonObject()), this::download);
        }
    }

    /**
     * system/checkemp {displayname}: whether the signed-in person still exists and may work:
     * {code, desc, version}. A name no user has gives 1001, a disabled user 1002; the version is the platform's.
     */
    private void checkEmp(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject caller = state.caller(exchange);
        if (caller == null) {
            return;
        }
        String displayName = Http.text(params, "displayname");
        JsonObject custom = new JsonObject();
        if (!displayName.equals(Http.text(caller, "displayname"))) {
            custom.addProperty("code", 1001);
            custom.addProperty("desc", "用户“" + displayName + "”不存在，请重新登录");
        } else if ("1".equals(Http.text(caller, "disabled"))) {
            custom.addProperty("code", 1002);
            custom.addProperty("desc", "用户已被禁用");
        } else {
            custom.addProperty("code", 1);
            custom.addProperty("desc", "");
        }
        custom.addProperty("version", Http.text(home, "platformversion"));
        Http.ok(exchange, custom);
    }

    /**
     * system/apphotstart {ishotstart}: a device whose data the platform wiped gets 1010, a locked device 1000 (the
     * calling device's id against the seed's "devices" lists), a disabled user 1003 (user prohibited); otherwise the
     * start is accepted.
     */
    private void appHotStart(HttpExchange exchange) throws IOException {
        Http.form(exchange);
        JsonObject caller = state.caller(exchange);
        if (caller == null) {
            return;
        }
        com.google.gson.JsonPrimitive device = new com.google.gson.JsonPrimitive(LoginApi.deviceId(exchange));
        JsonObject devices = home.has("devices") ? home.getAsJsonObject("devices") : new JsonObject();
        if (array(devices, "wiped").contains(device)) {
            Http.fail(exchange, 200, 1010, "设备数据已被清除");
            return;
        }
        if (array(devices, "locked").contains(device)) {
            Http.fail(exchange, 200, 1000, "设备已被锁定");
            return;
        }
        if ("1".equals(Http.text(caller, "disabled"))) {
            Http.fail(exchange, 200, 1003, "用户已被禁用");
            return;
        }
        Http.ok(exchange, new JsonObject());
    }

    /** system/checkloginid {loginid}: {cellphonebinding, facebinding, cellphone} of that user. */
    private void checkLoginId(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        if (state.caller(exchange) == null) {
            return;
        }
        JsonObject user = state.user(Http.text(params, "loginid"));
        if (user == null) {
            Http.fail(exchange, 200, 0, "用户不存在");
            return;
        }
        String mobile = Http.text(user, "mobile");
        JsonObject custom = new JsonObject();
        custom.addProperty("cellphonebinding", mobile.isEmpty() ? 0 : 1);
        custom.addProperty("facebinding", "1".equals(Http.text(user, "facebinding")) ? 1 : 0);
        custom.addProperty("cellphone", mobile);
        Http.ok(exchange, custom);
    }

    /** system/getappquickstart: {quicklist:[...]}. */
    private void appQuickStart(HttpExchange exchange) throws IOException {
        Http.form(exchange);
        if (state.caller(exchange) == null) {
            return;
        }
        JsonObject custom = new JsonObject();
        custom.add("quicklist", array(home, "quickstarts").deepCopy());
        Http.ok(exchange, custom);
    }

    /** system/tablistall: every tab of the platform, {tablist:[...]}. */
    private void tabListAll(HttpExchange exchange) throws IOException {
        Http.form(exchange);
        if (state.caller(exchange) == null) {
            return;
        }
        JsonObject custom = new JsonObject();
        custom.add("tablist", state.seed.tabList());
        Http.ok(exchange, custom);
    }

    /** system/uploadlog {log}: a log file's text (SM2-encrypted by the app); kept. */
    private void uploadLog(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        String log = Http.text(params, "log");
        if (log.isEmpty()) {
            Http.fail(exchange, 200, 0, "日志为空");
            return;
        }
        uploadedLogs.add(log);
        Http.ok(exchange, new com.google.gson.JsonPrimitive(""));
    }

    /** system/uploadcrashfile: a crash file as a multipart part "file"; the request body is kept. */
    private void uploadCrashFile(HttpExchange exchange) throws IOException {
        byte[] body;
        try (java.io.InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        uploadedCrashFiles.add(body);
        Http.ok(exchange, new com.google.gson.JsonPrimitive(""));
    }

    /** portal/getportallist {tabguid, type}: the portal groups with their portals, without the cards. */
    private void portalList(HttpExchange exchange) throws IOException {
        Http.form(exchange);
        if (state.caller(exchange) == null) {
            return;
        }
        JsonArray groups = new JsonArray();
        for (JsonElement group : array(home, "portals")) {
            JsonObject copy = group.getAsJsonObject().deepCopy();
            JsonArray children = new JsonArray();
            for (JsonElement child : array(copy, "children")) {
                JsonObject portal = child.getAsJsonObject().deepCopy();
                portal.remove("cards");
                portal.remove("hasorderbtn");
                children.add(portal);
            }
            copy.add("children", children);
            groups.add(copy);
        }
        JsonObject custom = new JsonObject();
        custom.add("portal", groups);
        Http.ok(exchange, custom);
    }

    /**
     * portal/getportalcards {portalguid, tabguid}: the cards the user shows in that portal, in the user's order,
     * and whether the portal lets the user edit them; a portal that no longer exists answers portalDel "1".
     */
    private void portalCards(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject caller = state.caller(exchange);
        if (caller == null) {
            return;
        }
        JsonObject portal = portal(Http.text(params, "portalguid"));
        JsonObject custom = new JsonObject();
        if (portal == null) {
            custom.addProperty("portalDel", "1");
            Http.ok(exchange, custom);
            return;
        }
        custom.add("cardlist", shown(caller, portal, true));
        custom.addProperty("hasorderbtn", Http.text(portal, "hasorderbtn"));
        Http.ok(exchange, custom);
    }

    /** portal/getcardapplications {portalguid, cardguid}: {list:[...]} the applications of an app card (the cards carry them too). */
    private void cardApplications(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        if (state.caller(exchange) == null) {
            return;
        }
        JsonObject portal = portal(Http.text(params, "portalguid"));
        if (portal == null || card(portal, Http.text(params, "cardguid")) == null) {
            Http.fail(exchange, 200, 0, "卡片不存在");
            return;
        }
        JsonObject custom = new JsonObject();
        custom.add("list", applications(Http.text(params, "cardguid")));
        Http.ok(exchange, custom);
    }

    /** portal/geteditcards {portalguid, tabguid}: {cardlist, hiddencardlist} of {cardguid, cardname}. */
    private void editCards(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject caller = state.caller(exchange);
        if (caller == null) {
            return;
        }
        JsonObject portal = portal(Http.text(params, "portalguid"));
        if (portal == null) {
            Http.fail(exchange, 200, 0, "门户不存在");
            return;
        }
        JsonArray shown = new JsonArray();
        for (JsonElement card : shown(caller, portal, false)) {
            shown.add(nameOnly(card.getAsJsonObject()));
        }
        JsonArray hidden = new JsonArray();
        List<String> shownGuids = shownGuids(caller, portal);
        for (JsonElement card : array(portal, "cards")) {
            if (!shownGuids.contains(Http.text(card.getAsJsonObject(), "cardguid"))) {
                hidden.add(nameOnly(card.getAsJsonObject()));
            }
        }
        JsonObject custom = new JsonObject();
        custom.add("cardlist", shown);
        custom.add("hiddencardlist", hidden);
        Http.ok(exchange, custom);
    }

    /** portal/saveeditcards {portalguid, cardguids[]}: keeps the user's shown cards in this order. */
    private void saveEditCards(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject caller = state.caller(exchange);
        if (caller == null) {
            return;
        }
        JsonObject portal = portal(Http.text(params, "portalguid"));
        if (portal == null) {
            Http.fail(exchange, 200, 0, "门户不存在");
            return;
        }
        if (!"1".equals(Http.text(portal, "hasorderbtn"))) {
            Http.fail(exchange, 200, 0, "该门户不允许编辑卡片");
            return;
        }
        List<String> guids = new ArrayList<>();
        for (JsonElement guid : array(params, "cardguids")) {
            if (card(portal, guid.getAsString()) == null) {
                Http.fail(exchange, 200, 0, "卡片不存在：" + guid.getAsString());
                return;
            }
            guids.add(guid.getAsString());
        }
        shownCards.put(key(caller, portal), guids);
        Http.ok(exchange, new JsonObject());
    }

    /** system/checkupdate: the newest package {version, downloadurl, isforce, updatedesc, md5}, or {} without one. */
    private void checkUpdate(HttpExchange exchange) throws IOException {
        Http.form(exchange);
        Http.ok(exchange, newest(packages("packages"), null));
    }

    /** system/checkgrayupdate: the newest gray package offered to the caller, else the newest package. */
    private void checkGrayUpdate(HttpExchange exchange) throws IOException {
        Http.form(exchange);
        JsonObject caller = state.caller(exchange);
        if (caller == null) {
            return;
        }
        JsonObject gray = newest(packages("graypackages"), Http.text(caller, "loginid"));
        Http.ok(exchange, gray.size() > 0 ? gray : newest(packages("packages"), null));
    }

    /** The package file itself, as the download URL names it. */
    private void download(HttpExchange exchange) throws IOException {
        Http.form(exchange);
        String path = exchange.getRequestURI().getPath();
        for (String list : new String[]{"packages", "graypackages"}) {
            for (JsonElement pkg : packages(list)) {
                if (downloadPath(pkg.getAsJsonObject()).equals(path)) {
                    byte[] bytes = content(pkg.getAsJsonObject());
                    Http.file(exchange, "application/vnd.android.package-archive", bytes);
                    return;
                }
            }
        }
        Http.fail(exchange, 404, 404, "no such file");
    }

    /** launch/picture?filename=NAME: a launch picture the start parameters name, from the seed's "launchpictures". */
    private void launchPicture(HttpExchange exchange) throws IOException {
        Http.form(exchange);
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        String name = query.substring(query.indexOf("filename=") + "filename=".length());
        JsonObject pictures = home.has("launchpictures") ? home.getAsJsonObject("launchpictures") : new JsonObject();
        if (!query.contains("filename=") || !pictures.has(name)) {
            Http.fail(exchange, 404, 404, "no such file");
            return;
        }
        Http.file(exchange, "image/png", java.util.Base64.getDecoder().decode(Http.text(pictures, name)));
    }

    private JsonObject newest(JsonArray packages, String loginid) {
        JsonObject newest = null;
        for (JsonElement element : packages) {
            JsonObject pkg = element.getAsJsonObject();
            if (loginid != null && !array(pkg, "users").contains(new com.google.gson.JsonPrimitive(loginid))) {
                continue;
            }
            if (newest == null || compareVersions(Http.text(pkg, "version"), Http.text(newest, "version")) > 0) {
                newest = pkg;
            }
        }
        JsonObject reply = new JsonObject();
        if (newest != null) {
            reply.addProperty("version", Http.text(newest, "version"));
            reply.addProperty("downloadurl", Http.text(newest, "downloadurl"));
            reply.addProperty("isforce", newest.has("isforce") ? newest.get("isforce").getAsInt() : 0);
            reply.addProperty("updatedesc", Http.text(newest, "updatedesc"));
            reply.addProperty("md5", newest.has("md5") ? Http.text(newest, "md5") : md5(content(newest)));
        }
        return reply;
    }

    private static String downloadPath(JsonObject pkg) {
        return URI.create(Http.text(pkg, "downloadurl")).getPath();
    }

    private static byte[] content(JsonObject pkg) {
        return Http.text(pkg, "content").getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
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

    private JsonArray packages(String name) {
        return array(home, name);
    }

    private JsonObject portal(String portalGuid) {
        for (JsonElement group : array(home, "portals")) {
            for (JsonElement child : array(group.getAsJsonObject(), "children")) {
                if (portalGuid.equals(Http.text(child.getAsJsonObject(), "portalguid"))) {
                    return child.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject card(JsonObject portal, String cardGuid) {
        for (JsonElement card : array(portal, "cards")) {
            if (cardGuid.equals(Http.text(card.getAsJsonObject(), "cardguid"))) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    private static String key(JsonObject user, JsonObject portal) {
        return Http.text(user, "loginid") + "|" + Http.text(portal, "portalguid");
    }

    /** The guids the user shows: as saved, else every card of the portal not marked hidden. */
    private List<String> shownGuids(JsonObject user, JsonObject portal) {
        List<String> saved = shownCards.get(key(user, portal));
        if (saved != null) {
            return saved;
        }
        List<String> guids = new ArrayList<>();
        for (JsonElement card : array(portal, "cards")) {
            if (!"1".equals(Http.text(card.getAsJsonObject(), "hidden"))) {
                guids.add(Http.text(card.getAsJsonObject(), "cardguid"));
            }
        }
        return guids;
    }

    private JsonArray shown(JsonObject user, JsonObject portal, boolean whole) {
        JsonArray cards = new JsonArray();
        for (String guid : shownGuids(user, portal)) {
            JsonObject card = card(portal, guid);
            if (card != null) {
                JsonObject copy = card.deepCopy();
                copy.remove("hidden");
                if (whole && "0".equals(Http.text(copy, "cardtype"))) {
                    copy.add("applicationlist", applications(guid));
                }
                cards.add(whole ? copy : nameOnly(copy));
            }
        }
        return cards;
    }

    /** The applications of an app card. */
    private JsonArray applications(String cardGuid) {
        JsonElement list = home.has("applications") ? home.getAsJsonObject("applications").get(cardGuid) : null;
        return list == null || !list.isJsonArray() ? new JsonArray() : list.getAsJsonArray().deepCopy();
    }

    private static JsonObject nameOnly(JsonObject card) {
        JsonObject item = new JsonObject();
        item.addProperty("cardguid", Http.text(card, "cardguid"));
        item.addProperty("cardname", Http.text(card, "cardname"));
        return item;
    }

    private static JsonArray array(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }
}
