// Stand-in for the platform's REST server (the real one cannot be had): the seed data it serves,
// read from stubs/server/seed.json and its sibling files seed-<area>.json (their top-level members are
// added to seed.json's). Every string "{server}" becomes the server's own root URL.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

final class Seed {
    private final JsonObject root;

    private Seed(JsonObject root) {
        this.root = root;
    }

    /** Reads the seed file and puts serverUrl (e.g. "http://127.0.0.1:8123") in place of "{server}". */
    static Seed load(Path file, String serverUrl) throws IOException {
        String text = Files.readString(file, StandardCharsets.UTF_8);
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        try (DirectoryStream<Path> areas = Files.newDirectoryStream(file.toAbsolutePath().getParent(), "seed-*.json")) {
            for (Path area : areas) {
                JsonObject members = JsonParser.parseString(Files.readString(area, StandardCharsets.UTF_8)).getAsJsonObject();
                members.entrySet().forEach(entry -> root.add(entry.getKey(), entry.getValue()));
            }
        }
        return new Seed(resolve(root, serverUrl).getAsJsonObject());
    }

    private static JsonElement resolve(JsonElement element, String serverUrl) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), resolve(entry.getValue(), serverUrl));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                copy.add(resolve(item, serverUrl));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(element.getAsString().replace("{server}", serverUrl));
        }
        return element;
    }

    /** A copy of the top-level member of this name (an area's data), or null when the seed has none. */
    JsonElement section(String name) {
        JsonElement section = root.get(name);
        return section == null ? null : section.deepCopy();
    }

    /** The seed users by loginid, each a copy the server may change. */
    Map<String, JsonObject> users() {
        Map<String, JsonObject> users = new LinkedHashMap<>();
        for (JsonElement user : root.getAsJsonArray("users")) {
            JsonObject copy = user.getAsJsonObject().deepCopy();
            users.put(copy.get("loginid").getAsString(), copy);
        }
        return users;
    }

    /** Lifetime of an access token in seconds. */
    long tokenLifetime() {
        return root.getAsJsonObject("token").get("expires_in").getAsLong();
    }

    /** The start parameters: launchpic, params{...}, hasface, hassms. */
    JsonObject startParams() {
        return root.getAsJsonObject("startparams").deepCopy();
    }

    JsonArray tabList() {
        return root.getAsJsonArray("tablist").deepCopy();
    }

    /** The boot-check document {"android":{"version":[...],"link":"..."}}. */
    JsonObject appBoot() {
        return root.getAsJsonObject("appboot").deepCopy();
    }
}
