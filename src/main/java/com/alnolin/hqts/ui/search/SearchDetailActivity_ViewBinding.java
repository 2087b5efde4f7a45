/*
 * Connects SearchDetailActivity's annotated fields to views found by id and routes clicks on five
 * views to its onViewClick. The constructor does every lookup at once, and each lookup throws when
 * its view is missing or has another type. unbind later clears the fields and listeners and may
 * run only once.
 */
package com.alnolin.hqts.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;

public class SearchDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, where null marks the bindings as already
   * released.
   */
  private SearchDetailActivity target;

  /**
   * Views that take clicks are kept so unbind can detach their listeners.
   */
  private View ivClearView;

  private View tvSearchCouponsView;

  private View tvSearchAllView;

  private View tvSearchCancelView;

  private View ivBackView;

  @UiThread
  public SearchDetailActivity_ViewBinding(SearchDetailActivity target) {
    // Without an explicit root, views are looked up in the window's decor view, which holds the
    // whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchDetailActivity_ViewBinding(final SearchDetailActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent or the view has another class; the string names the field in
    // that error message.
    target.vpSearchContent = Utils.findRequiredViewAsType(source, R.id.vp_search_content, "field 'vpSearchContent'", ViewPager.class);
    target.mTitleStatusBar = Utils.findRequiredViewAsType(source, R.id.tv_status_bar, "field 'mTitleStatusBar'", TextView.class);
    target.llSearchTab = Utils.findRequiredViewAsType(source, R.id.ll_search_tab, "field 'llSearchTab'", LinearLayout.class);
    target.etSearchKey = Utils.findRequiredViewAsType(source, R.id.et_search_key, "field 'etSearchKey'", EditText.class);
    // A view that has both a field and a click binding is found once, cast for the field and then
    // given its listener.
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClick'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    ivClearView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.switch1, "field 'mSwitch'", Switch.class);
    target.rlQuan = Utils.findRequiredViewAsType(source, R.id.rl_quan, "field 'rlQuan'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_search_coupons, "field 'tvSearchCoupons' and method 'onViewClick'");
    target.tvSearchCoupons = Utils.castView(view, R.id.tv_search_coupons, "field 'tvSearchCoupons'", TextView.class);
    tvSearchCouponsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_all, "field 'tvSearchAll' and method 'onViewClick'");
    target.tvSearchAll = Utils.castView(view, R.id.tv_search_all, "field 'tvSearchAll'", TextView.class);
    tvSearchAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The cancel text and back icon have no field, only a click binding.
    view = Utils.findRequiredView(source, R.id.tv_search_cancel, "method 'onViewClick'");
    tvSearchCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDetailActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the activity from holding its views after unbinding.
    target.vpSearchContent = null;
    target.mTitleStatusBar = null;
    target.llSearchTab = null;
    target.etSearchKey = null;
    target.ivClear = null;
    target.mSwitch = null;
    target.rlQuan = null;
    target.tvSearchCoupons = null;
    target.tvSearchAll = null;

    // Removing the listeners drops the views' references to the activity.
    ivClearView.setOnClickListener(null);
    ivClearView = null;
    tvSearchCouponsView.setOnClickListener(null);
    tvSearchCouponsView = null;
    tvSearchAllView.setOnClickListener(null);
    tvSearchAllView = null;
    tvSearchCancelView.setOnClickListener(null);
    tvSearchCancelView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
