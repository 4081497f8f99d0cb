/*
 * Supplies a ViewPager with one ImageView for each ad item, decoded from that item's local picture
 * file and sharing one click listener. The pager adds and removes each page view, and the view
 * itself serves as the page key.
 */
package com.autonavi.business.ad;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The pages of a several-image splash ad: one image a page, each taking the click listener.
 */
public class AdViewPagerAdatper extends PagerAdapter {
    private final AdResult mAdResult;
    private final View.OnClickListener mClickListener;
    private final Activity mActivity;

    public AdViewPagerAdatper(AdResult adResult, View.OnClickListener clickListener, Activity activity) {
        mAdResult = adResult;
        mClickListener = clickListener;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mAdResult.adItemList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // decodeFile returns null for a missing or unreadable file, which leaves that page blank
        // instead of failing.
        imageView.setImageBitmap(BitmapFactory.decodeFile(mAdResult.adItemList.get(position).bgPicFilePath));
        imageView.setOnClickListener(mClickListener);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the added view itself as the key.
        return view == object;
    }
}
