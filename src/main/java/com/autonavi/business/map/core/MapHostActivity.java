package com.autonavi.business.map.core;

import com.amap.sctx.SCTXNaviView;

/**
 * The activity that shows the map.
 */
public interface MapHostActivity {
    SCTXNaviView getMapView();

    boolean isPaused();
}
