/*
 * Builds an alert as a vertical LinearLayout placed inside a page rather than as a window. The
 * constructor lays out a title text and a hidden positive button, and Builder.create copies the
 * builder's stored settings onto a new view. Builder fields stay zero, null or true until set, and
 * a zero id leaves that part empty or hidden. The cancelable flag is only stored here;
 * isCancelable reads it for the host that shows the view.
 */
package com.autonavi.widget.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An alert shown as a view layer of a page: a title and its buttons, built with Builder.
 */
public class AlertView extends LinearLayout {
    private final TextView mTitleView;
    private final Button mPositiveButton;
    private boolean mCancelable = true;

    AlertView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // Converts 16 density-independent pixels to pixels for all four sides: at density 2.0 this
        // gives 32 px, and at 1.5 it gives 24.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.BLACK);
        addView(mTitleView);
        mPositiveButton = new Button(context);
        // Stays GONE unless create gives it a text, so an alert with no positive button shows only
        // its title.
        mPositiveButton.setVisibility(GONE);
        addView(mPositiveButton);
    }

    /** Whether the layer may be closed without a button (e.g. by the back key). */
    public boolean isCancelable() {
        return mCancelable;
    }

    public static class Builder {
        private final Context mContext;
        private int mTitleId;
        private int mPositiveTextId;
        private AlertViewInterface.OnClickListener mPositiveListener;
        /**
         * Same default as the view's own flag, so a builder that never calls setCancelable yields
         * a cancelable view.
         */
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleId) {
            mTitleId = titleId;
            return this;
        }

        public Builder setPositiveButton(int textId, AlertViewInterface.OnClickListener listener) {
            mPositiveTextId = textId;
            mPositiveListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public AlertView create() {
            final AlertView view = new AlertView(mContext);
            // Zero is the unset resource id, so the title text is set only after setTitle with a
            // real id.
            if (mTitleId != 0) {
                view.mTitleView.setText(mTitleId);
            }
            view.mCancelable = mCancelable;
            if (mPositiveTextId != 0) {
                view.mPositiveButton.setText(mPositiveTextId);
                view.mPositiveButton.setVisibility(VISIBLE);
                // Copied to a final local so the click handler keeps the listener present at
                // create time. Later setPositiveButton calls on the builder do not reach views
                // that were already created.
                final AlertViewInterface.OnClickListener listener = mPositiveListener;
                view.mPositiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A button set with a text but a null listener still shows, and clicking
                        // it does nothing.
                        if (listener != null) {
                            // Hands the listener the created view and BUTTON_POSITIVE (-1), which
                            // mirrors the platform dialog's which.
                            listener.onClick(view, AlertViewInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            }
            return view;
        }
    }
}
