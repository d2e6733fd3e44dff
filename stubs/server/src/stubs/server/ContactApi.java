// Stand-in for the platform's REST server (the real one cannot be had): the endpoints of contacts: organisation, people, dimensions, groups, stars, sync, photos.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * contact/&lt;method&gt; (the contact plugin's serverOperation sends its "method" as the path) and the sync
 * lists. The organisation comes from seed-contacts.json; each login's stars and address-book groups
 * start from the seed and change as the app sends them (in memory). The four sync lists are read by the
 * app's plain request (SimpleRequest), which takes the body as it is: they answer the lists at the top
 * of the body, and a refusal by the HTTP status.
 */
final class ContactApi {
    private final State state;
    private final JsonObject data;

    ContactApi(State state) {
        this.state = state;
        JsonElement section = state.seed.section("contacts");
        this.data = section == null ? new JsonObject() : section.getAsJsonObject();
        for (String name : new String[]{"dimensions", "ous", "people", "publicgroups"}) {
            if (!data.has(name)) {
                data.add(name, new JsonArray());
            }
        }
        for (String name : new String[]{"stars", "groups"}) {
            if (!data.has(name)) {
                data.add(name, new JsonObject());
            }
        }
    }

    void addTo(Map<String, StubServer.Endpoint> routes) {
        routes.put("/rest/contact/getDimensionList", this::dimensionList);
        routes.put("/rest/contact/getOuAndUserListDimension", this::ouAndUserList);
        routes.put("/rest/contact/getOUAndUserList", this::ouAndUserList);
        routes.put("/rest/contact/getUserDetailDimension", this::userDetail);
        routes.put("/rest/contact/getContactDetailInfo", exchange -> contactDetail(exchange, false));
        routes.put("/rest/contact/getPersonalDetailInfo", exchange -> contactDetail(exchange, true));
        routes.put("/rest/contact/getOUInfo", this::ouInfo);
        routes.put("/rest/contact/starUserList", this::starList);
        routes.put("/rest/contact/starUserAdd", exchange -> star(exchange, true));
        routes.put("/rest/contact/starUserDelete", exchange -> star(exchange, false));
        routes.put("/rest/contact/getgrouplist_v8", this::groupList);
        routes.put("/rest/contact/getGroupMemberList", this::groupMembers);
        routes.put("/rest/contact/addMyGroup", this::addGroup);
        routes.put("/rest/contact/editMyGroup", this::editGroup);
        routes.put("/rest/contact/deleteMyGroup", this::deleteGroup);
        routes.put("/rest/contact/addMyGroupMember", this::addGroupMembers);
        routes.put("/rest/contact/addOrDelUserToGroup", this::setUserGroups);
        routes.put("/rest/contact/myAddressGroupOrder", this::groupOrder);
        routes.put("/rest/contact/getalloulist", this::allOUs);
        routes.put("/rest/contact/getuserlist", this::allUsers);
        routes.put("/rest/contact/getchangedoulist", exchange -> changed(exchange, "ous"));
        routes.put("/rest/contact/getchangeduserlist", exchange -> changed(exchange, "people"));
        routes.put("/rest/contact/userphoto", this::photo);
    }

    /** The caller's login and the request's params; null after a 401. The people's own edits are taken over first. */
    private JsonObject request(HttpExchange exchange, String[] login) throws IOException {
        JsonObject params = Http.params(Http.form(exchange));
        JsonObject user = state.caller(exchange);
        if (user == null) {
            return null;
        }
        login[0] = user.get("loginid").getAsString();
        synchronized (data) {
            takeOwnEdits();
        }
        return params;
    }

