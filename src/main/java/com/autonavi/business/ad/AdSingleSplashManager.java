/*
 * Shows a single-item splash ad inside the given FrameLayout, as either a still image or a video
 * depending on the adType read in the constructor. showSplashAd inflates the matching layout and
 * sets up the ad label, skip button and background. For images it also starts a once-per-second
 * countdown driven by handler messages, which calls startApp(0) when it reaches zero; videos
 * finish instead through the MediaPlayer completion or error callbacks. A tap on the image or
 * video opens the item link once through onLinkBtnClick, whose finally block stops the countdown
 * and reports startApp(1), while the skip button reports startApp(2). playVideo and
 * getVideoSplashPosition let the host save and restore the playback position.
 */
package com.autonavi.business.ad;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.ajx3.upgrade.Ajx3ActionLogUtil;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageFramework;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.pages.mvp.MvpActivityContext;
import com.autonavi.business.webivew.config.WebViewPageConfig;
import com.autonavi.business.webivew.page.WebViewPage;
import com.autonavi.common.utils.RemotePackageConfig;
import com.autonavi.foundation.common.IPageContext;
import com.autonavi.foundation.common.PageBundle;
import com.autonavi.foundation.utils.ApplicationUtil;
import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;
import com.autonavi.minimap.common.R;

import org.json.JSONObject;

/**
 * 开屏管理类
 */
public class AdSingleSplashManager {
    private static final int AFP_LIMIT_VIDEO_MAX_DISPLAY_TIME = 7500;
    //广告页面样式二 视频的标准尺寸范围
    private static final int AFP_LIMIT_VIDEO_STANDARD_WIDTH = 750;
    private static final int AFP_LIMIT_VIDEO_STANDARD_HEIGHT = 1334;

    /**
     * Each standard size gets a window of 10 either side: 740 to 760 wide and 1324 to 1344 high.
     */
    private static final int AFP_LIMIT_VIDEO_STANDARD_MIN_WIDTH = AFP_LIMIT_VIDEO_STANDARD_WIDTH - 10;
    private static final int AFP_LIMIT_VIDEO_STANDARD_MAX_WIDTH = AFP_LIMIT_VIDEO_STANDARD_WIDTH + 10;
    private static final int AFP_LIMIT_VIDEO_STANDARD_MIN_HEIGHT = AFP_LIMIT_VIDEO_STANDARD_HEIGHT - 10;
    private static final int AFP_LIMIT_VIDEO_STANDARD_MAX_HEIGHT = AFP_LIMIT_VIDEO_STANDARD_HEIGHT + 10;

    /**
     * Stays null when adType is neither 1 nor 2.
     */
    private SplashType mSplashType;
    private Activity mActivity;
    private AdManager.AdSplashCompleteListener mAdSplashListener;
    private FrameLayout splashLayout;
    private ImageView mSplashImageView;
    private AdSplashVideoView mSplashVideoView;
    private TextView tv_advertisement;
    private AdResult mAdResult;
    private CountDownTimer mTimer;
    private TextView mSkipTextView;
    private int mCountdownIndex;

    /**
     * Seconds left before the image splash closes. It is replaced by displayTime when that value
     * is positive.
     */
    private int count = 3;// 跳过的起始数

    private boolean mHasSetFullScreen = false;
    /**
     * Set on the first tap on the image or video; later taps are ignored. When true,
     * onLinkBtnClick ends the splash with startApp(1).
     */
    private boolean mIsButtonClicked = false;

    private View subView = null;

    // 每秒刷新跳过倒计时
    private Handler handler = new Handler() {
        // A Handler built without a Looper binds to the thread that creates the manager, and this
        // one updates a view, so the manager must be built on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            // Each message lowers count by one and shows the new value. Rescheduling stops once
            // count is no longer positive, and countDown has already called startApp(0) by then.
            if (msg.what == 0) {
                mSkipTextView.setText(countDown() + "s跳过");
                if (count > 0) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }

    };

    enum SplashType {
        IMAGE, VIDEO
    }

    public AdSingleSplashManager(Activity activity, FrameLayout splashLayout, AdResult adResult,
                                 AdManager.AdSplashCompleteListener listener) {
        mActivity = activity;
        mAdSplashListener = listener;
        mAdResult = adResult;
        this.splashLayout = splashLayout;

        // Any other adType leaves mSplashType null, and the switch in showSplashAd then throws
        // NullPointerException.
        if (adResult.adType == 1) {
            mSplashType = SplashType.IMAGE;
        } else if (adResult.adType == 2) {
            mSplashType = SplashType.VIDEO;
        }
    }

