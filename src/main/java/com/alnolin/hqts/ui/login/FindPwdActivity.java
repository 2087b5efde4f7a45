/*
 * Lets a user reset a password using a phone number, an SMS verification code and a new password.
 * initView asks for the phone-state permission and attaches watchers that enable the confirm
 * button only when all three inputs hold text. onViewClick validates the input and hands parameter
 * maps to the LoginPresenterImpl made by createPresenter. The presenter answers through
 * onRequestSuccess, which either locks the code button for a 60-second countdown or closes the
 * screen. startCountdown and onDestroy share the countdown timer as state.
 */
package com.alnolin.hqts.ui.login;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alnolin.hqts.R;
import com.alnolin.hqts.base.BaseActivity;
import com.alnolin.hqts.base.BaseContract;
import com.alnolin.hqts.utils.SignUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.SettingService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements LoginContract.LoginView so the presenter can report toasts, failures and successes
 * back to this screen, each tagged with a request code.
 */
public class FindPwdActivity extends BaseActivity implements LoginContract.LoginView {

    /**
     * These bound view fields are assigned by FindPwdActivity_ViewBinding and set to null by its
     * unbind, which is why the timer callbacks check tvFindPhoneCode for null.
     */
    @BindView(R.id.tv_find_pwd_sure)
     TextView tvFindPwdSure;
    @BindView(R.id.et_find_pwd)
     EditText etFindPwd;
    @BindView(R.id.tv_find_pwd_get_code)
     TextView tvFindPhoneCode;
    @BindView(R.id.et_find_pwd_code)
     EditText etFindPwdCode;
    @BindView(R.id.et_find_pwd_phone)
    EditText etFindPwdPhone;
    /**
     * Holds the running countdown so onDestroy can cancel it; each startCountdown call replaces
     * it.
     */
    private CountDownTimer countDownTimer;
    private int step = 1;