    /** getDimensionList: {dimensionslist:[{dimensiongguid,title,oulists:[top units, ismyou "1" when the caller is inside]}]}. */
    private void dimensionList(HttpExchange exchange) throws IOException {
        String[] login = new String[1];
        if (request(exchange, login) == null) {
            return;
        }
        JsonObject me = personByLogin(login[0]);
        JsonArray dimensions = new JsonArray();
        synchronized (data) {
            for (JsonElement element : data.getAsJsonArray("dimensions")) {
                JsonObject dimension = element.getAsJsonObject();
                JsonArray units = new JsonArray();
                for (JsonElement guid : dimension.getAsJsonArray("topous")) {
                    JsonObject ou = ou(guid.getAsString());
                    if (ou != null) {
                        JsonObject unit = ouRow(ou);
                        unit.addProperty("ismyou", me != null && memberOfTree(me, ou) ? "1" : "0");
                        units.add(unit);
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("dimensiongguid", Http.text(dimension, "dimensiongguid"));
                row.addProperty("title", Http.text(dimension, "title"));
                row.add("oulists", units);
                dimensions.add(row);
            }
        }
        JsonObject custom = new JsonObject();
        custom.add("dimensionslist", dimensions);
        Http.ok(exchange, custom);
    }

    /**
     * getOuAndUserListDimension {parentouguid, dimensionguid} / getOUAndUserList {ouguid}: the units under the
     * parent (empty parent: the dimension's top units) and the people of the parent itself.
     */
    private void ouAndUserList(HttpExchange exchange) throws IOException {
        String[] login = new String[1];
        JsonObject params = request(exchange, login);
        if (params == null) {
            return;
        }
        String parent = params.has("parentouguid") ? Http.text(params, "parentouguid") : Http.text(params, "ouguid");
        String dimension = Http.text(params, "dimensionguid");
        JsonArray units = new JsonArray();
        JsonArray users = new JsonArray();
        synchronized (data) {
            for (JsonElement element : data.getAsJsonArray("ous")) {
                JsonObject ou = element.getAsJsonObject();
                boolean inDimension = dimension.isEmpty() || dimension.equals(Http.text(ou, "dimensionguid"));
                if (inDimension && parent.equals(Http.text(ou, "parentouguid"))) {
                    units.add(ouRow(ou));
                }
            }
            for (JsonElement element : data.getAsJsonArray("people")) {
                JsonObject person = element.getAsJsonObject();
                if (!parent.isEmpty() && ouGuids(person).contains(parent)) {
                    users.add(userRow(person));
                }
            }
        }
        JsonObject custom = new JsonObject();
        custom.add("oulists", units);
        custom.add("oulist", units.deepCopy());
        custom.add("userlist", users);
        Http.ok(exchange, custom);
    }

    /** getUserDetailDimension {userguid | sequenceid}: the person, with the work infos and the caller's star and groups. */
    private void userDetail(HttpExchange exchange) throws IOException {
        String[] login = new String[1];
        JsonObject params = request(exchange, login);
        if (params == null) {
            return;
        }
        String guid = Http.text(params, "userguid");
        JsonObject person;
        synchronized (data) {
            person = guid.isEmpty() ? personBy("sequenceid", Http.text(params, "sequenceid")) : personBy("userguid", guid);
            if (person == null) {
                Http.fail(exchange, 200, 0, "人员不存在");
                return;
            }
            JsonObject custom = detailRow(person);
            custom.addProperty("isstaruser", stars(login[0]).contains(Http.text(person, "userguid")) ? "1" : "0");
            List<String> guids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (JsonElement element : groups(login[0])) {
                JsonObject group = element.getAsJsonObject();
                if (members(group).contains(Http.text(person, "userguid"))) {
                    guids.add(Http.text(group, "groupguid"));
                    names.add(Http.text(group, "groupname"));
                }
            }
            JsonObject grouplist = new JsonObject();
            grouplist.addProperty("groupguids", String.join(",", guids));
            grouplist.addProperty("groupnames", String.join(",", names));
            custom.add("grouplist", grouplist);
            Http.ok(exchange, custom);
        }
    }

    /**
     * getContactDetailInfo {userguid | sequenceid} / getPersonalDetailInfo (the caller): the person as flat text
     * fields, the person's other units in secondoulist.
     */
    private void contactDetail(HttpExchange exchange, boolean personal) throws IOException {
        String[] login = new String[1];
        JsonObject params = request(exchange, login);
        if (params == null) {
            return;
        }
        String guid = Http.text(params, "userguid");
        synchronized (data) {
            JsonObject person = personal ? personBy("loginid", login[0])
                    : guid.isEmpty() ? personBy("sequenceid", Http.text(params, "sequenceid")) : personBy("userguid", guid);
            if (person == null) {
                Http.fail(exchange, 200, 0, "人员不存在");
                return;
            }
            JsonObject custom = detailRow(person);
            custom.remove("workinfos");
            JsonArray others = new JsonArray();
            for (String ouguid : ouGuids(person).subList(1, ouGuids(person).size())) {
                if (ou(ouguid) != null) {
                    others.add(ouRow(ou(ouguid)));
                }
            }
            custom.add("secondoulist", others);
            Http.ok(exchange, custom);
        }
    }

    /** getOUInfo {ouguid | userguid}: the unit, with its full name from the top down. */
    private void ouInfo(HttpExchange exchange) throws IOException {
        String[] login = new String[1];
        JsonObject params = request(exchange, login);
        if (params == null) {
            return;
        }
        synchronized (data) {
            String guid = Http.text(params, "ouguid");
            if (guid.isEmpty()) {
                JsonObject person = personBy("userguid", Http.text(params, "userguid"));
                guid = person == null ? "" : Http.text(person, "ouguid");
            }
            JsonObject ou = ou(guid);
            if (ou == null) {
                Http.fail(exchange, 200, 0, "部门不存在");
                return;
            }
            Http.ok(exchange, ouRow(ou));
        }
    }

    /** starUserList {currentpageindex (from 0), pagesize}: one page of the caller's starred people. */
    private void starList(HttpExchange exchange) throws IOException {
        String[] login = new String[1];
        JsonObject params = request(exchange, login);
        if (params == null) {
            return;
        }
        int page = number(Http.text(params, "currentpageindex"), 0);
        int size = number(Http.text(params, "pagesize"), Integer.MAX_VALUE);
        JsonArray users = new JsonArray();
        synchronized (data) {
            List<String> stars = new ArrayList<>(stars(login[0]));
            for (int i = (int) Math.min((long) page * size, stars.size()); i < stars.size() && users.size() < size; i++) {
                JsonObject person = personBy("userguid", stars.get(i));
                if (person != null) {
                    users.add(userRow(person));
                }
            }
        }
        JsonObject custom = new JsonObject();
        custom.add("userlist", users);
        Http.ok(exchange, custom);
    }

    /** starUserAdd / starUserDelete {objectguid}. */
    private void star(HttpExchange exchange, boolean add) throws IOException {
        String[] login = new String[1];
        JsonObject params = request(exchange, login);
        if (params == null) {
            return;
        }
        String guid = Http.text(params, "objectguid");
        synchronized (data) {
            if (personBy("userguid", guid) == null) {
                Http.fail(exchange, 200, 0, "人员不存在");
                return;
            }
            Set<String> stars = stars(login[0]);
            if (add) {
                stars.add(guid);
            } else {
                stars.remove(guid);
            }
            JsonArray saved = new JsonArray();
            stars.forEach(saved::add);
            data.getAsJsonObject("stars").add(login[0], saved);
        }
        Http.ok(exchange, new JsonObject());
    }

    /** getgrouplist_v8 {type}: {grouplist:[{groupguid, groupname, addresscount, isdefault}]} in the caller's order; type "public": the public groups. */
    private void groupList(HttpExchange exchange) throws IOException {
        String[] login = new String[1];
        JsonObject params = request(exchange, login);
        if (params == null) {
            return;
        }
        JsonArray list = new JsonArray();
        synchronized (data) {
            for (JsonElement element : groups(login[0], Http.text(params, "type"))) {
                JsonObject group = element.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("groupguid", Http.text(group, "groupguid"));
                row.addProperty("groupname", Http.text(group, "groupname"));
                row.addProperty("addresscount", String.valueOf(members(group).size()));
                row.addProperty("isdefault", Http.text(group, "isdefault"));
                list.add(row);
            }
        }
        JsonObject custom = new JsonObject();
        custom.add("grouplist", list);
        Http.ok(exchange, custom);
    }

    /** getGroupMemberList {type, groupguid}: {list:[{objectguid, objectname, ouname, title, photourl, photoexist}]}. */
    private void groupMembers(HttpExchange exchange) throws IOException {
        String[] login = new String[1];
        JsonObject params = request(exchange, login);
        if (params == null) {
            return;
        }
        JsonArray list = new JsonArray();
        synchronized (data) {
            JsonObject group = null;
            for (JsonElement element : groups(login[0], Http.text(params, "type"))) {
                if (Http.text(params, "groupguid").equals(Http.text(element.getAsJsonObject(), "groupguid"))) {
                    group = element.getAsJsonObject();
                }
            }
            if (group == null) {
                Http.fail(exchange, 200, 0, "分组不存在");
                return;
            }
            for (String guid : members(group)) {
                JsonObject person = personBy("userguid", guid);
                if (person != null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("objectguid", guid);
                    row.addProperty("objectname", Http.text(person, "displayname"));
                    row.addProperty("ouname", ouName(Http.text(person, "ouguid")));
                    row.addProperty("title", Http.text(person, "title"));
                    row.addProperty("photourl", photoUrl(person));
                    row.addProperty("photoexist", !photoUrl(person).isEmpty());
                    list.add(row);
                }
            }
        }
        JsonObject custom = new JsonObject();
        custom.add("list", list);
        Http.ok(exchange, custom);
    }

    /** addMyGroup {groupname, type}: a new empty group at the end; a blank name is refused. */
    private void addGroup(HttpExchange exchange) throws IOException {
        String[] login = new String[1];
        JsonObject params = request(exchange, login);
        if (params == null) {
            return;
        }
        String name = Http.text(params, "groupname").trim();
        if (name.isEmpty()) {
            Http.fail(exchange, 200, 0, "分组名称不能为空");
            return;
        }
        JsonObject group = new JsonObject();
        group.addProperty("groupguid", UUID.randomUUID().toString());
        group.addProperty("groupname", name);
        group.addProperty("isdefault", "0");
        group.add("members", new JsonArray());
        synchronized (data) {
            groups(login[0]).add(group);
        }
        JsonObject custom = new JsonObject();
        custom.addProperty("groupguid", group.get("groupguid").getAsString());
        Http.ok(exchange, custom);
    }

    /** editMyGroup {groupguid, groupname}. */
    private void editGroup(HttpExchange exchange) throws IOException {
        String[] login = new String[1];
        JsonObject params = request(exchange, login);
        if (params == null) {
            return;
        }
        String name = Http.text(params, "groupname").trim();
        synchronized (data) {
            JsonObject group = group(login[0], Http.text(params, "groupguid"));
            if (group == null || name.isEmpty()) {
                Http.fail(exchange, 200, 0, group == null ? "分组不存在" : "分组名称不能为空");
                return;
            }
            group.addProperty("groupname", name);
        }
        Http.ok(exchange, new JsonObject());
    }

    /** deleteMyGroup {groupguid}: the default group stays. */
    private void deleteGroup(HttpExchange exchange) throws IOException {
        String[] login = new String[1];
        JsonObject params = request(exchange, login);
        if (params == null) {
            return;
        }
        synchronized (data) {
            JsonObject group = group(login[0], Http.text(params, "groupguid"));
            if (group == null || "1".equals(Http.text(group, "isdefault"))) {
                Http.fail(exchange, 200, 0, group == null ? "分组不存在" : "默认分组不能删除");
                return;
            }
            groups(login[0]).remove(group);
        }
        Http.ok(exchange, new JsonObject());
    }

    /** addMyGroupMember {groupguid, objectguid "a;b"}. */
    private void addGroupMembers(HttpExchange exchange) throws IOException {
        String[] login = new String[1];
        JsonObject params = request(exchange, login);
        if (params == null) {
            return;
        }
        synchronized (data) {
            JsonObject group = group(login[0], Http.text(params, "groupguid"));
            if (group == null) {
                Http.fail(exchange, 200, 0, "分组不存在");
                return;
            }
            Set<String> members = members(group);
            for (String guid : Http.text(params, "objectguid").split("[;,]")) {
                if (personBy("userguid", guid.trim()) != null) {
                    members.add(guid.trim());
                }
            }
            setMembers(group, members);
        }
        Http.ok(exchange, new JsonObject());
    }

    /** addOrDelUserToGroup {selectactivegroupguid "g1,g2,", userguid}: the person is in exactly the chosen groups. */
    private void setUserGroups(HttpExchange exchange) throws IOException {
        String[] login = new String[1];
        JsonObject params = request(exchange, login);
        if (params == null) {
            return;
        }
        String guid = Http.text(params, "userguid");
        Set<String> chosen = new LinkedHashSet<>(Arrays.asList(Http.text(params, "selectactivegroupguid").split(",")));
        synchronized (data) {
            if (personBy("userguid", guid) == null) {
                Http.fail(exchange, 200, 0, "人员不存在");
                return;
            }
            for (JsonElement element : groups(login[0])) {
                JsonObject group = element.getAsJsonObject();
                Set<String> members = members(group);
                if (chosen.contains(Http.text(group, "groupguid"))) {
                    members.add(guid);
                } else {
                    members.remove(guid);
                }
                setMembers(group, members);
            }
        }
        Http.ok(exchange, new JsonObject());
    }

    /** myAddressGroupOrder {grouporder: "{\"grouporder\":[{\"groupguid\":..}]}"}: the groups in that order. */
    private void groupOrder(HttpExchange exchange) throws IOException {
        String[] login = new String[1];
        JsonObject params = request(exchange, login);
        if (params == null) {
            return;
        }
        JsonArray order;
        try {
            order = JsonParser.parseString(Http.text(params, "grouporder")).getAsJsonObject().getAsJsonArray("grouporder");
        } catch (RuntimeException e) {
            order = null;
        }
        if (order == null) {
            Http.fail(exchange, 200, 0, "排序参数有误");
            return;
        }
        synchronized (data) {
            JsonArray groups = groups(login[0]);
            JsonArray sorted = new JsonArray();
            for (JsonElement element : order) {
                JsonObject group = group(login[0], Http.text(element.getAsJsonObject(), "groupguid"));
                if (group != null && !sorted.contains(group)) {
                    sorted.add(group);
                }
            }
            for (JsonElement group : groups) {
                if (!sorted.contains(group)) {
                    sorted.add(group);
                }
            }
            data.getAsJsonObject("groups").add(login[0], sorted);
        }
        Http.ok(exchange, new JsonObject());
    }

    /** getalloulist: {oulist:[every unit with parentouguid]} for the local database. */
    private void allOUs(HttpExchange exchange) throws IOException {
        String[] login = new String[1];
        if (request(exchange, login) == null) {
            return;
        }
        JsonArray list = new JsonArray();
        synchronized (data) {
            for (JsonElement element : data.getAsJsonArray("ous")) {
                list.add(ouRow(element.getAsJsonObject()));
            }
        }
        JsonObject custom = new JsonObject();
        custom.add("oulist", list);
        Http.send(exchange, 200, custom);
    }

    /** getuserlist {pageindex (from 1), pagesize}: {userlist:[one row per person and unit]}. */
    private void allUsers(HttpExchange exchange) throws IOException {
        String[] login = new String[1];
        JsonObject params = request(exchange, login);
        if (params == null) {
            return;
        }
        int page = Math.max(number(Http.text(params, "pageindex"), 1), 1);
        int size = number(Http.text(params, "pagesize"), Integer.MAX_VALUE);
        List<JsonObject> rows = new ArrayList<>();
        synchronized (data) {
            for (JsonElement element : data.getAsJsonArray("people")) {
                JsonObject person = element.getAsJsonObject();
                for (String ouguid : ouGuids(person)) {
                    JsonObject row = detailRow(person);
                    row.addProperty("ouguid", ouguid);
                    row.addProperty("ouname", ouName(ouguid));
                    rows.add(row);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (int) Math.min((long) (page - 1) * size, rows.size()); i < rows.size() && list.size() < size; i++) {
            list.add(rows.get(i));
        }
        JsonObject custom = new JsonObject();
        custom.add("userlist", list);
        Http.send(exchange, 200, custom);
    }

    /**
     * getchangedoulist / getchangeduserlist {lastsyntime}: {add, update, delete}; entries whose "updatetime" is not
     * before lastsyntime count as updated (people: one row per person and unit, as getuserlist). The organisation
     * changes while the server runs only by the people's own edits of their info (settings' editPersonalInfo keeps
     * them on the login user): such a change is taken over, stamped with the time it is first seen here (request).
     */
    private void changed(HttpExchange exchange, String section) throws IOException {
        String[] login = new String[1];
        JsonObject params = request(exchange, login);
        if (params == null) {
            return;
        }
        String since = Http.text(params, "lastsyntime");
        JsonArray updates = new JsonArray();
        synchronized (data) {
            for (JsonElement element : data.getAsJsonArray(section)) {
                JsonObject entry = element.getAsJsonObject();
                if (since.isEmpty() || Http.text(entry, "updatetime").compareTo(since) < 0) {
                    continue;
                }
                if ("ous".equals(section)) {
                    updates.add(ouRow(entry));
                } else {
                    for (String ouguid : ouGuids(entry)) {
                        JsonObject row = detailRow(entry);
                        row.addProperty("ouguid", ouguid);
                        row.addProperty("ouname", ouName(ouguid));
                        updates.add(row);
                    }
                }
            }
        }
        JsonObject custom = new JsonObject();
        custom.add("add", new JsonArray());
        custom.add("update", updates);
        custom.add("delete", new JsonArray());
        Http.send(exchange, 200, custom);
    }

    /** The fields of a person that the person edits as their own info (on the login user). */
    private static final String[] OWN_FIELDS = {"mobile", "telephoneoffice", "telephonehome", "email", "sex"};

    /** Takes the login users' own edits over into their people, stamping each changed person with the time. */
    private void takeOwnEdits() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (JsonElement element : data.getAsJsonArray("people")) {
            JsonObject person = element.getAsJsonObject();
            JsonObject user = state.user(Http.text(person, "loginid"));
            for (String field : OWN_FIELDS) {
                if (user != null && user.has(field) && !Http.text(user, field).equals(Http.text(person, field))) {
                    person.addProperty(field, Http.text(user, field));
                    person.addProperty("updatetime", now);
                }
            }
        }
    }

    /** userphoto?userguid=: the person's photo, a plain PNG of the person's photocolor. */
    private void photo(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String guid = query == null ? "" : query.replaceFirst("^.*userguid=([^&]*).*$", "$1");
        JsonObject person;
        synchronized (data) {
            person = personBy("userguid", guid);
        }
        if (person == null || photoUrl(person).isEmpty()) {
            Http.fail(exchange, 404, 404, "没有头像");
            return;
        }
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(Http.text(person, "photocolor"), 16);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        Http.file(exchange, "image/png", png.toByteArray());
    }

    /** The photo's path relative to the server root (the app makes it absolute), or "" without one. */
    private static String photoUrl(JsonObject person) {
        return Http.text(person, "photocolor").isEmpty() ? "" : "rest/contact/userphoto?userguid=" + Http.text(person, "userguid");
    }

    private JsonObject ouRow(JsonObject ou) {
        JsonObject row = new JsonObject();
        String guid = Http.text(ou, "ouguid");
        row.addProperty("ouguid", guid);
        row.addProperty("ouname", Http.text(ou, "ouname"));
        row.addProperty("parentouguid", Http.text(ou, "parentouguid"));
        row.addProperty("ordernum", Http.text(ou, "ordernum"));
        row.addProperty("dimensiongguid", Http.text(ou, "dimensionguid"));
        row.addProperty("fullouname", fullName(ou));
        boolean children = false;
        for (JsonElement element : data.getAsJsonArray("ous")) {
            children |= guid.equals(Http.text(element.getAsJsonObject(), "parentouguid"));
        }
        int direct = 0;
        int total = 0;
        for (JsonElement element : data.getAsJsonArray("people")) {
            JsonObject person = element.getAsJsonObject();
            direct += ouGuids(person).contains(guid) ? 1 : 0;
            total += memberOfTree(person, ou) ? 1 : 0;
        }
        row.addProperty("haschildou", children ? "1" : "0");
        row.addProperty("haschilduser", direct > 0 ? "1" : "0");
        row.addProperty("usercount", String.valueOf(total));
        return row;
    }

    private JsonObject userRow(JsonObject person) {
        JsonObject row = new JsonObject();
        for (String name : new String[]{"userguid", "sequenceid", "displayname", "title", "mobile", "ouguid"}) {
            row.addProperty(name, Http.text(person, name));
        }
        row.addProperty("baseouname", ouName(Http.text(person, "ouguid")));
        row.addProperty("ouname", ouName(Http.text(person, "ouguid")));
        row.addProperty("photourl", photoUrl(person));
        row.addProperty("photoexist", !photoUrl(person).isEmpty());
        return row;
    }

    private JsonObject detailRow(JsonObject person) {
        JsonObject row = userRow(person);
        for (String name : new String[]{"loginid", "sex", "telephoneoffice", "telephonehome", "email", "ordernum", "responsibilitiy"}) {
            row.addProperty(name, Http.text(person, name));
        }
        JsonArray works = new JsonArray();
        for (String ouguid : ouGuids(person)) {
            JsonObject work = new JsonObject();
            work.addProperty("ouname", ouName(ouguid));
            work.addProperty("baseouname", ouName(ouguid));
            work.addProperty("title", Http.text(person, "title"));
            work.addProperty("officetel", Http.text(person, "telephoneoffice"));
            work.addProperty("fax", "");
            work.addProperty("officeaddress", Http.text(person, "officeaddress"));
            works.add(work);
        }
        row.add("workinfos", works);
        return row;
    }

    private JsonObject ou(String guid) {
        for (JsonElement element : data.getAsJsonArray("ous")) {
            if (guid.equals(Http.text(element.getAsJsonObject(), "ouguid"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private String ouName(String guid) {
        JsonObject ou = ou(guid);
        return ou == null ? "" : Http.text(ou, "ouname");
    }

    private String fullName(JsonObject ou) {
        List<String> names = new ArrayList<>();
        for (JsonObject at = ou; at != null && names.size() < 20; at = ou(Http.text(at, "parentouguid"))) {
            names.add(0, Http.text(at, "ouname"));
        }
        return String.join("/", names);
    }

    /** Whether the person belongs to the unit or to a unit below it. */
    private boolean memberOfTree(JsonObject person, JsonObject unit) {
        String guid = Http.text(unit, "ouguid");
        for (String ouguid : ouGuids(person)) {
            for (JsonObject at = ou(ouguid); at != null; at = ou(Http.text(at, "parentouguid"))) {
                if (guid.equals(Http.text(at, "ouguid"))) {
                    return true;
                }
                if (Http.text(at, "parentouguid").isEmpty()) {
                    break;
                }
            }
        }
        return false;
    }

    private List<String> ouGuids(JsonObject person) {
        List<String> guids = new ArrayList<>();
        guids.add(Http.text(person, "ouguid"));
        if (person.has("otherous")) {
            for (JsonElement element : person.getAsJsonArray("otherous")) {
                guids.add(element.getAsString());
            }
        }
        return guids;
    }

    private JsonObject personBy(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JsonElement element : data.getAsJsonArray("people")) {
            if (value.equals(Http.text(element.getAsJsonObject(), field))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject personByLogin(String loginid) {
        synchronized (data) {
            return personBy("loginid", loginid);
        }
    }

    private Set<String> stars(String login) {
        Set<String> stars = new LinkedHashSet<>();
        JsonElement saved = data.getAsJsonObject("stars").get(login);
        if (saved != null) {
            saved.getAsJsonArray().forEach(guid -> stars.add(guid.getAsString()));
        }
        return stars;
    }

    /** The login's groups, or for type "public" the public groups. */
    private JsonArray groups(String login, String type) {
        return "public".equals(type) ? data.getAsJsonArray("publicgroups") : groups(login);
    }

    /** The login's groups (a live array: changes stay). */
    private JsonArray groups(String login) {
        JsonObject all = data.getAsJsonObject("groups");
        if (!all.has(login)) {
            all.add(login, new JsonArray());
        }
        return all.getAsJsonArray(login);
    }

    private JsonObject group(String login, String guid) {
        for (JsonElement element : groups(login)) {
            if (guid.equals(Http.text(element.getAsJsonObject(), "groupguid"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static Set<String> members(JsonObject group) {
        Set<String> members = new LinkedHashSet<>();
        if (group.has("members")) {
            group.getAsJsonArray("members").forEach(guid -> members.add(guid.getAsString()));
        }
        return members;
    }

    private static void setMembers(JsonObject group, Set<String> members) {
        JsonArray array = new JsonArray();
        members.forEach(array::add);
        group.add("members", array);
    }

    private static int number(String text, int otherwise) {
        try {
            return text.isEmpty() ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
