/*
 * Static holders for four proxies that the host supplies. Each setter replaces the proxy held
 * before it, and passing null clears it. Each getter returns the proxy last set, or null if none
 * has been set. For this reason readers such as MvpHost check for null before each call, and a
 * page framework runs without any proxy set.
 */
package com.autonavi.business.pages.nodefragment;

import com.autonavi.foundation.common.Page;

/**
 * The proxies the host activity gives the page framework: timing of page starts, exceptions thrown
 * by page callbacks, each page resume, and the screen settings applied when a page shows.
 */
public class Settings {
    public interface ILogUploadUtilProxy {
        /**
         * MvpHost calls this when a page steps into the started state. The title is "page_start",
         * item1 is the page's class name, and item2 is the current time in milliseconds as a
         * decimal string.
         */
        void recordTime(String title, String item1, String item2);
    }

    public interface ICatchExceptionUtilProxy {
        void normalPrintStackTrace(Throwable ex);
    }

    public interface INodeFragmentLifeCycleCallback {
        /**
         * MvpHost calls this after the page's own onResume, once for each step into the resumed
         * state.
         */
        void onResume(Page page);
    }

    public interface IScreenSettingProxy {
        boolean isKeepScreenOn();

        boolean isForcePortrait();
    }

    /**
     * These are static fields, so a proxy stays reachable for the life of the process until a
     * setter replaces it.
     */
    private static ILogUploadUtilProxy sLogUploadUtilProxy;
    private static ICatchExceptionUtilProxy sCatchExceptionUtilProxy;
    private static INodeFragmentLifeCycleCallback sNodeFragmentLifeCycleCallback;
    private static IScreenSettingProxy sScreenSettingProxy;

    public static void setLogUploadUtilProxy(ILogUploadUtilProxy proxy) {
        sLogUploadUtilProxy = proxy;
    }

    public static ILogUploadUtilProxy getLogUploadUtilProxy() {
        return sLogUploadUtilProxy;
    }

    public static void setCatchExceptionUtilProxy(ICatchExceptionUtilProxy proxy) {
        sCatchExceptionUtilProxy = proxy;
    }

    public static ICatchExceptionUtilProxy getCatchExceptionUtilProxy() {
        return sCatchExceptionUtilProxy;
    }

    public static void setNodeFragmentLifeCycleCallback(INodeFragmentLifeCycleCallback callback) {
        sNodeFragmentLifeCycleCallback = callback;
    }

    public static INodeFragmentLifeCycleCallback getNodeFragmentLifeCycleCallback() {
        return sNodeFragmentLifeCycleCallback;
    }

    public static void setScreenSettingProxy(IScreenSettingProxy proxy) {
        sScreenSettingProxy = proxy;
    }

    public static IScreenSettingProxy getScreenSettingProxy() {
        return sScreenSettingProxy;
    }
}
