/*
 * Exercises the page-back service on a stack of four Ajx pages (home, a, b and c), each started
 * with its url and a matching page id. Tests call back, backBefore and their start variants with
 * lists of uris. They then read the stack as urls, bottom first, and read the last page-result
 * message the Ajx module recorded. Native links for the web view and car-select pages are also
 * covered, as are empty, null and unmatched inputs.
 */
package com.autonavi.business.pages.navigation;

import com.autonavi.business.pages.mvp.PageHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.autonavi.business.ajx3.Ajx3Page;
import com.autonavi.business.pages.fragmentcontainer.page.DoNotUseTool;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageFramework;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.webivew.config.WebViewPageConfig;
import com.autonavi.business.webivew.page.WebViewPage;
import com.autonavi.foundation.common.AMapServiceManager;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;
import com.autonavi.minimap.ajx3.Ajx;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageBackImplTest {
    /**
     * This is the url the car-select scheme resolves to: after going back by that scheme, the top
     * Ajx page carries this url.
     */
    private static final String CAR = "path://amap_lifeservice/src/car_owner/CarSelectViewController.page.js";

    private Activity activity;
    private IPageBack pageBack;

    @Before
    public void setUp() {
        activity = (Activity) PageHost.host().getContext();
        DoNotUseTool.setActivity(activity);
        // Resets the Ajx singleton before any page starts, so each test's Ajx state begins fresh.
        Ajx.getInstance().destroy();
        pageBack = AMapServiceManager.getService(IPageBack.class);
        for (String path : new String[]{"path://home", "path://a", "path://b", "path://c"}) {
            PageBundle bundle = new PageBundle();
            bundle.putString("url", path);
            bundle.putObject("jsData", "{\"pageid\":\"" + path.substring(7) + "\"}");
            AMapPageFramework.getMvpActivityContext().startPage(Ajx3Page.class, bundle);
        }
    }

    private static String uri(String path) {
        return PageBackScheme.AJX_SCHEME + URLEncoder.encode(path);
    }

    private static List<String> list(String... uris) {
        return Arrays.asList(uris);
    }

    private IPageContext top() {
        return AMapPageUtil.getPageContext();
    }

    /**
     * Gives the stack's urls, bottom first; every page must be an Ajx3Page.
     */
    private List<String> urls() {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < AMapPageUtil.getPagesStacks().size(); i++) {
            urls.add(((Ajx3Page) AMapPageUtil.getStackFragment(i)).getAjx3Url());
        }
        return urls;
    }

    private JSONObject lastResult() throws Exception {
        List<String> results = Ajx.getInstance().getModuleMessages(Ajx3Page.MESSAGE_PAGE_RESULT);
        // Returns the newest result message; with none recorded, get(-1) throws
        // IndexOutOfBoundsException.
        return new JSONObject(results.get(results.size() - 1));
    }

    private static PageBundle data(String value) {
        PageBundle bundle = new PageBundle();
        bundle.putString("k", value);
        return bundle;
    }

    @Test
    public void backAndBackBefore() throws Exception {
        // The first uri matches nothing, the second matches b by path and page id.
        assertTrue(pageBack.back(list("", uri("path://none"), PageBackScheme.AJX_SCHEME_HEAD + "path=path%3A%2F%2Fb&pageid=b"), top()));
        // Going back to b pops only c; with no result type given, no page-result message is sent.
        assertEquals(list("path://home", "path://a", "path://b"), urls());
        assertTrue(Ajx.getInstance().getModuleMessages(Ajx3Page.MESSAGE_PAGE_RESULT).isEmpty());

        // Going back to a with OK and data pops b; the message names the receiving page a and
        // carries the bundle under data.
        assertTrue(pageBack.back(list(uri("path://a")), top(), Page.ResultType.OK, data("x")));
        assertEquals(list("path://home", "path://a"), urls());
        JSONObject result = lastResult();
        assertEquals("path://a", result.getString("url"));
        assertEquals("x", result.getJSONObject("data").getString("k"));

        // The matched top page gets the result directly.
        assertTrue(pageBack.back(list(uri("path://a")), top(), Page.ResultType.CANCEL, null));
        assertEquals("CANCEL", lastResult().getString("resultType"));
        // Nothing is popped when the matched page is already on top, yet it still gets the result.
        assertEquals(2, urls().size());

        // backBefore removes the matched page too, which leaves only home; asking for the page
        // below home, the bottom page, returns false.
        assertTrue(pageBack.backBefore(list(uri("path://a")), top()));
        assertEquals(list("path://home"), urls());
        assertFalse(pageBack.backBefore(list(uri("path://home")), top()));
    }

    @Test
    public void backBeforeWithResult() throws Exception {
        // Starting from c, backBefore b pops both c and b, so the result goes to a, the new top.
        assertTrue(pageBack.backBefore(list(uri("path://b")), top(), Page.ResultType.OK, data("y")));
        assertEquals(list("path://home", "path://a"), urls());
        assertEquals("path://a", lastResult().getString("url"));
        assertEquals("y", lastResult().getJSONObject("data").getString("k"));
    }

    @Test
    public void backAndStart() {
        // Going back to b and then starting b leaves c gone and the stack as home, a, b.
        assertTrue(pageBack.backAndStart(list(uri("path://b")), top(), null, null, uri("path://b")));
        assertEquals(list("path://home", "path://a", "path://b"), urls());

        // The data parameter %7B%7D decodes to {}, which becomes the jsData of the new page d,
        // started after b is popped.
        assertTrue(pageBack.backAndStart(list(uri("path://a")), top(), null, null, uri("path://d") + "&data=%7B%7D"));
        assertEquals(list("path://home", "path://a", "path://d"), urls());
        assertEquals("{}", ((Ajx3Page) top()).getArguments().getObject("jsData"));

        // The target is not an Ajx link: d is popped, and the link is handed on as an activity
        // intent instead of a page.
        assertTrue(pageBack.backBeforeAndStart(list(uri("path://d")), top(), null, null, "qxcxyyd://other?x=1"));
        assertEquals(list("path://home", "path://a"), urls());
        assertEquals("qxcxyyd://other?x=1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void nativeSchemes() {
        PageBundle car = new PageBundle();
        car.putString("url", CAR);
        top().startPage(Ajx3Page.class, car);
        PageBundle web = new PageBundle();
        web.putObject("h5_config", new WebViewPageConfig("https://example.org/"));
        top().startPage(WebViewPage.class, web);
        top().startPage(Ajx3Page.class, car);

        // The stack is home, a, b, c, car, web, car. The webview link matches the web page
        // whatever its url and pops the car page above it.
        assertTrue(pageBack.back(list("qxcxyyd://webview?url=x"), top()));
        assertTrue(top() instanceof WebViewPage);
        // The car-select scheme finds the lower car page, which is now on top.
        assertTrue(pageBack.back(list(PageBackScheme.CAR_SELECT), top()));
        assertEquals(CAR, ((Ajx3Page) top()).getAjx3Url());
        assertFalse(pageBack.back(list("qxcxyyd://unknown"), top()));
    }

    @Test
    public void emptyNullAndNoMatch() {
        IPageContext top = top();
        assertFalse(pageBack.back(null, top));
        assertFalse(pageBack.back(Collections.emptyList(), top));
        assertFalse(pageBack.back(list("", null), top));
        assertFalse(pageBack.back(list(uri("path://a")), null));
        assertFalse(pageBack.backBefore(list(uri("path://none")), top));
        assertFalse(pageBack.backAndStart(list(uri("path://none")), top, null, null, uri("path://d")));
        // None of the failed calls removed a page.
        assertEquals(4, urls().size());
    }
}
