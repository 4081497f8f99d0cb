package com.autonavi.business.sctx;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;
import com.autonavi.business.activity.NewMapActivity;

/**
 * A request to preview a driver's route on the main screen: its ends and their marker images, the
 * map paddings, whether to draw the line, and the state the main screen keeps while it runs.
 */
public class RouteRequestTask {
    public NewMapActivity.RouteSearchModuleTaskListener mRouteSearchModuleTaskListener;
    public boolean mIsDeprecateded;
    public boolean taskFinished;
    public LatLng mStartLatLng;
    public LatLng mEndLatLng;
    public Bitmap mStartBitmap;
    public Bitmap mEndBitmap;
    /**
     * Paddings around the route when the camera frames it.
     */
    public int mMarginLeft;
    public int mMarginTop;
    public int mMarginRight;
    public int mMarginBottom;
    public long mTaskCreateTime;
    public boolean mIsShowRoute;
    /**
     * The overlay drawn for this task, kept so it can be taken off the map again.
     */
    public DrivingRouteOverlay mDrivingRouteOverlay;
}
