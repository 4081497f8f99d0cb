/*
 * Shows a multi-page splash ad inside the given FrameLayout. showSplashAd inflates the layout and
 * sets up a ViewPager whose adapter gets the shared link-click listener. When there are two or
 * more items, it also builds one indicator dot per item. Page changes go to updateBackground
 * through onPageSelected, and to setCurrentPoint once scrolling settles, which keeps mCurrentItem
 * on the visible page. A click on an item schedules that item's link two seconds later; on the
 * last page with no link it logs a close event and finishes instead. mLastClickIndex and
 * mIsButtonClicked are shared between the click listener and onLinkBtnClick, and the class reports
 * each exit through startApp with code 0, 1 or 2.
 */
package com.autonavi.business.ad;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.business.ajx3.upgrade.Ajx3ActionLogUtil;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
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
 * 多图开屏管理类
 *
 */
public class AdMutiImageSplashManager {

    AdResult mAdResult;
    FrameLayout mSplashLayout;
    private Activity mActivity;
    private AdManager.AdSplashCompleteListener mAdSplashListener;
    private LinearLayout mPointLLayout;
    private int mCount;
    private TextView tv_advertisement;
    private TextView mSkipTextView;
    private ViewPager mViewPager;
    /**
     * Null when the ad has fewer than two items, and the click listener treats null as meaning the
     * current page is also the last page.
     */
    private View[] mPointImgs;
    /**
     * Index of the page the click listener acts on. It starts at 0 and only setCurrentPoint moves
     * it, after a scroll becomes idle.
     */
    private int mCurrentItem;
    private View mRootLayout;
    /**
     * Set to true only by onLinkBtnClick after a link is actually opened. Once it is true, any
     * later click on the pager ends the splash with startApp(1).
     */
    private boolean mIsButtonClicked = false;

    /**
     * Page whose link was opened last, or -1 after a failed open. Used with mIsButtonClicked to
     * ignore repeat clicks on that same page.
     */
    private int mLastClickIndex = -1;

    private AdItem adItem;

    /**
     * Pending delayed link task, kept so that a newer click can cancel it before it runs.
     */
    private Runnable mLinkTask;

    public AdMutiImageSplashManager(Activity activity, FrameLayout splashLayout, AdResult adResult,
                                    AdManager.AdSplashCompleteListener listener) {
        mActivity = activity;
        mAdSplashListener = listener;
        mAdResult = adResult;
        mSplashLayout = splashLayout;
    }

    /**
     * Root of the inflated layout. The click listener posts mLinkTask to this view's queue, so
     * showSplashAd must run before any page can be clicked.
     */
    private View subView;

