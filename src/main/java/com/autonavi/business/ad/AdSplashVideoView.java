package com.autonavi.business.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The splash video view: keeps the video's aspect until the video renders, then fills its parent.
 */
public class AdSplashVideoView extends VideoView {
    private boolean mRendering;

    public AdSplashVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the video has started rendering. */
    public void setSplashVideoStatue(boolean rendering) {
        mRendering = rendering;
        // Measures again so the new mode takes effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once rendering, it takes the full size the parent offers (getDefaultSize with a zero
        // wish) and drops the video's aspect; before that VideoView measures to the aspect.
        if (mRendering) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
