package app.offline;

import com.quaralia.ejs.bean.LocationBean;
import com.quaralia.ejs.impl.ILocation;

/**
 * Handed to startLocationUpdates; it holds the manager that created it.
 */
public final class LocationRefreshListener implements ILocation.LocationRefreshCallback {
    public final LocationManager2 locationManager;

    public LocationRefreshListener(LocationManager2 locationManager) {
        this.locationManager = locationManager;
    }

    /**
     * Queues the position for every page whose location updates are open; the polling of
     * LocationManager2 reports the queued samples to the pages.
     */
    @Override
    public void onLocationRefresh(double longitude, double latitude) {
        synchronized (locationManager) {
            for (LocationBean bean : locationManager.cachedLocations.values()) {
                if (bean != null && bean.isOpen) {
                    bean.locationsInfoBeanArrayList.add(new LocationBean.LocationsInfoBean(longitude, latitude));
                }
            }
        }
    }
}
