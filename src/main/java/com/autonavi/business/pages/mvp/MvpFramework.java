package com.autonavi.business.pages.mvp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.nodefragment.Settings;
import com.autonavi.common.utils.Logs;
import com.autonavi.foundation.common.Page;
import com.autonavi.foundation.common.PageBundle;

import java.util.ArrayList;

/**
 * The page stack of one host activity: pushes pages into the container, brings back a page lower
 * down (FLAG_BACK_TO_INDEX), finishes pages handing their result to the page below, and keeps the top page in
 * the host's life-cycle state while the pages under it are stopped.
 */
public class MvpFramework {
    private static final String TAG = "MvpFramework";

    /** The activity that hosts a page stack; it opens the schemes that pages start. */
    public interface MvpHostActivity {
        void solveSchema(Intent intent);
    }

    /** The framework's result code for a page result: OK is Activity.RESULT_OK, anything else cancelled. */
    public static int resultMvpPageToFramework(Page.ResultType resultType) {
        return resultType == Page.ResultType.OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    private final MvpActivityContext mContext;
    private final FrameLayout mContainer;
    private final Class<? extends MvpHost> mHostClass;
    /**
     * Bottom first. Every entry is an instance of mHostClass.
     */
    private final ArrayList<IPageController> mStack = new ArrayList<>();
    /**
     * The host activity's state, which only the top page follows. It is CREATED until callStart.
     */
    private int mHostState = MvpHost.CREATED;

    MvpFramework(MvpActivityContext context, FrameLayout container, Class<? extends MvpHost> hostClass) {
        mContext = context;
        mContainer = container;
        mHostClass = hostClass;
    }

    public IPageController getInternalTopPage() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    /** The stack, bottom first. */
    public ArrayList<IPageController> getPagesStacks() {
        return mStack;
    }

    public void callStart() {
        setHostState(MvpHost.STARTED);
    }

    public void callResume() {
        setHostState(MvpHost.RESUMED);
    }

    public void callPause() {
        // Pause steps back to STARTED and stop steps back to CREATED, so the top page goes down
        // the same states it came up.
        setHostState(MvpHost.STARTED);
    }

    public void callStop() {
        setHostState(MvpHost.CREATED);
    }

    /** Destroys every page, top first, and empties the stack. */
    public void callDestroy() {
        // Goes top first, so each page is destroyed while the pages below it still exist. No
        // results are delivered.
        while (!mStack.isEmpty()) {
            remove(mStack.size() - 1);
        }
    }

    /**
     * Pushes a new page of the class, or with FLAG_BACK_TO_INDEX and a value n within the stack brings back
     * the page n-th from the top, finishing the n-1 pages above it.
     */
    void startPage(Class pageClass, PageBundle bundle, int requestCode) {
        if (bundle != null && bundle.hasFlag(PageBundle.FLAG_BACK_TO_INDEX)) {
            int n = bundle.getFlagValue(PageBundle.FLAG_BACK_TO_INDEX);
            // An n outside 1 to the stack size ignores the flag and pushes a new page instead.
            if (n >= 1 && n <= mStack.size()) {
                // Example: with 5 pages and n = 3, target is index 2, and the pages at 4 and 3 are
                // finished. With n = 1 nothing is finished.
                int target = mStack.size() - n;
                while (mStack.size() - 1 > target) {
                    int top = mStack.size() - 1;
                    // The page is read before remove drops its entry.
                    Page page = ((MvpHost) mStack.get(top)).getPage();
                    remove(top);
                    // Only the page right above the target hands it a result. The others are
                    // destroyed without one.
                    if (top - 1 == target) {
                        deliverResult(page, target);
                    }
                }
                update();
                return;
            }
        }
        MvpHost host;
        Page page;
        try {
            // Both classes need an accessible no-argument constructor. A reflective failure
            // becomes IllegalArgumentException.
            host = mHostClass.newInstance();
            page = (Page) pageClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create page " + pageClass, e);
        }
        // The host is attached first, so the page gets a host that already holds it.
        host.attach(mContext, page);
        page.attach(mContext, host, bundle, requestCode);
        mStack.add(host);
        // Added last, so the FrameLayout draws the new page above the pages below it.
        mContainer.addView(page.getContentView(), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        update();
    }

    /** Removes the entry; the page below gets its result. */
    public void finishPage(MvpHost host) {
        // An entry that is not in the stack, such as one already finished, is ignored.
        int index = mStack.indexOf(host);
        if (index < 0) {
            return;
        }
        remove(index);
        // The bottom page has no page below it, so its result goes nowhere.
        if (index > 0) {
            deliverResult(host.getPage(), index - 1);
        }
        update();
    }

    private void remove(int index) {
        // The host is destroyed before its view leaves the container.
        MvpHost host = (MvpHost) mStack.remove(index);
        host.destroy();
        mContainer.removeView(host.getPage().getContentView());
    }

    private void deliverResult(Page finished, int belowIndex) {
        Page.ResultType type = finished.getResultType();
        // No result and a negative request code mean no result at all. A request code of 0 or more
        // with no result delivers CANCEL.
        if (type == null && finished.getRequestCode() < 0) {
            return;
        }
        if (type == null) {
            type = Page.ResultType.CANCEL;
        }
        // A throwing onResult is reported, and the finish and update still complete.
        try {
            ((MvpHost) mStack.get(belowIndex)).getPage().onResult(
                    resultMvpPageToFramework(type), type, finished.getResultData());
        } catch (RuntimeException e) {
            report(e);
        }
    }

    private void setHostState(int state) {
        mHostState = state;
        update();
    }

    /**
     * Shows the pages from the top down to the first one that is not transparent; the top page
     * follows the host's state, the others are stopped.
     */
    private void update() {
        if (!mStack.isEmpty()) {
            // Screen settings are applied on every stack or state change while any page is
            // present.
            applyScreenSetting();
        }
        boolean covered = false;
        for (int i = mStack.size() - 1; i >= 0; i--) {
            MvpHost host = (MvpHost) mStack.get(i);
            // Example: with stack A, B, C and C transparent, C and B show. If B is opaque, A is
            // GONE; if B is also transparent, all three show.
            host.getPage().getContentView().setVisibility(covered ? View.GONE : View.VISIBLE);
            // The top page is always visible. A page's own transparency only affects the pages
            // below it.
            covered = covered || !host.getPage().isTransparent();
            // Pages below the top are moved to CREATED, even when they are visible under a
            // transparent page.
            host.moveTo(i == mStack.size() - 1 ? mHostState : MvpHost.CREATED);
        }
    }

    /** A page shows: the screen proxy decides keep-screen-on and portrait. */
    private void applyScreenSetting() {
        Settings.IScreenSettingProxy screen = Settings.getScreenSettingProxy();
        // With no proxy, the window and orientation are left unchanged.
        if (screen == null) {
            return;
        }
        Activity activity = mContext.getActivity();
        if (screen.isKeepScreenOn()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (screen.isForcePortrait()) {
            // Orientation is only ever set to portrait here. It is never released back.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** A page callback threw: the exception proxy gets it, or the log when none is set. */
    static void report(Throwable e) {
        Settings.ICatchExceptionUtilProxy proxy = Settings.getCatchExceptionUtilProxy();
        if (proxy != null) {
            proxy.normalPrintStackTrace(e);
        } else {
            // Only the exception's toString goes to the log, not its stack trace.
            Logs.e(TAG, String.valueOf(e));
        }
    }
}
