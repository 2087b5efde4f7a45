/*
 * Shows one of three panels, chosen by the integer "type" extra: phone registration, binding a
 * WeChat login to an app account, or phone and password login. Every click goes through
 * onViewClick, which checks the fields and hands a parameter map to the LoginPresenterImpl
 * returned by newPresenter. The presenter answers through onRequestSuccess with a request type
 * number. Successful answers set RESULT_OK and finish, and onActivityResult passes a RESULT_OK
 * from a nested instance up the same way, so a chain of these screens closes together. The WeChat
 * profile map and the LoginModel arrive as serializable extras and stay in fields for the request
 * builders.
 */
package com.alnolin.hqts.ui.login;

import android.Manifest;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 1.提供账号和微信登录后的 注册和绑定
 * 2.账号登录
 */

public class LoginNewRegisterActivity extends BaseActivity implements LoginContract.LoginView {

    /**
     * Values of the "type" extra, read in initView and again in the tv_bind_account click; any
     * other value hides all three panels. TYPE_BIND_ACCOUNT and TYPE_LOGIN_ACCOUNT share the
     * account panel and differ only in button text and in the request sent.
     */
    public static final int TYPE_REGISTER = 1;                              //注册
    public static final int TYPE_BIND_WECHAT = 2;                             //绑定微信
    public static final int TYPE_BIND_ACCOUNT = 3;                          //绑定账号
    public static final int TYPE_LOGIN_ACCOUNT = 4;                          //账号登录
    @BindView(R.id.ll_bind_account)
    LinearLayout llBindAccount;
    @BindView(R.id.ll_bind_wechat)
    LinearLayout llBindWechat;
    @BindView(R.id.ll_register_layout)
    LinearLayout llRegisterLayout;
    @BindView(R.id.et_register_phone)
    EditText etRegisterPhone;
    @BindView(R.id.et_register_code)
    EditText etRegisterCode;
    @BindView(R.id.et_register_invite_code)
    EditText etRegisterInviteCode;
    @BindView(R.id.tv_get_phone_code)
    TextView tvGetPhoneCode;

    @BindView(R.id.et_bind_pwd)
    EditText etBindPwd;
    @BindView(R.id.et_bind_account)
    EditText etBindAccount;
    @BindView(R.id.tv_bind_account)
    TextView tvBindAccount;
    /**
     * Profile read from the "weChatInfo" extra. It is null when that extra is absent, and then
     * bindAccount and register return without sending anything.
     */
    private Map<String, String> wechatInfo;
    /**
     * Login answer handed in when this screen opens on the WeChat bind panel. bindWechatAccount
     * takes the id from it, and answer type 8 saves it.
     */
    private LoginModel loginModel;
    /**
     * Request codes for the nested instances started here. onActivityResult never compares them
     * and reacts only to the result code.
     */
    private static final int REQUEST_CODE_WECHAT_BIND = 111;
    private static final int REQUEST_CODE_ACCOUNT_BIND = 222;
    /**
     * Held so onDestroy can cancel a running countdown; each accepted code request replaces it
     * with a new timer.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_register;
    }

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Returns the concrete presenter type that the later casts of mPresenter expect; being
     * protected, a subclass can override it to supply another instance.
     */
    protected LoginPresenterImpl newPresenter() {
        return new LoginPresenterImpl();
    }


    @Override
    protected void initView() {
        // getExtras() must be non-null, so callers have to put at least one extra. A missing
        // "type" reads as 0 and falls to the last branch, which hides every panel.
        int type = getIntent().getExtras().getInt("type");
        wechatInfo = (Map<String, String>) getIntent().getExtras().getSerializable("weChatInfo");
        loginModel = (LoginModel) getIntent().getExtras().getSerializable("loginModel");
        if (type == TYPE_REGISTER) {
            llRegisterLayout.setVisibility(View.VISIBLE);
            llBindWechat.setVisibility(View.GONE);
            llBindAccount.setVisibility(View.GONE);
        } else if (type == TYPE_BIND_ACCOUNT) {
            llRegisterLayout.setVisibility(View.GONE);
            llBindWechat.setVisibility(View.GONE);
            llBindAccount.setVisibility(View.VISIBLE);
            tvBindAccount.setText("绑定");
        } else if (type == TYPE_BIND_WECHAT) {
            llRegisterLayout.setVisibility(View.GONE);
            llBindWechat.setVisibility(View.VISIBLE);
            llBindAccount.setVisibility(View.GONE);
        } else if (type == TYPE_LOGIN_ACCOUNT) {
            llRegisterLayout.setVisibility(View.GONE);
            llBindWechat.setVisibility(View.GONE);
            llBindAccount.setVisibility(View.VISIBLE);
            tvBindAccount.setText("立即登录");
        } else {
            llRegisterLayout.setVisibility(View.GONE);
            llBindWechat.setVisibility(View.GONE);
            llBindAccount.setVisibility(View.GONE);
        }
    }

