/*
 * Pushes, finishes and pops pages on the page framework inside a Robolectric activity. It checks
 * view visibility, the container's children, stack order, and the life-cycle and result calls that
 * each page logs. setUp hosts a fresh framework, and each test pushes pages through the shared
 * context and reads them back by stack index, bottom first. The static Settings hooks are cleared
 * after each test.
 */
package com.autonavi.business.pages.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.autonavi.business.ajx3.Ajx3DialogPage;
import com.autonavi.business.pages.fragmentcontainer.page.AbstractBasePage;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageFramework;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.nodefragment.Settings;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MvpFrameworkTest {

    /** Records its life-cycle calls and results as text. */
    public static class LogPage extends AbstractBasePage {
        /**
         * Entries are appended in call order, so tests compare whole sequences such as resume,
         * pause, result, resume.
         */
        final List<String> log = new ArrayList<>();

        @Override
        protected View onCreateView(Context context) {
            return new View(context);
        }

        @Override
        public void onResume() {
            log.add("resume");
        }

        @Override
        public void onPause() {
            log.add("pause");
        }

        @Override
        public void onResult(int resultCode, ResultType resultType, PageBundle data) {
            // Logs the code, the type and the bundle's k value: an OK result with k=v and code -1
            // gives "-1 OK v", and a null bundle logs null as the value.
            log.add(resultCode + " " + resultType + " " + (data == null ? null : data.getString("k")));
        }
    }

    private MvpActivityContext context;
    private FrameLayout container;

    @Before
    public void setUp() {
        container = PageHost.host();
        context = AMapPageFramework.getMvpActivityContext();
    }

    @After
    public void tearDown() {
        // These hooks are static, so clearing them keeps one test's callback or proxy from seeing
        // the next test's events.
        Settings.setCatchExceptionUtilProxy(null);
        Settings.setNodeFragmentLifeCycleCallback(null);
    }

    /**
     * Index 0 is the bottom, first-pushed page; the cast needs every page in the stack to be a
     * LogPage.
     */
    private LogPage page(int index) {
        return (LogPage) AMapPageUtil.getStackFragment(index);
    }

    private void push(int count) {
        for (int i = 0; i < count; i++) {
            context.startPage(LogPage.class, null);
        }
    }

    private static PageBundle bundle(String value) {
        PageBundle bundle = new PageBundle();
        bundle.putString("k", value);
        return bundle;
    }

    @Test
    public void pushResultFinishAndBack() {
        List<Page> resumed = new ArrayList<>();
        Settings.setNodeFragmentLifeCycleCallback(resumed::add);
        push(2);
        LogPage a = page(0);
        LogPage b = page(1);
        assertEquals(2, container.getChildCount());
        // A covered page stays in the container, which still has two children, but its view is set
        // to GONE.
        assertEquals(View.GONE, a.getContentView().getVisibility());
        assertEquals(View.VISIBLE, b.getContentView().getVisibility());
        assertSame(b.getHost(), context.getPageFramework().getInternalTopPage());
        assertEquals(List.of(a, b), resumed);
        assertEquals(List.of("resume", "pause"), a.log);

        b.setResult(Page.ResultType.OK, bundle("v"));
        // Back on the top page finishes b: a gets b's result and is then resumed, and b's view
        // leaves the container.
        context.getPageFramework().getInternalTopPage().onBackPressed();
        assertSame(a, AMapPageUtil.getPageContext());
        assertEquals(1, container.getChildCount());
        assertEquals(List.of("resume", "pause", "-1 OK v", "resume"), a.log);

        // Plain start without a result: nothing; started for result: CANCEL.
        a.startPage(LogPage.class, null);
        page(1).finish();
        a.startPageForResult(LogPage.class, null, 7);
        page(1).finish();
        // The result arrives before the resume, so the cancel entry is second to last.
        assertEquals("0 CANCEL null", a.log.get(a.log.size() - 2));

        // A dialog page keeps the page below visible; finishing a lower page keeps the top.
        a.startPage(Ajx3DialogPage.class, null);
        assertEquals(View.VISIBLE, a.getContentView().getVisibility());
        // Finishing a, which lies under the dialog page, removes only a; the dialog page stays as
        // the current page.
        a.finish();
        assertEquals(1, AMapPageUtil.getPagesStacks().size());
        assertEquals(Ajx3DialogPage.class, AMapPageUtil.getPageContext().getClass());
    }

    @Test
    public void flagFourBringsBackNthPage() {
        push(4);
        LogPage b = page(1);
        page(2).setResult(Page.ResultType.OK, bundle("c"));
        page(3).setResult(Page.ResultType.OK, bundle("d"));
        PageBundle flags = new PageBundle();
        // The bundle is reused, so the next setFlags call replaces these values. With second value
        // 1, the stack stays at four pages.
        flags.setFlags(4, 1);
        page(3).startPage(LogPage.class, flags);
        assertEquals(4, AMapPageUtil.getPagesStacks().size());

        flags.setFlags(4, 3);
        // With second value 3, the stack drops to two pages with b on top and no new page added. b
        // gets only the result that page 2 set ("c"), not page 3's.
        page(3).startPage(LogPage.class, flags);
        assertEquals(2, AMapPageUtil.getPagesStacks().size());
        assertSame(b, AMapPageUtil.getPageContext());
        assertEquals(List.of("resume", "pause", "-1 OK c", "resume"), b.log);
        assertEquals(View.VISIBLE, b.getContentView().getVisibility());
    }

    public static class ThrowingPage extends LogPage {
        @Override
        public void onResume() {
            throw new IllegalStateException("boom");
        }
    }

    @Test
    public void lifecycleReachesTopPageAndThrowsGoToProxy() {
        List<Throwable> caught = new ArrayList<>();
        // The test carries on after the throwing push, so exceptions from life-cycle calls reach
        // this proxy instead of escaping startPage.
        Settings.setCatchExceptionUtilProxy(caught::add);
        push(2);
        // Pause and resume from the host reach only the top page: page 0 logs nothing new, while
        // page 1 logs pause and then resume.
        context.getPages().callPause();
        context.getPages().callResume();
        assertEquals(List.of("resume", "pause"), page(0).log);
        assertEquals(List.of("resume", "pause", "resume"), page(1).log);

        context.startPage(ThrowingPage.class, null);
        assertEquals("boom", caught.get(0).getMessage());

        // Destroy removes every page: no current page context remains and the container is empty.
        context.getPages().callDestroy();
        assertNull(AMapPageUtil.getPageContext());
        assertEquals(0, container.getChildCount());
    }
}
