/*
 * Shares one location service among pages: it starts the service's updates when the first key
 * begins waiting and stops them once no key remains open. startLocation opens a key.
 * requestLocation starts the update feed and a per-key RxJava interval that takes one queued
 * sample per tick and fires onLocationChange on the page's dispatcher. stopLocation,
 * cancelSubscription and unregisterLocation undo these in different measure. The feed starts only
 * when pendingRequests was empty beforehand.
 */
package app.offline;

import android.annotation.SuppressLint;

import app.core.callback.ResponseCallback;
import app.logging.Logger;
import app.service.ServiceRegistry;

import com.quaralia.ejs.bean.LocationBean;
import com.quaralia.ejs.impl.ILocation;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Tracks location per owner/page pair, keyed as owner + "_" + page. cachedLocations holds the open
 * flag and queued samples, and the other two maps hold each key's polling state. cachedLocations
 * and its samples are touched only under this manager's lock, since polling reads them on the IO
 * scheduler while pages and the location service change them on theirs.
 */
public class LocationManager2 {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile LocationManager2 instance = null;
    public ILocation locationService = null;
    public volatile Map<String, LocationBean> cachedLocations = new HashMap(5);
    public Map<String, PendingRequest> pendingRequests = new HashMap<>();
    public Map<String, Subscription> subscriptions = new HashMap<>();
    /**
     * Polling period, in seconds, used for every key.
     */
    public long intervalSeconds = 1;
    /**
     * Handle of the one-shot task that registers for service updates; stopping the updates
     * themselves is left to stopServiceIfNoneOpen.
     */
    public Disposable locationTimer = null;

    /**
     * The unlocked first check avoids taking the class lock once the instance exists.
     */
    public static LocationManager2 getInstance() {
        if (instance == null) {
            synchronized (LocationManager2.class) {
                if (instance == null) {
                    instance = new LocationManager2();
                }
            }
        }
        return instance;
    }

    public final void initService() {
        if (locationService == null) {
            locationService = ServiceRegistry.requireService(ILocation.class);
        }
    }

    /**
     * False when the key is absent or maps to null.
     */
    public final synchronized boolean isLocationOpen(String owner, String page) {
        return !this.cachedLocations.containsKey(owner + "_" + page) ? false :
                (this.cachedLocations.get(owner + "_" + page) == null ? false : this.cachedLocations.get(owner + "_" + page).isOpen);
    }

