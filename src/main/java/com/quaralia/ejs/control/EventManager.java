/*
 * Keeps one shared static registry of bridge callbacks, keyed first by event name and then by a
 * page key, so pages can subscribe to named events and be called back when one is fired.
 * Registration resolves the page key with getPageKey and, for Fragment pages, hooks ON_DESTROY so
 * all of that page's entries are dropped. Dispatch walks every page's list for the event, delivers
 * the result and prunes once-only or dead callbacks in place. All methods read and change the same
 * map, so the removal paths and dispatch must agree on the page key.
 */
package com.quaralia.ejs.control;

import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.ejs2.EjsPageHost;
import floatwindow.applet.AppCore;

import com.quaralia.ejs.jsbridge.Callback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class EventManager {
    // 事件名 -> (页面标识 -> 回调及是否只触发一次)
    public static final Map<String, Map<String, List<Pair<Callback, Boolean>>>> listeners = new HashMap<>();

    /**
     * Delivers the result to the listeners of every registered page for this event, not only the
     * given page; an unknown event name does nothing.
     */
    public static void dispatchEvent(EjsPageHost page, String eventName, JSONObject result, Callback callback) {
        Map<String, List<Pair<Callback, Boolean>>> keyListeners = listeners.get(eventName);
        if (keyListeners != null) {
            Collection<List<Pair<Callback, Boolean>>> lists = keyListeners.values();
            for (List<Pair<Callback, Boolean>> list : lists) {
                Iterator<Pair<Callback, Boolean>> iterator = list.iterator();
                while (iterator.hasNext()) {
                    Pair<Callback, Boolean> item = iterator.next();
                    boolean toRemove = item.second;
                    Callback listenerCallback = item.first;
                    // A callback whose WebView is gone is not called but marked for removal, even
                    // when it was registered as a lasting listener.
                    if (listenerCallback != null && listenerCallback.getWebView() != null) {
                        listenerCallback.applySuccess(result);
                    } else {
                        // 回调已失效，移除
                        toRemove = true;
                    }
                    if (toRemove) {
                        // Removal goes through the iterator so the list can shrink during the
                        // walk; emptied lists and page maps stay in the registry.
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Prefers the id AppCore holds for the page and falls back to the object's toString(), so two
     * page objects with the same id share one listener list.
     */
    public static String getPageKey(EjsPageHost page) {
        if (AppCore.hasPageId(page)) {
            return AppCore.getPageId(page);
        }

        return page.toString();
    }

    public static void addListener(EjsPageHost page, String eventName, Callback callback) {
        registerListener(page, eventName, callback, false);
    }

    /**
     * Null arguments fail the callback, if there is one, and register nothing. Each call appends a
     * new pair, so registering the same callback twice makes it fire twice per dispatch.
     */
    public static void registerListener(EjsPageHost page, String eventName, Callback callback, boolean removeOnFirst) {
        if (page == null || eventName == null || callback == null) {
            if (callback != null) {
                callback.applyFail("参数不正确");
            }

            return;
        }

        // Every registration adds another observer, so a Fragment with several listeners gets
        // several; repeated removePageListeners calls find nothing left and do no harm.
        if (page instanceof Fragment) {
            // 页面销毁时清除该页面注册的所有监听
            ((Fragment) page).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    removePageListeners(page);
                }
            });
        }
        // The event map is created before the key check, so an empty page key leaves an empty
        // entry for this event.
        Map<String, List<Pair<Callback, Boolean>>> keyListeners = listeners.get(eventName);
        if (keyListeners == null) {
            keyListeners = new HashMap<>();
            listeners.put(eventName, keyListeners);
        }

        String key = getPageKey(page);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        List<Pair<Callback, Boolean>> keyList = keyListeners.get(key);
        if (keyList == null) {
            keyList = new ArrayList<>();
            keyListeners.put(key, keyList);
        }

        keyList.add(new Pair<>(callback, removeOnFirst));
    }

    public static void addOnceListener(EjsPageHost page, String eventName, Callback callback) {
        registerListener(page, eventName, callback, true);
    }

    /**
     * Drops all of the page's callbacks for this event, not only the one passed in, and then
     * always reports success, so callback must not be null.
     */
    public static void removeListener(EjsPageHost page, String eventName, Callback callback) {
        Map<String, List<Pair<Callback, Boolean>>> keyListeners = listeners.get(eventName);
        if (keyListeners != null) {
            if (page != null) {
                String key = getPageKey(page);
                if (!TextUtils.isEmpty(key)) {
                    keyListeners.remove(key);
                }
            }
        }
        callback.applySuccess();

    }

    public static void removePageListeners(EjsPageHost page) {
        if (page == null) {
            return;
        }

        String key = getPageKey(page);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Empty event names are collected first and deleted in a second loop, because removing
        // from listeners while iterating its entry set would throw
        // ConcurrentModificationException.
        Set<Map.Entry<String, Map<String, List<Pair<Callback, Boolean>>>>> set = listeners.entrySet();
        List<String> removeKeys = new ArrayList<>();
        for (Map.Entry<String, Map<String, List<Pair<Callback, Boolean>>>> entry : set) {
            Map<String, List<Pair<Callback, Boolean>>> value = entry.getValue();
            value.remove(key);
            if (value.size() == 0) {
                removeKeys.add(entry.getKey());
            }
        }

        for (String removeKey : removeKeys) {
            listeners.remove(removeKey);
        }
    }
}
