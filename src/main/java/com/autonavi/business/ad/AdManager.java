package com.autonavi.business.ad;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import com.autonavi.common.Callback;
import com.autonavi.common.utils.Logs;
import com.autonavi.server.ad.SplashAdServer;

import org.json.JSONObject;

/**
 * Shows the cached splash ad, if the ad service has one, in the splash layout: one image or a
 * video through AdSingleSplashManager, several images through AdMutiImageSplashManager. The end
 * of the splash reaches the listener (startApp: 0 over, 1 link opened, 2 skipped).
 */
public class AdManager {
    private static final String TAG = "AdManager";

    /** Hears the end of the splash. */
    public interface AdSplashCompleteListener {
        void startApp(int type);
    }

    private final Activity mActivity;
    private final FrameLayout mSplashLayout;
    private final AdSplashCompleteListener mListener;
    private final Callback mMovieCallback;
    private AdSingleSplashManager mSingleSplashManager;

    /** The fragment manager is not used: the ads show as views in the splash layout. */
    public AdManager(Activity activity, FragmentManager fragmentManager, FrameLayout splashLayout,
                     IAdSplashListener listener, Callback movieCallback) {
        mActivity = activity;
        mSplashLayout = splashLayout;
        mListener = listener;
        mMovieCallback = movieCallback;
    }

    /** Shows the cached splash ad; without one nothing shows and the splash ends at once (startApp(0)). */
    @SuppressWarnings("unchecked")
    public void checkNeedShowAdSplash() {
        String cached = SplashAdServer.getCachedSplashAd();
        if (cached == null) {
            mListener.startApp(0);
            return;
        }
        try {
            AdResult adResult = new AdResult(new JSONObject(cached));
            // Several images only when the type is image and there is more than one item; a single
            // image, a video or any other type goes to the single manager.
            if (adResult.adType == 1 && adResult.adItemList.size() > 1) {
                new AdMutiImageSplashManager(mActivity, mSplashLayout, adResult, mListener).showSplashAd();
            } else {
                mSingleSplashManager = new AdSingleSplashManager(mActivity, mSplashLayout, adResult, mListener);
                mSingleSplashManager.showSplashAd();
            }
            // Reached only when the manager showed the ad without throwing.
            AdUtil.isShowSplash = true;
            AdUtil.saveAdShowSpForAjx(true);
            // The callback hears true only for a video ad (type 2).
            mMovieCallback.callback(adResult.adType == 2);
        } catch (Exception e) {
            // Any failure, from parsing the JSON to showing the ad, clears the layout and ends the
            // splash as if there were no ad, so startup goes on.
            Logs.e(TAG, "splash ad not shown: " + e);
            mSingleSplashManager = null;
            mSplashLayout.removeAllViews();
            mSplashLayout.setVisibility(View.GONE);
            mListener.startApp(0);
        }
    }

    /** Resumes the splash video where it was paused. */
    public void playMovieSplashVideo() {
        // Precondition: checkNeedShowAdSplash showed a single-item ad, since mSingleSplashManager
        // is set only then.
        mSingleSplashManager.playVideo();
    }

    /** Keeps the splash video's position when the screen pauses. */
    public void getVideoSplashPosition() {
        mSingleSplashManager.getVideoSplashPosition();
    }
}
