/*
 * Wires LoginOldActivity to its layout. The constructor looks up each required view by id, casts
 * it into the activity's field, and gives the seven clickable views a debouncing listener that
 * forwards to onViewClick. The clickable views are also kept here so unbind can detach their
 * listeners. unbind clears every field and listener, and it may run only once per binding; a
 * second call throws.
 */
package com.alnolin.hqts.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;

public class LoginOldActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private LoginOldActivity target;

  /**
   * These references are held only so unbind can remove the click listeners set here.
   */
  private View fastLoginView;
  private View fastRegisterView;
  private View getPwdView;
  private View registerLayoutView;
  private View loginLayoutView;
  private View getPhoneCodeView;
  private View closeView;

  @UiThread
  public LoginOldActivity_ViewBinding(LoginOldActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginOldActivity_ViewBinding(final LoginOldActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from source, and the text names the field and
    // method for that error. castView then checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_fast_login, "field 'tvFastLogin' and method 'onViewClick'");
    target.tvFastLogin = Utils.castView(view, R.id.tv_fast_login, "field 'tvFastLogin'", TextView.class);
    fastLoginView = view;
    // ButterKnife's debouncing listener ignores rapid repeat taps. All seven listeners call the
    // same onViewClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fast_register, "field 'tvFastRegister' and method 'onViewClick'");
    target.tvFastRegister = Utils.castView(view, R.id.tv_fast_register, "field 'tvFastRegister'", TextView.class);
    fastRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_get_pwd, "field 'tvGetPwd' and method 'onViewClick'");
    target.tvGetPwd = Utils.castView(view, R.id.tv_login_get_pwd, "field 'tvGetPwd'", TextView.class);
    getPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Views with no click handler are found and cast in one step. No reference is kept for them,
    // since there is no listener to remove.
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_register_layout, "field 'tvRegisterLayout' and method 'onViewClick'");
    target.tvRegisterLayout = Utils.castView(view, R.id.tv_register_layout, "field 'tvRegisterLayout'", TextView.class);
    registerLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.llRegisterLayout = Utils.findRequiredViewAsType(source, R.id.ll_register_layout, "field 'llRegisterLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_login_layout, "field 'tvLoginLayout' and method 'onViewClick'");
    target.tvLoginLayout = Utils.castView(view, R.id.tv_login_layout, "field 'tvLoginLayout'", TextView.class);
    loginLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.llLoginLayout = Utils.findRequiredViewAsType(source, R.id.ll_Login_layout, "field 'llLoginLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_get_phone_code, "field 'tvGetPhoneCode' and method 'onViewClick'");
    target.tvGetPhoneCode = Utils.castView(view, R.id.tv_get_phone_code, "field 'tvGetPhoneCode'", TextView.class);
    getPhoneCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.etLoginPhone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'etLoginPhone'", EditText.class);
    target.etLoginPwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'etLoginPwd'", EditText.class);
    target.etRegisterPhone = Utils.findRequiredViewAsType(source, R.id.et_register_phone, "field 'etRegisterPhone'", EditText.class);
    target.etRegisterCode = Utils.findRequiredViewAsType(source, R.id.et_register_code, "field 'etRegisterCode'", EditText.class);
    target.etRegisterInviteCode = Utils.findRequiredViewAsType(source, R.id.et_register_invite_code, "field 'etRegisterInviteCode'", EditText.class);
    target.etRegisterPwd = Utils.findRequiredViewAsType(source, R.id.et_register_pwd, "field 'etRegisterPwd'", EditText.class);
    // iv_close has no field in the activity, only the click binding, so it is stored just for
    // unbind.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClick'");
    closeView = view;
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
    LoginOldActivity target = this.target;
    // Clearing target first makes any later unbind throw here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, and the countdown's onTick and onFinish test
    // tvGetPhoneCode for exactly that.
    target.tvFastLogin = null;
    target.tvFastRegister = null;
    target.tvGetPwd = null;
    target.rlContainer = null;
    target.tvRegisterLayout = null;
    target.llRegisterLayout = null;
    target.tvLoginLayout = null;
    target.llLoginLayout = null;
    target.tvGetPhoneCode = null;
    target.etLoginPhone = null;
    target.etLoginPwd = null;
    target.etRegisterPhone = null;
    target.etRegisterCode = null;
    target.etRegisterInviteCode = null;
    target.etRegisterPwd = null;

    // Each listener captures target, so detaching them drops those references and the views stop
    // forwarding clicks to the activity.
    fastLoginView.setOnClickListener(null);
    fastLoginView = null;
    fastRegisterView.setOnClickListener(null);
    fastRegisterView = null;
    getPwdView.setOnClickListener(null);
    getPwdView = null;
    registerLayoutView.setOnClickListener(null);
    registerLayoutView = null;
    loginLayoutView.setOnClickListener(null);
    loginLayoutView = null;
    getPhoneCodeView.setOnClickListener(null);
    getPhoneCodeView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
