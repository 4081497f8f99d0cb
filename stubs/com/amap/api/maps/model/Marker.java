package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * Stand-in for the map SDK's marker: keeps its state and takes itself off its map on remove.
 */
public class Marker {
    private final AMap mMap;
    private LatLng mPosition;
    private final BitmapDescriptor mIcon;
    private boolean mVisible;
    private boolean mFlat;

    public Marker(AMap map, MarkerOptions options) {
        mMap = map;
        mPosition = options.mPosition;
        mIcon = options.mIcon;
        mVisible = options.mVisible;
        mFlat = options.mFlat;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isFlat() {
        return mFlat;
    }

    public void setFlat(boolean flat) {
        mFlat = flat;
    }

    public void remove() {
        mMap.remove(this);
    }
}
