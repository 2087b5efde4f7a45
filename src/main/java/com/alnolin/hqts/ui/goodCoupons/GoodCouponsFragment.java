/*
 * Hosts two coupon detail pages in a ViewPager under a pair of tabs and keeps the tabs' look in
 * step with the page shown. Tapping a tab moves the pager, and every page change comes back
 * through onPageSelected into selectTab, which recolors the titles, swaps the icons and shows the
 * underline of the chosen side. loadCoupons builds a signed paging request and hands it to the
 * presenter made by createPresenter, and the view callbacks at the end receive its results.
 */
package com.alnolin.hqts.ui.goodCoupons;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.base.BaseFragment;
import com.alnolin.hqts.ui.home.HomeFragmentAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoodCouponsFragment extends BaseFragment implements ViewPager.OnPageChangeListener, GoodCouponsContract.CouponsView {

    @BindView(R.id.vp_good_coupons)
    ViewPager vpGoodCoupons;
    @BindView(R.id.iv_left_icon)
    ImageView ivLeftIcon;
    @BindView(R.id.tv_left_title)
    TextView tvLeftTitle;
    @BindView(R.id.line_left)
    View lineLeft;
    @BindView(R.id.iv_right_icon)
    ImageView ivRightIcon;
    @BindView(R.id.tv_right_title)
    TextView tvRightTitle;
    @BindView(R.id.line_right)
    View lineRight;
    /**
     * Paging values sent by loadCoupons; nothing shown here changes them, so each request asks for
     * page 1 with 20 items.
     */
    private int currentPage = 1, pageSize = 20;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_good_coupons;
    }

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        // Goes through newPresenter so a subclass can supply its own presenter; loadCoupons casts
        // mPresenter back to GoodCouponsPresenter, which the return type of newPresenter
        // guarantees.
        return newPresenter();
    }

    protected GoodCouponsPresenter newPresenter() {
        return new GoodCouponsPresenter();
    }

    @Override
    protected void initView(View view) {
        MobclickAgent.onEvent(getContext(), "GoodCouponsFragment");
        ArrayList<Fragment> list = new ArrayList<>();
        // Pages 0 and 1 get detail fragments built with arguments 1 and 2; the tab indices in
        // onViewClick and selectTab assume this order.
        list.add(GoodCouponsDetailFragment.newInstance(1));
        list.add(GoodCouponsDetailFragment.newInstance(2));
        // With a limit of 2, neither of the two pages is torn down while the other one is shown.
        vpGoodCoupons.setOffscreenPageLimit(2);
        HomeFragmentAdapter goodCouponsPagerAdapter = new HomeFragmentAdapter(getChildFragmentManager(), list);
        vpGoodCoupons.setAdapter(goodCouponsPagerAdapter);
        vpGoodCoupons.setCurrentItem(0);
        // The listener is added after the initial setCurrentItem and selectTab is not called here,
        // so the tabs keep their layout look until the first page change.
        vpGoodCoupons.addOnPageChangeListener(this);
    }

    public void loadCoupons(){
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("pageNum", String.valueOf(currentPage));
        paramsMap.put("pageSize", String.valueOf(pageSize));
        // The signature is computed from the map before the sign entry is put, so it covers only
        // pageNum and pageSize, here "1" and "20".
        paramsMap.put("sign", com.alnolin.hqts.utils.SignUtils.sign(paramsMap));

        ((GoodCouponsPresenter) mPresenter).getCouponsList(paramsMap);
    }

    @OnClick({R.id.rl_right, R.id.rl_left})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                // Smooth scroll; the resulting onPageSelected call restyles the tabs, so no
                // styling is done here.
                vpGoodCoupons.setCurrentItem(0, true);
                break;
            case R.id.rl_right:
                vpGoodCoupons.setCurrentItem(1, true);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
       selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    public void selectTab(int index) {
        // Only indices 0 and 1 are handled; any other value leaves the tabs unchanged.
        switch (index) {
            case 0:
                tvLeftTitle.setTextColor(getResources().getColor(R.color.yun_text_red));
                tvRightTitle.setTextColor(getResources().getColor(R.color.yun_text_555));
                ivLeftIcon.setImageResource(R.mipmap.goods_coupons_left_select);
                ivRightIcon.setImageResource(R.mipmap.goods_coupons_right_unselect);

                lineLeft.setVisibility(View.VISIBLE);
                lineRight.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tvLeftTitle.setTextColor(getResources().getColor(R.color.yun_text_555));
                tvRightTitle.setTextColor(getResources().getColor(R.color.yun_text_red));
                ivLeftIcon.setImageResource(R.mipmap.goods_coupons_left_unselect);
                ivRightIcon.setImageResource(R.mipmap.goods_coupons_right_select);

                lineLeft.setVisibility(View.INVISIBLE);
                lineRight.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void showToast(int code, String msg) {
        // The code is ignored; only the message is shown.
        showShort(msg);
    }

    @Override
    public void onRequestSuccess(int dataType, Object data) {
    }

    @Override
    public void onShareInfoLoaded(int action, int position, Object data) {
    }

    @Override
    public void onDownloadSuccess(int action, Object data, String url) {
    }
}