    /**
     * requestPermission returns before the user answers, and its return value is not used here.
     */
    @Override
    protected void initView() {
        //申请读取手机权限
        requestPermission(Manifest.permission.READ_PHONE_STATE, "请授权获取手机唯一标识信息");
        //手机号变化时检查三项是否都已填写
        etFindPwdPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reading all three fields, not just the changed one, lets any watcher set the
                // button state from the whole form.
                String phone = etFindPwdPhone.getText().toString().trim();
                String newPassword = etFindPwd.getText().toString().trim();
                String code = etFindPwdCode.getText().toString().trim();
                // Values are trimmed first, so a field holding only spaces counts as empty and
                // keeps the button disabled.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(code)) {
                    tvFindPwdSure.setEnabled(false);
                } else {
                    tvFindPwdSure.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //密码变化时检查三项是否都已填写
        etFindPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = etFindPwdPhone.getText().toString().trim();
                String newPassword = etFindPwd.getText().toString().trim();
                String code = etFindPwdCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(code)) {
                    tvFindPwdSure.setEnabled(false);
                } else {
                    tvFindPwdSure.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //验证码变化时检查三项是否都已填写
        etFindPwdCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = etFindPwdPhone.getText().toString().trim();
                String newPassword = etFindPwd.getText().toString().trim();
                String code = etFindPwdCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(code)) {
                    tvFindPwdSure.setEnabled(false);
                } else {
                    tvFindPwdSure.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.tv_find_pwd_sure, R.id.tv_find_pwd_get_code,R.id.iv_close})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_find_pwd_get_code: {
                String phone = etFindPwdPhone.getText().toString().trim();
                // The phone must be exactly 11 characters after trimming; a 10-character entry
                // gets a toast and no request is sent.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    showShort("请输入正确的手机号");
                    return;
                }
                requestVerifyCode(phone);
            }
            break;
            case R.id.tv_find_pwd_sure: {
                String phone = etFindPwdPhone.getText().toString().trim();
                String newPassword = etFindPwd.getText().toString().trim();
                String code = etFindPwdCode.getText().toString().trim();
                // The button is enabled for any non-empty fields, so the 11-character check is
                // repeated here. The checks run in the order phone, code, password and stop at the
                // first failure.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    showShort("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showShort("请输入密码");
                    return;
                }
                if (TextUtils.isEmpty(newPassword)) {
                    showShort("请输入密码");
                    return;
                }
                submitReset(phone, newPassword, code);
            }
            break;
        }
    }


    /**
     * toast
     */
    @Override
    public void showToast(int requestCode, String message) {
        showShort(message);
    }

    /**
     * 失败回调
     */
    @Override
    public void onFailure(int requestCode, int errorCode, String errorMsg) {

    }

    /**
     * 请求成功
     */
    @Override
    public void onRequestSuccess(int requestCode, Object obj) {
        // Request code 3 is handled as the verification-code reply and 4 as the reset reply; any
        // other code is ignored here.
        switch (requestCode) {
            case 3:
                //获取验证码请求成功
                showShort("获取验证码成功");
                // 60 * 1000 gives 60000 ms, counted down in ticks of 1000 ms.
                startCountdown(60 * 1000);
                break;
            case 4:
                //重置密码成功
                finish();
                showShort("密码修改成功");
                break;
        }
    }

    public void startCountdown(long time) {
        // The code button stays disabled for the whole countdown, so no new code can be requested
        // until onFinish enables it again.
        tvFindPhoneCode.setEnabled(false);
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tvFindPhoneCode != null) {
                    // Integer division truncates the remaining time; for example, 45500 ms left
                    // shows "45s".
                    tvFindPhoneCode.setText((millisUntilFinished / 1000) + "s");
                }
            }

            @Override
            public void onFinish() {
                if (tvFindPhoneCode != null) {
                    tvFindPhoneCode.setEnabled(true);
                    tvFindPhoneCode.setText(R.string.reset_countdown);
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls once the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void requestVerifyCode(String phone) {
        Map<String, String> param = new HashMap<>();
        param.put("phoneNumber", phone);
        // deviceId is added only when checkPermission reports the phone-state permission. An empty
        // IMEI is replaced by the fixed "null_imei" so the key never holds an empty value.
        if (checkPermission(Manifest.permission.READ_PHONE_STATE, "请授权获取手机唯一标识信息")) {
            param.put("deviceId", TextUtils.isEmpty(PhoneUtils.getIMEI()) ? "null_imei" : PhoneUtils.getIMEI());
        }

        // The signature is computed before the sign entry is added. It covers phoneNumber and
        // deviceId, if present, but not itself.
        String sign = SignUtils.sign(param);
        param.put("sign", sign);
        ((LoginPresenterImpl) mPresenter).requestPhoneCode(param);
    }

    /**
     * Unlike requestVerifyCode, these parameters go to the presenter with no deviceId or sign
     * entry.
     */
    private void submitReset(String phone, String password, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", phone);
        params.put("password", password);
        params.put("verifyCode", verifyCode);
        ((LoginPresenterImpl) mPresenter).resetPasswordByCode(params);
    }

    /**
     * 判断是否具有指定权限
     */
    private boolean hasPermission(String permission, String rationale) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求获取指定权限
     */
    private boolean requestPermission(String permission, String rationale) {

        // Returns true at once if the permission is already granted. Otherwise it starts an
        // AndPermission request and returns false before the user answers, so the result says
        // nothing about the user's final choice.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        AndPermission.with(this).permission(permission).rationale(getRationale(rationale)).onGranted(new Action() {

            @Override
            public void onAction(List<String> permissions) {
                // 同意返回方法
            }
        }).onDenied(new Action() {

            @Override
            public void onAction(List<String> permissions) {
                // 拒绝返回方法
                if (AndPermission.hasAlwaysDeniedPermission(FindPwdActivity.this, permissions)) {
                    final SettingService request = AndPermission.permissionSetting(FindPwdActivity.this);
                    new AlertDialog.Builder(FindPwdActivity.this).setTitle("提示").setMessage(rationale).

                            setPositiveButton("允许", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // execute opens the system settings screen for this app, where
                                    // the permission can be granted by hand.
                                    request.execute();
                                }
                            }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request.cancel();
                        }
                    }).show();
                }
            }
        }).start();
        return false;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_pwd;
    }

    @Override
    protected BaseContract.BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The casts to LoginPresenterImpl in requestVerifyCode and submitReset depend on
     * createPresenter returning this object, so an override must keep returning a
     * LoginPresenterImpl.
     */
    protected LoginPresenterImpl newPresenter() {
        return new LoginPresenterImpl();
    }
}
