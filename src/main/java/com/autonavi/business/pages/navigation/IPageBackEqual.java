package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;

/**
 * Tells whether a page of the stack is the one a URI names.
 */
public interface IPageBackEqual {
    /**
     * True only when pageContext is the page that uri names.
     */
    boolean isEqual(String uri, IPageContext pageContext);
}
