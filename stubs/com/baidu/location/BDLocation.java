// Stand-in for the Baidu location SDK (not served): only the members this app calls.
package com.baidu.location;

public class BDLocation {

    /** Fix from the network (the stand-in's location setting). */
    public static final int TypeNetWorkLocation = 161;
    /** No location basis: the stand-in has no location setting. */
    public static final int TypeCriteriaException = 62;

    private final int locType;
    private final double latitude;
    private final double longitude;

    BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
