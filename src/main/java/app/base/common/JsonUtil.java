package app.base.common;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonUtil {

    /**
     * The value under key as text; "" when the object or the value is missing or null.
     */
    public static String parseJsonObject(JsonObject obj, String key) {
        if (obj == null || !obj.has(key)) {
            return "";
        }
        JsonElement value = obj.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
