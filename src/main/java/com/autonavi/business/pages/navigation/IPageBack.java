package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.List;

/**
 * Back navigation over the page stack by page URIs (script-page or native), tried in order:
 * back to the matched page, or to the page before it, optionally opening a scheme afterwards.
 */
public interface IPageBack {
    /**
     * Goes back to the page matched by the first of the uris, tried in order, that matches one.
     */
    boolean back(List<String> uris, IPageContext from);

    /**
     * Like back, but lands on the page before the matched one.
     */
    boolean backBefore(List<String> uris, IPageContext from);

    boolean back(List<String> uris, IPageContext from, Page.ResultType resultType, PageBundle pageBundle);

    boolean backBefore(List<String> uris, IPageContext from, Page.ResultType resultType, PageBundle pageBundle);

    /**
     * After going back, opens scheme.
     */
    boolean backAndStart(List<String> uris, IPageContext from, Page.ResultType resultType, PageBundle pageBundle, String scheme);

    boolean backBeforeAndStart(List<String> uris, IPageContext from, Page.ResultType resultType, PageBundle pageBundle, String scheme);
}
