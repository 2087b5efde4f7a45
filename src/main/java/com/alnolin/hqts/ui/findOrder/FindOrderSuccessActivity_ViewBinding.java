/*
 * Connects FindOrderSuccessActivity to its layout. The constructor looks up fourteen views, from
 * the title bar to the four timestamps, and stores each in the matching activity field. It then
 * attaches a debounced click listener to the back icon, routed to onViewClick. unbind clears all
 * fourteen fields and the listener, and throws if called a second time. The activity's initView
 * uses these fields, so binding has to happen before it runs.
 */
package com.alnolin.hqts.ui.findOrder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;

public class FindOrderSuccessActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; that state is what the unbind guard checks.
   */
  private FindOrderSuccessActivity target;

  private View viewLayoutLeft;

  @UiThread
  public FindOrderSuccessActivity_ViewBinding(FindOrderSuccessActivity target) {
    // The lookup starts at the window's decor view, so the ids must be present in the activity's
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindOrderSuccessActivity_ViewBinding(final FindOrderSuccessActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or the view is not of the given class; the quoted
    // text names the field in that error.
    target.mTitleStatusBar = Utils.findRequiredViewAsType(source, R.id.tv_status_bar, "field 'mTitleStatusBar'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_layout_title, "field 'mTitle'", TextView.class);
    target.tvOrderStatusDes = Utils.findRequiredViewAsType(source, R.id.tv_order_status_des, "field 'tvOrderStatusDes'", TextView.class);
    target.tvAgentName = Utils.findRequiredViewAsType(source, R.id.tv_agent_name, "field 'tvAgentName'", TextView.class);
    target.ivGoodsImg = Utils.findRequiredViewAsType(source, R.id.iv_goods_pic, "field 'ivGoodsImg'", ImageView.class);
    // The id iv_goods_title must name a TextView in the layout, because it is bound as one here.
    target.tvGoodsTitle = Utils.findRequiredViewAsType(source, R.id.iv_goods_title, "field 'tvGoodsTitle'", TextView.class);
    target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tvPayMoney'", TextView.class);
    target.tvjichuMoney = Utils.findRequiredViewAsType(source, R.id.tv_jichu_money, "field 'tvjichuMoney'", TextView.class);
    target.tvEarnMoney = Utils.findRequiredViewAsType(source, R.id.tv_my_earn, "field 'tvEarnMoney'", TextView.class);
    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tvOrderNumber'", TextView.class);
    target.tvTime1 = Utils.findRequiredViewAsType(source, R.id.tv_time1, "field 'tvTime1'", TextView.class);
    target.tvTime2 = Utils.findRequiredViewAsType(source, R.id.tv_time2, "field 'tvTime2'", TextView.class);
    target.tvTime3 = Utils.findRequiredViewAsType(source, R.id.tv_time3, "field 'tvTime3'", TextView.class);
    target.tvTime4 = Utils.findRequiredViewAsType(source, R.id.tv_time4, "field 'tvTime4'", TextView.class);
    // The back icon is held in a field only so that unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.iv_layout_left, "method 'onViewClick'");
    viewLayoutLeft = view;
    // The debouncing listener ignores rapid repeat taps, so one double tap does not call finish
    // twice.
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
    FindOrderSuccessActivity target = this.target;
    // The guard turns a second unbind into an IllegalStateException rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to its views once the bindings are
    // cleared.
    target.mTitleStatusBar = null;
    target.mTitle = null;
    target.tvOrderStatusDes = null;
    target.tvAgentName = null;
    target.ivGoodsImg = null;
    target.tvGoodsTitle = null;
    target.tvPayMoney = null;
    target.tvjichuMoney = null;
    target.tvEarnMoney = null;
    target.tvOrderNumber = null;
    target.tvTime1 = null;
    target.tvTime2 = null;
    target.tvTime3 = null;
    target.tvTime4 = null;

    // The listener is removed so the back icon no longer holds the activity through the anonymous
    // listener.
    viewLayoutLeft.setOnClickListener(null);
    viewLayoutLeft = null;
  }
}
