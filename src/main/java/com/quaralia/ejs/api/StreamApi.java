package com.quaralia.ejs.api;

import org.json.JSONObject;

/**
 * Supplies JSON data lazily (EjsStreamCall).
 */
public class StreamApi {

    /**
     * The JSON itself, as the value the deferred call yields.
     */
    public static JSONObject handleJson(JSONObject json) {
        return json;
    }
}
