package com.autonavi.business.pages.fragmentcontainer.page;

import android.view.View;
import android.widget.LinearLayout;

/**
 * What the host activity offers its pages: its pause state and a status bar view over the pages.
 */
public interface IPageHost {
    boolean isHostPaused();

    void addStatusbarView(View view, LinearLayout.LayoutParams params);

    boolean haveStatusbarView();

    void removeStatusbarView();
}
