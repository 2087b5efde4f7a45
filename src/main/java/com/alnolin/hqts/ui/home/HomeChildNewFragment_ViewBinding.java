/*
 * Binds HomeChildNewFragment's views to its fields and routes clicks on the four tabs to
 * onViewClick. The constructor finds each view under the root view and keeps the four clicked
 * views in its own fields. unbind later nulls the fragment's fields and detaches those listeners,
 * and it can run only once.
 */
package com.alnolin.hqts.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomeChildNewFragment_ViewBinding implements Unbinder {
  private HomeChildNewFragment target;

  /**
   * The four clicked views are kept so that unbind can remove their listeners. Tab 1's view is
   * also the tvTab1 field, while tabs 2 to 4 are the ll_tab containers, not the tvTab text views.
   */
  private View tabOneView;

  private View tabTwoView;

  private View tabThreeView;

  private View tabFourView;

  @UiThread
  public HomeChildNewFragment_ViewBinding(final HomeChildNewFragment target, View source) {
    this.target = target;

    target.mRcGoods = Utils.findRequiredViewAsType(source, R.id.rc_goods, "field 'mRcGoods'", RecyclerView.class);
    View view;
    // tv_tab_1 is looked up once and used both as the tvTab1 field and as the click target; the
    // message string names both uses for the error a missing view raises.
    view = Utils.findRequiredView(source, R.id.tv_tab_1, "field 'tvTab1' and method 'onViewClick'");
    target.tvTab1 = Utils.castView(view, R.id.tv_tab_1, "field 'tvTab1'", TextView.class);
    tabOneView = view;
    // DebouncingOnClickListener drops a click that follows another too quickly and passes the rest
    // to onViewClick, whose switch tells the tabs apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvTab2 = Utils.findRequiredViewAsType(source, R.id.tv_tab_2, "field 'tvTab2'", TextView.class);
    target.tvTab3 = Utils.findRequiredViewAsType(source, R.id.tv_tab_3, "field 'tvTab3'", TextView.class);
    target.tvTab4 = Utils.findRequiredViewAsType(source, R.id.tv_tab_4, "field 'tvTab4'", TextView.class);
    target.ivSelect2 = Utils.findRequiredViewAsType(source, R.id.iv_select_2, "field 'ivSelect2'", ImageView.class);
    target.ivSelect3 = Utils.findRequiredViewAsType(source, R.id.iv_select_3, "field 'ivSelect3'", ImageView.class);
    target.ivSelect4 = Utils.findRequiredViewAsType(source, R.id.iv_select_4, "field 'ivSelect4'", ImageView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    // Tabs 2 to 4 listen on their containers, whose ids are the ones onViewClick switches on.
    view = Utils.findRequiredView(source, R.id.ll_tab_2, "method 'onViewClick'");
    tabTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_3, "method 'onViewClick'");
    tabThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_4, "method 'onViewClick'");
    tabFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Nulls the fragment's fields, then detaches and drops each stored click view, so this object no
   * longer links the fragment and its views. A second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    HomeChildNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcGoods = null;
    target.tvTab1 = null;
    target.tvTab2 = null;
    target.tvTab3 = null;
    target.tvTab4 = null;
    target.ivSelect2 = null;
    target.ivSelect3 = null;
    target.ivSelect4 = null;
    target.smartRefreshLayout = null;

    tabOneView.setOnClickListener(null);
    tabOneView = null;
    tabTwoView.setOnClickListener(null);
    tabTwoView = null;
    tabThreeView.setOnClickListener(null);
    tabThreeView = null;
    tabFourView.setOnClickListener(null);
    tabFourView = null;
  }
}
