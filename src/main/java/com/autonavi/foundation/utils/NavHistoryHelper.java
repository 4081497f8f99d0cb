package com.autonavi.foundation.utils;

import com.autonavi.foundation.log.LogRecorder;

/**
 * Writes the pages the user goes to into the app's log file.
 */
public class NavHistoryHelper {
    /** Records a page as shown; takes the page object (an IPageContext). */
    public static void FragmentNav(Object page) {
        LogRecorder.recordMultiCpAndNativeLog("page " + page.getClass().getName());
    }
}