    /**
     * One handler for all clickable views. The register fields are read first on every click, even
     * clicks that never use them. A failed check shows a toast and returns before any request is
     * built.
     */
    @OnClick({R.id.iv_close, R.id.ll_bind_wx_account, R.id.tv_register, R.id.tv_bind_app_account, R.id.tv_login_get_pwd, R.id.tv_get_phone_code, R.id.tv_bind_account, R.id.tv_into_protocol})
    public void onViewClick(View view) {
        String phone = etRegisterPhone.getText().toString().trim();
        String code = etRegisterCode.getText().toString().trim();
        String inviteCode = etRegisterInviteCode.getText().toString().trim();
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.ll_bind_wx_account:
                fetchWechatInfo();
                break;
            case R.id.tv_bind_account:
                String account = etBindAccount.getText().toString().trim();
                String password = etBindPwd.getText().toString().trim();
                // Only the length is checked: any 11-character text passes, so "1234567890a" is
                // accepted. The same rule guards registration and code requests.
                if (TextUtils.isEmpty(account) || account.length() != 11) {
                    showShort("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showShort("请输入密码");
                    return;
                }
                // The type is read from the intent again instead of being stored. For a type other
                // than the two below, the click passes the checks and sends nothing.
                int type = getIntent().getExtras().getInt("type");
                if (type == TYPE_BIND_ACCOUNT) {
                    bindAccount(account, password);
                } else if (type == TYPE_LOGIN_ACCOUNT) {
                    loginWithPassword(account, password);
                }

                break;
            case R.id.tv_bind_app_account:
                // Opens a nested instance on the account panel and hands the profile on; with no
                // profile the click does nothing. That instance's RESULT_OK reaches
                // onActivityResult and closes this screen too.
                if (wechatInfo != null) {
                    Intent intent = new Intent(this, LoginNewRegisterActivity.class);
                    intent.putExtra("type", TYPE_BIND_ACCOUNT);
                    intent.putExtra("weChatInfo", (Serializable) wechatInfo);
                    startActivityForResult(intent, REQUEST_CODE_ACCOUNT_BIND);
                }
                break;
            case R.id.tv_register:
                // The checks run in a fixed order, phone, then invitation code, then the code
                // field, so only the first failure is reported.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    showShort("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(inviteCode)) {
                    showShort("请输入邀请码");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showShort("请输入密码");
                    return;
                }
                register(phone, code, inviteCode);
                break;
            case R.id.tv_get_phone_code:
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    showShort("请输入正确的手机号");
                    return;
                }
                // The countdown starts as soon as the request is handed to the presenter, without
                // waiting for its answer.
                requestVerifyCode(phone);
                startCountdown(60000);
                break;
            case R.id.tv_login_get_pwd:
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
            case R.id.tv_into_protocol:
                Intent intent = new Intent(this, LocalWebViewActivity.class);
                intent.putExtra("url", "file:///android_asset/protocol.html");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows the loading indicator, then asks the Umeng share API for the WeChat profile.
     * onComplete passes the map to bindWechatAccount, which hides the indicator; onError and
     * onCancel hide it themselves and show a toast.
     */
    private void fetchWechatInfo() {
        showLoading();
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                bindWechatAccount(map);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                hideLoading();
                showShort(throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                hideLoading();
                showShort(getString(R.string.cancle_wchat_authorization));
            }
        });
    }

    private void bindWechatAccount(Map<String, String> weChatInfo) {
        // The loading indicator is dismissed before the id check, so it also closes when the
        // method returns early without sending anything. A login answer without a model opens
        // this screen with none, and then nothing is sent either.
        hideLoading();
        if (loginModel == null || TextUtils.isEmpty(loginModel.getId())) return;
        Map<String, String> params = new HashMap<>();
        // "a" and "t" carry the model id and the token saved in the "sp_user_info" preferences.
        // Profile fields that are null or empty are sent as "", except unionId and openId, which
        // are put exactly as returned.
        params.put("a", loginModel.getId());
        params.put("t", SPUtils.getInstance("sp_user_info").getString("user_token"));
        params.put("unionId", weChatInfo.get("unionid"));
        params.put("openId", weChatInfo.get("openid"));
        params.put("nickname", TextUtils.isEmpty(weChatInfo.get("name")) ? "" : weChatInfo.get("name"));
        params.put("sex", TextUtils.isEmpty(weChatInfo.get("gender")) ? "" : weChatInfo.get("gender"));
        params.put("province", TextUtils.isEmpty(weChatInfo.get("province")) ? "" : weChatInfo.get("province"));
        params.put("city", TextUtils.isEmpty(weChatInfo.get("city")) ? "" : weChatInfo.get("city"));
        params.put("country", TextUtils.isEmpty(weChatInfo.get("country")) ? "" : weChatInfo.get("country"));
        params.put("headImgUrl", TextUtils.isEmpty(weChatInfo.get("iconurl")) ? "" : weChatInfo.get("iconurl"));
        // The sign is computed over the entries already in the map, so it must stay the last put;
        // a key added after this line would not be in the map when it is signed.
        params.put("sign", SignUtils.sign(params));
        ((LoginPresenterImpl) mPresenter).bindWeChat(params);
    }


    /**
     * 以账号密码方式登录
     *
     * @param account
     * @param pwd
     */
    private void loginWithPassword(String account, String pwd) {
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", account);
        params.put("password", pwd);
        // deviceId is added only when checkPermission returns true; otherwise the request goes
        // without it. An empty IMEI is sent as "null_imei".
        if (checkPermission(Manifest.permission.READ_PHONE_STATE, "请授权获取手机唯一标识信息")) {
            params.put("deviceId", TextUtils.isEmpty(PhoneUtils.getIMEI()) ? "null_imei" : PhoneUtils.getIMEI());
        }
        ((LoginPresenterImpl) mPresenter).loginByPassword(params);
    }

    /**
     * 绑定账号
     *
     * @param account
     * @param pwd
     */
    private void bindAccount(String account, String pwd) {
        // Needs the profile passed by the tv_bind_app_account click, so nothing is sent without
        // it. The fields mirror bindWechatAccount, with the typed account and password in place of
        // the id and token.
        if (wechatInfo == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", pwd);
        params.put("unionId", wechatInfo.get("unionid"));
        params.put("openId", wechatInfo.get("openid"));
        params.put("nickname", TextUtils.isEmpty(wechatInfo.get("name")) ? "" : wechatInfo.get("name"));
        params.put("sex", TextUtils.isEmpty(wechatInfo.get("gender")) ? "" : wechatInfo.get("gender"));
        params.put("province", TextUtils.isEmpty(wechatInfo.get("province")) ? "" : wechatInfo.get("province"));
        params.put("city", TextUtils.isEmpty(wechatInfo.get("city")) ? "" : wechatInfo.get("city"));
        params.put("country", TextUtils.isEmpty(wechatInfo.get("country")) ? "" : wechatInfo.get("country"));
        params.put("headImgUrl", TextUtils.isEmpty(wechatInfo.get("iconurl")) ? "" : wechatInfo.get("iconurl"));
        params.put("sign", SignUtils.sign(params));
        ((LoginPresenterImpl) mPresenter).bindAccount(params);

    }

    /**
     * 注册账号
     *
     * @param account
     * @param code
     * @param inviteCode
     */
    private void register(String account, String code, String inviteCode) {
        // Registration also depends on the profile: if the screen was opened without "weChatInfo",
        // a click that passes every check still sends nothing.
        if (wechatInfo == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", account);
        params.put("verifyCode", code);
        params.put("invitationCode", inviteCode);
        if (checkPermission(Manifest.permission.READ_PHONE_STATE, "获取您的手机唯一标识信息")) {
            params.put("deviceId", TextUtils.isEmpty(PhoneUtils.getIMEI()) ? "null_imei" : PhoneUtils.getIMEI());
        }
        params.put("unionId", wechatInfo.get("unionid"));
        params.put("openId", wechatInfo.get("openid"));
        params.put("nickname", TextUtils.isEmpty(wechatInfo.get("name")) ? "" : wechatInfo.get("name"));
        params.put("sex", TextUtils.isEmpty(wechatInfo.get("gender")) ? "" : wechatInfo.get("gender"));
        params.put("province", TextUtils.isEmpty(wechatInfo.get("province")) ? "" : wechatInfo.get("province"));
        params.put("city", TextUtils.isEmpty(wechatInfo.get("city")) ? "" : wechatInfo.get("city"));
        params.put("country", TextUtils.isEmpty(wechatInfo.get("country")) ? "" : wechatInfo.get("country"));
        params.put("headImgUrl", TextUtils.isEmpty(wechatInfo.get("iconurl")) ? "" : wechatInfo.get("iconurl"));
        params.put("sign", SignUtils.sign(params));
        ((LoginPresenterImpl) mPresenter).registerAccount(params);

    }

    /**
     * 获取验证码
     *
     * @param phoneNumber
     */
    private void requestVerifyCode(String phoneNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        if (checkPermission(Manifest.permission.READ_PHONE_STATE, "获取您的手机唯一标识信息")) {
            params.put("deviceId", TextUtils.isEmpty(PhoneUtils.getIMEI()) ? "null_imei" : PhoneUtils.getIMEI());
        }
        // Signs phoneNumber together with deviceId when that entry was added, so the signed
        // content differs with and without the permission.
        params.put("sign", SignUtils.sign(params));
        ((LoginPresenterImpl) mPresenter).requestPhoneCode(params);
    }

    @Override
    public void onRequestSuccess(int type, Object data) {
        // Type numbers come from the presenter, and each branch is this screen's whole reaction to
        // that answer; types not listed are ignored.
        switch (type) {
            // Type 1 carries a LoginModel. With a union id the model is saved and the screen
            // closes with RESULT_OK; otherwise a nested instance opens on the WeChat bind panel
            // with this model.
            case 1:
                LoginModel loginModel = (LoginModel) data;
                // A null model also takes this branch, so the bind screen can receive a null
                // loginModel (bindWechatAccount then sends nothing).
                if (loginModel == null || TextUtils.isEmpty(loginModel.getUnionid())) {//未绑定微信，去绑定
                    Intent intent = new Intent(this, LoginNewRegisterActivity.class);
                    intent.putExtra("type", TYPE_BIND_WECHAT);
                    intent.putExtra("loginModel", loginModel);
                    startActivityForResult(intent, REQUEST_CODE_WECHAT_BIND);
                } else {
                    if (loginModel != null) {
                        ((LoginPresenterImpl) mPresenter).saveLoginInfo(loginModel);
                    }
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            // Type 5 closes without setting a result, so the caller gets RESULT_CANCELED and its
            // onActivityResult does not close it.
            case 5:
                finish();
                break;
            case 3:
                showShort("获取验证码成功");
                break;
            case 2:
            case 6:
                setResult(RESULT_OK);
                finish();
                break;
            // Type 8 saves the model this instance was started with, not the answer data, before
            // closing with RESULT_OK.
            case 8:
                showShort(getString(R.string.bind_wx_success));
                if (this.loginModel != null) {
                    ((LoginPresenterImpl) mPresenter).saveLoginInfo(this.loginModel);
                }
                setResult(RESULT_OK);
                finish();
                break;
            case 7:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int type, int errorCode, String msg) {

    }

    @Override
    public void showToast(int type, String msg) {
        showShort(msg);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks once the screen is gone. The null checks in onTick and
        // onFinish cover a bound TextView that is cleared before the timer ends.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Disables the code button and relabels it on each one-second tick with the whole seconds
     * left. For example, 30500 ms left gives 30500 / 1000 = 30, shown as "30s". onFinish enables
     * it again and restores the reset label.
     */
    private void startCountdown(long millisInFuture) {
        tvGetPhoneCode.setEnabled(false);
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tvGetPhoneCode != null) {
                    tvGetPhoneCode.setText(millisUntilFinished / 1000 + "s");
                }
            }

            @Override
            public void onFinish() {
                if (tvGetPhoneCode != null) {//倒计时结束
                    tvGetPhoneCode.setEnabled(true);
                    tvGetPhoneCode.setText(R.string.reset_countdown);
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from any nested instance, whatever its requestCode, is passed back and
        // closes this screen; any other result leaves it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
