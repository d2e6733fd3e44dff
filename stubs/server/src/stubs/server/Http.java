// Stand-in for the platform's REST server (the real one cannot be had): reading the app's requests
// (form field "params" holding JSON, "Authorization: Bearer <token>") and writing its replies
// in the platform's shape {"status":{"code":1,"text":""},"custom":{...}}.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Http {
    private Http() {
    }

    /** Query-string and form-encoded body fields of the request. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        addFields(fields, exchange.getRequestURI().getRawQuery());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (contentType != null && contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                addFields(fields, body);
            }
        }
        return fields;
    }

    private static void addFields(Map<String, String> fields, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The JSON object in the form field "params"; an absent or non-JSON value counts as {}. */
    static JsonObject params(Map<String, String> form) {
        String text = form.get("params");
        if (text == null || text.isBlank()) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }

    /** A string member of the params, or "" when absent. */
    static String text(JsonObject params, String name) {
        JsonElement value = params.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The token of "Authorization: Bearer <token>", or null when there is none. */
    static String bearerToken(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null) {
            return null;
        }
        String token = header.regionMatches(true, 0, "Bearer", 0, 6) ? header.substring(6).trim() : header.trim();
        return token.isEmpty() ? null : token;
    }

    /** Success: {"status":{"code":1,"text":""},"custom":custom}. */
    static void ok(HttpExchange exchange, JsonElement custom) throws IOException {
        JsonObject body = new JsonObject();
        body.add("status", status(1, ""));
        body.add("custom", custom);
        send(exchange, 200, body);
    }

    /** Failure: {"status":{"code":code,"text":text},"custom":{}} with the given HTTP status. */
    static void fail(HttpExchange exchange, int httpStatus, int code, String text) throws IOException {
        JsonObject body = new JsonObject();
        body.add("status", status(code, text));
        body.add("custom", new JsonObject());
        send(exchange, httpStatus, body);
    }

    private static JsonObject status(int code, String text) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("text", text);
        return status;
    }

    /** A file's bytes; a HEAD request gets only its length, as a download client asks for it before the body. */
    static void file(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        file(exchange, 200, contentType, bytes);
    }

    /** A file's bytes (or a part of them, 206) with this status. */
    static void file(HttpExchange exchange, int httpStatus, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(httpStatus, -1);
            return;
        }
        exchange.sendResponseHeaders(httpStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Any JSON document as it is. */
    static void send(HttpExchange exchange, int httpStatus, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(httpStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
