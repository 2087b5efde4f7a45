/*
 * ButterKnife binding for LoginNewRegisterActivity. The constructor finds each annotated view in
 * the source view, assigns it to the activity's fields, and gives each view listed in @OnClick a
 * debouncing listener that forwards to onViewClick. Each clickable view is also kept in its own
 * field so unbind can detach its listener. unbind clears the activity's fields and those
 * listeners; it works once and throws on a second call.
 */
package com.alnolin.hqts.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;

public class LoginNewRegisterActivity_ViewBinding implements Unbinder {
    /**
     * Set until unbind runs. Null afterward marks the binding as already cleared.
     */
    private LoginNewRegisterActivity target;

    /**
     * Click views kept here so unbind can remove their listeners, even for views the activity
     * holds no field for, such as the close button.
     */
    private View viewGetPhoneCode;

    private View viewBindAccount;

    private View viewLoginGetPwd;

    private View viewClose;

    private View viewBindAppAccount;

    private View viewRegister;

    private View viewBindWxAccount;

    private View viewIntoProtocol;

    @UiThread
    public LoginNewRegisterActivity_ViewBinding(LoginNewRegisterActivity target) {
        // Binds against the window's decor view, so the content view must already be set. A
        // required view missing from the layout makes the lookup throw here.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginNewRegisterActivity_ViewBinding(final LoginNewRegisterActivity target, View source) {
        this.target = target;

        View view;
        target.llBindAccount = Utils.findRequiredViewAsType(source, R.id.ll_bind_account, "field 'llBindAccount'", LinearLayout.class);
        target.llBindWechat = Utils.findRequiredViewAsType(source, R.id.ll_bind_wechat, "field 'llBindWechat'", LinearLayout.class);
        target.llRegisterLayout = Utils.findRequiredViewAsType(source, R.id.ll_register_layout, "field 'llRegisterLayout'", LinearLayout.class);
        target.etRegisterPhone = Utils.findRequiredViewAsType(source, R.id.et_register_phone, "field 'etRegisterPhone'", EditText.class);
        target.etRegisterCode = Utils.findRequiredViewAsType(source, R.id.et_register_code, "field 'etRegisterCode'", EditText.class);
        target.etRegisterInviteCode = Utils.findRequiredViewAsType(source, R.id.et_register_invite_code, "field 'etRegisterInviteCode'", EditText.class);
        // A view that is both a field and a click target is looked up once, then cast. The
        // description string names both uses for the error message.
        view = Utils.findRequiredView(source, R.id.tv_get_phone_code, "field 'tvGetPhoneCode' and method 'onViewClick'");
        target.tvGetPhoneCode = Utils.castView(view, R.id.tv_get_phone_code, "field 'tvGetPhoneCode'", TextView.class);
        viewGetPhoneCode = view;
        // The debouncing listener drops a click that comes before the previous debounced click has
        // been released, which stops fast double taps from reaching onViewClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.etBindPwd = Utils.findRequiredViewAsType(source, R.id.et_bind_pwd, "field 'etBindPwd'", EditText.class);
        target.etBindAccount = Utils.findRequiredViewAsType(source, R.id.et_bind_account, "field 'etBindAccount'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_bind_account, "field 'tvBindAccount' and method 'onViewClick'");
        target.tvBindAccount = Utils.castView(view, R.id.tv_bind_account, "field 'tvBindAccount'", TextView.class);
        viewBindAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // Click-only views: there is no activity field, only the listener and the reference kept
        // for unbind.
        view = Utils.findRequiredView(source, R.id.tv_login_get_pwd, "method 'onViewClick'");
        viewLoginGetPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClick'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_bind_app_account, "method 'onViewClick'");
        viewBindAppAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_register, "method 'onViewClick'");
        viewRegister = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_bind_wx_account, "method 'onViewClick'");
        viewBindWxAccount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_into_protocol, "method 'onViewClick'");
        viewIntoProtocol = view;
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
        LoginNewRegisterActivity target = this.target;
        // target is read and then cleared first, so a second unbind finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity's view fields are null, which is what the null checks in the
        // countdown callbacks test for.
        target.llBindAccount = null;
        target.llBindWechat = null;
        target.llRegisterLayout = null;
        target.etRegisterPhone = null;
        target.etRegisterCode = null;
        target.etRegisterInviteCode = null;
        target.tvGetPhoneCode = null;
        target.etBindPwd = null;
        target.etBindAccount = null;
        target.tvBindAccount = null;

        // Removing each listener breaks the link from the view to the anonymous listener that
        // holds the activity.
        viewGetPhoneCode.setOnClickListener(null);
        viewGetPhoneCode = null;
        viewBindAccount.setOnClickListener(null);
        viewBindAccount = null;
        viewLoginGetPwd.setOnClickListener(null);
        viewLoginGetPwd = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewBindAppAccount.setOnClickListener(null);
        viewBindAppAccount = null;
        viewRegister.setOnClickListener(null);
        viewRegister = null;
        viewBindWxAccount.setOnClickListener(null);
        viewBindWxAccount = null;
        viewIntoProtocol.setOnClickListener(null);
        viewIntoProtocol = null;
    }
}
