package com.autonavi.foundation.utils;

/**
 * Paths of the script bundle's home page and global service, and the build mode.
 */
public class LocalRes {
    /** True when the app runs as an SDK inside another app. */
    public static boolean isSDK = false;
    /**
     * Plain static fields, so these paths can be reassigned at run time.
     */
    public static String AJX_SERVICE_PATH = "path://amap_bundle_service/src/service/MainService.page.js";
    public static String AJX_HOME_PAGE = "path://amap_bundle_home/src/home/HomePage.page.js";
}
