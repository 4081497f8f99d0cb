/*
 * Navigates back through the page stack to a page picked by a caller-supplied IPageBackEqual test,
 * either to the matched page or to the page just below it. Both back methods walk the stack from
 * the top and give the result to a page next to the match. They then start the destination class
 * with a bundle flag counting how far from the top it lies. Helpers look up page classes by
 * action, compare Ajx3 pages, and extract the decoded path parameter of an Ajx scheme URL.
 */
package com.autonavi.business.pages.navigation;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.ajx3.Ajx3PageInterface;
import com.autonavi.business.bundle.inter.IPageManifest;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.mvp.MvpFramework;
import com.autonavi.business.pages.mvp.MvpHost;
import com.autonavi.common.utils.Logs;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.AppLogger;

class PageBackUtil {

    private static final String TAG = "PageBackImpl";

    /**
     * Resolves the page class registered for an action through the IPageManifest service; when
     * none is registered it logs an error and returns null.
     */
    public static final Class findClassByScheme(final String action) {
        IPageManifest manifest = AMapServiceManager.getService(IPageManifest.class);
        Class clz = manifest.getPage(action);
        if (clz == null) {
            Logs.e(TAG, "不存在Action为：" + action + "的Page");
        }
        return clz;
    }

    /**
     * With an empty action, a null context or a null stack it returns false at once; a null
     * iPageBackEqual never matches, so it also ends with false.
     */
    public static boolean backTo(final IPageContext fromContext, final String toAction,
                                 final Page.ResultType resultType,
                                 final PageBundle pageBundle, final IPageBackEqual iPageBackEqual) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(toAction) || fromContext == null) {
            return isSuccess;
        }
        ArrayList<IPageController> pagesStacks = AMapPageUtil.getPagesStacks();
        if (pagesStacks == null) {
            return isSuccess;
        }
        // the page directly above the target page receives the result
        IPageContext upperPageContext = null;
        Class clazz = null;
        int topIndex = pagesStacks.size() - 1;
        int loopIndex = topIndex;
        int countFromTop = 0;
        // Walks from the last index downward and stops at the first match, so the match nearest
        // the top wins.
        for (; loopIndex >= 0; --loopIndex) {
            // Counts every page visited, including the match. If the match is the third page from
            // the top, countFromTop becomes 3, and it is passed as the FLAG_BACK_TO_INDEX value.
            ++countFromTop;
            IPageContext pageContext = ((MvpHost) pagesStacks.get(loopIndex)).getPageContext();
            if (iPageBackEqual != null && iPageBackEqual.isEqual(toAction, pageContext)) {
                clazz = pageContext.getClass();
                // A match on the top page has no upper page to take the result, so an Ajx3Page
                // there gets onResult directly.
                if (loopIndex == topIndex && (pageContext instanceof Ajx3Page)) {
                    ((Ajx3Page) pageContext).onResult(MvpFramework.resultMvpPageToFramework(resultType), resultType, pageBundle);
                }
                break;
            }
            // After the break this holds the page right above the match, or null when the match
            // was on top.
            upperPageContext = pageContext;
        }
        // The event is logged even when nothing matched, with pageClass recorded as "null";
        // exceptions here are only printed.
        try{
            JSONObject object = new JSONObject();
            object.put("page", toAction);
            object.put("action", "ajx.history.backTo()");
            object.put("pageClass", String.valueOf(clazz));
            object.put("PagesStacks", pagesStacks.size() + "");
            AppLogger.logEvent("native", "pageSwitch", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (clazz != null) {
            if (resultType != null && upperPageContext != null) {
                upperPageContext.setResult(resultType, pageBundle);
            }
            PageBundle bundle = new PageBundle();
            bundle.setFlags(PageBundle.FLAG_BACK_TO_INDEX, countFromTop);
            fromContext.startPage(clazz, bundle);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Like backTo, but the destination is the page directly below the match, and the matched page
     * itself receives the result.
     */
    public static boolean backBefore(final IPageContext fromContext, final String beforeAction,
                                     final Page.ResultType resultType,
                                     final PageBundle pageBundle, final IPageBackEqual iPageBackEqual) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(beforeAction) || fromContext == null) {
            return isSuccess;
        }
        ArrayList<IPageController> pagesStacks = AMapPageUtil.getPagesStacks();
        if (pagesStacks == null) {
            return isSuccess;
        }
        Class clazz = null;
        int loopIndex = pagesStacks.size() - 1;
        int countFromTop = 0;
        IPageContext targetPageContext = null;
        while (loopIndex >= 0) {
            ++countFromTop;
            IPageContext pageContext = ((MvpHost) pagesStacks.get(loopIndex)).getPageContext();
            targetPageContext = pageContext;
            // A match at index 0 has no page below it, so it is passed over and the method returns
            // false.
            if (iPageBackEqual != null && iPageBackEqual.isEqual(beforeAction, pageContext) && loopIndex > 0) {
                IPageContext beforePageContext = ((MvpHost) pagesStacks.get(loopIndex - 1)).getPageContext();
                clazz = beforePageContext.getClass();
                // Counts the page below the match as well. A match at the top gives countFromTop 2.
                ++countFromTop;
                break;
            }
            --loopIndex;
        }

        if (clazz != null) {
            // The loop breaks right after assigning targetPageContext, so here it is the matched
            // page.
            if (targetPageContext != null && resultType != null) {
                targetPageContext.setResult(resultType, pageBundle);
            }
            PageBundle bundle = new PageBundle();
            bundle.setFlags(PageBundle.FLAG_BACK_TO_INDEX, countFromTop);
            Logs.d("AmapPage", "startPage index=" + countFromTop);
            fromContext.startPage(clazz, bundle);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * With both url and id, both must equal; with only one, that one is compared; with neither,
     * the result is false.
     */
    static final boolean isAjx3PageEqual(@NonNull IPageContext pageContext, String ajxUrl, String ajxPageId) {
        if (!(pageContext instanceof Ajx3PageInterface)) {
            return false;
        }
        boolean isEqual = false;
        Ajx3PageInterface page = (Ajx3PageInterface) pageContext;
        if (!(TextUtils.isEmpty(ajxUrl) || TextUtils.isEmpty(ajxPageId))) {
            isEqual = ajxPageId.equals(page.getAjxPageId()) && ajxUrl.equals(page.getAjx3Url());
        } else if (!(TextUtils.isEmpty(ajxPageId) || !TextUtils.isEmpty(ajxUrl))) {
            isEqual = ajxPageId.equals(page.getAjxPageId());
        } else if (TextUtils.isEmpty(ajxPageId) && !TextUtils.isEmpty(ajxUrl)) {
            isEqual = ajxUrl.equals(page.getAjx3Url());
        }

        return isEqual;
    }

    /**
     * Example: AJX_SCHEME_HEAD followed by "a=1&path=x%2Fy" splits into "a=1" and "path=x%2Fy" and
     * yields "x/y". Null is returned without the head or a path= item; an empty path value comes
     * back as "".
     */
    static String getAjxPath(String url) {
        if (url == null) {
            return null;
        }
        String path = null;
        if (url.startsWith(PageBackScheme.AJX_SCHEME_HEAD) && url.length() > PageBackScheme.AJX_SCHEME_HEAD.length()) {
            String params = url.substring(PageBackScheme.AJX_SCHEME_HEAD.length());
            if (params == null) {
                return null;
            }
            String[] paramItems = params.split("&");
            if (paramItems == null || paramItems.length <= 0) {
                return null;
            }

            for (String item : paramItems) {
                if (item.startsWith("path=")) {
                    path = item.substring("path=".length());
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(path)) {
            path = URLDecoder.decode(path);
        }
        return path;
    }

}
