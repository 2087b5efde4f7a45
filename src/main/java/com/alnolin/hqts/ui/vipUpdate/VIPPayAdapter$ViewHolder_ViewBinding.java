/*
 * Fills the three view fields of an adapter row holder by looking each one up by id in the given
 * row view, and sets them back to null on unbind. The constructor must run first. A second unbind
 * finds the target already null and throws instead of clearing twice.
 */
package com.alnolin.hqts.ui.vipUpdate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;

public class VIPPayAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VIPPayAdapter.ViewHolder target;

  @UiThread
  public VIPPayAdapter$ViewHolder_ViewBinding(VIPPayAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvVipMoney = Utils.findRequiredViewAsType(source, R.id.tv_vip_money, "field 'tvVipMoney'", TextView.class);
    target.tvVipTime = Utils.findRequiredViewAsType(source, R.id.tv_vip_time, "field 'tvVipTime'", TextView.class);
    target.llVipContainer = Utils.findRequiredViewAsType(source, R.id.ll_vip_container, "field 'llVipContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VIPPayAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so the binding no longer refers to the
    // holder afterwards.
    this.target = null;

    target.tvVipMoney = null;
    target.tvVipTime = null;
    target.llVipContainer = null;
  }
}
