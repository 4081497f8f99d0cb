package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's map controller: keeps state (map type, traffic, ui settings, markers
 * and lines on the map, camera moves) and renders nothing. Its map-loaded listeners are called once,
 * when its view is first laid out.
 */
public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final UiSettings mUiSettings = new UiSettings();
    private final List<OnMapLoadedListener> mMapLoadedListeners = new ArrayList<>();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final List<CameraUpdate> mCameraUpdates = new ArrayList<>();
    private boolean mLoaded;
    private boolean mMyLocationEnabled;
    private boolean mTrafficEnabled;
    private int mMapType = MAP_TYPE_NORMAL;

    public AMap(View view) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                mLoaded = true;
                for (OnMapLoadedListener listener : new ArrayList<>(mMapLoadedListeners)) {
                    listener.onMapLoaded();
                }
            }
        });
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void addOnMapLoadedListener(OnMapLoadedListener listener) {
        mMapLoadedListeners.add(listener);
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public int getMapType() {
        return mMapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return mTrafficEnabled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        mPolylines.add(polyline);
        return polyline;
    }

    /** Called by a marker or line that removes itself. */
    public void remove(Object overlay) {
        mMarkers.remove(overlay);
        mPolylines.remove(overlay);
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    /** The lines on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(mPolylines);
    }

    /**
     * Only records the move, unlike the SDK, where moveCamera moves the map's view.
     */
    public void moveCamera(CameraUpdate update) {
        mCameraUpdates.add(update);
    }

    /** Every camera move so far, the latest last. */
    public List<CameraUpdate> getCameraUpdates() {
        return new ArrayList<>(mCameraUpdates);
    }

    /** Takes all markers and lines off the map. */
    public void clear() {
        mMarkers.clear();
        mPolylines.clear();
    }
}
