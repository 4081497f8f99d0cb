package com.autonavi.foundation.common;

import android.view.View;

/**
 * What a page offers to the code that drives it: opening pages over it, handing a result to the
 * page below, closing itself and showing a view layer over the pages.
 */
public interface IPageContext {
    void startPage(Class pageClass, PageBundle bundle);

    /** Like startPage; a requestCode of 0 or more makes the opener get a result even if none is set. */
    void startPageForResult(Class pageClass, PageBundle bundle, int requestCode);

    /**
     * The result reaches the page below only when this page finishes.
     */
    void setResult(Page.ResultType resultType, PageBundle bundle);

    void finish();

    /**
     * The layer stays over the pages until dismissViewLayer gets the same view.
     */
    void showViewLayer(View layer);

    void dismissViewLayer(View layer);
}
