/*
 * Intent and Bundle helpers: returning a string result to the calling activity, and copying JSON
 * objects into a Bundle by each value's runtime type. clearCookie clears web cookies through a
 * plugin route, and only does so when the ejs feature is enabled.
 */
package com.app.base.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.service.ServiceRegistry;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.quaralia.plugin.router.PluginRouter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntentUtils {

    /**
     * Sets RESULT_OK with the string under resultData; the caller receives it only once the
     * activity finishes.
     */
    public static void setResultData(Activity activity, String resultData) {
        Intent intent = new Intent();
        intent.putExtra("resultData", resultData);
        activity.setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Merges every array element into the same bundle, so a later object's key overwrites an
     * earlier one; an element that is not a JSONObject throws ClassCastException. A null array or
     * bundle returns null.
     */
    public static Bundle jsonArrayToBundle(JSONArray jsonArray, Bundle bundle) throws JSONException {
        if (jsonArray == null || bundle == null) return null;
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonToBundle((JSONObject) jsonArray.get(i), bundle);
        }
        return bundle;
    }

    /**
     * Each key is stored with the Bundle type matching its value; nested objects, arrays,
     * JSONObject.NULL and other types fall to the last branch and are stored as their toString
     * text. A null object or bundle returns null.
     */
    public static Bundle jsonToBundle(JSONObject jsonObject, Bundle bundle) throws JSONException {
        if (jsonObject == null || bundle == null) return null;
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = jsonObject.get(key);
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                bundle.putString(key, value.toString());
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Double) {
                bundle.putDouble(key, (Double) value);
            } else if (value instanceof Float) {
                bundle.putFloat(key, (Float) value);
            } else if (value instanceof Byte) {
                bundle.putByte(key, (Byte) value);
            } else if (value instanceof Short) {
                bundle.putShort(key, (Short) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }

    public static void clearCookie(Context context){
        // The feature check goes through ICommonInfoProvider from ServiceRegistry; when ejs is off
        // nothing is cleared.
        if (ServiceRegistry.requireService(ICommonInfoProvider.class).isFeatureEnabled("ejs")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "clearCookie");
            // The route receives method=clearCookie and a null callback, so the outcome is not
            // reported back.
            PluginRouter.getInstance().invoke(context, "ejs.provider.openNewPage", params, null);
        }
    }
}
