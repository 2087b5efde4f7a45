package com.alnolin.hqts.ui.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.base.BaseFragment;
import com.alnolin.hqts.ui.collectionGoods.MyCollectionActivity;
import com.alnolin.hqts.ui.login.LoginActivity;
import com.alnolin.hqts.ui.search.SearchActivity;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;

/**
 * Home tab: a title bar with the search entry and the favourites entry above a pager of
 * categories. Page 0 is HomeChildNewFragmentFirst, every other category a HomeChildNewFragment.
 * Titles and ids come from R.array.home_category_titles and R.array.home_category_ids.
 */
public class HomeNewFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager vpHome;
    private LinearLayout llCategoryTabs;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_new;
    }

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        // No presenter: every page loads its own data.
        return null;
    }

    @Override
    protected void initView(View view) {
        TextView statusBar = view.findViewById(R.id.tv_status_bar);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
        params.height = BarUtils.getStatusBarHeight();
        statusBar.setLayoutParams(params);
        view.findViewById(R.id.ll_home_search).setOnClickListener(this);
        view.findViewById(R.id.iv_my_collect).setOnClickListener(this);

        vpHome = view.findViewById(R.id.vp_home);
        llCategoryTabs = view.findViewById(R.id.ll_category_tabs);
        String[] titles = getResources().getStringArray(R.array.home_category_titles);
        String[] ids = getResources().getStringArray(R.array.home_category_ids);
        fragments.clear();
        llCategoryTabs.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            int categoryId = Integer.parseInt(ids[i]);
            fragments.add(i == 0 ? HomeChildNewFragmentFirst.newInstance(categoryId) : HomeChildNewFragment.newInstance(categoryId));
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(SizeUtils.dp2px(12), 0, SizeUtils.dp2px(12), 0);
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vpHome.setCurrentItem(position);
                }
            });
            llCategoryTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        vpHome.setAdapter(new HomeFragmentAdapter(getChildFragmentManager(), fragments));
        vpHome.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        vpHome.setCurrentItem(0);
        selectTab(0);
    }

    private void selectTab(int index) {
        for (int i = 0; i < llCategoryTabs.getChildCount(); i++) {
            ((TextView) llCategoryTabs.getChildAt(i)).setTextColor(getResources().getColor(i == index ? R.color.eric_yellow_deep : R.color.yun_text_333));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home_search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.iv_my_collect:
                // The favourites need a logged-in user; without a token the login screen opens.
                if (TextUtils.isEmpty(SPUtils.getInstance("sp_user_info").getString("user_token"))) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), MyCollectionActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scrolls the current page's goods list (and the first page's header) back to the top.
     */
    public void scrollToTop() {
        if (vpHome == null || fragments.isEmpty()) {
            return;
        }
        Fragment current = fragments.get(vpHome.getCurrentItem());
        if (current instanceof HomeChildNewFragmentFirst) {
            HomeChildNewFragmentFirst first = (HomeChildNewFragmentFirst) current;
            if (first.mRcGoods != null) {
                first.mRcGoods.scrollToPosition(0);
                first.scrollableLayout.scrollTo(0, 0);
            }
        } else if (current instanceof HomeChildNewFragment) {
            HomeChildNewFragment child = (HomeChildNewFragment) current;
            if (child.mRcGoods != null) {
                child.mRcGoods.scrollToPosition(0);
            }
        }
    }
}
