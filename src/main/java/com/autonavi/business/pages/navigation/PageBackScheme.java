/*
 * Defines the ajx scheme prefixes and a fixed table that maps certain native schemes to ajx URLs
 * whose path value is URL-encoded. getAjxSchemeByNativeScheme looks up by exact string and returns
 * null for null or unregistered input.
 */
package com.autonavi.business.pages.navigation;

import android.support.annotation.Nullable;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PageBackScheme {
    public static final String AJX_SCHEME_HEAD = "qxcxyyd://ajx?";
    public static final String AJX_SCHEME_PAGEID = "qxcxyyd://ajx?pageid=";
    /**
     * Entries read as head plus "path=" plus the encoded path, which PageBackAjx3Equal splits out
     * and decodes.
     */
    public static final String AJX_SCHEME = AJX_SCHEME_HEAD + "path=";

    public static final String FEEDBACK_LOCATION = "qxcxyyd://feedback/location";
    public static final String CAR_SELECT = "qxcxyyd://drive/vehicleSelect";
    public static final String QR_SCAN = "qxcxyyd://qrscan/mainView";

    /**
     * Filled once in the static block below and only read afterward.
     */
    private static Map<String, String> sScheme = new HashMap<>();
    static {
        sScheme.put(CAR_SELECT, AJX_SCHEME + URLEncoder.encode("path://amap_lifeservice/src/car_owner/CarSelectViewController.page.js"));
        sScheme.put(FEEDBACK_LOCATION, AJX_SCHEME + URLEncoder.encode("path://amap_lifeservice/src/feedback/FeedbackLocation.page.js"));
    }

    @Nullable
    public static String getAjxSchemeByNativeScheme(String scheme) {
        // Lookups are exact string matches, so a native scheme carrying a query string finds no
        // mapping.
        if (scheme == null) return null;
        return sScheme.get(scheme);
    }
}
