/*
 * Implements back navigation over the page stack, driven by a list of target URIs that are tried
 * in order until one succeeds. Each URI is first rewritten through PageBackScheme from a native
 * scheme to its ajx form when a mapping exists. Ajx URIs are matched with PageBackAjx3Equal and
 * all others with PageBackNativeEqual. The two start variants walk the stack themselves for ajx
 * URIs and then open a further scheme on top, unless that scheme names the page just reached.
 */
package com.autonavi.business.pages.navigation;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.ArrayList;
import java.util.List;

public class PageBackImpl implements IPageBack {

    /**
     * Returns true at the first URI whose PageBackUtil.backTo succeeds. Empty entries are skipped,
     * so a list of only empty strings yields false. Example: for ["", A, B] where A fails and B
     * succeeds, A then B are tried and true is returned.
     */
    @Override
    public boolean back(List<String> uris, IPageContext from) {
        if (from == null) return false;
        if (uris == null || uris.size() <= 0) return false;

        boolean result = false;
        for (String uri : uris) {
            if (TextUtils.isEmpty(uri)) continue;
            // Registered native schemes are swapped for their ajx URL so the ajx matcher handles
            // them. Unregistered URIs pass through unchanged.
            String ajxScheme = PageBackScheme.getAjxSchemeByNativeScheme(uri);
            if (ajxScheme != null) {
                uri = ajxScheme;
            }
            if (uri.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                result = PageBackUtil.backTo(from, uri, null, null, new PageBackAjx3Equal());
            } else {
                result = PageBackUtil.backTo(from, uri, null, null, new PageBackNativeEqual());
            }
            if (result) {
                return result;
            }
        }
        return result;
    }

    /**
     * Same first-success loop as back, but each attempt goes through PageBackUtil.backBefore with
     * no result type or bundle.
     */
    @Override
    public boolean backBefore(List<String> uris, IPageContext from) {
        if (from == null) return false;
        if (uris == null || uris.size() <= 0) return false;

        boolean result = false;
        for (String uri : uris) {
            if (TextUtils.isEmpty(uri)) continue;
            String ajxScheme = PageBackScheme.getAjxSchemeByNativeScheme(uri);
            if (ajxScheme != null) {
                uri = ajxScheme;
            }
            if (uri.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                result = PageBackUtil.backBefore(from, uri, null, null, new PageBackAjx3Equal());
            } else {
                result = PageBackUtil.backBefore(from, uri, null, null, new PageBackNativeEqual());
            }
            if (result) {
                return result;
            }
        }
        return result;
    }

    /**
     * Same loop as the two-argument back, with resultType and pageBundle handed to every backTo
     * attempt.
     */
    @Override
    public boolean back(List<String> uris, IPageContext from, Page.ResultType resultType, PageBundle pageBundle) {
        if (from == null) return false;
        if (uris == null || uris.size() <= 0) return false;

        boolean result = false;
        for (String uri : uris) {
            if (TextUtils.isEmpty(uri)) continue;
            String ajxScheme = PageBackScheme.getAjxSchemeByNativeScheme(uri);
            if (ajxScheme != null) {
                uri = ajxScheme;
            }
            if (uri.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                result = PageBackUtil.backTo(from, uri, resultType, pageBundle, new PageBackAjx3Equal());
            } else {
                result = PageBackUtil.backTo(from, uri, resultType, pageBundle, new PageBackNativeEqual());
            }
            if (result) {
                return result;
            }
        }
        return result;
    }

    /**
     * Same loop as the two-argument backBefore, with resultType and pageBundle handed to every
     * attempt.
     */
    @Override
    public boolean backBefore(List<String> uris, IPageContext from, Page.ResultType resultType, PageBundle pageBundle) {
        if (from == null) return false;
        if (uris == null || uris.size() <= 0) return false;

        boolean result = false;
        for (String uri : uris) {
            if (TextUtils.isEmpty(uri)) continue;
            String ajxScheme = PageBackScheme.getAjxSchemeByNativeScheme(uri);
            if (ajxScheme != null) {
                uri = ajxScheme;
            }
            if (uri.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                result = PageBackUtil.backBefore(from, uri, resultType, pageBundle, new PageBackAjx3Equal());
            } else {
                result = PageBackUtil.backBefore(from, uri, resultType, pageBundle, new PageBackNativeEqual());
            }
            if (result) {
                return result;
            }
        }
        return result;
    }

