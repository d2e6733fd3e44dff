package com.quaralia.core.util.gis;

/**
 * A position as latitude and longitude in degrees.
 */
public class MyLatLngPoint {

    private final double lat;
    private final double lng;

    public MyLatLngPoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
