package com.quaralia.ejs.api;

import android.util.Pair;

import app.base.ConfigStore;

/**
 * The SM2 key pair the JS-API authentication uses to read js tickets.
 */
public class AuthApi {

    /**
     * first: public key, second: private key, as stored in ConfigStore ("" when not configured;
     * the sm plugin then uses its own key).
     */
    public static Pair<String, String> getConfiguredSMKey() {
        return new Pair<>(ConfigStore.INSTANCE.getString("sm2-public-key"), ConfigStore.INSTANCE.getString("sm2-private-key"));
    }
}
