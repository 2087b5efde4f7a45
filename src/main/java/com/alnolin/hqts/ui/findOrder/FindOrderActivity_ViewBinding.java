/*
 * Connects FindOrderActivity to its layout. The constructor looks up the status bar spacer, the
 * title and the order-number field and stores them in the activity's fields. It also attaches
 * debounced click listeners to the search icon and the back icon, both routed to onViewClick.
 * unbind undoes this by clearing the fields and removing both listeners. It may run only once per
 * binding.
 */
package com.alnolin.hqts.ui.findOrder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;

public class FindOrderActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which makes a second unbind call fail.
   */
  private FindOrderActivity target;

  private View viewFindOrderSearch;

  private View viewLayoutLeft;

  @UiThread
  public FindOrderActivity_ViewBinding(FindOrderActivity target) {
    // The window's decor view serves as the root, so every id below must exist somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindOrderActivity_ViewBinding(final FindOrderActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mTitleStatusBar = Utils.findRequiredViewAsType(source, R.id.tv_status_bar, "field 'mTitleStatusBar'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_layout_title, "field 'mTitle'", TextView.class);
    target.etOrderNum = Utils.findRequiredViewAsType(source, R.id.et_order_num, "field 'etOrderNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_find_order_search, "method 'onViewClick'");
    viewFindOrderSearch = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not start two searches.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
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
    FindOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleStatusBar = null;
    target.mTitle = null;
    target.etOrderNum = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners.
    viewFindOrderSearch.setOnClickListener(null);
    viewFindOrderSearch = null;
    viewLayoutLeft.setOnClickListener(null);
    viewLayoutLeft = null;
  }
}