    @SuppressLint("CheckResult")
    public final void schedulePolling(final String ownerId, final String pageId, long intervalSec, PageEventDispatcher listener) {
        // The first tick comes at once and then every intervalSec seconds. Example: an interval of
        // 1 gives ticks at 0 s, 1 s and 2 s. Each tick polls under the manager's lock on a
        // background scheduler thread, and the dispatcher is called from that thread.
        Disposable timerHandle = Observable.interval(0L, intervalSec, TimeUnit.SECONDS)
                .map(tick -> pollLocation(ownerId, pageId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(result -> notifyLocationChange(result, listener));

        Subscription subscription = new Subscription();
        subscription.timerSubscription = timerHandle;
        subscription.listener = listener;
        // A later call for the same key replaces the stored entry.
        this.subscriptions.put(ownerId + "_" + pageId, subscription);
    }

    public final void notifyLocationChange(Map<String, Object> result, PageEventDispatcher listener) {
        // An empty map from pollLocation means no sample yet; a real sample always has two
        // entries.
        if (result.size() < 2) {
            return;
        }
        if (listener.hasCallback("onLocationChange")) {
            listener.fireLocationChange(result);
        }
    }

    // The last cached sample is kept so that every poll still has a position to report.
    public final synchronized Map<String, Object> pollLocation(String owner, String page) {
        String key = owner + "_" + page;
        LocationBean bean = cachedLocations.get(key);
        LocationBean.LocationsInfoBean info = null;
        // Example: a queue [A, B, C] yields A, then B, then C on every later tick until newer
        // samples arrive behind it.
        if (bean != null && !bean.locationsInfoBeanArrayList.isEmpty()) {
            if (bean.locationsInfoBeanArrayList.size() == 1) {
                info = bean.locationsInfoBeanArrayList.get(0);
            } else {
                info = bean.locationsInfoBeanArrayList.remove(0);
            }
        }
        if (info == null) {
            return new HashMap<>();
        }
        Map<String, Object> result = new HashMap<>(2);
        result.put("longitude", info.longitude);
        result.put("latitude", info.latitude);
        return result;
    }

    /**
     * Requires an open key from startLocation, or fails with code -1. On success, the callback
     * gets an empty string before polling is set up, and polling is scheduled only if the key has
     * no subscription entry yet.
     */
    public synchronized void requestLocation(String owner, final String page, PageEventDispatcher listener, ResponseCallback<String> callback) {
        if (locationService == null) {
            return;
        }

        String key = owner + "_" + page;
        LocationBean bean = cachedLocations.get(key);
        if (bean == null || !bean.isOpen) {
            Logger.logInfo(() -> "请先执行 startLocationUpdate 方法");
            callback.onFailure(-1, "请执行 startLocationUpdate 方法", null);
            return;
        }

        // Runs before the key is added, so only the first waiting key starts the feed.
        ensureTimerRunning();
        synchronized (pendingRequests) {
            PendingRequest req = pendingRequests.get(key);
            if (req == null) {
                req = new PendingRequest();
                req.pageId = page;
                req.ownerId = owner;
                pendingRequests.put(key, req);
            }
        }
        callback.onResponse("");

        if (isLocationOpen(owner, page)) {
            if (!subscriptions.containsKey(key) || subscriptions.get(key) == null) {
                schedulePolling(owner, page, intervalSeconds, listener);
            }
        }
    }

    public final void ensureTimerRunning() {
        synchronized (pendingRequests) {
            // Only an empty map starts the feed, and each start registers a fresh
            // LocationRefreshListener from the IO scheduler.
            if (pendingRequests.isEmpty()) {
                if (locationTimer != null && !locationTimer.isDisposed()) {
                    locationTimer.dispose();
                }
                locationTimer = Observable.just(1)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe(task -> locationService.startLocationUpdates(new LocationRefreshListener(this)));
            }
        }
    }

    /**
     * Removes every trace of the key. It then disposes the feed handle when nothing waits and
     * stops the service when no key is open.
     */
    public synchronized void unregisterLocation(String owner, final String page) {
        String key = owner + "_" + page;
        if (cachedLocations.containsKey(key)) {
            cachedLocations.remove(key);
        }
        Subscription sub = subscriptions.get(key);
        if (sub != null && !sub.timerSubscription.isDisposed()) {
            sub.timerSubscription.dispose();
        }
        subscriptions.remove(key);
        if (pendingRequests.containsKey(key)) {
            pendingRequests.remove(key);
        }
        stopTimerIfIdle();
        stopServiceIfNoneOpen();
    }

    public final void stopTimerIfIdle() {
        synchronized (pendingRequests) {
            if (pendingRequests.isEmpty() && locationTimer != null && !locationTimer.isDisposed()) {
                locationTimer.dispose();
                locationTimer = null;
            }
        }
    }

    /**
     * Options reach the shared service on every call, even when the key is already open. Polling
     * restarts here only if an earlier requestLocation left a subscription entry; stopLocation
     * disposes that entry's timer but keeps the entry, so its listener is reused.
     */
    public synchronized void startLocation(String owner, String page, JSONObject params) {
        if (locationService == null) {
            initService();
        }

        locationService.applyOptions(params);

        String key = owner + "_" + page;
        if (!cachedLocations.containsKey(key)) {
            cachedLocations.put(key, new LocationBean());
        }
        if (cachedLocations.get(key).isOpen) {
            return;
        }
        cachedLocations.get(key).isOpen = true;
        Subscription sub = subscriptions.get(key);
        if (sub != null) {
            // Checks the feed before adding the key, as requestLocation does.
            ensureTimerRunning();
            schedulePolling(owner, page, intervalSeconds, sub.listener);
            synchronized (pendingRequests) {
                PendingRequest req = new PendingRequest();
                req.pageId = page;
                req.ownerId = owner;
                pendingRequests.put(key, req);
            }
        }
    }

    /**
     * Keys removed by stopLocation or unregisterLocation no longer count, so the last page to stop
     * turns the service off.
     */
    public synchronized void stopServiceIfNoneOpen() {
        boolean anyOpen = false;
        for (String k : cachedLocations.keySet()) {
            if (cachedLocations.get(k).isOpen) {
                anyOpen = true;
                break;
            }
        }
        if (!anyOpen && locationService != null) {
            locationService.stopLocationUpdates();
        }
    }


    public synchronized void stopLocation(String owner, String page) {
        if (locationService == null) {
            return;
        }
        String key = owner + "_" + page;
        if (subscriptions.containsKey(key)) {
            Disposable timer = subscriptions.get(key).timerSubscription;
            if (timer != null && !timer.isDisposed()) {
                timer.dispose();
            }
        }
        synchronized (pendingRequests) {
            PendingRequest req = pendingRequests.get(key);
            if (req != null) {
                pendingRequests.remove(key);
            }
        }

        stopTimerIfIdle();

        if (cachedLocations.containsKey(key)) {
            cachedLocations.get(key).isOpen = false;
            cachedLocations.remove(key);
        } else {
            Logger.logInfo(() -> "请先执行 startLocationUpdate 方法");
        }
        stopServiceIfNoneOpen();
    }

    /**
     * Stops polling and drops the key from the waiting set but leaves it open, so samples keep
     * being queued for it and the service keeps running.
     */
    public void cancelSubscription(String owner, String page) {
        if (locationService == null) {
            return;
        }

        String key = owner + "_" + page;

        synchronized (pendingRequests) {
            PendingRequest req = pendingRequests.get(key);
            if (req != null) {
                pendingRequests.remove(key);
            }
        }
        Subscription sub = subscriptions.get(key);
        if (sub != null) {
            sub.timerSubscription.dispose();
            subscriptions.remove(key);
        }
        stopTimerIfIdle();
    }


    /**
     * Per-key polling handle paired with the dispatcher that receives its results.
     */
    public class Subscription {
        public Disposable timerSubscription;
        public PageEventDispatcher listener;
    }

    /**
     * Marks a key as waiting for samples; whether this map is empty decides when the feed is
     * started or disposed.
     */
    public class PendingRequest {
        public String pageId = "";
        public String ownerId = "";
    }
}
