/*
 * Binds LocalWebViewActivity's views and its back-icon click from a view tree, and undoes that in
 * unbind. The constructor fills the three view fields and attaches a debounced listener to the
 * left icon that calls onViewClick. unbind must follow binding exactly once; it clears the fields
 * and the listener, and a second call throws.
 */
package com.alnolin.hqts.ui.localwebView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;

/**
 * H5WebView
 */
public class LocalWebViewActivity_ViewBinding implements Unbinder {
  private LocalWebViewActivity target;

  /**
   * Kept only so unbind can remove the listener from this same view.
   */
  private View viewIvLeft;

  @UiThread
  public LocalWebViewActivity_ViewBinding(LocalWebViewActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalWebViewActivity_ViewBinding(final LocalWebViewActivity target, View source) {
    this.target = target;

    View view;
    target.mWebContent = Utils.findRequiredViewAsType(source, R.id.webContent, "field 'mWebContent'", FrameLayout.class);
    target.mTitleStatusBar = Utils.findRequiredViewAsType(source, R.id.tv_status_bar, "field 'mTitleStatusBar'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_layout_title, "field 'mTitle'", TextView.class);
    // The left icon has no field and is bound only so its click reaches onViewClick.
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
    LocalWebViewActivity target = this.target;
    // A null target means unbind already ran; repeating it throws instead of failing on the
    // cleared view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebContent = null;
    target.mTitleStatusBar = null;
    target.mTitle = null;

    // Detaching the listener drops the view's reference back to the activity.
    viewIvLeft.setOnClickListener(null);
    viewIvLeft = null;
  }
}
