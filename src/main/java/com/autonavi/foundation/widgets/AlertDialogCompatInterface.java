/*
 * Callback of AlertDialogCompat buttons, given the wrapper and the button's which.
 */
package com.autonavi.foundation.widgets;

/**
 * Listeners of AlertDialogCompat.
 */
public interface AlertDialogCompatInterface {
    interface OnClickListener {
        void onClick(AlertDialogCompat dialog, int which);
    }
}
