package com.quaralia.ejs.bean;

import java.util.ArrayList;

/**
 * Location state of one page: whether updates are on, and the samples not yet reported.
 */
public class LocationBean {

    public boolean isOpen = false;

    public ArrayList<LocationsInfoBean> locationsInfoBeanArrayList = new ArrayList<>();

    /**
     * One position sample.
     */
    public static class LocationsInfoBean {
        public double longitude;
        public double latitude;

        public LocationsInfoBean(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }
}
