package com.autonavi.foundation.utils;

import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.log.LogRecorder;

/**
 * Writes the pages the user goes to into the app's log file.
 */
public class NavHistoryHelper {
    /** Records a page as shown. */
    public static void FragmentNav(IPageContext page) {
        // Only the class name is logged, nothing from the page's arguments.
        LogRecorder.recordMultiCpAndNativeLog("page " + page.getClass().getName());
    }
}
