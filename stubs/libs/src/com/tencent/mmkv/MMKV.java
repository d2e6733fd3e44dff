/*
 * Stand-in for Tencent's MMKV key-value store, whose native library runs only on a device.
 * It keeps the members the app calls and hands each store on to the platform's SharedPreferences
 * (one preferences file per MMKV id, looked up in the context of the last initialize); the crypt key is not used.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {

    public static final int MULTI_PROCESS_MODE = 2;

    private static Context context;

    private final String name;

    private MMKV(String name) {
        this.name = name;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Must run before the first store is opened; returns the folder the stores live in.
     */
    public static String initialize(Context context) {
        MMKV.context = context.getApplicationContext();
        return MMKV.context.getFilesDir().getParent() + "/shared_prefs";
    }

    public static MMKV mmkvWithID(String mmapID, int mode, String cryptKey) {
        if (context == null) {
            throw new IllegalStateException("MMKV.initialize must be called first");
        }
        return new MMKV("mmkv_" + mmapID);
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public boolean encode(String key, String value) {
        return preferences().edit().putString(key, value).commit();
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }

    public void clearAll() {
        preferences().edit().clear().commit();
    }
}
