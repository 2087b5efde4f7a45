/*
 * Declares the login screen's view and presenter pair. The presenter takes each request as a
 * string map of form fields. The view gets results back through onRequestSuccess, onFailure or
 * showToast, each tagged with an int code that names the request.
 */
package com.alnolin.hqts.ui.login;

import com.alnolin.hqts.base.BaseContract;

import java.util.Map;

public interface LoginContract {
    interface LoginView extends BaseContract.BaseView {
        void showToast(int code, String message);

        /**
         * errorCode is the server's error code.
         */
        void onFailure(int code, int errorCode, String message);

        /**
         * data is a plain Object, so the view must cast it to whatever type the given code
         * carries.
         */
        void onRequestSuccess(int code, Object data);
    }

    interface Presenter extends BaseContract.BasePresenter<LoginView> {
        /**
         * 密码登录
         */
        void loginByPassword(Map<String, String> param);

        void loginByWeChat(Map<String, String> param);

        /**
         * 注册
         */
        void registerAccount(Map<String, String> param);

        void checkInviteCode(Map<String, String> param);

        void bindAccount(Map<String, String> param);

        void bindWeChat(Map<String, String> param);

        /**
         * 获取手机验证码
         */
        void requestPhoneCode(Map<String, String> param);

        void resetPasswordByCode(Map<String, String> param);
    }
}
