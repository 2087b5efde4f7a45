/*
 * Runs a combined login and registration screen whose two panels swap in place. Clicks arrive
 * through onViewClick, which checks the fields and builds string maps for the presenter: password
 * login, registration and SMS code request. Each map gets a device id when the phone-state
 * permission is granted. Results come back through the LoginView callbacks, where a success either
 * closes the screen or starts the resend countdown, and a successful password reset in
 * FindPwdActivity also closes it. Text watchers keep each submit button enabled only while its
 * fields are filled, and onDestroy cancels the countdown timer.
 */
package com.alnolin.hqts.ui.login;

import android.Manifest;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.model.LoginModel;
import com.alnolin.hqts.utils.SignUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LoginOldActivity extends BaseActivity implements LoginContract.LoginView {
    @BindView(R.id.tv_fast_login)
    TextView tvFastLogin;
    @BindView(R.id.tv_fast_register)
    TextView tvFastRegister;
    @BindView(R.id.tv_login_get_pwd)
    TextView tvGetPwd;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    @BindView(R.id.tv_register_layout)
    TextView tvRegisterLayout;
    @BindView(R.id.ll_register_layout)
    LinearLayout llRegisterLayout;
    @BindView(R.id.tv_login_layout)
    TextView tvLoginLayout;
    @BindView(R.id.ll_Login_layout)
    LinearLayout llLoginLayout;
    @BindView(R.id.tv_get_phone_code)
    TextView tvGetPhoneCode;
    @BindView(R.id.et_login_phone)
    EditText etLoginPhone;
    @BindView(R.id.et_login_pwd)
    EditText etLoginPwd;
    @BindView(R.id.et_register_phone)
    EditText etRegisterPhone;
    @BindView(R.id.et_register_code)
    EditText etRegisterCode;
    @BindView(R.id.et_register_invite_code)
    EditText etRegisterInviteCode;
    @BindView(R.id.et_register_pwd)
    EditText etRegisterPwd;
    /**
     * Request code for FindPwdActivity. onActivityResult matches against it as this.requestCode,
     * because its parameter of the same name shadows the field.
     */
    private int requestCode = 0x01;

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        return newPresenter();
    }

    @OnClick({R.id.tv_fast_login,
            R.id.tv_fast_register,
            R.id.tv_login_get_pwd,
            R.id.tv_register_layout,
            R.id.tv_login_layout,
            R.id.tv_get_phone_code,
            R.id.iv_close})
    public void onViewClick(View view) {
        // Dispatches on the clicked view id. The two panel tabs only restyle the screen, while the
        // submit buttons validate first and return early with a toast on the first bad field,
        // sending nothing.
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_fast_login:
                String loginPhone = etLoginPhone.getText().toString().trim();
                String loginPwd = etLoginPwd.getText().toString().trim();
                // Only empty or wrong-length input is rejected, and trim strips just the ends. A
                // number typed with inner spaces, 13 characters long, fails, while any 11
                // characters, digits or not, pass.
                if (TextUtils.isEmpty(loginPhone) || loginPhone.length() != 11) {
                    showShort("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(loginPwd)) {
                    showShort("请输入密码");
                    return;
                }
                loginByPassword(loginPhone, loginPwd);
                break;
            case R.id.tv_fast_register:
                String registerPhone = etRegisterPhone.getText().toString().trim();
                String register_pwd = etRegisterPwd.getText().toString().trim();
                String register_code = etRegisterCode.getText().toString().trim();
                String register_invite_code = etRegisterInviteCode.getText().toString().trim();
                if (TextUtils.isEmpty(registerPhone) || registerPhone.length() != 11) {
                    showShort("请输入正确的手机号");
                    return;
                }
                // Checks run in the order phone, invite code, SMS code, password, so only the
                // first missing field is named even when several are empty.
                if (TextUtils.isEmpty(register_invite_code)) {
                    showShort("请输入邀请码");
                    return;
                }
                if (TextUtils.isEmpty(register_code)) {
                    showShort("请输入短信验证码");
                    return;
                }
                if (TextUtils.isEmpty(register_pwd)) {
                    showShort("请输入密码");
                    return;
                }
                registerAccount(registerPhone, register_pwd, register_code, register_invite_code);
                break;
            case R.id.tv_login_get_pwd:
                // The result comes back to onActivityResult under requestCode.
                startActivityForResult(new Intent(this, FindPwdActivity.class), requestCode);
                break;
            case R.id.tv_get_phone_code:
                // Reads the register panel's phone field, not the login one, because the code is
                // typed into the register panel.
                String getCodePhone = etRegisterPhone.getText().toString().trim();
                if (TextUtils.isEmpty(getCodePhone) || getCodePhone.length() != 11) {
                    showShort("请输入正确的手机号");
                    return;
                }
                requestPhoneCode(getCodePhone);
                break;
            case R.id.tv_login_layout:
                // Each tab sets the background, both tab colours and both panel visibilities, so
                // the look depends only on the last tab tapped. Text typed into the hidden panel
                // is kept.
                rlContainer.setBackgroundResource(R.mipmap.yun_login_bg);
                tvRegisterLayout.setTextColor(getResources().getColor(R.color.yun_text_333));
                tvLoginLayout.setTextColor(getResources().getColor(R.color.yun_text_red));
                llRegisterLayout.setVisibility(View.GONE);
                llLoginLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_register_layout:
                rlContainer.setBackgroundResource(R.mipmap.yun_register_bg);
                tvRegisterLayout.setTextColor(getResources().getColor(R.color.yun_text_red));
                tvLoginLayout.setTextColor(getResources().getColor(R.color.yun_text_333));
                llRegisterLayout.setVisibility(View.VISIBLE);
                llLoginLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 登录
     */
    private void loginByPassword(String phoneNumber, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("password", password);
        // deviceId is added only when checkPermission reports the permission as held; otherwise
        // the key is absent from the map rather than empty. An empty IMEI is sent as the literal
        // "null_imei". registerAccount and requestPhoneCode follow the same rule.
        if (checkPermission(Manifest.permission.READ_PHONE_STATE, "请授权获取手机唯一标识信息")) {
            params.put("deviceId", TextUtils.isEmpty(PhoneUtils.getIMEI()) ? "null_imei" : PhoneUtils.getIMEI());
        }
        ((LoginPresenterImpl) mPresenter).loginByPassword(params);
    }

    /**
     * 注册
     *
     * @param phoneNumber  手机号
     * @param password     密码
     * @param verifyCode   验证码
     * @param inviteCode 邀请码
     */
    private void registerAccount(String phoneNumber, String password, String verifyCode, String inviteCode) {
        // The map carries the invite code under the key "invitationCode", while the parameter is
        // named inviteCode.
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        params.put("invitationCode", inviteCode);
        params.put("verifyCode", verifyCode);
        params.put("password", password);
        if (checkPermission(Manifest.permission.READ_PHONE_STATE, "获取您的手机唯一标识信息")) {
            params.put("deviceId", TextUtils.isEmpty(PhoneUtils.getIMEI()) ? "null_imei" : PhoneUtils.getIMEI());
        }
        ((LoginPresenterImpl) mPresenter).registerAccount(params);
    }

    /**
     * 请求短信验证码
     */
    private void requestPhoneCode(String phoneNumber) {
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        if (checkPermission(Manifest.permission.READ_PHONE_STATE, "获取您的手机唯一标识信息")) {
            params.put("deviceId", TextUtils.isEmpty(PhoneUtils.getIMEI()) ? "null_imei" : PhoneUtils.getIMEI());
        }
        // The sign is computed over the map as it stands, phoneNumber plus deviceId when present,
        // so it must be put last; any key added after it would not be covered. The login and
        // registration maps carry no sign.
        params.put("sign", SignUtils.sign(params));
        ((LoginPresenterImpl) mPresenter).requestPhoneCode(params);
    }

    /**
     * createPresenter calls this factory. The request methods cast mPresenter to
     * LoginPresenterImpl, so an override must keep returning that type, as the declared return
     * type enforces.
     */
    protected LoginPresenterImpl newPresenter() {
        return new LoginPresenterImpl();
    }

    /**
     * Asks for the phone-state permission as soon as the views exist. Each later request checks it
     * again and leaves deviceId out if it is still not granted.
     */
    @Override
    protected void initView() {
        /* 需要用户手动授权的权限 */
        checkPermission(Manifest.permission.READ_PHONE_STATE, "请授权获取手机唯一标识信息");

        // Records an analytics event named LoginActivity each time the views are set up.
        MobclickAgent.onEvent(this, "LoginActivity");
        // The login button is enabled only while both phone and password are non-empty after trim.
        // Each watcher reads both fields directly instead of using s, so either field can decide
        // the state. The 11-character phone check still waits for the click.
        etLoginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String loginPhone = etLoginPhone.getText().toString().trim();
                String loginPwd = etLoginPwd.getText().toString().trim();
                if (TextUtils.isEmpty(loginPhone) || TextUtils.isEmpty(loginPwd)) {
                    tvFastLogin.setEnabled(false);
                } else {
                    tvFastLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Mirror of the phone watcher; without it, clearing only the password would leave the
        // login button enabled.
        etLoginPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String loginPhone = etLoginPhone.getText().toString().trim();
                String loginPwd = etLoginPwd.getText().toString().trim();
                if (TextUtils.isEmpty(loginPhone) || TextUtils.isEmpty(loginPwd)) {
                    tvFastLogin.setEnabled(false);
                } else {
                    tvFastLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Registration uses the same pattern. All four register fields must be non-empty, so each
        // field gets an identical watcher that rechecks all four.
        etRegisterPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String register_phone = etRegisterPhone.getText().toString().trim();
                String register_pwd = etRegisterPwd.getText().toString().trim();
                String register_invite_code = etRegisterInviteCode.getText().toString().trim();
                String register_code = etRegisterCode.getText().toString().trim();
                if (TextUtils.isEmpty(register_phone) || TextUtils.isEmpty(register_pwd)
                        || TextUtils.isEmpty(register_invite_code)
                        || TextUtils.isEmpty(register_code)) {
                    tvFastRegister.setEnabled(false);
                } else {
                    tvFastRegister.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etRegisterPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String register_phone = etRegisterPhone.getText().toString().trim();
                String register_pwd = etRegisterPwd.getText().toString().trim();
                String register_invite_code = etRegisterInviteCode.getText().toString().trim();
                String register_code = etRegisterCode.getText().toString().trim();
                if (TextUtils.isEmpty(register_phone) || TextUtils.isEmpty(register_pwd)
                        || TextUtils.isEmpty(register_invite_code)
                        || TextUtils.isEmpty(register_code)) {
                    tvFastRegister.setEnabled(false);
                } else {
                    tvFastRegister.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etRegisterInviteCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String register_phone = etRegisterPhone.getText().toString().trim();
                String register_pwd = etRegisterPwd.getText().toString().trim();
                String register_invite_code = etRegisterInviteCode.getText().toString().trim();
                String register_code = etRegisterCode.getText().toString().trim();
                if (TextUtils.isEmpty(register_phone) || TextUtils.isEmpty(register_pwd)
                        || TextUtils.isEmpty(register_invite_code)
                        || TextUtils.isEmpty(register_code)) {
                    tvFastRegister.setEnabled(false);
                } else {
                    tvFastRegister.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Without this watcher, typing the SMS code last would leave the register button disabled.
        etRegisterCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String register_phone = etRegisterPhone.getText().toString().trim();
                String register_pwd = etRegisterPwd.getText().toString().trim();
                String register_invite_code = etRegisterInviteCode.getText().toString().trim();
                String register_code = etRegisterCode.getText().toString().trim();
                if (TextUtils.isEmpty(register_phone) || TextUtils.isEmpty(register_pwd)
                        || TextUtils.isEmpty(register_invite_code)
                        || TextUtils.isEmpty(register_code)) {
                    tvFastRegister.setEnabled(false);
                } else {
                    tvFastRegister.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_and_register;
    }

    /**
     * code is ignored; only the message is shown.
     */
    @Override
    public void showToast(int code, String message) {
        showShort(message);
    }

    @Override
    public void onRequestSuccess(int code, Object data) {
        // Codes 0x01 and 0x02 both close the screen; 0x03 starts the resend lockout. Any other
        // code does nothing. The presenter keeps only the token of a password login, so 0x01
        // saves the profile here, as the other login screen does.
        switch (code) {
            case 0x01:
                ((LoginPresenterImpl) mPresenter).saveLoginInfo((LoginModel) data);
                finish();
                break;
            case 0x02:
                finish();
                break;
            case 0x03:
                showShort("获取验证码成功");
                //启动计时器
                startCountdown(60000L);
                break;
        }
    }

    @Override
    public void onFailure(int code, int errorCode, String message) {

    }

    /**
     * Closes this screen only when the request code matches, resultCode is 0x01 and the
     * isChangeSuccess extra is 0x01. A missing extra reads as 0 and keeps the screen open. data is
     * read only after resultCode has matched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (this.requestCode == requestCode && resultCode == 0x01) {
            //找回密码成功后关闭当前界面
            int isChangeSuccess = data.getIntExtra("isChangeSuccess", 0);
            if (isChangeSuccess == 0x01) {
                finish();
            }
        }
    }

    /**
     * The running resend countdown; it is null before the first code request and after onDestroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from firing after the screen is gone.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 开始计时
     */
    public void startCountdown(long countTime) {
        // Disabling the view blocks further code requests until onFinish re-enables it, the only
        // place that turns it back on.
        tvGetPhoneCode.setEnabled(false);
        // Ticks every 1000 ms and shows whole seconds, since integer division drops the remainder:
        // with 59400 ms left the label reads "59s".
        countDownTimer = new CountDownTimer(countTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The null checks cover ticks that arrive after the binding's unbind has set
                // tvGetPhoneCode to null.
                if (tvGetPhoneCode != null) {
                    tvGetPhoneCode.setText((millisUntilFinished / 1000) + "s");
                }
            }

            @Override
            public void onFinish() {
                if (tvGetPhoneCode != null) {
                    tvGetPhoneCode.setEnabled(true);
                    // Restores the label from a string resource, replacing the last seconds text.
                    tvGetPhoneCode.setText(R.string.reset_countdown);
                }
            }
        };
        countDownTimer.start();
    }
}
