/*
 * Connects SearchActivity's annotated fields and click handler to the views of its layout, in
 * ButterKnife's binding style. The constructor looks up each view by id in the given root, which
 * is the window's decor view when only the activity is passed, and assigns it to the matching
 * field. For five clickable ids it installs a DebouncingOnClickListener that forwards to
 * onViewClick. unbind reverses this by nulling the fields, detaching the listeners and dropping
 * its own references, and it may only be called once.
 */
package com.alnolin.hqts.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * These view references are kept only so unbind can detach their click listeners.
   */
  private View viewChangeType;

  private View viewClear;

  private View viewBack;

  private View viewSearchCancel;

  private View viewDeleteHistory;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Binding against the decor view searches the whole window, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw if the id is absent or has the wrong type, and their message
    // names the quoted field.
    target.mEtSearchKey = Utils.findRequiredViewAsType(source, R.id.et_search_key, "field 'mEtSearchKey'", EditText.class);
    target.mTitleStatusBar = Utils.findRequiredViewAsType(source, R.id.tv_status_bar, "field 'mTitleStatusBar'", TextView.class);
    target.recyclerViewSearchType = Utils.findRequiredViewAsType(source, R.id.recycle_search_type, "field 'recyclerViewSearchType'", RecyclerView.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout, "field 'mFlowLayout'", TagFlowLayout.class);
    // A clickable view is fetched once, cast for its field, remembered for unbind, and given a
    // listener that ignores rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.ll_change_type, "field 'llChangeType' and method 'onViewClick'");
    target.llChangeType = Utils.castView(view, R.id.ll_change_type, "field 'llChangeType'", LinearLayout.class);
    viewChangeType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvSearchType = Utils.findRequiredViewAsType(source, R.id.tv_search_type, "field 'tvSearchType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onViewClick'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    target.llSelectTb = Utils.findRequiredViewAsType(source, R.id.ll_select_tb, "field 'llSelectTb'", LinearLayout.class);
    // These two ids bind only the click handler, so no activity field is assigned.
    view = Utils.findRequiredView(source, R.id.tv_search_cancel, "method 'onViewClick'");
    viewSearchCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_history, "method 'onViewClick'");
    viewDeleteHistory = view;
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
    SearchActivity target = this.target;
    // A second unbind throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the activity from holding on to its views after unbinding.
    target.mEtSearchKey = null;
    target.mTitleStatusBar = null;
    target.recyclerViewSearchType = null;
    target.mFlowLayout = null;
    target.llChangeType = null;
    target.tvSearchType = null;
    target.ivClear = null;
    target.ivBack = null;
    target.rlContent = null;
    target.llSelectTb = null;

    // Removing the listeners drops their references to target, so the views no longer point back
    // to the activity.
    viewChangeType.setOnClickListener(null);
    viewChangeType = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSearchCancel.setOnClickListener(null);
    viewSearchCancel = null;
    viewDeleteHistory.setOnClickListener(null);
    viewDeleteHistory = null;
  }
}
