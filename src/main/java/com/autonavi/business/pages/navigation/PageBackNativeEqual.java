package com.autonavi.business.pages.navigation;

import com.autonavi.foundation.common.IPageContext;

/**
 * Matches a page whose class the page manifest gives for a native URI.
 */
public class PageBackNativeEqual implements IPageBackEqual {
    @Override
    public boolean isEqual(String uri, IPageContext pageContext) {
        // A uri with no class in the manifest matches no page; instances of subclasses also match,
        // and a null page never does.
        Class clz = PageBackUtil.findClassByScheme(uri);
        return clz != null && clz.isInstance(pageContext);
    }
}
