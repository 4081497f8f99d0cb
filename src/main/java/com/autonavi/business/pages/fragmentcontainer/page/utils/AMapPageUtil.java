package com.autonavi.business.pages.fragmentcontainer.page.utils;

import android.content.res.Configuration;

import com.autonavi.business.pages.fragmentcontainer.page.AbstractBasePage;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpActivityContext;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.foundation.common.IPageContext;

import java.util.ArrayList;

/**
 * Reads the page stack of the attached page framework.
 */
public class AMapPageUtil {

    /** The stack, bottom first; null while no framework is attached. */
    public static ArrayList<IPageController> getPagesStacks() {
        MvpActivityContext context = AMapPageFramework.getMvpActivityContext();
        // This is the framework's own list, not a copy: changing it changes the stack.
        return context == null ? null : context.getPageFramework().getPagesStacks();
    }

    /** The top page, or null. */
    public static IPageContext getPageContext() {
        ArrayList<IPageController> stack = getPagesStacks();
        return stack == null || stack.isEmpty() ? null : getStackFragment(stack.size() - 1);
    }

    /** The page at the stack index (0 is the bottom), or null outside the stack. */
    public static IPageContext getStackFragment(int index) {
        ArrayList<IPageController> stack = getPagesStacks();
        if (stack == null || index < 0 || index >= stack.size()) {
            return null;
        }
        // The cast holds because MvpFramework only ever adds MvpHost entries.
        return ((MvpHost) stack.get(index)).getPageContext();
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        IPageContext page = getPageContext();
        // Pages below the top, and a top page that is not an AbstractBasePage, get no
        // configuration change.
        if (page instanceof AbstractBasePage) {
            ((AbstractBasePage) page).onConfigurationChanged(newConfig);
        }
    }
}
