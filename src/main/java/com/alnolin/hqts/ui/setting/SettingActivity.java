/*
 * initView reads the stored account fields once and shows "未绑定" for any that is empty. The log-out
 * button clears the store, broadcasts, shows a toast and closes the screen.
 */
package com.alnolin.hqts.ui.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;


/**
 * Settings: the stored account (phone, WeChat nickname), the app version and log-out. Log-out
 * clears "sp_user_info" and broadcasts "LoginOut", on which MainActivity posts LoginEvent so the
 * Mine tab redraws as logged out.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        // No presenter: this screen makes no requests.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        initTitleBar("设置");

        // Values are read only here, so a change made while this screen is open does not show
        // until initView runs again.
        SPUtils sp = SPUtils.getInstance("sp_user_info");
        String phone = sp.getString("user_phone");
        String nickname = sp.getString("user_wx_nickname");
        ((TextView) findViewById(R.id.tv_setting_phone)).setText(TextUtils.isEmpty(phone) ? "未绑定" : phone);
        ((TextView) findViewById(R.id.tv_setting_nickname)).setText(TextUtils.isEmpty(nickname) ? "未绑定" : nickname);
        ((TextView) findViewById(R.id.tv_setting_version)).setText("V" + AppUtils.getAppVersionName());

        findViewById(R.id.tv_login_out).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_out:
                // Cleared before the broadcast so anything reacting to it already finds the store
                // empty.
                SPUtils.getInstance("sp_user_info").clear();
                Intent intent = new Intent();
                // The action must match the receiver's filter string exactly.
                intent.setAction("LoginOut");
                sendBroadcast(intent);
                showShort("已退出登录");
                finish();
                break;
            default:
                break;
        }
    }
}
