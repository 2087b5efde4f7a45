/*
 * Connects the tab fragment to its layout: each annotated field is filled from the root view by
 * id, and the two tab containers get click listeners that forward to onViewClick, which tells them
 * apart by view id. unbind reverses all of this, nulling the fields and detaching the listeners
 * from the two stored views.
 */
package com.alnolin.hqts.ui.goodCoupons;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;

public class GoodCouponsFragment_ViewBinding implements Unbinder {
  private GoodCouponsFragment target;

  /**
   * Kept only so unbind can remove the click listener from this container; this one holds the
   * right tab, and the next field holds the left tab.
   */
  private View view2131296692;

  private View view2131296684;

  @UiThread
  public GoodCouponsFragment_ViewBinding(final GoodCouponsFragment target, View source) {
    this.target = target;

    View view;
    target.vpGoodCoupons = Utils.findRequiredViewAsType(source, R.id.vp_good_coupons, "field 'vpGoodCoupons'", ViewPager.class);
    target.ivLeftIcon = Utils.findRequiredViewAsType(source, R.id.iv_left_icon, "field 'ivLeftIcon'", ImageView.class);
    target.tvLeftTitle = Utils.findRequiredViewAsType(source, R.id.tv_left_title, "field 'tvLeftTitle'", TextView.class);
    // The two underline views are looked up without a type check because the fragment stores them
    // as plain View.
    target.lineLeft = Utils.findRequiredView(source, R.id.line_left, "field 'lineLeft'");
    target.ivRightIcon = Utils.findRequiredViewAsType(source, R.id.iv_right_icon, "field 'ivRightIcon'", ImageView.class);
    target.tvRightTitle = Utils.findRequiredViewAsType(source, R.id.tv_right_title, "field 'tvRightTitle'", TextView.class);
    target.lineRight = Utils.findRequiredView(source, R.id.line_right, "field 'lineRight'");
    view = Utils.findRequiredView(source, R.id.rl_right, "method 'onViewClick'");
    view2131296692 = view;
    // The debouncing listener collapses rapid repeat taps into a single call to onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_left, "method 'onViewClick'");
    view2131296684 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodCouponsFragment target = this.target;
    // A second unbind call fails here instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpGoodCoupons = null;
    target.ivLeftIcon = null;
    target.tvLeftTitle = null;
    target.lineLeft = null;
    target.ivRightIcon = null;
    target.tvRightTitle = null;
    target.lineRight = null;

    view2131296692.setOnClickListener(null);
    view2131296692 = null;
    view2131296684.setOnClickListener(null);
    view2131296684 = null;
  }
}
