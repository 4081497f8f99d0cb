package com.autonavi.business.pages.mvp;

import com.autonavi.business.pages.framework.IPageController;
import com.autonavi.business.pages.nodefragment.Settings;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.Page;

/**
 * One entry of the page stack: holds its page and moves it through its life-cycle states; a page
 * callback that throws goes to the exception proxy of Settings.
 */
public class MvpHost implements IPageController {
    /**
     * States are ordered, CREATED < STARTED < RESUMED, so moveTo can walk them one step at a time
     * with ++ and --.
     */
    static final int CREATED = 0;
    static final int STARTED = 1;
    static final int RESUMED = 2;

    private MvpActivityContext mContext;
    private Page mPage;
    private int mState = CREATED;

    void attach(MvpActivityContext context, Page page) {
        mContext = context;
        mPage = page;
    }

    public Page getPage() {
        return mPage;
    }

    /** The page as an IPageContext, or null for a page that is not one. */
    public IPageContext getPageContext() {
        return mPage instanceof IPageContext ? (IPageContext) mPage : null;
    }

    @Override
    public void onBackPressed() {
        // True means the page handled the back press itself; only on false is this host finished.
        if (!mPage.onBackPressed()) {
            mContext.getPageFramework().finishPage(this);
        }
    }

    /** Steps the page up or down to the given state, calling each hook on the way. */
    void moveTo(int state) {
        // Going up calls each hook in turn; CREATED to RESUMED gives onStart, then onResume.
        while (mState < state) {
            mState++;
            if (mState == STARTED) {
                Settings.ILogUploadUtilProxy logUploadProxy = Settings.getLogUploadUtilProxy();
                if (logUploadProxy != null) {
                    logUploadProxy.recordTime("page_start", mPage.getClass().getName(), String.valueOf(System.currentTimeMillis()));
                }
                call(Hook.START);
            } else {
                call(Hook.RESUME);
                // The resume callback hears of the page only after the page's own onResume has
                // run.
                Settings.INodeFragmentLifeCycleCallback callback = Settings.getNodeFragmentLifeCycleCallback();
                if (callback != null) {
                    callback.onResume(mPage);
                }
            }
        }
        // Going down, the hook runs before the state drops: PAUSE when leaving RESUMED, STOP when
        // leaving STARTED.
        while (mState > state) {
            call(mState == RESUMED ? Hook.PAUSE : Hook.STOP);
            mState--;
        }
    }

    void destroy() {
        // Stepping down first means a resumed page gets onPause and onStop before onDestroy.
        moveTo(CREATED);
        call(Hook.DESTROY);
    }

    enum Hook { START, RESUME, PAUSE, STOP, DESTROY }

    private void call(Hook hook) {
        // A RuntimeException from a page hook is reported, not rethrown, so the state still
        // changes and the remaining steps still run.
        try {
            switch (hook) {
                case START: mPage.onStart(); break;
                case RESUME: mPage.onResume(); break;
                case PAUSE: mPage.onPause(); break;
                case STOP: mPage.onStop(); break;
                default: mPage.onDestroy(); break;
            }
        } catch (RuntimeException e) {
            MvpFramework.report(e);
        }
    }
}
