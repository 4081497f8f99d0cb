package com.autonavi.business.pages.fragmentcontainer.page;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

/**
 * A page that drives the stack it is in (IPageContext) and receives the host activity's events
 * that reach the top page: focus, activity results, keys and configuration changes.
 */
public abstract class AbstractBasePage extends Page implements IPageContext {

    @Override
    public void startPage(Class pageClass, PageBundle bundle) {
        // Navigation goes through the host's framework, so the page must be attached before any of
        // these calls.
        getMvpActivityContext().startPage(pageClass, bundle);
    }

    @Override
    public void startPageForResult(Class pageClass, PageBundle bundle, int requestCode) {
        getMvpActivityContext().startPageForResult(pageClass, bundle, requestCode);
    }

    @Override
    public void finish() {
        // Finishes this page's own entry. finishPage ignores an entry that is no longer in the
        // stack, so a second call does nothing.
        getMvpActivityContext().getPageFramework().finishPage(getHost());
    }

    @Override
    public void showViewLayer(View layer) {
        getMvpActivityContext().showViewLayer(layer);
    }

    @Override
    public void dismissViewLayer(View layer) {
        getMvpActivityContext().dismissViewLayer(layer);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** True when the page consumed the key. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The default false leaves the key to the host.
        return false;
    }

    /**
     * Only the top page receives this, through AMapPageUtil.onConfigurationChanged.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
