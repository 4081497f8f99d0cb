package com.autonavi.business.ajx3.modules.sdk;

import com.amap.api.maps.AMap;

/**
 * Holds the main screen's map for the script layer.
 */
public class MapViewOverlay {
    private static final MapViewOverlay sInstance = new MapViewOverlay();

    private AMap mMap;

    public static MapViewOverlay getInstance() {
        return sInstance;
    }

    public void initMap(AMap aMap) {
        mMap = aMap;
    }

    public AMap getMap() {
        // Null until initMap is called; the last map given replaces any earlier one.
        return mMap;
    }
}
