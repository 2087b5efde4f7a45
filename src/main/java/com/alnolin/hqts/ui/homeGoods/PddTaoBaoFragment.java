/*
 * Reuses HomeChildNewFragment's goods list for one platform and category, and adds what a
 * HeaderViewPager container needs. getScrollableView returns the list so the header can coordinate
 * scrolling, and refreshData applies the user's stored rates to the list's rows again.
 */
package com.alnolin.hqts.ui.homeGoods;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alnolin.hqts.R;
import com.alnolin.hqts.ui.home.HomeChildNewFragment;
import com.alnolin.hqts.ui.search.SearchGoodsAdapter;
import com.alnolin.hqts.ui.widget.headerViewpager.ScrollableHelper;
import com.blankj.utilcode.util.SPUtils;

/**
 * One platform page of the old HomeFragment (1 pdd, 2 taobao): HomeChildNewFragment's ranked goods
 * list, scrolled inside HomeFragment's HeaderViewPager.
 */
public class PddTaoBaoFragment extends HomeChildNewFragment implements ScrollableHelper.ScrollableContainer {

    /**
     * Stored as arguments rather than fields, so the values are restored when the system
     * re-creates the fragment.
     */
    public static PddTaoBaoFragment newInstance(int platform, int categoryId) {
        PddTaoBaoFragment fragment = new PddTaoBaoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("platform", platform);
        bundle.putInt("categoryId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View getScrollableView() {
        // Null before the view exists or after it is destroyed, and callers must handle that.
        return getView() == null ? null : getView().findViewById(R.id.rc_goods);
    }

    /**
     * Redraws the rows with the rates stored in "sp_user_info".
     */
    public void refreshData() {
        View list = getScrollableView();
        // Does nothing when the view is gone or the list holds another kind of adapter.
        if (list == null || !(((RecyclerView) list).getAdapter() instanceof SearchGoodsAdapter)) {
            return;
        }
        SearchGoodsAdapter adapter = (SearchGoodsAdapter) ((RecyclerView) list).getAdapter();
        SPUtils sp = SPUtils.getInstance("sp_user_info");
        adapter.setRates(toRate(sp.getString("user_normal_rate")), toRate(sp.getString("user_vip_rate")), toRate(sp.getString("user_vip_super_rate")));
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty or unparsable string gives 0, so "abc" gives 0 and "0.2" gives 0.2.
     */
    private static double toRate(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Double.valueOf(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
