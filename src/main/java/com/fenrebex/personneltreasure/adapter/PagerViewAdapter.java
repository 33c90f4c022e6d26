/*
 * Pages a ViewPager through a fixed list of views created in advance. Showing a page adds its view
 * to the container, and that view itself is returned as the page key. Destroying a page removes
 * the view at the same position. Views are never recreated, so each page keeps its state between
 * visits.
 */
package com.fenrebex.personneltreasure.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PagerViewAdapter extends PagerAdapter {

    private List<View> pageViews;

    public PagerViewAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up by position, not taken from object; both refer to the same view
        // because instantiateItem returns the view itself.
        container.removeView(pageViews.get(position));
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Defers to PagerAdapter, which reports every page as unchanged, so notifyDataSetChanged
        // does not rebuild pages that are already shown.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        // The page view itself is returned as the key object that isViewFromObject later compares.
        return pageViews.get(position);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity comparison works because each page's key is its own view.
        return arg0 == (arg1);
    }
}
