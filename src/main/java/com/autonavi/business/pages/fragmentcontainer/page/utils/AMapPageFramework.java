/*
 * Static holder of the host's page framework that AMapPageUtil reads: null until the host sets it,
 * and each set replaces the previous one.
 */
package com.autonavi.business.pages.fragmentcontainer.page.utils;

import com.autonavi.business.pages.mvp.MvpActivityContext;

/**
 * Holds the page framework that the host activity attached.
 */
public class AMapPageFramework {
    private static MvpActivityContext sMvpActivityContext;

    public static void setMvpActivityContext(MvpActivityContext context) {
        sMvpActivityContext = context;
    }

    public static MvpActivityContext getMvpActivityContext() {
        return sMvpActivityContext;
    }
}
