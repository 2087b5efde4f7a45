/*
 * Binds the pay-screen variant's views into VipUpdateActivity fields and forwards the pay button,
 * choice icon and back button to its one onViewClick method. All lookups are required, so the
 * constructor must run once a layout containing every id is set. unbind reverses the field
 * assignments and listener registrations and throws if called a second time.
 */
package com.alnolin.hqts.ui.vipUpdate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;

public class VipUpdateActivity_ViewBinding implements Unbinder {
  private VipUpdateActivity target;

  private View viewPay;

  private View viewChoiceIcon;

  private View viewLayoutLeft;

  @UiThread
  public VipUpdateActivity_ViewBinding(VipUpdateActivity target) {
    // The decor view is the search root, so views anywhere in the activity's window can be bound.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipUpdateActivity_ViewBinding(final VipUpdateActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleStatusBar = Utils.findRequiredViewAsType(source, R.id.tv_status_bar, "field 'mTitleStatusBar'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_layout_title, "field 'mTitle'", TextView.class);
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_circle_user_icon, "field 'ivUserIcon'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    // The view with id tv_pay is stored in the tvUpdateNow field, so activity code using
    // tvUpdateNow is acting on the pay button.
    view = Utils.findRequiredView(source, R.id.tv_pay, "field 'tvUpdateNow' and method 'onViewClick'");
    target.tvUpdateNow = Utils.castView(view, R.id.tv_pay, "field 'tvUpdateNow'", TextView.class);
    viewPay = view;
    // Debounced so a quick double tap on pay reaches onViewClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.tvUserGrade = Utils.findRequiredViewAsType(source, R.id.tv_user_grade, "field 'tvUserGrade'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_choice_icon, "field 'ivChoiceIcon' and method 'onViewClick'");
    target.ivChoiceIcon = Utils.castView(view, R.id.iv_choice_icon, "field 'ivChoiceIcon'", ImageView.class);
    viewChoiceIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.gvMoney = Utils.findRequiredViewAsType(source, R.id.gv_money, "field 'gvMoney'", GridView.class);
    target.ivTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivTitle'", ImageView.class);
    // Bound for its click only; the target has no field for the back button.
    view = Utils.findRequiredView(source, R.id.iv_layout_left, "method 'onViewClick'");
    viewLayoutLeft = view;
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
    VipUpdateActivity target = this.target;
    // Calling unbind twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleStatusBar = null;
    target.mTitle = null;
    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tvUpdateNow = null;
    target.tvUserGrade = null;
    target.ivChoiceIcon = null;
    target.gvMoney = null;
    target.ivTitle = null;

    // Listeners are detached so these views stop referencing the activity through the anonymous
    // handlers.
    viewPay.setOnClickListener(null);
    viewPay = null;
    viewChoiceIcon.setOnClickListener(null);
    viewChoiceIcon = null;
    viewLayoutLeft.setOnClickListener(null);
    viewLayoutLeft = null;
  }
}
