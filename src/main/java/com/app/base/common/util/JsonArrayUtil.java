package com.app.base.common.util;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Conversions between the JSON arrays and objects the web pages pass and plain Java values.
 */
public class JsonArrayUtil {

    /**
     * Each element as text (optString), in order; defaultValue when the array is null.
     */
    public static String[] toStringArray(JSONArray array, String[] defaultValue) {
        if (array == null) {
            return defaultValue;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            result[i] = array.optString(i);
        }
        return result;
    }

    /**
     * The Gson object as an org.json object; null gives an empty object.
     */
    public static JSONObject toJSONObject(JsonObject data) throws JSONException {
        return data == null ? new JSONObject() : new JSONObject(data.toString());
    }
}
