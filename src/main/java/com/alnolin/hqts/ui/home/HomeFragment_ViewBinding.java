/*
 * Connects HomeFragment to its inflated layout. The constructor looks up each view by id in
 * source, casts it to the field's type and stores it on the fragment, then hooks five views to
 * onViewClick. unbind reverses this in two steps: it sets the fragment's fields to null, then
 * removes the listeners. There is no one-argument constructor, so the caller must pass the
 * fragment's root view, and it must call unbind exactly once.
 */
package com.alnolin.hqts.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;
import com.alnolin.hqts.ui.widget.headerViewpager.HeaderViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.weavey.loading.lib.LoadingLayout;
import com.youth.banner.Banner;

/**
 * Binds HomeFragment's 23 view fields and routes its clicks to onViewClick. Every id must exist in
 * the layout, or the required lookup throws during construction.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private HomeFragment target;

  /**
   * The five click views are held here because four of them have no field on the fragment, and
   * unbind needs every one of them to remove its listener.
   */
  private View viewRlPdd;

  private View viewRlTaobao;

  private View viewLlGoLimitShopping;

  private View viewLlHomeSearch;

  private View viewIvMyCollect;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, and the
    // quoted description names the field in the message.
    target.mTitleStatusBar = Utils.findRequiredViewAsType(source, R.id.tv_status_bar, "field 'mTitleStatusBar'", TextView.class);
    target.mDotBottomRoot = Utils.findRequiredViewAsType(source, R.id.dotBottomRoot, "field 'mDotBottomRoot'", LinearLayout.class);
    target.homeViewPager = Utils.findRequiredViewAsType(source, R.id.home_view_pager, "field 'homeViewPager'", ViewPager.class);
    target.ivPddIcon = Utils.findRequiredViewAsType(source, R.id.iv_pdd_icon, "field 'ivPddIcon'", ImageView.class);
    target.tvPddName = Utils.findRequiredViewAsType(source, R.id.tv_pdd_name, "field 'tvPddName'", TextView.class);
    // Both banners are bound as Banner, so the layout may use Banner or a subclass such as
    // EricBanner for these ids.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'mBanner'", Banner.class);
    target.mHomeBannerImageCenter = Utils.findRequiredViewAsType(source, R.id.home_banner_image_center, "field 'mHomeBannerImageCenter'", Banner.class);
    // linePdd and lineTb are bound as plain View, so any view type works for these ids.
    target.linePdd = Utils.findRequiredView(source, R.id.line_pdd, "field 'linePdd'");
    target.ivTbIcon = Utils.findRequiredViewAsType(source, R.id.iv_tb_icon, "field 'ivTbIcon'", ImageView.class);
    target.tvTbName = Utils.findRequiredViewAsType(source, R.id.tv_tb_name, "field 'tvTbName'", TextView.class);
    target.lineTb = Utils.findRequiredView(source, R.id.line_tb, "field 'lineTb'");
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'llHeader'", LinearLayout.class);
    // This view is both a field and a click target, so it is found once and then cast rather than
    // looked up twice.
    view = Utils.findRequiredView(source, R.id.ll_home_search, "field 'llHomeSearch' and method 'onViewClick'");
    // castView checks the type of the view already found and throws with the field description if
    // it is not a LinearLayout.
    target.llHomeSearch = Utils.castView(view, R.id.ll_home_search, "field 'llHomeSearch'", LinearLayout.class);
    viewLlHomeSearch = view;
    // The debouncing listener ignores repeat taps that arrive before the previous click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.llDotRoot = Utils.findRequiredViewAsType(source, R.id.dotRoot, "field 'llDotRoot'", LinearLayout.class);
    target.llHomeTab = Utils.findRequiredViewAsType(source, R.id.ll_home_tab, "field 'llHomeTab'", LinearLayout.class);
    target.ivHomeActivity = Utils.findRequiredViewAsType(source, R.id.iv_home_activity, "field 'ivHomeActivity'", ImageView.class);
    target.homeMessageMarQueeView = Utils.findRequiredViewAsType(source, R.id.home_message_marqueeView, "field 'homeMessageMarQueeView'", ViewFlipper.class);
    target.rlHomeMessage = Utils.findRequiredViewAsType(source, R.id.rl_home_message, "field 'rlHomeMessage'", RelativeLayout.class);
    // The field name differs from its id: the layout must give the limit-shopping pager exactly
    // the id viewPager.
    target.vpLimitShopping = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'vpLimitShopping'", ViewPager.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    target.viewpagerRoot = Utils.findRequiredViewAsType(source, R.id.viewpagerRoot, "field 'viewpagerRoot'", LinearLayout.class);
    // The scrollable container is bound as the project's HeaderViewPager, so the layout must use
    // that class for this id.
    target.scrollableLayout = Utils.findRequiredViewAsType(source, R.id.scrollableLayout, "field 'scrollableLayout'", HeaderViewPager.class);
    // rl_pdd, rl_taobao, ll_go_limit_shopping and iv_my_collect are click targets only, and only
    // the binding keeps a reference to them.
    view = Utils.findRequiredView(source, R.id.rl_pdd, "method 'onViewClick'");
    viewRlPdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_taobao, "method 'onViewClick'");
    viewRlTaobao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_go_limit_shopping, "method 'onViewClick'");
    viewLlGoLimitShopping = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_my_collect, "method 'onViewClick'");
    viewIvMyCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five click targets go to the same onViewClick, which must tell them apart by the
        // view it receives.
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws here instead of failing later on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the check above throws on every later call.
    this.target = null;

    // After this the fragment must not use any of these fields until a new binding is made.
    target.mTitleStatusBar = null;
    target.mDotBottomRoot = null;
    target.homeViewPager = null;
    target.ivPddIcon = null;
    target.tvPddName = null;
    target.mBanner = null;
    target.mHomeBannerImageCenter = null;
    target.linePdd = null;
    target.ivTbIcon = null;
    target.tvTbName = null;
    target.lineTb = null;
    target.llHeader = null;
    target.llHomeSearch = null;
    target.llDotRoot = null;
    target.llHomeTab = null;
    target.ivHomeActivity = null;
    target.homeMessageMarQueeView = null;
    target.rlHomeMessage = null;
    target.vpLimitShopping = null;
    target.smartRefreshLayout = null;
    target.loadingLayout = null;
    target.viewpagerRoot = null;
    target.scrollableLayout = null;

    // Removing the listeners drops the references the anonymous listeners hold to the fragment.
    viewRlPdd.setOnClickListener(null);
    viewRlPdd = null;
    viewRlTaobao.setOnClickListener(null);
    viewRlTaobao = null;
    viewLlGoLimitShopping.setOnClickListener(null);
    viewLlGoLimitShopping = null;
    viewLlHomeSearch.setOnClickListener(null);
    viewLlHomeSearch = null;
    viewIvMyCollect.setOnClickListener(null);
    viewIvMyCollect = null;
  }
}
