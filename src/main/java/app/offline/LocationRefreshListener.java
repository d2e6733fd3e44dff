package app.offline;

import com.quaralia.ejs.impl.ILocation;

/**
 * Handed to startLocationUpdates; it holds the manager that created it.
 */
public final class LocationRefreshListener implements ILocation.LocationRefreshCallback {
    public final LocationManager2 locationManager;

    public LocationRefreshListener(LocationManager2 locationManager) {
        this.locationManager = locationManager;
    }
}
