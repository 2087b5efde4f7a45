/*
 * Binds MallGoodListActivity's annotated views and the back icon's click handler, and releases
 * them again on unbind. The one-argument constructor searches the window's decor view. Each
 * required view is looked up by id, and a missing view fails with the field's name in the message.
 * The left icon calls onViewClick through a debouncing listener. unbind clears every bound field
 * and the click listener; calling it a second time throws.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MallGoodListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a null target marks the bindings as already cleared.
   */
  private MallGoodListActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View layoutLeftView;

  @UiThread
  public MallGoodListActivity_ViewBinding(MallGoodListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MallGoodListActivity_ViewBinding(final MallGoodListActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerViewGoodsMore = Utils.findRequiredViewAsType(source, R.id.recycle_goods_more, "field 'recyclerViewGoodsMore'", RecyclerView.class);
    target.mTitleStatusBar = Utils.findRequiredViewAsType(source, R.id.tv_status_bar, "field 'mTitleStatusBar'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_layout_title, "field 'mTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_layout_right, "field 'tvRight'", TextView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_layout_left, "method 'onViewClick'");
    layoutLeftView = view;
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
    MallGoodListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewGoodsMore = null;
    target.mTitleStatusBar = null;
    target.mTitle = null;
    target.tvRight = null;
    target.smartRefreshLayout = null;

    layoutLeftView.setOnClickListener(null);
    layoutLeftView = null;
  }
}
