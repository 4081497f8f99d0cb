/*
 * Replaces the media-store provider with one that always returns a single, newest image whose path
 * the test sets. The test then notifies changes on external images and checks which paths
 * ScreenShotListenTools passes to its listener. Only a screenshot path that arrives between
 * startListen and stopListen may be reported.
 */
package com.autonavi.business.app;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotListenToolsTest {

    /** The media store with one latest image. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The path returned by the next query; it is static because Robolectric, not the test,
         * creates the provider instance.
         */
        public static String sLatestPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row puts the path first and the time second, in seconds, so the caller's
            // projection must have exactly two columns in that order; MatrixCursor rejects a row
            // of a different length.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{sLatestPath, System.currentTimeMillis() / 1000});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void tellsOfNewScreenshotsOnly() {
        // Registering under MediaStore.AUTHORITY routes the resolver's media queries to this
        // provider.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        final List<String> told = new ArrayList<>();
        ScreenShotListenTools tools = ScreenShotListenTools.getInstance(RuntimeEnvironment.getApplication());
        tools.setOnScreenShotListener(new ScreenShotListenTools.OnScreenShotListener() {
            @Override
            public void onScreenShot(String screenShotPath) {
                told.add(screenShotPath);
            }
        });
        tools.startListen();

        // The camera photo is not reported, the screenshot is, and after stopListen a further
        // screenshot is ignored.
        addImage("/sdcard/DCIM/Camera/IMG_0001.jpg");
        addImage("/sdcard/Pictures/Screenshots/Screenshot_0002.png");
        tools.stopListen();
        addImage("/sdcard/Pictures/Screenshots/Screenshot_0003.png");

        assertEquals(1, told.size());
        assertEquals("/sdcard/Pictures/Screenshots/Screenshot_0002.png", told.get(0));
    }

    /**
     * Sets the path, announces a change on the external images URI, and idles so that the
     * registered observer runs before the next image.
     */
    private static void addImage(String path) {
        MediaProvider.sLatestPath = path;
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        ShadowLooper.idleMainLooper();
    }
}
