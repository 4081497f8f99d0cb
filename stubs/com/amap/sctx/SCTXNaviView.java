package com.amap.sctx;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the map SDK's navigation view: a plain view (placeholder; the map stand-ins replace it).
 */
public class SCTXNaviView extends FrameLayout {
    public SCTXNaviView(Context context) {
        super(context);
    }
}
