package com.autonavi.business.ajx3.modules.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import com.autonavi.foundation.location.LocationSDK;

/**
 * The current position on the map: a blue dot marker that follows the locations LocationSDK reports.
 * It shows only between show and hide, and does not move while paused; on resume it jumps to the
 * latest position.
 */
public class CustomGpsOverlay implements LocationSDK.OnLocationChangedListener {
    private static final int DOT_SIZE_DP = 16;

    private final Context mContext;
    private final AMap mMap;
    private Marker mMarker;
    private LatLng mLatestPosition;
    private boolean mShown;
    private boolean mFlat;
    private boolean mPaused;

    public CustomGpsOverlay(Context context, AMap aMap) {
        mContext = context;
        mMap = aMap;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The position is always kept, even while paused, so onResume can jump straight to it.
        mLatestPosition = new LatLng(location.getLatitude(), location.getLongitude());
        if (!mPaused) {
            updateMarker();
        }
    }

    /** Shows the marker; with a tilt state other than 0 it lies flat on the map and tilts with it. */
    public void show(int tiltState) {
        mShown = true;
        // Remembered for a marker not yet made; updateMarker applies it when it creates the
        // marker.
        mFlat = tiltState != 0;
        if (mMarker != null) {
            mMarker.setFlat(mFlat);
            mMarker.setVisible(true);
        }
    }

    public void hide() {
        mShown = false;
        if (mMarker != null) {
            mMarker.setVisible(false);
        }
    }

    public void onResume() {
        mPaused = false;
        // Also makes the marker if a position came while paused and none existed yet.
        updateMarker();
    }

    public void onPause() {
        mPaused = true;
    }

    /** Takes the marker off the map. */
    public void onDestroy() {
        if (mMarker != null) {
            mMarker.remove();
            // Nulled so a later location makes a new marker instead of moving the removed one.
            mMarker = null;
        }
    }

    private void updateMarker() {
        // Without a position there is no marker, so show before the first location only records
        // the state.
        if (mLatestPosition == null) {
            return;
        }
        if (mMarker == null) {
            // Made hidden unless show has been called, so locations alone never reveal the dot.
            mMarker = mMap.addMarker(new MarkerOptions().position(mLatestPosition)
                    .icon(BitmapDescriptorFactory.fromBitmap(makeDot()))
                    .visible(mShown).setFlat(mFlat));
        } else {
            mMarker.setPosition(mLatestPosition);
        }
    }

    private Bitmap makeDot() {
        // Example: 16 dp at density 3 gives a 48 px square; the blue disc has radius 24 - 8 = 16
        // px inside the white ring.
        int size = Math.round(DOT_SIZE_DP * mContext.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - size / 6f, paint);
        return bitmap;
    }
}
