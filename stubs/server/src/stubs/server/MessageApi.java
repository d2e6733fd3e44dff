// Stand-in for the platform's REST server (the real one cannot be had): the endpoints of messages: last per type, history, status, pin, no-disturb.
// The message plugin's paths (app.message.repository.MessageRepository) under message-rest-url = {server}/rest/.
// Messages (seed-messages.json "messages", plus those a sender hands to sendmsg) are kept per user by loginid;
// a type's istop/isenable are kept per user too (isenable holds the no-disturb value the app sends, as the
// plugin stores it locally).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class MessageApi {
    private final State state;
    private final JsonArray types;
    private final List<JsonObject> items = new CopyOnWriteArrayList<>();
    /** "loginid/typeid" -> {istop, isenable}. */
    private final Map<String, JsonObject> settings = new ConcurrentHashMap<>();

    MessageApi(State state) {
        this.state = state;
        JsonElement seed = state.seed.section("messages");
        JsonObject section = seed == null ? new JsonObject() : seed.getAsJsonObject();
        types = section.has("types") ? section.getAsJsonArray("types") : new JsonArray();
        if (section.has("items")) {
            section.getAsJsonArray("items").forEach(item -> items.add(item.getAsJsonObject()));
        }
    }

    void addTo(Map<String, StubServer.Endpoint> routes) {
        routes.put("/rest/getlastmsg", this::lastMessages);
        routes.put("/rest/getallmsgtype", this::allTypes);
        routes.put("/rest/gethistorymsg", this::history);
        routes.put("/rest/gethistorymsgbystatus", this::history);
        routes.put("/rest/getstatus", this::status);
        routes.put("/rest/getenableandtop", this::enableAndTop);
        routes.put("/rest/deletemsgbytypeid", this::deleteByType);
        routes.put("/rest/deletemsgbymsgguid", this::deleteByGuid);
        routes.put("/rest/setmsgtop", this::setTop);
        routes.put("/rest/setmsgnodisturb", this::setNoDisturb);
        routes.put("/rest/setstatusbymessageguid", this::setStatusByGuid);
        routes.put("/rest/setstatusbytypeid", this::setStatusByType);
        routes.put("/rest/updatedevicenum", this::updateDeviceNum);
        routes.put("/rest/sendmsg", this::send);
    }

    /** getlastmsg: {infolist:[one row per type the user has messages of: the type, its unread count (tips), its newest message]}. */
    private void lastMessages(HttpExchange ex) throws IOException {
        Http.form(ex);
        JsonObject user = state.caller(ex);
        if (user == null) {
            return;
        }
        String loginid = user.get("loginid").getAsString();
        JsonArray infolist = new JsonArray();
        for (JsonElement t : types) {
            JsonObject type = t.getAsJsonObject();
            String typeid = type.get("typeid").getAsString();
            JsonObject newest = null;
            int unread = 0;
            for (JsonObject item : itemsOf(loginid, typeid)) {
                if (newest == null || sendTime(item).compareTo(sendTime(newest)) > 0) {
                    newest = item;
                }
                if (item.get("status").getAsInt() == 0) {
                    unread++;
                }
            }
            if (newest == null) {
                continue;
            }
            JsonObject row = typeRow(loginid, type);
            row.addProperty("tips", unread);
            row.addProperty("sendtime", sendTime(newest));
            row.addProperty("updatemode", newest.get("updatemode").getAsString());
            row.add("pushinfo", newest.get("pushinfo").deepCopy());
            infolist.add(row);
        }
        Http.ok(ex, list(infolist));
    }

    /** getallmsgtype: {infolist:[every type with the user's istop/isenable]}. */
    private void allTypes(HttpExchange ex) throws IOException {
        Http.form(ex);
        JsonObject user = state.caller(ex);
        if (user == null) {
            return;
        }
        JsonArray infolist = new JsonArray();
        types.forEach(t -> infolist.add(typeRow(user.get("loginid").getAsString(), t.getAsJsonObject())));
        Http.ok(ex, list(infolist));
    }

    /** gethistorymsg / gethistorymsgbystatus: one page (currentpageindex from 1, pagesize) of a type, newest first, optionally of one status. */
    private void history(HttpExchange ex) throws IOException {
        JsonObject params = Http.params(Http.form(ex));
        JsonObject user = state.caller(ex);
        if (user == null) {
            return;
        }
        int page = params.has("currentpageindex") ? params.get("currentpageindex").getAsInt() : 0;
        int size = params.has("pagesize") ? params.get("pagesize").getAsInt() : 0;
        if (page < 1 || size < 1) {
            Http.fail(ex, 200, 0, "分页参数错误");
            return;
        }
        String status = Http.text(params, "status");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : itemsOf(user.get("loginid").getAsString(), Http.text(params, "typeid"))) {
            if (status.isEmpty() || item.get("status").getAsString().equals(status)) {
                found.add(item);
            }
        }
        found.sort((a, b) -> sendTime(b).compareTo(sendTime(a)));
        JsonArray infolist = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            infolist.add(message(found.get(i)));
        }
        Http.ok(ex, list(infolist));
    }

    /** getstatus: {status} of one message. */
    private void status(HttpExchange ex) throws IOException {
        JsonObject params = Http.params(Http.form(ex));
        JsonObject user = state.caller(ex);
        if (user == null) {
            return;
        }
        JsonObject item = byGuid(user, Http.text(params, "messageguid"));
        if (item == null) {
            Http.fail(ex, 200, 0, "消息不存在");
            return;
        }
        JsonObject custom = new JsonObject();
        custom.addProperty("status", item.get("status").getAsInt());
        Http.ok(ex, custom);
    }

    /** getenableandtop: {info:{istop, isenable}} of a type. */
    private void enableAndTop(HttpExchange ex) throws IOException {
        JsonObject params = Http.params(Http.form(ex));
        JsonObject user = state.caller(ex);
        if (user == null) {
            return;
        }
        JsonObject custom = new JsonObject();
        custom.add("info", setting(user.get("loginid").getAsString(), Http.text(params, "typeid")).deepCopy());
        Http.ok(ex, custom);
    }

    private void deleteByType(HttpExchange ex) throws IOException {
        JsonObject params = Http.params(Http.form(ex));
        JsonObject user = state.caller(ex);
        if (user == null) {
            return;
        }
        items.removeAll(itemsOf(user.get("loginid").getAsString(), Http.text(params, "typeid")));
        Http.ok(ex, new JsonObject());
    }

    /** deletemsgbymsgguid: messageguid holds one or more guids separated by ";". */
    private void deleteByGuid(HttpExchange ex) throws IOException {
        JsonObject params = Http.params(Http.form(ex));
        JsonObject user = state.caller(ex);
        if (user == null) {
            return;
        }
        for (String guid : Http.text(params, "messageguid").split(";")) {
            JsonObject item = byGuid(user, guid);
            if (item != null) {
                items.remove(item);
            }
        }
        Http.ok(ex, new JsonObject());
    }

    private void setTop(HttpExchange ex) throws IOException {
        putSetting(ex, "istop", "istop");
    }

    private void setNoDisturb(HttpExchange ex) throws IOException {
        putSetting(ex, "isnodisturb", "isenable");
    }

    private void putSetting(HttpExchange ex, String param, String key) throws IOException {
        JsonObject params = Http.params(Http.form(ex));
        JsonObject user = state.caller(ex);
        if (user == null) {
            return;
        }
        String value = Http.text(params, param);
        if (!value.equals("0") && !value.equals("1")) {
            Http.fail(ex, 200, 0, param + " 应为 0 或 1");
            return;
        }
        setting(user.get("loginid").getAsString(), Http.text(params, "typeid")).addProperty(key, Integer.parseInt(value));
        Http.ok(ex, new JsonObject());
    }

    private void setStatusByGuid(HttpExchange ex) throws IOException {
        JsonObject params = Http.params(Http.form(ex));
        JsonObject user = state.caller(ex);
        if (user == null) {
            return;
        }
        JsonObject item = byGuid(user, Http.text(params, "messageguid"));
        if (item == null) {
            Http.fail(ex, 200, 0, "消息不存在");
            return;
        }
        item.addProperty("status", params.get("status").getAsInt());
        Http.ok(ex, new JsonObject());
    }

    private void setStatusByType(HttpExchange ex) throws IOException {
        JsonObject params = Http.params(Http.form(ex));
        JsonObject user = state.caller(ex);
        if (user == null) {
            return;
        }
        for (JsonObject item : itemsOf(user.get("loginid").getAsString(), Http.text(params, "typeid"))) {
            item.addProperty("status", params.get("status").getAsInt());
        }
        Http.ok(ex, new JsonObject());
    }

    /** updatedevicenum: kept on the user. */
    private void updateDeviceNum(HttpExchange ex) throws IOException {
        JsonObject params = Http.params(Http.form(ex));
        JsonObject user = state.caller(ex);
        if (user == null) {
            return;
        }
        user.addProperty("devicenumber", Http.text(params, "devicenumber"));
        Http.ok(ex, new JsonObject());
    }

    /**
     * sendmsg: the sending side (a business system, not the app; no user token): params {loginid, typeid, title,
     * sendtime[, url, urltype, androidenter]}. Keeps a new unread message for that user; answers {messageguid}.
     */
    private void send(HttpExchange ex) throws IOException {
        JsonObject params = Http.params(Http.form(ex));
        String loginid = Http.text(params, "loginid");
        String typeid = Http.text(params, "typeid");
        if (state.user(loginid) == null || type(typeid) == null) {
            Http.fail(ex, 200, 0, "用户或消息类型不存在");
            return;
        }
        JsonObject pushinfo = new JsonObject();
        for (String key : Arrays.asList("title", "sendtime", "url", "urltype", "androidenter")) {
            pushinfo.addProperty(key, Http.text(params, key));
        }
        pushinfo.addProperty("icon", type(typeid).get("icon").getAsString());
        JsonObject item = new JsonObject();
        item.addProperty("messageguid", UUID.randomUUID().toString());
        item.addProperty("loginid", loginid);
        item.addProperty("typeid", typeid);
        item.addProperty("status", 0);
        item.addProperty("updatemode", "server");
        item.add("pushinfo", pushinfo);
        items.add(item);
        JsonObject custom = new JsonObject();
        custom.add("messageguid", item.get("messageguid"));
        Http.ok(ex, custom);
    }

    private List<JsonObject> itemsOf(String loginid, String typeid) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items) {
            if (item.get("loginid").getAsString().equals(loginid) && item.get("typeid").getAsString().equals(typeid)) {
                found.add(item);
            }
        }
        return found;
    }

    private JsonObject byGuid(JsonObject user, String guid) {
        for (JsonObject item : items) {
            if (item.get("messageguid").getAsString().equals(guid)
                    && item.get("loginid").getAsString().equals(user.get("loginid").getAsString())) {
                return item;
            }
        }
        return null;
    }

    private JsonObject type(String typeid) {
        for (JsonElement t : types) {
            if (t.getAsJsonObject().get("typeid").getAsString().equals(typeid)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject setting(String loginid, String typeid) {
        return settings.computeIfAbsent(loginid + "/" + typeid, k -> {
            JsonObject s = new JsonObject();
            s.addProperty("istop", 0);
            s.addProperty("isenable", 0);
            return s;
        });
    }

    private JsonObject typeRow(String loginid, JsonObject type) {
        JsonObject row = type.deepCopy();
        setting(loginid, type.get("typeid").getAsString()).entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
        return row;
    }

    /** A message as the app's history lists it (the recipient left out, the type's name added). */
    private JsonObject message(JsonObject item) {
        JsonObject copy = item.deepCopy();
        copy.remove("loginid");
        copy.addProperty("typename", type(item.get("typeid").getAsString()).get("typename").getAsString());
        return copy;
    }

    private static String sendTime(JsonObject item) {
        return item.getAsJsonObject("pushinfo").get("sendtime").getAsString();
    }

    private static JsonObject list(JsonArray infolist) {
        JsonObject custom = new JsonObject();
        custom.add("infolist", infolist);
        return custom;
    }
}
