/*
 * Connects SearchChildFragment to its layout. The constructor looks up each required view, stores
 * it in the fragment's fields and attaches click listeners that forward to onViewClick; unbind
 * undoes both steps. A lookup fails when a required id is missing or has the wrong type, so the
 * layout and the fragment's fields must stay in step.
 */
package com.alnolin.hqts.ui.search;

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

public class SearchChildFragment_ViewBinding implements Unbinder {
  private SearchChildFragment target;

  /**
   * Clicked views are kept here as well, so that unbind can detach their listeners; the tab 2 to 4
   * containers have no field in the fragment at all.
   */
  private View tab1View;
  private View tab2View;
  private View tab3View;
  private View tab4View;
  private View scrollToTopView;

  @UiThread
  public SearchChildFragment_ViewBinding(final SearchChildFragment target, View source) {
    this.target = target;

    target.recyclerViewSearchChild = Utils.findRequiredViewAsType(source, R.id.recycle_search_child, "field 'recyclerViewSearchChild'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    View view;
    // tv_tab_1 is both a bound field and a click target, so it is found once, cast for the field
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.tv_tab_1, "field 'tvTab1' and method 'onViewClick'");
    target.tvTab1 = Utils.castView(view, R.id.tv_tab_1, "field 'tvTab1'", TextView.class);
    tab1View = view;
    // The debouncing listener ignores clicks that follow one still being handled until it is
    // re-enabled on a later main-thread pass, so a double tap does not start two loads.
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
    // The tab 2 to 4 containers are click targets only; their text and arrow views were bound
    // separately above.
    view = Utils.findRequiredView(source, R.id.ll_tab_2, "method 'onViewClick'");
    tab2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_3, "method 'onViewClick'");
    tab3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_tab_4, "method 'onViewClick'");
    tab4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scroll_to_top, "method 'onViewClick'");
    scrollToTopView = view;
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
    SearchChildFragment target = this.target;
    // A second call to unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewSearchChild = null;
    target.smartRefreshLayout = null;
    target.tvTab1 = null;
    target.tvTab2 = null;
    target.tvTab3 = null;
    target.tvTab4 = null;
    target.ivSelect2 = null;
    target.ivSelect3 = null;
    target.ivSelect4 = null;

    // Listeners are removed so that the views no longer hold references back to the fragment.
    tab1View.setOnClickListener(null);
    tab1View = null;
    tab2View.setOnClickListener(null);
    tab2View = null;
    tab3View.setOnClickListener(null);
    tab3View = null;
    tab4View.setOnClickListener(null);
    tab4View = null;
    scrollToTopView.setOnClickListener(null);
    scrollToTopView = null;
  }
}
