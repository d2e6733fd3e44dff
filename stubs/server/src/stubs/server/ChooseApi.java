// Stand-in for the platform's REST server (the real one cannot be had): the endpoints of person chooser, search, downloads.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

final class ChooseApi {
    private final State state;

    ChooseApi(State state) {
        this.state = state;
    }

    void addTo(Map<String, StubServer.Endpoint> routes) {
        routes.put("/rest/attach/download", this::download);
        routes.put("/rest/contact/searchOuAndUserByCondition", exchange -> searchContacts(exchange, "userlist"));
        routes.put("/rest/contact/searchContactsWithKeyword", exchange -> searchContacts(exchange, "infolist"));
        routes.put("/rest/appcenter/searchmodules", this::searchModules);
    }

    /**
     * contact/searchOuAndUserByCondition (v8: userlist, oulist) and contact/searchContactsWithKeyword (v7: infolist)
     * {keyword, currentpageindex, pagesize}: the people of seed-contacts.json whose name, login or mobile holds the
     * keyword, and (v8) the units whose name holds it, one page of each.
     */
    private void searchContacts(HttpExchange exchange, String usersName) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        if (state.caller(exchange) == null) {
            return;
        }
        String keyword = Http.text(params, "keyword");
        JsonElement section = state.seed.section("contacts");
        JsonObject contacts = section == null ? new JsonObject() : section.getAsJsonObject();
        JsonArray users = new JsonArray();
        for (JsonElement element : array(contacts, "people")) {
            JsonObject person = element.getAsJsonObject();
            if (holds(person, keyword, "displayname", "loginid", "mobile")) {
                JsonObject row = new JsonObject();
                for (String name : new String[]{"userguid", "loginid", "displayname", "title", "mobile", "ouguid", "sequenceid", "photourl"}) {
                    row.addProperty(name, Http.text(person, name));
                }
                row.addProperty("ouname", ouName(contacts, Http.text(person, "ouguid")));
                users.add(row);
            }
        }
        JsonObject custom = new JsonObject();
        custom.add(usersName, page(users, params));
        if ("userlist".equals(usersName)) {
            JsonArray units = new JsonArray();
            for (JsonElement element : array(contacts, "ous")) {
                JsonObject ou = element.getAsJsonObject();
                if (holds(ou, keyword, "ouname")) {
                    JsonObject row = new JsonObject();
                    for (String name : new String[]{"ouguid", "ouname", "parentouguid"}) {
                        row.addProperty(name, Http.text(ou, name));
                    }
                    units.add(row);
                }
            }
            custom.add("oulist", page(units, params));
        }
        Http.ok(exchange, custom);
    }

    /** appcenter/searchmodules {pagesize, pageindex, keyword}: {list}, the applications of the home seed whose name holds the keyword. */
    private void searchModules(HttpExchange exchange) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        if (state.caller(exchange) == null) {
            return;
        }
        String keyword = Http.text(params, "keyword");
        JsonElement home = state.seed.section("home");
        JsonArray list = new JsonArray();
        if (home != null && home.getAsJsonObject().has("applications")) {
            for (Map.Entry<String, JsonElement> card : home.getAsJsonObject().getAsJsonObject("applications").entrySet()) {
                for (JsonElement app : card.getValue().getAsJsonArray()) {
                    if (holds(app.getAsJsonObject(), keyword, "applicationname") && !list.contains(app)) {
                        list.add(app);
                    }
                }
            }
        }
        JsonObject custom = new JsonObject();
        custom.add("list", page(list, params));
        Http.ok(exchange, custom);
    }

    private static boolean holds(JsonObject item, String keyword, String... names) {
        for (String name : names) {
            if (!keyword.isEmpty() && Http.text(item, name).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) ? object.getAsJsonArray(name) : new JsonArray();
    }

    private static String ouName(JsonObject contacts, String ouguid) {
        for (JsonElement element : array(contacts, "ous")) {
            if (Http.text(element.getAsJsonObject(), "ouguid").equals(ouguid)) {
                return Http.text(element.getAsJsonObject(), "ouname");
            }
        }
        return "";
    }

    /** One page of the rows: pagesize rows (all when absent) of page currentpageindex / pageindex (from 1). */
    private static JsonArray page(JsonArray rows, JsonObject params) {
        int size = number(params, "pagesize", rows.size());
        int index = Math.max(1, number(params, params.has("currentpageindex") ? "currentpageindex" : "pageindex", 1));
        JsonArray page = new JsonArray();
        for (int i = (index - 1) * size; i < rows.size() && i < index * size; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private static int number(JsonObject params, String name, int fallback) {
        try {
            return Integer.parseInt(Http.text(params, name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * attach/download?attachguid=...: the attachment's bytes, for a signed-in caller (Bearer token) only.
     * A Range header ("bytes=from-" or "bytes=from-to") gets that part with 206 and Content-Range, so a download resumes.
     */
    private void download(HttpExchange exchange) throws IOException {
        String guid = Http.form(exchange).getOrDefault("attachguid", "");
        if (state.caller(exchange) == null) {
            return;
        }
        for (JsonElement element : state.seed.section("attachments").getAsJsonArray()) {
            JsonObject attachment = element.getAsJsonObject();
            if (Http.text(attachment, "attachguid").equals(guid)) {
                byte[] bytes = Http.text(attachment, "content").getBytes(StandardCharsets.UTF_8);
                String range = exchange.getRequestHeaders().getFirst("Range");
                if (range != null && range.matches("bytes=\\d+-\\d*")) {
                    String[] ends = range.substring("bytes=".length()).split("-", -1);
                    int from = Integer.parseInt(ends[0]);
                    int to = ends[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(ends[1]), bytes.length - 1);
                    if (from > to) {
                        Http.fail(exchange, 416, 416, "range not satisfiable");
                        return;
                    }
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                    Http.file(exchange, 206, Http.text(attachment, "contenttype"), Arrays.copyOfRange(bytes, from, to + 1));
                    return;
                }
                Http.file(exchange, Http.text(attachment, "contenttype"), bytes);
                return;
            }
        }
        Http.fail(exchange, 404, 404, "no such attachment");
    }
}
