/*
 * Wraps a platform AlertDialog.Builder behind chained setters. create builds the dialog and keeps
 * it, and show builds it on first use and then shows it. Button listeners are adapted so that they
 * receive this wrapper, not the platform dialog, which lets a listener call dismiss on the kept
 * dialog.
 */
package com.autonavi.foundation.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A platform alert dialog whose button listeners are told of this dialog.
 */
public class AlertDialogCompat {
    private final AlertDialog.Builder mBuilder;
    /**
     * Null until create or the first show. Each later create replaces it with a new dialog from
     * the same builder, and dismiss with no dialog does nothing.
     */
    private AlertDialog mDialog;

    public AlertDialogCompat(Context context) {
        mBuilder = new AlertDialog.Builder(context);
    }

    public AlertDialogCompat setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public AlertDialogCompat setPositiveButton(int textId, AlertDialogCompatInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(textId, wrap(listener));
        return this;
    }

    public AlertDialogCompat setNegativeButton(int textId, AlertDialogCompatInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(textId, wrap(listener));
        return this;
    }

    public AlertDialogCompat setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    public AlertDialog create() {
        mDialog = mBuilder.create();
        return mDialog;
    }

    public void show() {
        if (mDialog == null) {
            create();
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * The platform click supplies its dialog and the button's which. The which is passed on
     * unchanged, and the dialog is swapped for this wrapper.
     */
    private DialogInterface.OnClickListener wrap(final AlertDialogCompatInterface.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(AlertDialogCompat.this, which);
            }
        };
    }
}
