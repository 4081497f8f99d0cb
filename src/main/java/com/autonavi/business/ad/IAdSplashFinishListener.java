package com.autonavi.business.ad;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

/**
 * A host of the splash ad that calls a script callback when the splash closes.
 */
public interface IAdSplashFinishListener {
    /**
     * Takes the script callback to run once the splash has closed.
     */
    void setOpenScreenCallback(JsFunctionCallback callback);
}
