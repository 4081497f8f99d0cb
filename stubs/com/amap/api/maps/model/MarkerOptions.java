package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's marker description: position, image, visibility, flat on the map.
 */
public class MarkerOptions {
    LatLng mPosition;
    BitmapDescriptor mIcon;
    boolean mVisible = true;
    boolean mFlat;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        mFlat = flat;
        return this;
    }
}
