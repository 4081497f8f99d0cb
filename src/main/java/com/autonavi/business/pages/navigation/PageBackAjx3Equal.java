/*
 * Decides whether a page context matches an ajx URL. It pulls the path and pageid query values out
 * of the URL, URL-decodes them, and leaves the actual comparison to PageBackUtil.isAjx3PageEqual.
 * A null context or an empty URL is never equal.
 */
package com.autonavi.business.pages.navigation;

import android.text.TextUtils;

import com.autonavi.foundation.common.IPageContext;

import java.net.URLDecoder;

public class PageBackAjx3Equal implements IPageBackEqual {
    @Override
    public boolean isEqual(String ajx3Url, IPageContext pageContext) {
        if (pageContext != null && !TextUtils.isEmpty(ajx3Url)) {
            String path = null;
            String pageid = null;
            // A URL without the ajx head, or consisting of only the head, leaves both values null
            // but still reaches isAjx3PageEqual.
            if (ajx3Url.startsWith(PageBackScheme.AJX_SCHEME_HEAD)
                    && ajx3Url.length() > PageBackScheme.AJX_SCHEME_HEAD.length()) {
                String query = ajx3Url.substring(PageBackScheme.AJX_SCHEME_HEAD.length());
                if (query == null) {
                    return false;
                }

                String[] args = query.split("&");
                if (args != null && args.length > 0) {
                    // Parameters are picked by prefix, so a repeated key overwrites the earlier
                    // one. For example, "path=a&path=b" yields path "b". Unknown keys are ignored.
                    for (String arg : args) {
                        if (arg.startsWith("path=")) {
                            path = arg.substring(5);
                        } else if (arg.startsWith("pageid=")) {
                            pageid = arg.substring(7);
                        }
                    }
                } else {
                    return false;
                }
            }

            if (!TextUtils.isEmpty(path)) {
                // Decoding happens only after the split on "&", so an encoded "&" inside a value
                // does not break it into two parameters.
                path = URLDecoder.decode(path);
            }
            if (!TextUtils.isEmpty(pageid)) {
                pageid = URLDecoder.decode(pageid);
            }

            return PageBackUtil.isAjx3PageEqual(pageContext, path, pageid);
        }
        return false;
    }
}
