package com.autonavi.minimap.ajx3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Stand-in for the script engine's page view: loads a page path by showing the path as text and,
 * on the main thread after the load call, reports the page loaded.
 */
public class AjxView extends TextView {
    /** Told once a loaded page has shown. */
    public interface OnPageLoadedListener {
        void onPageLoaded(String url);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnPageLoadedListener mListener;

    public AjxView(Context context) {
        super(context);
    }

    public void setOnPageLoadedListener(OnPageLoadedListener listener) {
        mListener = listener;
    }

    /** data is the page's start data; no script runs here to read it. */
    public void load(final String url, Object data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setText(url);
                if (mListener != null) {
                    mListener.onPageLoaded(url);
                }
            }
        });
    }

    /** Drops a load that has not reported yet. */
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }
}
