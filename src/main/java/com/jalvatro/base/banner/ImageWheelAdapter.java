package com.jalvatro.base.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播图的适配器，每一页即对应的View
 */
public class ImageWheelAdapter extends PagerAdapter {
    /**
     * The list is held, not copied, so the pages are exactly these views in this order.
     */
    private List<View> imageViews;

    public ImageWheelAdapter(List<View> imageViews) {
        super();
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    /**
     * Each page's key is its view itself: instantiateItem adds and returns it, destroyItem removes
     * it, and isViewFromObject compares by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(imageViews.get(position));
        return imageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
