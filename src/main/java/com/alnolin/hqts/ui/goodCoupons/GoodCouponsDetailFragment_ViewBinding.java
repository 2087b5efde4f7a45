/*
 * Looks up the detail fragment's list, refresh container and loading layout in the given root view
 * and stores them in the fragment's fields, then clears those fields again on unbind so the
 * fragment no longer holds the views.
 */
package com.alnolin.hqts.ui.goodCoupons;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.weavey.loading.lib.LoadingLayout;

public class GoodCouponsDetailFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind checks this to reject a second call.
   */
  private GoodCouponsDetailFragment target;

  @UiThread
  public GoodCouponsDetailFragment_ViewBinding(GoodCouponsDetailFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent or the view is of another type, so a layout
    // change shows up here rather than as a later null field.
    target.recyclerViewCouponsChild = Utils.findRequiredViewAsType(source, R.id.recycle_coupons_child, "field 'recyclerViewCouponsChild'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodCouponsDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewCouponsChild = null;
    target.smartRefreshLayout = null;
    target.loadingLayout = null;
  }
}
