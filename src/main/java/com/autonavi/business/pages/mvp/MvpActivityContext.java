/*
 * The page framework of one host activity, built from its container: it creates the MvpFramework
 * that holds the page stack in that container and forwards page starts and view layers to it.
 * startPage passes request code -1 and startPageForResult the caller's code; the framework sends
 * no result for a negative code when no result type is set. getPages and getPageFramework return
 * the same framework.
 */
package com.autonavi.business.pages.mvp;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.autonavi.business.wing.GlobalDialogViewLayerManager;
import com.autonavi.foundation.common.PageBundle;

/**
 * The page framework of one host activity: its page stack in the given container and the view
 * layer shown over the pages.
 */
public class MvpActivityContext {
    private final MvpFramework.MvpHostActivity mHost;
    private final Activity mActivity;
    private final MvpFramework mFramework;
    private final GlobalDialogViewLayerManager mLayerManager;

    public MvpActivityContext(MvpFramework.MvpHostActivity host, FrameLayout container,
                              Class<? extends MvpHost> hostClass, GlobalDialogViewLayerManager layerManager) {
        mHost = host;
        // The activity is read from the container's context, so the container must be made with
        // the activity itself, or the cast fails.
        mActivity = (Activity) container.getContext();
        // The framework gets this context, which it passes to each page and host it attaches.
        mFramework = new MvpFramework(this, container, hostClass);
        mLayerManager = layerManager;
    }

    public MvpFramework.MvpHostActivity getHost() {
        return mHost;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** The pages, for the host's life-cycle calls (callStart ... callDestroy). */
    public MvpFramework getPages() {
        return mFramework;
    }

    public MvpFramework getPageFramework() {
        return mFramework;
    }

    public void startPage(Class pageClass, PageBundle bundle) {
        // -1 marks a start that expects no result.
        mFramework.startPage(pageClass, bundle, -1);
    }

    public void startPageForResult(Class pageClass, PageBundle bundle, int requestCode) {
        mFramework.startPage(pageClass, bundle, requestCode);
    }

    public void showViewLayer(View layer) {
        mLayerManager.showViewLayer(layer);
    }

    public void dismissViewLayer(View layer) {
        mLayerManager.dismissViewLayer(layer);
    }
}
