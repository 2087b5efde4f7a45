/*
 * Reads the invite code and short link from local storage once in initView and shows each one,
 * with no network call.
 */
package com.alnolin.hqts.ui.invite;

import android.text.TextUtils;
import android.widget.TextView;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;
import com.blankj.utilcode.util.SPUtils;

/**
 * Invite friends: the user's invite code and invite link as stored at login in "sp_user_info".
 */
public class InviteFriendActivity extends BaseActivity {

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        // No presenter: this screen makes no requests.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friend;
    }

    @Override
    protected void initView() {
        initTitleBar("邀请好友");

        // The values are read only here, so the screen changes only when the activity is created
        // again.
        SPUtils sp = SPUtils.getInstance("sp_user_info");
        String inviteCode = sp.getString("user_invite_code");
        String shortUrl = sp.getString("user_short_url");
        ((TextView) findViewById(R.id.tv_invite_code)).setText(TextUtils.isEmpty(inviteCode) ? "暂无" : inviteCode);
        ((TextView) findViewById(R.id.tv_invite_url)).setText(TextUtils.isEmpty(shortUrl) ? "暂无" : shortUrl);

    }
}
