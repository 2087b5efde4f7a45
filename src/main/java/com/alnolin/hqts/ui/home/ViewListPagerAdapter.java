/*
 * Pages a ViewPager through a list of prebuilt Views supplied by the caller. instantiateItem adds
 * the view at a position to the container and returns that same view as the page key. destroyItem
 * removes it again, and isViewFromObject matches a page to its key by identity.
 */
package com.alnolin.hqts.ui.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewListPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    // 返回可以滑动的VIew的个数
    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if (views == null) {
            return 0;
        }
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
