package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the route service's driving path: its points from start to end and its length in metres.
 */
public class DrivePath {
    private final List<LatLonPoint> mPolyline;
    private final float mDistance;

    public DrivePath(List<LatLonPoint> polyline, float distance) {
        mPolyline = new ArrayList<>(polyline);
        mDistance = distance;
    }

    public List<LatLonPoint> getPolyline() {
        return new ArrayList<>(mPolyline);
    }

    public float getDistance() {
        return mDistance;
    }
}
