package com.autonavi.business.pages.framework;

/**
 * An entry of the page stack, as the host activity drives it.
 */
public interface IPageController {
    /** The back key reached this entry: the page handles it or is finished. */
    void onBackPressed();
}
