package com.amap.sctx;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;

/**
 * Stand-in for the map SDK's navigation map view: a plain view that holds its map's state and
 * renders nothing. The map exists from onCreate on.
 */
public class SCTXNaviView extends FrameLayout {
    private AMap mMap;
    private int mViewMode;
    private boolean mResumed;

    public SCTXNaviView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        mMap = new AMap(this);
    }

    public AMap getMap() {
        return mMap;
    }

    public void changeViewMode(int mode) {
        mViewMode = mode;
    }

    public int getViewMode() {
        return mViewMode;
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    public boolean isResumed() {
        return mResumed;
    }

    /** Takes everything off the map. */
    public void onDestroy() {
        mResumed = false;
        if (mMap != null) {
            mMap.clear();
        }
    }
}
