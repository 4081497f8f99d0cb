/*
 * These setters only store flags for the getters; unlike in the map SDK, no gesture or control on
 * any map changes.
 */
package com.amap.api.maps;

/**
 * Stand-in for the map SDK's gesture and control settings: keeps the flags set.
 */
public class UiSettings {
    private boolean mRotateGesturesEnabled = true;
    private boolean mGestureScaleByMapCenter;
    private boolean mZoomInByScreenCenter;
    private boolean mZoomControlsEnabled = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return mRotateGesturesEnabled;
    }

    public void setGestureScaleByMapCenter(boolean enabled) {
        mGestureScaleByMapCenter = enabled;
    }

    public boolean isGestureScaleByMapCenter() {
        return mGestureScaleByMapCenter;
    }

    public void setZoomInByScreenCenter(boolean enabled) {
        mZoomInByScreenCenter = enabled;
    }

    public boolean isZoomInByScreenCenter() {
        return mZoomInByScreenCenter;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return mZoomControlsEnabled;
    }
}
