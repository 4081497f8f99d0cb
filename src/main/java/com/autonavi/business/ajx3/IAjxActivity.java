package com.autonavi.business.ajx3;

import android.view.View;

/**
 * The host activity of script pages: told when a script page has shown and when a page named
 * name leaves the cold-start pages; takes views into its custom containers (0 to 3).
 */
public interface IAjxActivity {
    void onAjxShow();

    void exitPageStack(String name);

    /**
     * Takes an index from 0 to 3, one per custom container.
     */
    void addCustomView(int index, View view);

    void removeCustomView(int index);
}
