package com.quaralia.ejs.impl;

import app.marker.ItemMarker;

import org.json.JSONObject;

/**
 * The positioning service the location JS-APIs use (found through ServiceRegistry).
 */
public interface ILocation extends ItemMarker {

    /**
     * Options the page passed to startLocationUpdate.
     */
    void applyOptions(JSONObject options);

    /**
     * Starts continuous updates; each new position goes to callback.
     */
    void startLocationUpdates(LocationRefreshCallback callback);

    void stopLocationUpdates();

    /**
     * Receives the positions while updates run.
     */
    interface LocationRefreshCallback {
        void onLocationRefresh(double longitude, double latitude);
    }
}
