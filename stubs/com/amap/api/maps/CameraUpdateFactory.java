package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

/**
 * Stand-in for the map SDK's camera move factory.
 */
public class CameraUpdateFactory {

    /** A move that shows the bounds with the given padding (pixels) on each side. */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int left, int right, int top, int bottom) {
        return new CameraUpdate(bounds, left, top, right, bottom);
    }
}
