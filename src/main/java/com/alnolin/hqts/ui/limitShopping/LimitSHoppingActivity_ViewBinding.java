/*
 * Binds LimitSHoppingActivity's views and click handlers from a view tree, and undoes that in
 * unbind. The constructor looks up each required view by id and writes it into the activity's
 * fields. For the right title text and the left icon, it also keeps the view and attaches a
 * debounced listener that forwards to onViewClick. unbind must follow binding exactly once: it
 * nulls the activity's fields and detaches both listeners, and a second call throws.
 */
package com.alnolin.hqts.ui.limitShopping;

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

/**
 * 限时购
 */
public class LimitSHoppingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here is how unbind detects that bindings
   * were already cleared.
   */
  private LimitSHoppingActivity target;

  /**
   * Kept only so unbind can detach the click listener from the same view later.
   */
  private View viewTvRight;
  private View viewIvLeft;

  @UiThread
  public LimitSHoppingActivity_ViewBinding(LimitSHoppingActivity target) {
    // Searches from the window's decor view, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LimitSHoppingActivity_ViewBinding(final LimitSHoppingActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerViewGoodsMore = Utils.findRequiredViewAsType(source, R.id.recycle_goods_more, "field 'recyclerViewGoodsMore'", RecyclerView.class);
    target.mTitleStatusBar = Utils.findRequiredViewAsType(source, R.id.tv_status_bar, "field 'mTitleStatusBar'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_layout_title, "field 'mTitle'", TextView.class);
    // One lookup serves two purposes: the view is cast into the tvRight field and also receives
    // the click handler.
    view = Utils.findRequiredView(source, R.id.tv_layout_right, "field 'tvRight' and method 'onViewClick'");
    target.tvRight = Utils.castView(view, R.id.tv_layout_right, "field 'tvRight'", TextView.class);
    viewTvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    // The left icon has no field in the activity; it is bound only for its click, which also goes
    // to onViewClick.
    view = Utils.findRequiredView(source, R.id.iv_layout_left, "method 'onViewClick'");
    viewIvLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LimitSHoppingActivity target = this.target;
    // Guards against a second unbind, which would otherwise hit the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewGoodsMore = null;
    target.mTitleStatusBar = null;
    target.mTitle = null;
    target.tvRight = null;
    target.smartRefreshLayout = null;

    // Removing the listeners drops the anonymous classes' reference to the activity held by these
    // views.
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;
    viewIvLeft.setOnClickListener(null);
    viewIvLeft = null;
  }
}