    public void showSplashAd() throws Exception {
        // 填充布局文件
        subView = mActivity.getLayoutInflater().inflate(R.layout.ad_muti_image_splash, null);
        mSplashLayout.addView(subView);

        mPointLLayout = mSplashLayout.findViewById(R.id.pos_points_layout);

        mSplashLayout.setVisibility(View.VISIBLE);

        //调广告位
        tv_advertisement = mSplashLayout.findViewById(R.id.tv_advertisement);
        // An adTagStatus of 0 hides the ad label, and any other value shows it.
        if (mAdResult.adTagStatus == 0) {
            tv_advertisement.setVisibility(View.GONE);
        } else {
            tv_advertisement.setVisibility(View.VISIBLE);
        }
        mRootLayout = mSplashLayout.findViewById(R.id.ad_root_layout);
        mSkipTextView = mSplashLayout.findViewById(R.id.ad_time);
        mSkipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // A failed put is ignored, so the close event is still logged, possibly
                    // without the id.
                    jsonObject.put("id", mAdResult.adId);
                } catch (Exception e) {
                }
                // The event names depend on whether the remote package type is the driver type.
                // The skip button always reports startApp(2).
                if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == RemotePackageConfig.TYPE_DRIVER) {
                    Ajx3ActionLogUtil.actionEventOnline("dri-eventopenapppage", "eventopenapppage_close", jsonObject);
                } else {
                    Ajx3ActionLogUtil.actionEventOnline("openapppage", "close_eventopenapppage", jsonObject);
                }
                startApp(2);
            }
        });
        mViewPager = mSplashLayout.findViewById(R.id.viewpager);
        mViewPager.setDrawingCacheEnabled(false);
        mViewPager.setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);//不缓存在内存中
        //设置适配器
        AdViewPagerAdatper adatper = new AdViewPagerAdatper(mAdResult, mLinkBtnClickLentener, mActivity);
        mViewPager.setAdapter(adatper);
        //设置对滑动事件进行监听
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // No dots exist for single-item ads, so there is nothing to track during
                // scrolling.
                if (mPointImgs == null) {
                    return;
                }
                boolean lastPage = position == mCurrentItem;
                if ((lastPage && mPointImgs.length - 1 == mCurrentItem)
                        || (lastPage && mCurrentItem == 0)) {
                }
            }

            @Override
            public void onPageSelected(int position) {
                //更新当前页的底色
                updateBackground(position);
            }

            // Dots and mCurrentItem change only when scrolling settles, using the pager's final
            // item. A swipe that snaps back therefore leaves them as they were, while the
            // background already follows onPageSelected.
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    setCurrentPoint(mViewPager.getCurrentItem(), false);
                }
            }
        });


        // 刘海屏顶格问题
        if (ImmersiveStatusBarUtil.isDeviceSupportImmersive()) {
            // On immersive devices the label and skip button are moved below the status bar. Each
            // gets a top margin of 40 px plus the status bar height, so a 60 px bar gives 100. The
            // label sits 40 px from the left, and the skip button sits 40 px from the right edge.
            RelativeLayout.LayoutParams tvAdParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvAdParams.setMargins(40, 40 + ImmersiveStatusBarUtil.getStatusBarHeight(
                    mSplashLayout.getContext()), 0, 0);
            tv_advertisement.setLayoutParams(tvAdParams);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 40 + ImmersiveStatusBarUtil.getStatusBarHeight(
                    mSplashLayout.getContext()), 40, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mSkipTextView.setLayoutParams(layoutParams);
        }

        // With 0 or 1 items, no dots are built, mPointImgs stays null and updateBackground is not
        // called here, so the root keeps the background from the layout.
        mCount = mAdResult.adItemList.size();

        if (mCount >= 2) {
            //小圆点的数量
            mPointImgs = new View[mCount];
            // All dots share one LayoutParams: a square of guide_dot_width_6dp with a right margin
            // of guide_dot_margin_right.
            int dotSize = mActivity.getResources()
                    .getDimensionPixelOffset(R.dimen.guide_dot_width_6dp);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.rightMargin = mActivity.getResources()
                    .getDimensionPixelOffset(R.dimen.guide_dot_margin_right);

            //每次设置数据的时候都要先清空原来LinearLayout里面的点
            mPointLLayout.removeAllViews();
            for (int i = 0; i < mCount; i++) {
                mPointImgs[i] = new View(mActivity);
                //设置圆点所占的空间大小
                mPointImgs[i].setLayoutParams(params);
                //设置圆点的背景
                mPointImgs[i].setBackgroundResource(R.drawable.guide_pos_points);
                //通过setTag方法，设置控件的当前位置
                mPointImgs[i].setTag(i);
                //把圆点先通过循环控制数量再添加到LinearLayout里面
                mPointLLayout.addView(mPointImgs[i], i);
            }
            //初始化默认显示的图片的位置
            mCurrentItem = 0;
            //设置首图片显示
            mPointImgs[0].setBackgroundResource(R.drawable.guide_pos_points_hl);
            //初始化底色
            updateBackground(0);
        }


    }


    /**
     * 处理按钮点击事件
     */
    private View.OnClickListener mLinkBtnClickLentener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                //加入是否连续点击
                if (mLastClickIndex == mCurrentItem && mIsButtonClicked) {
                    return;
                }
                // The item is picked by mCurrentItem, not by which view was clicked, so a click
                // during a swipe acts on the page that was last settled.
                adItem = mAdResult.adItemList.get(mCurrentItem);
                if (!TextUtils.isEmpty(adItem.link)) {
                    // Cancelling the pending task means quick taps within two seconds open only
                    // one link. The runnable reads the adItem field when it runs, so it uses the
                    // item from the latest click.
                    subView.removeCallbacks(mLinkTask);
                    mLinkTask = new Runnable() {
                        @Override
                        public void run() {
                            onLinkBtnClick(adItem.link);
                        }
                    };
                    // The link opens 2000 ms after the click.
                    subView.postDelayed(mLinkTask, 2000);
                }
                //点击最后一页，跳转到首页
                else if (mPointImgs == null || mPointImgs.length - 1 == mCurrentItem) {
                    //最后一页的处理
                    JSONObject jsonObject = new JSONObject();
                    // Reached only when the item has no link and the current page is the last one,
                    // or the ad has a single item. A click with no link on any other page does
                    // nothing.
                    try {
                        jsonObject.put("id", mAdResult.adId);
                    } catch (Exception e) {
                    }
                    if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == RemotePackageConfig.TYPE_DRIVER) {
                        Ajx3ActionLogUtil.actionEventOnline("dri-eventopenapppage", "eventopenapppage_close", jsonObject);
                    } else {
                        Ajx3ActionLogUtil.actionEventOnline("openapppage", "close_eventopenapppage", jsonObject);
                    }
                    // Finishing from the last page reports code 0.
                    startApp(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even after the early return above. After one successful link open, every
                // click reports startApp(1). The first click never does, because the flag is only
                // set later by the delayed task.
                if (mIsButtonClicked) {
                    startApp(1);
                }
            }
        }
    };

    /**
     * 更新底色
     * @param position
     */
    private void updateBackground(int position) {
        // The position must be a valid index into adItemList. An empty bgColor leaves the
        // background unchanged, and a malformed color string makes Color.parseColor throw
        // IllegalArgumentException.
        AdItem item = mAdResult.adItemList.get(position);
        if (!TextUtils.isEmpty(item.bgColor)) {
            int bgColor = Color.parseColor(item.bgColor);
            mRootLayout.setBackground(new ColorDrawable(bgColor));

            // Only items that have a color change the skip-text color and status-bar mode.
            if (ImmersiveStatusBarUtil.isDeviceSupportImmersive()) {
                mSkipTextView.setTextColor(Color.parseColor("#ffffff"));
                ImmersiveStatusBarUtil.setStatusBarDarkMode(mActivity,
                        Color.parseColor("#00000000"));
            }
        }
    }

    /**
     * 设置在第几个小点
     *
     * @param position
     * @param selectAnim
     */
    private void setCurrentPoint(int position, boolean selectAnim) {
        // Out-of-range positions are ignored, and so is every call while there are no dots.
        if (position < 0 || position > mCount - 1 || mPointImgs == null) {
            return;
        }
        // Every dot is reset before the selected one is highlighted, so exactly one dot is
        // highlighted afterwards.
        for (View point : mPointImgs) {
            point.setBackgroundResource(R.drawable.guide_pos_points);
        }

        mPointImgs[position].setBackgroundResource(R.drawable.guide_pos_points_hl);

        // The shown callers always pass false for selectAnim, so the update happens only when the
        // page changed. Settling on page 2 while mCurrentItem is 1 sets it to 2 and refreshes the
        // background.
        if (mCurrentItem != position || selectAnim) {
            //滑动操作
            mCurrentItem = position;
            updateBackground(position);
        }
    }

    /**
     * 按钮操作
     *
     * @param link
     */
    private void onLinkBtnClick(String link) {
        // Links with the "qxcxyyd" prefix go to ApplicationUtil.onCustomActon. Any other link
        // opens WebViewPage with its config stored under "h5_config".
        if (link.startsWith("qxcxyyd")) {
            ApplicationUtil.onCustomActon(link, null);
            mLastClickIndex = mCurrentItem;
            mIsButtonClicked = true;
        } else {
            WebViewPageConfig config = new WebViewPageConfig(link);
            IPageContext pageContext = AMapPageUtil.getPageContext();
            PageBundle bundle = new PageBundle();
            bundle.putObject("h5_config", config);
            // Without a page context, the flags are reset so the next click is not swallowed, and
            // the method returns before logging.
            if (pageContext == null) {
                mLastClickIndex = -1;
                mIsButtonClicked = false;
                return;
            }
            // The flags are set before the page starts, so the next click sees that a link has
            // been opened.
            mLastClickIndex = mCurrentItem;
            mIsButtonClicked = true;
            pageContext.startPage(WebViewPage.class, bundle);
        }

        // The click event is logged after both the custom-action path and a successful web page
        // open.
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
    }

    /**
     * 关闭开屏页，进入主页
     */
    private void startApp(int type) {
        // Control passes to the listener given to the constructor, which must not be null.
        mAdSplashListener.startApp(type);
    }


}
