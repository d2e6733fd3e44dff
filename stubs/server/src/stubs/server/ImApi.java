// Stand-in for the chat (IM) system's server (the real one cannot be had): the paths the IM plugin stand-in
// (stubs/libs/src/com/quaralia/ccim/plugin) calls, im/<its operation in lower case>, for the caller of the token.
// Everyone is known by the IM id of the platform user (sequenceid). The groups and rooms with their members and the
// messages start from seed-im.json ("im"); what the app sends (files, cards, links), the reads, pins and removed
// conversations, and the computer clients logged in are kept in memory. A conversation's name is the group's or
// room's, the other person's (contacts' people) or "我的电脑" (chattype 7, the user's own computer).
// One path is the server's own, for the tests: im/pcqrcode gives the code a computer client shows to be scanned.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ImApi {
    private final State state;
    private final JsonArray groups;
    private final JsonArray rooms;
    private final JsonArray people;
    private final List<JsonObject> messages = new ArrayList<>();
    /** "sequenceid/chatid" of conversations pinned, and of those removed from the recent list (until a new message). */
    private final Set<String> pinned = ConcurrentHashMap.newKeySet();
    private final Set<String> removed = ConcurrentHashMap.newKeySet();
    /** Codes shown by computer clients not yet scanned; the users whose computer is logged in. */
    private final Set<String> pcCodes = ConcurrentHashMap.newKeySet();
    private final Set<String> pcOnline = ConcurrentHashMap.newKeySet();

    ImApi(State state) {
        this.state = state;
        JsonElement seed = state.seed.section("im");
        JsonObject im = seed == null ? new JsonObject() : seed.getAsJsonObject();
        groups = im.has("groups") ? im.getAsJsonArray("groups") : new JsonArray();
        rooms = im.has("rooms") ? im.getAsJsonArray("rooms") : new JsonArray();
        if (im.has("messages")) {
            im.getAsJsonArray("messages").forEach(m -> messages.add(m.getAsJsonObject()));
        }
        JsonElement contacts = state.seed.section("contacts");
        people = contacts != null && contacts.getAsJsonObject().has("people") ? contacts.getAsJsonObject().getAsJsonArray("people") : new JsonArray();
    }

    interface Operation {
        void handle(HttpExchange exchange, String me, JsonObject params) throws IOException;
    }

    void addTo(Map<String, StubServer.Endpoint> routes) {
        Map<String, Operation> operations = new LinkedHashMap<>();
        operations.put("login", this::login);
        operations.put("getgrouplist", (ex, me, p) -> Http.ok(ex, list("infolist", chats(me, groups, "groupid", "groupname"))));
        operations.put("getroomlist", (ex, me, p) -> Http.ok(ex, list("infolist", chats(me, rooms, "roomid", "roomname"))));
        operations.put("getlastmsg", this::recent);
        operations.put("ignoremsg", this::ignore);
        operations.put("deleterecent", (ex, me, p) -> {
            removed.add(me + "/" + Http.text(p, "sequenceid"));
            Http.ok(ex, new JsonObject());
        });
        operations.put("setmsgtop", this::pin);
        operations.put("searchgroup", this::searchGroups);
        operations.put("searchmessage", this::searchMessages);
        operations.put("getmessages", this::chatMessages);
        operations.put("gochattingsendfile", (ex, me, p) -> send(ex, me, p, "file", Http.text(p, "filepath").replaceAll(".*/", "")));
        operations.put("sendcardmsg", (ex, me, p) -> send(ex, me, p, "card", name(Http.text(p, "sequenceid"))));
        operations.put("sendlinkmsg", (ex, me, p) -> send(ex, me, p, "link", Http.text(p, "title") + " " + Http.text(p, "url")));
        operations.put("getpcloginstate", this::pcState);
        operations.put("gootherclientlogin", (ex, me, p) -> {
            if (pcCodes.remove(Http.text(p, "qrcoderesult"))) {
                pcOnline.add(me);
                Http.ok(ex, new JsonObject());
            } else {
                Http.fail(ex, 200, 0, "二维码已失效");
            }
        });
        operations.put("gologoutpc", (ex, me, p) -> {
            pcOnline.remove(me);
            Http.ok(ex, new JsonObject());
        });
        operations.forEach((name, operation) -> routes.put("/rest/im/" + name, exchange -> {
            JsonObject params = Http.params(Http.form(exchange));
            JsonObject user = state.caller(exchange);
            if (user == null) {
                return;
            }
            String me = Http.text(user, "sequenceid");
            if (me.isEmpty()) {
                Http.fail(exchange, 200, 0, "未开通即时通讯");
                return;
            }
            synchronized (messages) {
                operation.handle(exchange, me, params);
            }
        }));
        routes.put("/rest/im/pcqrcode", exchange -> {
            String code = "ccim-pclogin:" + UUID.randomUUID();
            pcCodes.add(code);
            JsonObject custom = new JsonObject();
            custom.addProperty("qrcode", code);
            Http.ok(exchange, custom);
        });
    }

    /** login {loginid, password}: both optional, but when given they must be the caller's; answers the IM id. */
    private void login(HttpExchange ex, String me, JsonObject params) throws IOException {
        JsonObject user = state.user(Http.text(params, "loginid"));
        String password = Http.text(params, "password");
        if (!Http.text(params, "loginid").isEmpty() && (user == null || !me.equals(Http.text(user, "sequenceid")))) {
            Http.fail(ex, 200, 0, "账号不一致");
        } else if (!password.isEmpty() && !state.passwordMatches(Http.text(params, "loginid"), password)) {
            Http.fail(ex, 200, 0, "密码错误");
        } else {
            JsonObject custom = new JsonObject();
            custom.addProperty("sequenceid", me);
            Http.ok(ex, custom);
        }
    }

    /** The groups or rooms the caller is a member of, with their member count and whether the caller manages them. */
    private JsonArray chats(String me, JsonArray all, String idKey, String nameKey) {
        JsonArray found = new JsonArray();
        for (JsonElement element : all) {
            JsonObject chat = element.getAsJsonObject();
            if (chat.getAsJsonArray("members").contains(new JsonPrimitive(me))) {
                JsonObject row = new JsonObject();
                row.addProperty(idKey, Http.text(chat, idKey));
                row.addProperty(nameKey, Http.text(chat, nameKey));
                row.addProperty("ownerid", Http.text(chat, "ownerid"));
                row.addProperty("ismanager", me.equals(Http.text(chat, "ownerid")) ? "1" : "0");
                row.addProperty("membercount", String.valueOf(chat.getAsJsonArray("members").size()));
                row.addProperty("introduction", Http.text(chat, "introduction"));
                row.addProperty("photourl", "");
                found.add(row);
            }
        }
        return found;
    }

    /** getlastmsg: one row per conversation of the caller (not removed since its last message): its newest message and unread count. */
    private void recent(HttpExchange ex, String me, JsonObject params) throws IOException {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject message : messages) {
            String chat = chatOf(message, me);
            if (chat == null || removed.contains(me + "/" + chat)) {
                continue;
            }
            JsonObject row = rows.computeIfAbsent(chat, c -> {
                JsonObject r = new JsonObject();
                r.addProperty("imtype", "ccim");
                r.addProperty("chatid", c);
                r.addProperty("chattype", Http.text(message, "chattype"));
                r.addProperty("title", chatName(message, c));
                r.addProperty("istop", pinned.contains(me + "/" + c) ? "1" : "0");
                r.addProperty("tips", "0");
                r.addProperty("sendtime", "");
                return r;
            });
            if (Http.text(message, "sendtime").compareTo(Http.text(row, "sendtime")) >= 0) {
                row.addProperty("content", text(message));
                row.addProperty("sendtime", Http.text(message, "sendtime"));
                row.addProperty("fromusername", name(Http.text(message, "from")));
            }
            if (unread(message, me)) {
                row.addProperty("tips", String.valueOf(Integer.parseInt(Http.text(row, "tips")) + 1));
            }
        }
        JsonArray infolist = new JsonArray();
        rows.values().stream().sorted((a, b) -> Http.text(b, "sendtime").compareTo(Http.text(a, "sendtime"))).forEach(infolist::add);
        Http.ok(ex, list("infolist", infolist));
    }

    /** ignoremsg {sequenceid}: the conversation's messages are read by the caller. */
    private void ignore(HttpExchange ex, String me, JsonObject params) throws IOException {
        for (JsonObject message : messages) {
            if (unread(message, me) && Http.text(params, "sequenceid").equals(chatOf(message, me))) {
                message.getAsJsonArray("readby").add(me);
            }
        }
        Http.ok(ex, new JsonObject());
    }

    /** setmsgtop {sequenceid, state}: "1" pins the conversation, else unpins it. */
    private void pin(HttpExchange ex, String me, JsonObject params) throws IOException {
        String key = me + "/" + Http.text(params, "sequenceid");
        if ("1".equals(Http.text(params, "state"))) {
            pinned.add(key);
        } else {
            pinned.remove(key);
        }
        Http.ok(ex, new JsonObject());
    }

    /** searchgroup {keyword, offset, size}: the caller's groups whose name holds the keyword, with their total. */
    private void searchGroups(HttpExchange ex, String me, JsonObject params) throws IOException {
        JsonArray found = new JsonArray();
        for (JsonElement group : chats(me, groups, "groupid", "groupname")) {
            if (Http.text(group.getAsJsonObject(), "groupname").contains(Http.text(params, "keyword"))) {
                found.add(group);
            }
        }
        JsonObject custom = list("grouplist", page(found, params));
        custom.addProperty("totalCount", found.size());
        Http.ok(ex, custom);
    }

    /** searchmessage {keyword, offset, size}: per conversation, how many of its messages hold the keyword and the last of them. */
    private void searchMessages(HttpExchange ex, String me, JsonObject params) throws IOException {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject message : messages) {
            String chat = chatOf(message, me);
            if (chat == null || !text(message).contains(Http.text(params, "keyword"))) {
                continue;
            }
            JsonObject row = rows.computeIfAbsent(chat, c -> {
                JsonObject r = new JsonObject();
                r.addProperty("id", c);
                r.addProperty("name", chatName(message, c));
                r.addProperty("type", Http.text(message, "chattype"));
                r.addProperty("resultCount", "0");
                return r;
            });
            row.addProperty("resultCount", String.valueOf(Integer.parseInt(Http.text(row, "resultCount")) + 1));
            row.addProperty("lastMessage", text(message));
            row.addProperty("lastUsername", name(Http.text(message, "from")));
            row.addProperty("lastMessageId", Http.text(message, "msgid"));
        }
        JsonArray found = new JsonArray();
        rows.values().forEach(found::add);
        Http.ok(ex, list("messagelist", page(found, params)));
    }

    /** getmessages {sequenceid}: the conversation's messages, oldest first, as "sender: text". */
    private void chatMessages(HttpExchange ex, String me, JsonObject params) throws IOException {
        JsonArray found = new JsonArray();
        for (JsonObject message : messages) {
            if (Http.text(params, "sequenceid").equals(chatOf(message, me))) {
                found.add(name(Http.text(message, "from")) + ": " + text(message));
            }
        }
        Http.ok(ex, list("messagelist", found));
    }

    /**
     * gochattingsendfile {sequenceid, usertype, filepath} sends the file into the conversation; sendcardmsg
     * {sequenceid: the person} and sendlinkmsg {title, url} leave the card or link in the caller's outbox (no
     * conversation yet). Answers the message as its text.
     */
    private void send(HttpExchange ex, String me, JsonObject params, String type, String content) throws IOException {
        JsonObject message = new JsonObject();
        message.addProperty("msgid", UUID.randomUUID().toString());
        message.addProperty("from", me);
        message.addProperty("to", "file".equals(type) ? Http.text(params, "sequenceid") : "");
        message.addProperty("chattype", "file".equals(type) ? Http.text(params, "usertype") : "");
        message.addProperty("type", type);
        message.addProperty("content", content);
        message.addProperty("sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        message.add("readby", new JsonArray());
        messages.add(message);
        String to = Http.text(message, "to");
        boolean group = "2".equals(Http.text(message, "chattype")) || "3".equals(Http.text(message, "chattype"));
        removed.removeIf(key -> group ? key.endsWith("/" + to) : key.equals(me + "/" + to) || key.equals(to + "/" + me));
        JsonObject custom = new JsonObject();
        custom.addProperty("text", text(message));
        Http.ok(ex, custom);
    }

    /** getpcloginstate: {state "1" while the caller's computer is logged in, devicestring, mutmobilenoti}. */
    private void pcState(HttpExchange ex, String me, JsonObject params) throws IOException {
        JsonObject custom = new JsonObject();
        custom.addProperty("state", pcOnline.contains(me) ? "1" : "0");
        custom.addProperty("devicestring", pcOnline.contains(me) ? "Windows" : "");
        custom.addProperty("mutmobilenoti", "1");
        Http.ok(ex, custom);
    }

    /** The conversation a message belongs to as the user sees it (a group's or room's id, the other person's or the user's own), or null. */
    private String chatOf(JsonObject message, String me) {
        String from = Http.text(message, "from");
        String to = Http.text(message, "to");
        String type = Http.text(message, "chattype");
        if ("2".equals(type) || "3".equals(type)) {
            JsonObject chat = find("2".equals(type) ? groups : rooms, to);
            return chat != null && chat.getAsJsonArray("members").contains(new JsonPrimitive(me)) ? to : null;
        }
        if ("7".equals(type)) {
            return me.equals(from) && me.equals(to) ? me : null;
        }
        return me.equals(from) ? (to.isEmpty() ? null : to) : me.equals(to) ? from : null;
    }

    private boolean unread(JsonObject message, String me) {
        if (!message.has("readby")) {
            message.add("readby", new JsonArray());
        }
        return !me.equals(Http.text(message, "from")) && !message.getAsJsonArray("readby").contains(new JsonPrimitive(me));
    }

    private static String text(JsonObject message) {
        switch (Http.text(message, "type")) {
            case "file":
                return "[文件] " + Http.text(message, "content");
            case "card":
                return "[名片] " + Http.text(message, "content");
            case "link":
                return "[链接] " + Http.text(message, "content");
            default:
                return Http.text(message, "content");
        }
    }

    /** The name of the conversation a message is in: "我的电脑" for the user's own computer (chattype 7). */
    private String chatName(JsonObject message, String chat) {
        return "7".equals(Http.text(message, "chattype")) ? "我的电脑" : name(chat);
    }

    /** The name of a conversation or person by id. */
    private String name(String id) {
        JsonObject chat = find(groups, id);
        chat = chat != null ? chat : find(rooms, id);
        if (chat != null) {
            return Http.text(chat, chat.has("groupname") ? "groupname" : "roomname");
        }
        for (JsonElement person : people) {
            if (id.equals(Http.text(person.getAsJsonObject(), "sequenceid"))) {
                return Http.text(person.getAsJsonObject(), "displayname");
            }
        }
        return id;
    }

    private static JsonObject find(JsonArray chats, String id) {
        for (JsonElement chat : chats) {
            JsonObject c = chat.getAsJsonObject();
            if (id.equals(Http.text(c, "groupid")) || id.equals(Http.text(c, "roomid"))) {
                return c;
            }
        }
        return null;
    }

    private static JsonArray page(JsonArray rows, JsonObject params) {
        int offset = params.has("offset") ? params.get("offset").getAsInt() : 0;
        int size = params.has("size") ? params.get("size").getAsInt() : rows.size();
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(rows.size(), offset + size); i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private static JsonObject list(String name, JsonArray rows) {
        JsonObject custom = new JsonObject();
        custom.add(name, rows);
        return custom;
    }
}
