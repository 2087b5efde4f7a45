package com.alnolin.hqts.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class HomeFragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<? extends Fragment> fragments;

    /**
     * The list is kept by reference; changes to it reach the pager only after
     * notifyDataSetChanged.
     */
    public HomeFragmentAdapter(FragmentManager fm, ArrayList<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public long getItemId(int position) {
        // The pager finds a page's fragment in the FragmentManager by this id: one per fragment,
        // so a replaced list entry is added rather than the old fragment reused.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        // notifyDataSetChanged re-creates every page, each from the fragment now in the list.
        return POSITION_NONE;
    }
}
