/*
 * Offers sign-in by WeChat or by phone; both are allowed only while the user-agreement checkbox is
 * ticked, and it starts ticked. A WeChat sign-in first fetches the profile through UMShareAPI and
 * keeps it in weChatInfo. It then sends a signed unionId and openId to LoginPresenterImpl. The
 * reply for request code 5 either closes the screen or opens LoginNewRegisterActivity with the
 * saved profile. Phone sign-in opens the same registration activity directly, and any RESULT_OK
 * coming back also closes this screen.
 */
package com.alnolin.hqts.ui.login;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.model.LoginModel;
import com.alnolin.hqts.ui.localwebView.LocalWebViewActivity;
import com.alnolin.hqts.utils.SignUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements LoginContract.LoginView {
    @BindView(R.id.ll_login_with_phone)
    LinearLayout llLoginWithPhone;
    @BindView(R.id.ll_login_with_wechat)
    LinearLayout llLoginWithWechat;
    @BindView(R.id.iv_check_icon)
    ImageView ivCheckIcon;
    @BindView(R.id.tv_into_protocol)
    TextView tvProtocol;

    /**
     * Filled on each successful WeChat authorization and passed to registration; as a HashMap it
     * can go into the intent as a Serializable.
     */
    private Map<String, String> weChatInfo = new HashMap<>();
    private boolean agreementChecked = true;
    /**
     * Both registration launches use 112, and onActivityResult ignores the request code and acts
     * on resultCode only.
     */
    private int loginRequestCode = 112;

    @Override
    protected void initView() {
        // setFlags replaces every paint flag, which clears anti-aliasing, so the next line turns
        // it back on.
        tvProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvProtocol.getPaint().setAntiAlias(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_new;
    }

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        return newPresenter();
    }

    protected LoginPresenterImpl newPresenter() {
        return new LoginPresenterImpl();
    }

    @OnClick({R.id.ll_login_with_phone, R.id.ll_login_with_wechat, R.id.iv_close, R.id.tv_into_protocol, R.id.iv_check_icon})
    public void onViewClick(final View view) {
        switch (view.getId()) {
            case R.id.iv_check_icon:
                // Each tap flips agreementChecked and swaps the icon to match the new state.
                if (agreementChecked) {
                    agreementChecked = false;
                    ivCheckIcon.setImageResource(R.mipmap.login_protocol_unselect);
                } else {
                    agreementChecked = true;
                    ivCheckIcon.setImageResource(R.mipmap.login_protocol_select);
                }
                break;
            case R.id.ll_login_with_wechat:
                if (agreementChecked)
                    startWechatLogin();
                else showShort("请阅读并同意《快赚用户协议》");
                break;
            case R.id.ll_login_with_phone:
                if (agreementChecked) {
                    Intent intent = new Intent(LoginActivity.this, LoginNewRegisterActivity.class);
                    // Type 4 is passed for phone sign-in, while the WeChat registration paths
                    // below pass type 1.
                    intent.putExtra("type", 4);
                    startActivityForResult(intent, loginRequestCode);
                } else {
                    showShort("请阅读并同意《快赚用户协议》");
                }
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_into_protocol:
                Intent intentProtocol = new Intent(this, LocalWebViewActivity.class);
                intentProtocol.putExtra("url", "file:///android_asset/protocol.html");
                intentProtocol.putExtra("title", "用户协议");
                startActivity(intentProtocol);
                break;
        }
    }


    private void startWechatLogin() {
        // The loading indicator is hidden in every callback except onStart, so each authorization
        // attempt ends with hideLoading.
        showLoading();
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {

            }

            @Override
            public void onComplete(SHARE_MEDIA shareMedia, int i, Map<String, String> map) {
                hideLoading();
                // Clearing before copying keeps keys left over from an earlier authorization out
                // of the profile sent to registration.
                weChatInfo.clear();
                weChatInfo.putAll(map);
                loginWithWechat(map);
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, int i, Throwable throwable) {
                hideLoading();
                showShort(throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia, int i) {
                hideLoading();
                showShort(getString(R.string.cancle_wchat_authorization));
            }
        });
    }

    private void loginWithWechat(Map<String, String> map) {
        Map<String, String> params = new HashMap<>();
        // The SDK's lower-case keys are renamed for the server; a missing key yields a null value.
        params.put("unionId", map.get("unionid"));
        params.put("openId", map.get("openid"));
        // The signature covers unionId and openId and is added to the map only after signing.
        String sign = SignUtils.sign(params);
        params.put("sign", sign);
        ((LoginPresenterImpl) mPresenter).loginByWeChat(params);
    }

    @Override
    public void showToast(int requestCode, String message) {
        showShort(message);
    }

    @Override
    public void onFailure(int requestCode, int errorCode, String errorMsg) {
        // For request 5, error code 40 sends the user to registration with the WeChat profile.
        // Any other error shows the server message.
        if (requestCode == 5) {
            if (errorCode == 40) {
                Intent intent = new Intent(LoginActivity.this, LoginNewRegisterActivity.class);
                intent.putExtra("weChatInfo", (Serializable) weChatInfo);
                intent.putExtra("type", 1);
                startActivityForResult(intent, loginRequestCode);
            } else {
                showShort(errorMsg);
            }
        } else {
            showShort(errorMsg);
        }
    }

    @Override
    public void onRequestSuccess(int requestCode, Object obj) {
        if (requestCode == 5) {
            // A success reply whose LoginModel id is empty goes to registration with the WeChat
            // profile, the same as error code 40 in onFailure. Replies to any other request code
            // are ignored.
            if (TextUtils.isEmpty(((LoginModel) obj).getId())) {
                Intent intent = new Intent(LoginActivity.this, LoginNewRegisterActivity.class);
                intent.putExtra("weChatInfo", (Serializable) weChatInfo);
                intent.putExtra("type", 1);
                startActivityForResult(intent, loginRequestCode);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A registration result from either launch closes the sign-in screen on RESULT_OK; any
        // other result leaves it open.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
