/*
 * Watches the external images in the media store and, on each change, reads the newest image by
 * DATE_ADDED. That image reaches the listener only if its path contains "screenshot" in any case,
 * it was added at most MAX_AGE_SECONDS ago, and its path differs from the last one reported.
 * startListen and stopListen use mListening so the observer is registered once at most and
 * unregistered only when registered. The observer's handler is on the main looper, so the query in
 * checkLatestImage runs on the main thread.
 */
package com.autonavi.business.app;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the platform's media store for new images and tells its listener the path of each new
 * screenshot (an image named or filed as a screenshot, added in the last few seconds).
 */
public class ScreenShotListenTools {
    /** An image added longer ago than this is not a new screenshot. */
    static final long MAX_AGE_SECONDS = 10;

    /**
     * checkLatestImage reads the columns by position: the path at 0, the time added at 1.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED
    };

    private static ScreenShotListenTools sInstance;

    public interface OnScreenShotListener {
        void onScreenShot(String screenShotPath);
    }

    private final Context mContext;
    private final ContentObserver mObserver;
    private OnScreenShotListener mListener;
    /**
     * The path last reported; an image that raises several change notifications is reported only
     * once.
     */
    private String mLastPath;
    private boolean mListening;

    private ScreenShotListenTools(Context context) {
        // The application context is kept, so the instance holds no activity.
        mContext = context.getApplicationContext();
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                checkLatestImage();
            }
        };
    }

    /** One instance per application. */
    public static synchronized ScreenShotListenTools getInstance(Context context) {
        // The instance is rebuilt only when the caller's application context is a different
        // object.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new ScreenShotListenTools(context);
        }
        return sInstance;
    }

    public void setOnScreenShotListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    public void startListen() {
        if (!mListening) {
            mContext.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
            mListening = true;
        }
    }

    public void stopListen() {
        if (mListening) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mListening = false;
        }
    }

    private void checkLatestImage() {
        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = resolver.query(uri, PROJECTION, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long dateAdded = cursor.getLong(1);
            // DATE_ADDED is in seconds, so the clock's milliseconds are divided by 1000. Example:
            // added at 1000 s and now 1008000 ms gives age 8, which passes; 1011000 ms gives 11,
            // which is dropped.
            long age = System.currentTimeMillis() / 1000 - dateAdded;
            if (path == null || age > MAX_AGE_SECONDS || path.equals(mLastPath)
                    || !path.toLowerCase(Locale.US).contains("screenshot")) {
                return;
            }
            mLastPath = path;
            if (mListener != null) {
                mListener.onScreenShot(path);
            }
        }
    }
}
