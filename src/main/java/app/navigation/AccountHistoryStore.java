/*
 * Keeps a JSON object in ConfigStore that maps each login name to that account's user JSON, with
 * the most recent login first. saveAccount rebuilds the object with the saved login as its first
 * key, and getAccount and getAccounts read it through readAll. The order depends on Android's
 * JSONObject keeping keys in insertion order.
 */
package app.navigation;

import android.text.TextUtils;

import app.base.ConfigStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 登录过的账号记录：登录名 -> 该账号的用户信息（json），最近登录的在最前
 */
public class AccountHistoryStore {

    public static final String KEY_ACCOUNT_HISTORY = "key_account_history";

    /**
     * 保存账号的用户信息，并把它移到最前
     */
    public static void saveAccount(String loginId, String userJson) {
        if (TextUtils.isEmpty(loginId)) {
            return;
        }
        JSONObject history = readAll();
        // A fresh object is filled instead of updating the old one, because putting an existing
        // key keeps its old position and the login would not move to the front.
        JSONObject saved = new JSONObject();
        try {
            // An empty userJson is stored as {}, while malformed JSON throws and nothing is
            // written.
            saved.put(loginId, TextUtils.isEmpty(userJson) ? new JSONObject() : new JSONObject(userJson));
            Iterator<String> keys = history.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Skipping the saved login here keeps each login name only once.
                if (!loginId.equals(key)) {
                    saved.put(key, history.opt(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        ConfigStore.INSTANCE.putString(KEY_ACCOUNT_HISTORY, saved.toString());
    }

    /**
     * 取账号的用户信息，没有记录时返回 null
     */
    public static JSONObject getAccount(String loginId) {
        if (TextUtils.isEmpty(loginId)) {
            return null;
        }
        // Null also when the stored value is not a JSON object.
        return readAll().optJSONObject(loginId);
    }

    /**
     * 所有登录过的登录名，最近登录的在最前
     */
    public static String[] getAccounts() {
        List<String> accounts = new ArrayList<>();
        Iterator<String> keys = readAll().keys();
        while (keys.hasNext()) {
            accounts.add(keys.next());
        }
        return accounts.toArray(new String[0]);
    }

    private static JSONObject readAll() {
        String text = ConfigStore.INSTANCE.getString(KEY_ACCOUNT_HISTORY);
        if (!TextUtils.isEmpty(text)) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Missing or unparsable history reads as an empty object, so callers never see null.
        return new JSONObject();
    }
}
