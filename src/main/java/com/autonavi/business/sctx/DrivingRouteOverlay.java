package com.autonavi.business.sctx;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

/**
 * A driving route on the map: the path's line (when there is a path), the start and end markers,
 * and camera moves that show them.
 */
public class DrivingRouteOverlay {
    private static final float ROUTE_WIDTH = 18f;
    /**
     * Opaque color 0xFF2B8CFF.
     */
    private static final int ROUTE_COLOR = Color.rgb(0x2b, 0x8c, 0xff);

    private final AMap mMap;
    private final DrivePath mDrivePath;
    private final LatLng mStart;
    private final LatLng mEnd;
    private final Bitmap mStartBitmap;
    private final Bitmap mEndBitmap;
    private final List<Marker> mMarkers = new ArrayList<>();
    private Polyline mPolyline;

    /**
     * drivePath may be null; then only the markers and the start-end camera moves have anything to
     * show.
     */
    public DrivingRouteOverlay(AMap aMap, DrivePath drivePath, LatLng start, LatLng end,
                               Bitmap startBitmap, Bitmap endBitmap) {
        mMap = aMap;
        mDrivePath = drivePath;
        mStart = start;
        mEnd = end;
        mStartBitmap = startBitmap;
        mEndBitmap = endBitmap;
    }

    /** Draws the path's line; without a path there is nothing to draw. */
    public void addToMap() {
        // Call once per overlay: mPolyline keeps only the last line added, and only that one is
        // removed.
        if (mDrivePath != null) {
            mPolyline = mMap.addPolyline(new PolylineOptions().addAll(pathPoints())
                    .width(ROUTE_WIDTH).color(ROUTE_COLOR));
        }
    }

    public void showStartEndPoint() {
        // Markers are kept so removeFromMap can take them off; each call adds two more.
        mMarkers.add(mMap.addMarker(new MarkerOptions().position(mStart)
                .icon(BitmapDescriptorFactory.fromBitmap(mStartBitmap))));
        mMarkers.add(mMap.addMarker(new MarkerOptions().position(mEnd)
                .icon(BitmapDescriptorFactory.fromBitmap(mEndBitmap))));
    }

    /** Moves the camera to show the start, the end and the whole path, with these paddings. */
    public void zoomToSpan(int left, int top, int right, int bottom) {
        // The bounds always hold both ends, even where the path does not reach them.
        LatLngBounds.Builder builder = LatLngBounds.builder().include(mStart).include(mEnd);
        if (mDrivePath != null) {
            for (LatLng point : pathPoints()) {
                builder.include(point);
            }
        }
        // newLatLngBoundsRect takes left, right, top, bottom, unlike this method's left, top,
        // right, bottom; keep the reorder.
        mMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), left, right, top, bottom));
    }

    /** Moves the camera to show only the start and the end, with these paddings. */
    public void zoomToSpanWithoutBounds(int left, int top, int right, int bottom) {
        LatLngBounds bounds = LatLngBounds.builder().include(mStart).include(mEnd).build();
        mMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, left, right, top, bottom));
    }

    /** Takes off the map everything this overlay added. */
    public void removeFromMap() {
        if (mPolyline != null) {
            mPolyline.remove();
            // Cleared so a second removeFromMap does nothing.
            mPolyline = null;
        }
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    private List<LatLng> pathPoints() {
        // A new list on each call; callers must check that mDrivePath is not null.
        List<LatLng> points = new ArrayList<>();
        for (LatLonPoint point : mDrivePath.getPolyline()) {
            points.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        return points;
    }
}
