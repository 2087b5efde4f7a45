/*
 * Wires MineFragment's layout to its fields and its click handling. The constructor looks up each
 * required view in source and stores twelve of them (rlVipLayout plus eleven text and image views)
 * in the fragment's fields. It also routes clicks on eighteen views to the fragment's single
 * onViewClick. References to those eighteen clickable views are kept here so unbind can detach
 * their listeners. Every id must exist in the inflated layout, and unbind may run only once, after
 * which the fragment's view fields are null.
 */
package com.alnolin.hqts.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind relies on that to reject a second call.
   */
  private MineFragment target;

  /**
   * Each ...View field keeps a clickable view whose listener was set in the constructor, so unbind
   * can clear it without looking it up again; all of them are set by the end of the constructor
   * and stay non-null until unbind.
   */
  private View vipLayoutView;

  private View findOrderView;

  private View myCollectView;

  private View miniAppView;

  private View inviteFriendView;

  private View accountIncomeView;

  private View toSettingView;

  private View orderRecordView;

  private View mineOneView;

  private View mineTwoView;

  private View myGroupView;

  private View teamIncomeView;

  private View goodCouponsView;

  private View messageView;

  private View mineNewView;

  private View mineHelpView;

  private View mineServerView;

  private View userInfoView;

  /**
   * Must run on the main thread because it touches views. Every lookup is required, so if the
   * layout lacks one of these ids, findRequiredView throws and binding stops part way, leaving the
   * earlier fields already set.
   */
  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // A single local is reused for each clickable lookup, so it is copied into its own field
    // before being reassigned.
    View view;
    // rl_vip_layout is the only view that is both stored on the fragment and made clickable, so it
    // is found once and then cast; the description string is used only to name the binding in the
    // exception message when the id is missing.
    view = Utils.findRequiredView(source, R.id.rl_vip_layout, "field 'rlVipLayout' and method 'onViewClick'");
    target.rlVipLayout = Utils.castView(view, R.id.rl_vip_layout, "field 'rlVipLayout'", RelativeLayout.class);
    vipLayoutView = view;
    // DebouncingOnClickListener drops further clicks on these listeners until the main thread has
    // finished handling the current one, so a fast double tap does not run onViewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards the clicked view to this same handler, which has to tell the
        // views apart by their id.
        target.onViewClick(p0);
      }
    });
    // findRequiredViewAsType checks both presence and class, so a view that has the id but the
    // wrong type throws instead of being returned.
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvVipName = Utils.findRequiredViewAsType(source, R.id.tv_vip_title, "field 'tvVipName'", TextView.class);
    target.tvVipEndTime = Utils.findRequiredViewAsType(source, R.id.vip_end_time, "field 'tvVipEndTime'", TextView.class);
    target.tvVipTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'tvVipTotalMoney'", TextView.class);
    target.tvVipOneNum = Utils.findRequiredViewAsType(source, R.id.tv_one_num, "field 'tvVipOneNum'", TextView.class);
    target.tvVipTwoNum = Utils.findRequiredViewAsType(source, R.id.tv_two_num, "field 'tvVipTwoNum'", TextView.class);
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.iv_user_icon, "field 'ivUserIcon'", ImageView.class);
    target.tvMessageCount = Utils.findRequiredViewAsType(source, R.id.tv_message_count, "field 'tvMessageCount'", TextView.class);
    target.tvTipVip = Utils.findRequiredViewAsType(source, R.id.tv_tip_vip, "field 'tvTipVip'", TextView.class);
    target.tvTeamName = Utils.findRequiredViewAsType(source, R.id.tv_team_name, "field 'tvTeamName'", TextView.class);
    target.tvYueTip = Utils.findRequiredViewAsType(source, R.id.tv_yue_tip, "field 'tvYueTip'", TextView.class);
    // The remaining seventeen clickable views are only wired to onViewClick and are not stored on
    // the fragment.
    view = Utils.findRequiredView(source, R.id.ll_find_order, "method 'onViewClick'");
    findOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_my_collect, "method 'onViewClick'");
    myCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mini_app, "method 'onViewClick'");
    miniAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_invite_friend, "method 'onViewClick'");
    inviteFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_account_income, "method 'onViewClick'");
    accountIncomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_to_setting, "method 'onViewClick'");
    toSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_order_record, "method 'onViewClick'");
    orderRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_one, "method 'onViewClick'");
    mineOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_two, "method 'onViewClick'");
    mineTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_my_group, "method 'onViewClick'");
    myGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_team_income, "method 'onViewClick'");
    teamIncomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_good_coupons, "method 'onViewClick'");
    goodCouponsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message, "method 'onViewClick'");
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_new, "method 'onViewClick'");
    mineNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_help, "method 'onViewClick'");
    mineHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_server, "method 'onViewClick'");
    mineServerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Adding another clickable view needs a field, a block like this one, and a matching clear in
    // unbind.
    view = Utils.findRequiredView(source, R.id.rl_user_info, "method 'onViewClick'");
    userInfoView = view;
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
    // Copies the target to a local and nulls the field first, so a second call fails the null
    // check and throws instead of clearing again.
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any fragment code that reads these view fields gets null.
    target.rlVipLayout = null;
    target.tvUserName = null;
    target.tvVipName = null;
    target.tvVipEndTime = null;
    target.tvVipTotalMoney = null;
    target.tvVipOneNum = null;
    target.tvVipTwoNum = null;
    target.ivUserIcon = null;
    target.tvMessageCount = null;
    target.tvTipVip = null;
    target.tvTeamName = null;
    target.tvYueTip = null;

    // Detaching each listener removes the view's reference back to the fragment, and nulling each
    // field leaves this binding holding no views either.
    vipLayoutView.setOnClickListener(null);
    vipLayoutView = null;
    findOrderView.setOnClickListener(null);
    findOrderView = null;
    myCollectView.setOnClickListener(null);
    myCollectView = null;
    miniAppView.setOnClickListener(null);
    miniAppView = null;
    inviteFriendView.setOnClickListener(null);
    inviteFriendView = null;
    accountIncomeView.setOnClickListener(null);
    accountIncomeView = null;
    toSettingView.setOnClickListener(null);
    toSettingView = null;
    orderRecordView.setOnClickListener(null);
    orderRecordView = null;
    mineOneView.setOnClickListener(null);
    mineOneView = null;
    mineTwoView.setOnClickListener(null);
    mineTwoView = null;
    myGroupView.setOnClickListener(null);
    myGroupView = null;
    teamIncomeView.setOnClickListener(null);
    teamIncomeView = null;
    goodCouponsView.setOnClickListener(null);
    goodCouponsView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    mineNewView.setOnClickListener(null);
    mineNewView = null;
    mineHelpView.setOnClickListener(null);
    mineHelpView = null;
    mineServerView.setOnClickListener(null);
    mineServerView = null;
    userInfoView.setOnClickListener(null);
    userInfoView = null;
  }
}
