package com.amap.api.services.route;

import java.util.List;

/**
 * Stand-in for the route service's driving result: the paths found.
 */
public class DriveRouteResult {
    private final List<DrivePath> mPaths;

    public DriveRouteResult(List<DrivePath> paths) {
        mPaths = paths;
    }

    public List<DrivePath> getPaths() {
        return mPaths;
    }
}
