/*
 * Binds LoginActivity's four view fields and its single click handler to the inflated layout, then
 * undoes both. Five ids are looked up. Clicks on each of them, including the close view that has
 * no field, reach onViewClick through a debouncing listener. The binding keeps its own references
 * to those five views because unbind must remove their listeners after the activity's fields are
 * cleared. unbind works once and throws on a repeat call.
 */
package com.alnolin.hqts.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View viewLoginWithPhone;
    private View viewLoginWithWechat;
    private View viewIntoProtocol;
    private View viewCheckIcon;
    private View viewClose;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // The window's decor view is the search root, so the activity's content must be set before
        // this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted description, which names the field and method
        // that needed the view, when the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.ll_login_with_phone, "field 'llLoginWithPhone' and method 'onViewClick'");
        target.llLoginWithPhone = Utils.castView(view, R.id.ll_login_with_phone, "field 'llLoginWithPhone'", LinearLayout.class);
        viewLoginWithPhone = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // released on the main thread, so a quick double tap triggers one onViewClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_login_with_wechat, "field 'llLoginWithWechat' and method 'onViewClick'");
        target.llLoginWithWechat = Utils.castView(view, R.id.ll_login_with_wechat, "field 'llLoginWithWechat'", LinearLayout.class);
        viewLoginWithWechat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_check_icon, "field 'ivCheckIcon' and method 'onViewClick'");
        target.ivCheckIcon = Utils.castView(view, R.id.iv_check_icon, "field 'ivCheckIcon'", ImageView.class);
        viewCheckIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_into_protocol, "field 'tvProtocol' and method 'onViewClick'");
        target.tvProtocol = Utils.castView(view, R.id.tv_into_protocol, "field 'tvProtocol'", TextView.class);
        viewIntoProtocol = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        // No field is assigned for iv_close; the view is kept only so unbind can detach its
        // listener.
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClick'");
        viewClose = view;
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
        LoginActivity target = this.target;
        // target is set to null right after this check, so a second unbind reaches the check and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llLoginWithPhone = null;
        target.llLoginWithWechat = null;
        target.ivCheckIcon = null;
        target.tvProtocol = null;

        // Each listener captures target, so clearing them removes every view's reference to the
        // activity.
        viewLoginWithPhone.setOnClickListener(null);
        viewLoginWithPhone = null;
        viewLoginWithWechat.setOnClickListener(null);
        viewLoginWithWechat = null;
        viewCheckIcon.setOnClickListener(null);
        viewCheckIcon = null;
        viewIntoProtocol.setOnClickListener(null);
        viewIntoProtocol = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
