/*
 * Connects FindPwdActivity's bound fields and click handler to views in the inflated layout, and
 * later disconnects them. The constructor looks up each id, assigns the typed view to the activity
 * and routes clicks on the confirm, get-code and close views to onViewClick. It also keeps its own
 * references to those three views so unbind can remove their listeners. unbind works once: it
 * clears the activity's fields and listeners, and a second call throws.
 */
package com.alnolin.hqts.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnolin.hqts.R;

public class FindPwdActivity_ViewBinding implements Unbinder {
    private FindPwdActivity target;

    private View viewFindPwdSure;
    private View viewFindPwdGetCode;
    private View viewClose;

    @UiThread
    public FindPwdActivity_ViewBinding(FindPwdActivity target) {
        // The window's decor view is the search root, so the activity's content must be set before
        // this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FindPwdActivity_ViewBinding(final FindPwdActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted description when the id is missing from the
        // layout.
        view = Utils.findRequiredView(source, R.id.tv_find_pwd_sure, "field 'tvFindPwdSure' and method 'onViewClick'");
        target.tvFindPwdSure = Utils.castView(view, R.id.tv_find_pwd_sure, "field 'tvFindPwdSure'", TextView.class);
        viewFindPwdSure = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // released on the main thread, so a quick double tap calls onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.etFindPwd = Utils.findRequiredViewAsType(source, R.id.et_find_pwd, "field 'etFindPwd'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_find_pwd_get_code, "field 'tvFindPhoneCode' and method 'onViewClick'");
        target.tvFindPhoneCode = Utils.castView(view, R.id.tv_find_pwd_get_code, "field 'tvFindPhoneCode'", TextView.class);
        viewFindPwdGetCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.etFindPwdCode = Utils.findRequiredViewAsType(source, R.id.et_find_pwd_code, "field 'etFindPwdCode'", EditText.class);
        target.etFindPwdPhone = Utils.findRequiredViewAsType(source, R.id.et_find_pwd_phone, "field 'etFindPwdPhone'", EditText.class);
        // The close view has no field in the activity; only its listener is attached.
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
        FindPwdActivity target = this.target;
        // target is set to null just below, so a repeated unbind reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvFindPwdSure = null;
        target.etFindPwd = null;
        target.tvFindPhoneCode = null;
        target.etFindPwdCode = null;
        target.etFindPwdPhone = null;

        // Each listener captures target, so removing it drops the view's reference to the
        // activity.
        viewFindPwdSure.setOnClickListener(null);
        viewFindPwdSure = null;
        viewFindPwdGetCode.setOnClickListener(null);
        viewFindPwdGetCode = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