    public void showSplashAd() throws Exception {
        // 填充布局文件
        AdItem adItem = mAdResult.adItemList.get(0);

        // Stays 0 for video, so the skip button then shows plain text with no countdown.
        int countdownTime = 0;

        switch (mSplashType) {
            case IMAGE:
                subView = mActivity.getLayoutInflater().inflate(R.layout.ad_single_image_splash,
                        null);
                splashLayout.addView(subView);

                mSplashImageView = splashLayout.findViewById(R.id.ad_imageView);
                mSplashImageView.setImageDrawable(new BitmapDrawable(mActivity.getResources(),
                        adItem.bgPicFilePath));
                mSplashImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is set even when the link is empty. A tap with no link then
                        // blocks later taps, while the countdown keeps running.
                        if (!mIsButtonClicked) {
                            mIsButtonClicked = true;
                            if (!TextUtils.isEmpty(adItem.link)) {
                                // A zero delay moves onLinkBtnClick until after the current click
                                // has been handled.
                                subView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onLinkBtnClick(adItem.link);
                                    }
                                }, 0);
                            }
                        }
                    }
                });

                splashLayout.setVisibility(View.VISIBLE);

                // A displayTime of 0 or less falls back to a three-second image countdown.
                countdownTime = mAdResult.displayTime;
                if (countdownTime <= 0) {
                    countdownTime = 3;
                }
                break;
            case VIDEO:
                subView = mActivity.getLayoutInflater().inflate(R.layout.ad_movie_splash, null);
                splashLayout.addView(subView);

                initVideoView(adItem);

                splashLayout.setVisibility(View.VISIBLE);
                break;
        }

        //调广告位
        tv_advertisement = splashLayout.findViewById(R.id.tv_advertisement);
        if (mAdResult.adTagStatus == 0) {
            tv_advertisement.setVisibility(View.GONE);
        } else {
            tv_advertisement.setVisibility(View.VISIBLE);
        }
        mSkipTextView = splashLayout.findViewById(R.id.ad_time);
        mSkipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing pending message 0 stops countDown from calling startApp(0) again after
                // the user has skipped.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                handler.removeMessages(0);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", mAdResult.adId);
                } catch (Exception e) {
                }
                if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == RemotePackageConfig.TYPE_DRIVER) {
                    Ajx3ActionLogUtil.actionEventOnline("dri-eventopenapppage", "eventopenapppage_close", jsonObject);
                } else {
                    Ajx3ActionLogUtil.actionEventOnline("openapppage", "close_eventopenapppage", jsonObject);
                }
                startApp(2);
            }
        });


        // Must come after mSkipTextView is looked up, because it may change that view's text
        // color.
        updateBackground(0);

        // 刘海屏顶格问题
        if (ImmersiveStatusBarUtil.isDeviceSupportImmersive()) {
            // On immersive devices, the same margins as the multi-image splash move the label and
            // skip button below the status bar: 40 px plus the status bar height.
            RelativeLayout.LayoutParams tvAdLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvAdLayoutParams.setMargins(40, 40 + ImmersiveStatusBarUtil.getStatusBarHeight(
                    splashLayout.getContext()), 0, 0);
            tv_advertisement.setLayoutParams(tvAdLayoutParams);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 40 + ImmersiveStatusBarUtil.getStatusBarHeight(
                    splashLayout.getContext()), 40, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mSkipTextView.setLayoutParams(layoutParams);
        }

        // A background color takes precedence over the picture file. With neither one, the layout
        // keeps its own background.
        View rootLayout = splashLayout.findViewById(R.id.ad_root_layout);
        if (!TextUtils.isEmpty(adItem.bgColor)) {
            rootLayout.setBackground(new ColorDrawable(Color.parseColor(adItem.bgColor)));
        } else if (!TextUtils.isEmpty(adItem.bgPicFilePath)) {
            rootLayout.setBackground(new BitmapDrawable(mActivity.getResources(), adItem.bgPicFilePath));
        }

        // Example: displayTime 5 shows "5s跳过", then each second 4s, 3s, 2s and 1s; after about
        // five seconds count reaches 0 and startApp(0) runs.
        if (countdownTime > 0) {
            if (mAdResult.displayTime > 0) {
                count = mAdResult.displayTime;
            }
            mSkipTextView.setText(count + "s跳过");
            handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            mSkipTextView.setText("跳过");
        }

    }

    /**
     * startApp(0) fires only at the moment count becomes exactly 0, and the new value is returned
     * for display.
     */
    private int countDown() {
        count--;
        if (count == 0) {
            startApp(0);
        }
        return count;
    }

    private void initVideoView(final AdItem adItem) {
        // A tap does something only when the item has a link and no earlier tap was handled. The
        // video is paused before the link opens.
        mSplashVideoView = splashLayout.findViewById(R.id.ad_videoView);
        mSplashVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(adItem.link) && !mIsButtonClicked) {
                    mIsButtonClicked = true;
                    mSplashVideoView.pause();
                    mSplashVideoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onLinkBtnClick(adItem.link);
                        }
                    }, 0);
                }
            }
        });
        // The info and completion listeners are set on the MediaPlayer only after it has been
        // prepared.
        mSplashVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // When the first frame renders, the view is marked as playing and the
                        // window background turns black.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            if (mSplashVideoView != null) {
                                mSplashVideoView.setSplashVideoStatue(true);
                                //视频开始渲染后，将窗口背景设为黑色
                                mActivity.getWindow().getDecorView().setBackgroundColor(Color.BLACK);
                                mActivity.getWindow().setBackgroundDrawable(null);
                            }

                        }
                        // Every info event is reported as handled.
                        return true;

                    }
                });

                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        // Natural end of the video closes the splash with code 0.
                        startApp(0);
                    }
                });
            }
        });
        mSplashVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // A playback error also closes the splash with code 0, and returning true tells
                // the player the error was handled.
                startApp(0);
                return true;
            }
        });
        mSplashVideoView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key pauses the video. Returning false lets the event continue to other
                // handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mSplashVideoView != null) {
                        mSplashVideoView.pause();
                    }
                }
                return false;
            }
        });

        //设置视频路径并开始播放
        mSplashVideoView.invalidate();
        // The view takes focus after start so that its key listener receives the back key.
        mSplashVideoView.setVideoPath(adItem.resFilePath);
        mSplashVideoView.start();
        mSplashVideoView.requestFocus();
    }

    /**
     * Filled by getVideoSplashPosition. Calling playVideo before it restarts the video from
     * position 0.
     */
    private int videoPosition = 0; //视频中断时间


    /**
     * 更新底色
     *
     * @param position
     */
    private void updateBackground(int position) {
        // The background itself is applied in showSplashAd; here a non-empty color only gates the
        // skip-text and status-bar styling. A malformed string makes Color.parseColor throw
        // IllegalArgumentException.
        AdItem adItem = mAdResult.adItemList.get(position);
        if (!TextUtils.isEmpty(adItem.bgColor)) {
            Color.parseColor(adItem.bgColor);

            if (ImmersiveStatusBarUtil.isDeviceSupportImmersive()) {
                mSkipTextView.setTextColor(Color.parseColor("#ffffff"));
                ImmersiveStatusBarUtil.setStatusBarDarkMode(mActivity,
                        Color.parseColor("#00000000"));
            }
        }
    }

    /**
     * 按钮操作
     *
     * @param link
     */
    private void onLinkBtnClick(String link) {
        try {
            IPageContext pageContext = AMapPageUtil.getPageContext();
            // Links with the "qxcxyyd" prefix go to ApplicationUtil.onCustomActon. Any other link
            // opens WebViewPage with its config under "h5_config".
            if (link.startsWith("qxcxyyd")) {
                ApplicationUtil.onCustomActon(link, null);
            } else {
                WebViewPageConfig config = new WebViewPageConfig(link);
                PageBundle bundle = new PageBundle();
                bundle.putObject("h5_config", config);

                // Without a page context, the MVP activity context is used if there is one. The
                // return still runs the finally block, so the splash is closed, but the click
                // event is not logged.
                if (pageContext == null) {
                    MvpActivityContext mvpActivityContext = AMapPageFramework
                            .getMvpActivityContext();
                    if (mvpActivityContext != null) {
                        mvpActivityContext.startPage(WebViewPage.class, bundle);
                    }
                    return;
                }
                pageContext.startPage(WebViewPage.class, bundle);
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", mAdResult.adId);
            } catch (Exception e) {
            }
            if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == RemotePackageConfig.TYPE_DRIVER) {
                Ajx3ActionLogUtil.actionEventOnline("dri-eventopenapppage", "eventopenapppage_click", jsonObject);
            } else {
                Ajx3ActionLogUtil.actionEventOnline("openapppage", "click_eventopenapppage", jsonObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also runs after any exception. Both tap paths set the flag before posting, so
            // opening a link always stops the countdown and reports startApp(1).
            if (mIsButtonClicked) {
                handler.removeMessages(0);
                mAdSplashListener.startApp(1);
            }
        }
    }

    /**
     * 关闭开屏页，进入主页
     */
    private void startApp(int type) {
        // Forwards the exit code to the listener given to the constructor.
        mAdSplashListener.startApp(type);
    }

    /**
     * 设置播放视频
     *
     */
    public void playVideo() {
        // Works only for video ads, because mSplashVideoView is looked up only in initVideoView.
        // Call getVideoSplashPosition first to resume where playback stopped.
        mSplashVideoView.seekTo(videoPosition);
        mSplashVideoView.start();
    }

    public void getVideoSplashPosition() {
        // Saves the current playback position so that a later playVideo can seek back to it.
        videoPosition = mSplashVideoView.getCurrentPosition();
    }
}
