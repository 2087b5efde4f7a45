/*
 * Wires the VIP update screen's views into fields of VipUpdateActivityNew and sends five clickable
 * views to its single onViewClick handler, then undoes all of it in unbind. Every lookup is
 * required and fails when an id is absent from source, so the constructor must run after the
 * activity's layout is in place. Clickable views are also kept in this binding's own fields so
 * unbind can detach their listeners, and unbind may run only once.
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

public class VipUpdateActivityNew_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the binding as already
   * released.
   */
  private VipUpdateActivityNew target;

  /**
   * These view fields exist only so unbind can remove click listeners; the back button view is
   * held here even though the target has no field for it.
   */
  private View viewVipDayJian;

  private View viewVipDayAdd;

  private View viewChoiceIcon;

  private View viewUpdateNow;

  private View viewLayoutLeft;

  @UiThread
  public VipUpdateActivityNew_ViewBinding(VipUpdateActivityNew target) {
    // Uses the window's decor view as the lookup root, so any id anywhere in the activity's window
    // hierarchy can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipUpdateActivityNew_ViewBinding(final VipUpdateActivityNew target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found once untyped, so the same reference can be cast
    // into the target field and also stored for unbind.
    View view;
    target.mTitleStatusBar = Utils.findRequiredViewAsType(source, R.id.tv_status_bar, "field 'mTitleStatusBar'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_layout_title, "field 'mTitle'", TextView.class);
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_circle_user_icon, "field 'ivUserIcon'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserGrade = Utils.findRequiredViewAsType(source, R.id.tv_user_grade, "field 'tvUserGrade'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_vip_day_jian, "field 'ivJian' and method 'onViewClick'");
    target.ivJian = Utils.castView(view, R.id.iv_vip_day_jian, "field 'ivJian'", ImageView.class);
    viewVipDayJian = view;
    // The debouncing listener drops rapid repeat clicks; all five listeners forward to the same
    // onViewClick, which must tell the sources apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_vip_day_add, "field 'ivAdd' and method 'onViewClick'");
    target.ivAdd = Utils.castView(view, R.id.iv_vip_day_add, "field 'ivAdd'", ImageView.class);
    viewVipDayAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.tvVipDay = Utils.findRequiredViewAsType(source, R.id.tv_vip_day, "field 'tvVipDay'", TextView.class);
    target.tvMoneyNeed = Utils.findRequiredViewAsType(source, R.id.tv_money_need, "field 'tvMoneyNeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_choice_icon, "field 'ivChoiceIcon' and method 'onViewClick'");
    target.ivChoiceIcon = Utils.castView(view, R.id.iv_choice_icon, "field 'ivChoiceIcon'", ImageView.class);
    viewChoiceIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.ivVipText = Utils.findRequiredViewAsType(source, R.id.iv_vip_text, "field 'ivVipText'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_update_now, "field 'tvUpdateNow' and method 'onViewClick'");
    target.tvUpdateNow = Utils.castView(view, R.id.tv_update_now, "field 'tvUpdateNow'", TextView.class);
    viewUpdateNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.gvMoney = Utils.findRequiredViewAsType(source, R.id.gv_money, "field 'gvMoney'", GridView.class);
    // The back button binds only a click handler and no target field, so it is found but never
    // cast.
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
    VipUpdateActivityNew target = this.target;
    // A second unbind throws instead of doing nothing, so callers must pair each binding with
    // exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleStatusBar = null;
    target.mTitle = null;
    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tvUserGrade = null;
    target.ivJian = null;
    target.ivAdd = null;
    target.tvVipDay = null;
    target.tvMoneyNeed = null;
    target.ivChoiceIcon = null;
    target.ivVipText = null;
    target.tvUpdateNow = null;
    target.gvMoney = null;

    // Removing the listeners stops these views from holding the activity through their anonymous
    // handlers after the binding is released.
    viewVipDayJian.setOnClickListener(null);
    viewVipDayJian = null;
    viewVipDayAdd.setOnClickListener(null);
    viewVipDayAdd = null;
    viewChoiceIcon.setOnClickListener(null);
    viewChoiceIcon = null;
    viewUpdateNow.setOnClickListener(null);
    viewUpdateNow = null;
    viewLayoutLeft.setOnClickListener(null);
    viewLayoutLeft = null;
  }
}
