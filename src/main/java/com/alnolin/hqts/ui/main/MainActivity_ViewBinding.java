/*
 * Binds the activity's bottom GridView to its gvMainBottom field by id. Without an explicit root
 * view it searches the window's decor view. unbind clears the field and may run only once.
 */
package com.alnolin.hqts.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity activity;

  @UiThread
  public MainActivity_ViewBinding(MainActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity activity, View source) {
    this.activity = activity;

    // Fails if no view with this id exists or if it is not a GridView.
    activity.gvMainBottom = Utils.findRequiredViewAsType(source, R.id.gv_main_bottom, "field 'gvMainBottom'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = activity;
    // A second unbind throws, since the activity reference is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.gvMainBottom = null;
  }
}
