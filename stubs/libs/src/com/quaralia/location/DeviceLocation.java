/*
 * Stand-in for the positioning SDK behind ILocation (the vendor's location service reaches only a device): the
 * positions are the device's own location service's, its last known fix at the start and then each fix it
 * reports, handed to the page's callback. Found through ServiceRegistry (META-INF/services).
 */
package com.quaralia.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.base.ApplicationHolder;

import com.quaralia.ejs.impl.ILocation;

import org.json.JSONObject;

public class DeviceLocation implements ILocation {
    private LocationListener listener;

    /**
     * The page's options (coordinate type, accuracy, ...) are the vendor service's; the device's service takes none.
     */
    @Override
    public void applyOptions(JSONObject options) {
    }

    @Override
    public void startLocationUpdates(LocationRefreshCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> start(callback));
    }

    @SuppressLint("MissingPermission")
    private synchronized void start(LocationRefreshCallback callback) {
        LocationManager manager = manager();
        String provider = manager.getBestProvider(new Criteria(), true);
        if (listener != null || TextUtils.isEmpty(provider)) {
            return;
        }
        listener = location -> callback.onLocationRefresh(location.getLongitude(), location.getLatitude());
        try {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                listener.onLocationChanged(last);
            }
            manager.requestLocationUpdates(provider, 1000L, 0f, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            listener = null;
        }
    }

    @Override
    public synchronized void stopLocationUpdates() {
        if (listener != null) {
            manager().removeUpdates(listener);
            listener = null;
        }
    }

    private static LocationManager manager() {
        return (LocationManager) ApplicationHolder.requireApplication().getSystemService(Context.LOCATION_SERVICE);
    }
}
