/*
 * Binds the views of HomeChildNewFragmentFirst to its fields by id and later releases them. The
 * constructor looks up each view under the given root view and casts it to its field's type.
 * unbind then nulls every field, so the fragment stops holding the views, and it may run only
 * once. This binding sets no click listeners, unlike the one for HomeChildNewFragment, so the tab
 * views here are bound as fields only.
 */
package com.alnolin.hqts.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;
import com.alnolin.hqts.ui.widget.headerViewpager.HeaderViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class HomeChildNewFragmentFirst_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private HomeChildNewFragmentFirst target;

  /**
   * Every lookup is required: if an id is missing from the layout or its view has another type,
   * findRequiredViewAsType throws, naming the field given in its message string. The annotation
   * marks that this runs on the UI thread.
   */
  @UiThread
  public HomeChildNewFragmentFirst_ViewBinding(HomeChildNewFragmentFirst target, View source) {
    this.target = target;

    target.mRcGoods = Utils.findRequiredViewAsType(source, R.id.rc_goods, "field 'mRcGoods'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.scrollableLayout = Utils.findRequiredViewAsType(source, R.id.scrollableLayout, "field 'scrollableLayout'", HeaderViewPager.class);
    target.rlHomeBanner = Utils.findRequiredViewAsType(source, R.id.rl_home_banner, "field 'rlHomeBanner'", RelativeLayout.class);
    // The view under home_banner is cast to EricBanner, while home_banner_image_center below is
    // cast to the library Banner, so the layout must hold those types at those ids.
    target.mHomeBanner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'mHomeBanner'", EricBanner.class);
    target.mDotBottomRoot = Utils.findRequiredViewAsType(source, R.id.dotBottomRoot, "field 'mDotBottomRoot'", LinearLayout.class);
    target.llHomeTab = Utils.findRequiredViewAsType(source, R.id.ll_home_tab, "field 'llHomeTab'", LinearLayout.class);
    target.rlHomeMessage = Utils.findRequiredViewAsType(source, R.id.rl_home_message, "field 'rlHomeMessage'", RelativeLayout.class);
    target.mHomeBannerImageCenter = Utils.findRequiredViewAsType(source, R.id.home_banner_image_center, "field 'mHomeBannerImageCenter'", Banner.class);
    target.mIvHome1 = Utils.findRequiredViewAsType(source, R.id.iv_home_1, "field 'mIvHome1'", ImageView.class);
    target.mIvHome2 = Utils.findRequiredViewAsType(source, R.id.iv_home_2, "field 'mIvHome2'", ImageView.class);
    target.mIvHome3 = Utils.findRequiredViewAsType(source, R.id.iv_home_3, "field 'mIvHome3'", ImageView.class);
    target.mIvHome4 = Utils.findRequiredViewAsType(source, R.id.iv_home_4, "field 'mIvHome4'", ImageView.class);
    target.viewpagerRoot = Utils.findRequiredViewAsType(source, R.id.viewpagerRoot, "field 'viewpagerRoot'", RelativeLayout.class);
    // Field and id names differ here: vpLimitShopping is bound from the id viewPager, and
    // llDotRoot from dotRoot.
    target.vpLimitShopping = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'vpLimitShopping'", ViewPager.class);
    target.llDotRoot = Utils.findRequiredViewAsType(source, R.id.dotRoot, "field 'llDotRoot'", LinearLayout.class);
    target.homeMessageMarQueeView = Utils.findRequiredViewAsType(source, R.id.home_message_marqueeView, "field 'homeMessageMarQueeView'", ViewFlipper.class);
    // The four tab text views and three arrow images use the same ids as in HomeChildNewFragment,
    // but nothing is attached to them here.
    target.tvTab1 = Utils.findRequiredViewAsType(source, R.id.tv_tab_1, "field 'tvTab1'", TextView.class);
    target.tvTab2 = Utils.findRequiredViewAsType(source, R.id.tv_tab_2, "field 'tvTab2'", TextView.class);
    target.tvTab3 = Utils.findRequiredViewAsType(source, R.id.tv_tab_3, "field 'tvTab3'", TextView.class);
    target.tvTab4 = Utils.findRequiredViewAsType(source, R.id.tv_tab_4, "field 'tvTab4'", TextView.class);
    target.ivSelect2 = Utils.findRequiredViewAsType(source, R.id.iv_select_2, "field 'ivSelect2'", ImageView.class);
    target.ivSelect3 = Utils.findRequiredViewAsType(source, R.id.iv_select_3, "field 'ivSelect3'", ImageView.class);
    target.ivSelect4 = Utils.findRequiredViewAsType(source, R.id.iv_select_4, "field 'ivSelect4'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeChildNewFragmentFirst target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcGoods = null;
    target.smartRefreshLayout = null;
    target.scrollableLayout = null;
    target.rlHomeBanner = null;
    target.mHomeBanner = null;
    target.mDotBottomRoot = null;
    target.llHomeTab = null;
    target.rlHomeMessage = null;
    target.mHomeBannerImageCenter = null;
    target.mIvHome1 = null;
    target.mIvHome2 = null;
    target.mIvHome3 = null;
    target.mIvHome4 = null;
    target.viewpagerRoot = null;
    target.vpLimitShopping = null;
    target.llDotRoot = null;
    target.homeMessageMarQueeView = null;
    target.tvTab1 = null;
    target.tvTab2 = null;
    target.tvTab3 = null;
    target.tvTab4 = null;
    target.ivSelect2 = null;
    target.ivSelect3 = null;
    target.ivSelect4 = null;
  }
}
