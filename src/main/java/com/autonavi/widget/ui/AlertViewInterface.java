package com.autonavi.widget.ui;

/**
 * Listeners of AlertView.
 */
public interface AlertViewInterface {
    /** The "which" of the positive button. */
    int BUTTON_POSITIVE = -1;

    interface OnClickListener {
        /**
         * which is BUTTON_POSITIVE (-1) for the positive button, the only button AlertView has.
         */
        void onClick(AlertView alertView, int which);
    }
}