    /**
     * Goes back to the first matching URI and then, if scheme is non-empty and names a different
     * page, opens it. The return value reports only whether the back step succeeded.
     */
    @Override
    public boolean backAndStart(List<String> uris, IPageContext from, Page.ResultType resultType, PageBundle pageBundle, String scheme) {
        if (from == null) return false;
        if (uris == null || uris.size() <= 0) return false;

        boolean result = false;
        boolean isSamePage = false;
        IPageContext context = null;
        String path = null;
        for (String uri : uris) {
            if (TextUtils.isEmpty(uri)) continue;
            String ajxScheme = PageBackScheme.getAjxSchemeByNativeScheme(uri);
            if (ajxScheme != null) {
                uri = ajxScheme;
            }
            if (uri.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                if (TextUtils.isEmpty(uri) || from == null) {
                    return false;
                }

                PageBackAjx3Equal ajx3Equal = new PageBackAjx3Equal();
                boolean finded = false;
                Class findDestClass = null;
                // Counts the pages visited from the top down, including the match. For a stack [A,
                // B, C] with C on top and A matching, findPos ends at 3.
                int findPos = 0;
                // page directly above the matched one
                IPageContext aboveContext = null;
                // The list is ordered bottom to top, so the loop starts at the end to search from
                // the top page downward.
                ArrayList<IPageController> stacks = AMapPageUtil.getPagesStacks();
                if (stacks == null) {
                    return false;
                }

                for (int i = stacks.size() - 1; i >= 0; i--) {
                    findPos++;
                    MvpHost page = (MvpHost) (stacks.get(i));
                    IPageContext pageContext = page.getPageContext();
                    if (ajx3Equal.isEqual(uri, pageContext)) {
                        context = pageContext;
                        findDestClass = pageContext.getClass();
                        finded = true;
                        break;
                    }
                    // Ends as the last non-matching page checked, which after the break is the
                    // page directly above the match. It stays null when the top page itself
                    // matches.
                    aboveContext = pageContext;
                }
                if (finded) {
                    if (findDestClass != null) {
                        // The result is set on the page directly above the target. A match on the
                        // top page therefore sets no result.
                        if (resultType != null && aboveContext != null) {
                            aboveContext.setResult(resultType, pageBundle);
                        }
                        PageBundle bundle = new PageBundle();
                        // The target is reached by starting its class with FLAG_BACK_TO_INDEX set
                        // to the visited count. In the [A, B, C] example that count is 3.
                        bundle.setFlags(PageBundle.FLAG_BACK_TO_INDEX, findPos);
                        from.startPage(findDestClass, bundle);
                        result = true;
                    }
                }
                // Taken from the URI being tried. When the loop breaks, this is the matched page's
                // path, later compared with scheme.
                path = PageBackUtil.getAjxPath(uri);
            } else {
                result = PageBackUtil.backTo(from, uri, resultType, pageBundle, new PageBackNativeEqual());
                String[] args = uri.split("\\?");
                if (args != null && args.length > 0) {
                    path = args[0];
                }
            }
            if (result) {
                break;
            }
        }

        // Reduces scheme to the same kind of page identity as path: the ajx path for ajx schemes,
        // otherwise the text before "?".
        if (!TextUtils.isEmpty(scheme)) {
            String compareScheme = null;
            if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                compareScheme = PageBackUtil.getAjxPath(scheme);
            } else {
                String[] args = scheme.split("\\?");
                if (args != null && args.length > 0) {
                    compareScheme = args[0];
                }
            }

            if (!TextUtils.isEmpty(compareScheme) && !TextUtils.isEmpty(path) && path.equals(compareScheme)) {
                isSamePage = true;
            }
        }
        if (result && !isSamePage && !TextUtils.isEmpty(scheme)) {
            // context is set only by the ajx branch. After a native match, even an ajx scheme goes
            // through the intent path below.
            if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && context != null) {
                Uri ajxUri = Uri.parse(scheme);
                String ajxPath = ajxUri.getQueryParameter("path");
                String ajxData = ajxUri.getQueryParameter("data");
                String ajxBv = ajxUri.getQueryParameter("__bv__");
                if (!TextUtils.isEmpty(ajxBv)) {
                    // The __bv__ parameter is carried over by appending it to the url value given
                    // to Ajx3Page.
                    ajxPath += "&__bv__=" + ajxBv;
                }
                PageBundle bundle = new PageBundle();
                bundle.putString("url", ajxPath);
                bundle.putObject("jsData", ajxData);
                context.startPageForResult(Ajx3Page.class, bundle, -1);
            } else {
                // Any other scheme is dispatched as an Intent carrying the scheme as its data URI.
                Intent intent = new Intent();
                intent.setData(Uri.parse(scheme));
                DoNotUseTool.startScheme(intent);
            }
        }
        return result;
    }

    /**
     * Like backAndStart, but the destination is the page directly below the matched one. A
     * follow-up ajx scheme is started from that lower page.
     */
    @Override
    public boolean backBeforeAndStart(List<String> uris, IPageContext from, Page.ResultType resultType, PageBundle pageBundle, String scheme) {
        if (from == null) return false;
        if (uris == null || uris.size() <= 0) return false;

        boolean result = false;
        boolean isSamePage = false;
        String path = null;
        IPageContext preContext = null;
        for (String uri : uris) {
            if (TextUtils.isEmpty(uri)) continue;
            String ajxScheme = PageBackScheme.getAjxSchemeByNativeScheme(uri);
            if (ajxScheme != null) {
                uri = ajxScheme;
            }
            if (uri.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                PageBackAjx3Equal ajx3Equal = new PageBackAjx3Equal();
                boolean finded = false;
                Class findDestClass = null;
                IPageContext context = null;
                int findPos = 0;
                ArrayList<IPageController> stacks = AMapPageUtil.getPagesStacks();
                if (stacks == null) {
                    return false;
                }

                for (int i = (stacks.size() - 1); i >= 0; i--) {
                    findPos++;
                    MvpHost page = (MvpHost) (stacks.get(i));
                    context = page.getPageContext();
                    // Requires i > 0 because a match at the bottom page has nothing below it to
                    // return to. Such a match is passed over, and the loop ends without a result.
                    if (ajx3Equal.isEqual(uri, context) && i > 0) {
                        MvpHost preHost = (MvpHost) (stacks.get(i - 1));
                        finded = true;
                        preContext = preHost.getPageContext();
                        findDestClass = preContext.getClass();
                        // Counts the page below as well. For [A, B, C] with B matching, findPos
                        // goes 1 at C, 2 at B, then 3, and preContext is A.
                        findPos++;
                        break;
                    }
                }
                if (finded) {
                    if (findDestClass != null) {
                        if (context != null && resultType != null) {
                            // Here the result is set on the matched page itself, which sits
                            // directly above the destination.
                            context.setResult(resultType, pageBundle);
                        }
                        PageBundle bundle = new PageBundle();
                        bundle.setFlags(PageBundle.FLAG_BACK_TO_INDEX, findPos);
                        from.startPage(findDestClass, bundle);
                        result = true;
                    }
                }
                path = PageBackUtil.getAjxPath(uri);
            } else {
                result = PageBackUtil.backBefore(from, uri, resultType, pageBundle, new PageBackNativeEqual());
                String[] args = uri.split("\\?");
                if (args != null && args.length > 0) {
                    path = args[0];
                }
            }
            if (result) {
                break;
            }
        }

        if (!TextUtils.isEmpty(scheme)) {
            String compareScheme = null;
            if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD)) {
                compareScheme = PageBackUtil.getAjxPath(scheme);
            } else {
                String[] args = scheme.split("\\?");
                if (args != null && args.length > 0) {
                    compareScheme = args[0];
                }
            }

            if (!TextUtils.isEmpty(compareScheme) && !TextUtils.isEmpty(path) && path.equals(compareScheme)) {
                isSamePage = true;
            }
        }
        if (result && !isSamePage && !TextUtils.isEmpty(scheme)) {
            if (scheme.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && preContext != null) {
                Uri ajxUri = Uri.parse(scheme);
                String ajxPath = ajxUri.getQueryParameter("path");
                String ajxData = ajxUri.getQueryParameter("data");
                String ajxBv = ajxUri.getQueryParameter("__bv__");
                if (!TextUtils.isEmpty(ajxBv)) {
                    ajxPath += "&__bv__=" + ajxBv;
                }
                PageBundle bundle = new PageBundle();
                bundle.putString("url", ajxPath);
                bundle.putObject("jsData", ajxData);
                // Opened from preContext, the page that was returned to, which is set only by the
                // ajx branch.
                preContext.startPageForResult(Ajx3Page.class, bundle, -1);
            } else {
                Intent intent = new Intent();
                intent.setData(Uri.parse(scheme));
                DoNotUseTool.startScheme(intent);
            }
        }
        return result;
    }
}
