/*
 * Binds SplashActivity's views and its click handler by id from a root view, following
 * ButterKnife's binder contract. The one-argument constructor uses the window's decor view as that
 * root. The other looks up each id, casts it to the field's type and assigns it to the activity,
 * and wires tv_into_main to onViewClick through a debouncing listener. unbind reverses this: it
 * nulls every bound field, removes the click listener, and may run once only.
 */
package com.alnolin.hqts.ui.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;

public class SplashActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null afterwards marks the binding as released.
   */
  private SplashActivity target;

  /**
   * Keeps tv_into_main apart so unbind can still remove its listener after the activity's field is
   * nulled.
   */
  private View viewIntoMain;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is absent from the layout, so
    // each bound view must exist.
    view = Utils.findRequiredView(source, R.id.tv_into_main, "field 'tvIntoMain' and method 'onViewClick'");
    target.tvIntoMain = Utils.castView(view, R.id.tv_into_main, "field 'tvIntoMain'", TextView.class);
    viewIntoMain = view;
    // The debouncing listener guards against rapid repeated taps calling onViewClick more than
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick();
      }
    });
    target.llSplash = Utils.findRequiredViewAsType(source, R.id.ll_splash, "field 'llSplash'", LinearLayout.class);
    target.rlFirstOpen = Utils.findRequiredViewAsType(source, R.id.first_open, "field 'rlFirstOpen'", RelativeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_splash, "field 'viewPager'", ViewPager.class);
    target.view1 = Utils.findRequiredView(source, R.id.view_dot_1, "field 'view1'");
    target.view2 = Utils.findRequiredView(source, R.id.view_dot_2, "field 'view2'");
    target.view3 = Utils.findRequiredView(source, R.id.view_dot_3, "field 'view3'");
    target.container = Utils.findRequiredViewAsType(source, R.id.rl_ad_container, "field 'container'", RelativeLayout.class);
    target.skipView = Utils.findRequiredViewAsType(source, R.id.skip_view, "field 'skipView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvIntoMain = null;
    target.llSplash = null;
    target.rlFirstOpen = null;
    target.viewPager = null;
    target.view1 = null;
    target.view2 = null;
    target.view3 = null;
    target.container = null;
    target.skipView = null;

    viewIntoMain.setOnClickListener(null);
    viewIntoMain = null;
  }
}
