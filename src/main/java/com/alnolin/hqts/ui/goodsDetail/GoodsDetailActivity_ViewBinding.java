/*
 * Sets GoodsDetailActivity's status bar text view and detail RecyclerView fields, and sends back
 * and favourite clicks to onViewClick. unbind undoes all of it.
 */
package com.alnolin.hqts.ui.goodsDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;

/**
 * Binds GoodsDetailActivity's 2 view fields and routes its clicks to onViewClick. Every id must exist in
 * the layout, or the required lookup throws during construction.
 */
public class GoodsDetailActivity_ViewBinding implements Unbinder {
  private GoodsDetailActivity target;

  private View viewIvBack;

  private View viewIvMyCollect;

  @UiThread
  public GoodsDetailActivity_ViewBinding(GoodsDetailActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set when
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsDetailActivity_ViewBinding(final GoodsDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleStatusBar = Utils.findRequiredViewAsType(source, R.id.tv_status_bar, "field 'mTitleStatusBar'", TextView.class);
    target.recyclerViewGoodsDetail = Utils.findRequiredViewAsType(source, R.id.recycle_goods_detail, "field 'recyclerViewGoodsDetail'", RecyclerView.class);
    // Clicked views are kept in fields only so that unbind can detach their listeners.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClick'");
    viewIvBack = view;
    // DebouncingOnClickListener drops clicks that follow too quickly after one it has just
    // handled.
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
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodsDetailActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleStatusBar = null;
    target.recyclerViewGoodsDetail = null;

    // Listeners are removed because they capture target, which would otherwise stay reachable from
    // the views.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewIvMyCollect.setOnClickListener(null);
    viewIvMyCollect = null;
  }
}
