package com.autonavi.business.wing;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows view layers (alerts) over the pages in the layer container; the container is hidden while
 * no layer shows.
 */
public class GlobalDialogViewLayerManager {
    private final FrameLayout mContainer;

    public GlobalDialogViewLayerManager(FrameLayout container) {
        mContainer = container;
    }

    public void showViewLayer(View layer) {
        // A layer with any parent, this container or another, is not added again; showing it twice
        // adds it once.
        if (layer.getParent() == null) {
            mContainer.addView(layer, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        mContainer.setVisibility(View.VISIBLE);
    }

    public void dismissViewLayer(View layer) {
        mContainer.removeView(layer);
        // Hidden only when the last layer is gone; removing a layer not shown can still hide an
        // empty container.
        if (mContainer.getChildCount() == 0) {
            mContainer.setVisibility(View.GONE);
        }
    }
}
