package com.autonavi.foundation.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.autonavi.business.pages.mvp.MvpActivityContext;
import com.autonavi.business.pages.mvp.MvpHost;

/**
 * Base of every page of the stack: a plain object with a view in the page container, its start
 * arguments, the result it hands to the page below, and life-cycle hooks the framework calls.
 */
public abstract class Page {
    public enum ResultType {
        OK,
        CANCEL
    }

    private MvpActivityContext mMvpContext;
    private MvpHost mHost;
    private PageBundle mArguments;
    /**
     * Stays -1 until attach; after that it holds the opener's requestCode.
     */
    private int mRequestCode = -1;
    private View mContentView;
    /**
     * Null until setResult is called, so a page that sets no result hands back null.
     */
    private ResultType mResultType;
    private PageBundle mResultData;

    /** Called by MvpHost when the page is put on the stack. */
    public final void attach(MvpActivityContext context, MvpHost host, PageBundle arguments, int requestCode) {
        mMvpContext = context;
        mHost = host;
        // Never null after attach, so pages can read arguments without checking.
        mArguments = arguments != null ? arguments : new PageBundle();
        mRequestCode = requestCode;
        // Runs last, so onCreateView can already use getActivity and getArguments.
        mContentView = onCreateView(context.getActivity());
    }

    public MvpActivityContext getMvpActivityContext() {
        return mMvpContext;
    }

    public MvpHost getHost() {
        return mHost;
    }

    public Activity getActivity() {
        // Throws before attach, because the context is only set there.
        return mMvpContext.getActivity();
    }

    public PageBundle getArguments() {
        return mArguments;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public View getContentView() {
        return mContentView;
    }

    /** Kept until the page finishes; then the page below gets it through onResult. */
    public void setResult(ResultType resultType, PageBundle bundle) {
        mResultType = resultType;
        mResultData = bundle;
    }

    public ResultType getResultType() {
        return mResultType;
    }

    public PageBundle getResultData() {
        return mResultData;
    }

    /** The page's view; it is added to the page container. */
    protected abstract View onCreateView(Context context);

    /** True when the pages below stay visible under this one (dialog pages). */
    public boolean isTransparent() {
        return false;
    }

    /** True when the page handled the back key itself; otherwise it is finished. */
    public boolean onBackPressed() {
        return false;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** A page above this one finished with a result (resultCode from MvpFramework.resultMvpPageToFramework). */
    public void onResult(int resultCode, ResultType resultType, PageBundle data) {
    }
}
