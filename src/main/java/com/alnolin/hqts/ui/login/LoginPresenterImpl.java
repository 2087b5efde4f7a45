/*
 * Sends the login and account requests through the shared ApiService and reports each result to
 * the view under its request type. Each request switches threads with RxSchedulers and is bound to
 * the view's lifetime through bindToLife, so a view must be attached before any request starts.
 * Responses that carry a full profile (WeChat login with an id, invite code check, bind account
 * and register) go through saveLoginInfo. That method records analytics, resets the push alias and
 * broadcasts "LoginSuccess". It then writes the profile to the "sp_user_info" preferences and
 * posts LoginEvent and RefreshEvent.
 */
package com.alnolin.hqts.ui.login;

import android.content.Intent;
import android.text.TextUtils;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.base.BaseModel;
import com.alnolin.hqts.base.BaseObserver;
import com.alnolin.hqts.base.BasePresenter;
import com.alnolin.hqts.base.RxSchedulers;
import com.alnolin.hqts.error.ApiService;
import com.alnolin.hqts.event.LoginEvent;
import com.alnolin.hqts.event.LoginRequiredEvent;
import com.alnolin.hqts.event.RefreshEvent;
import com.alnolin.hqts.model.LoginModel;
import com.blankj.utilcode.util.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter for the login and account screens. Each request reports to the view under a fixed
 * request-type number (1 password login, 2 register, 3 request phone code, 4 reset password by
 * code, 5 WeChat login, 6 invite code check, 7 bind account, 8 bind WeChat), and the view tells
 * results apart only by that number, so these numbers must stay matched with it.
 */
public class LoginPresenterImpl extends BasePresenter<LoginContract.LoginView> implements LoginContract.Presenter {

    /**
     * Fetched once when the presenter is built and shared by every request below.
     */
    ApiService apiService = EricApp.getApiService();

    @Override
    public void loginByPassword(Map<String, String> map) {
        // mView.bindToLife() is evaluated here, when the call is made, so calling this before a
        // view is attached throws a NullPointerException before any request is sent.
        apiService.loginByPassword(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<BaseModel<LoginModel>>() {
                    @Override
                    protected void onSuccess(BaseModel<LoginModel> loginModelBaseModel) {
                        if (loginModelBaseModel.isSuccess()) {
                            // Password login stores only the token, not the full profile through
                            // saveLoginInfo, so it posts no LoginEvent or RefreshEvent: the view
                            // saves the profile in onRequestSuccess (LoginNewRegisterActivity only
                            // once WeChat is bound). The view is notified before the token is
                            // written, so a read of "user_token" inside onRequestSuccess still
                            // sees the previous value.
                            mView.onRequestSuccess(1, loginModelBaseModel.getData());
                            SPUtils.getInstance("sp_user_info").put("user_token", loginModelBaseModel.getData().getAccessToken());
                        } else {
                            //登录失败
                            mView.showToast(1, loginModelBaseModel.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable ex) {
                        // Errors that reach onEricError show the throwable's message under the
                        // same request type as a server failure, so the view cannot tell the two
                        // apart.
                        mView.showToast(1, ex.getMessage());
                    }
                });
    }

    @Override
    public void loginByWeChat(Map<String, String> map) {
        apiService.loginByWeChat(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<BaseModel<LoginModel>>() {
                    @Override
                    protected void onSuccess(BaseModel<LoginModel> loginModelBaseModel) {
                        //验证成功
                        if (loginModelBaseModel.isSuccess()) {
                            // The view gets the data before saveLoginInfo runs, so reads of
                            // "sp_user_info" inside onRequestSuccess still see the previous
                            // profile.
                            mView.onRequestSuccess(5, loginModelBaseModel.getData());
                            // TextUtils.isEmpty treats null and "" alike. With no id the view
                            // still receives the data under type 5, but nothing is stored and no
                            // LoginEvent or RefreshEvent is posted.
                            if (!TextUtils.isEmpty(loginModelBaseModel.getData().getId())) {
                                saveLoginInfo(loginModelBaseModel.getData());
                            }
                        } else {
                            // Only this request reports failures through onFailure with the server
                            // code, so the view can branch on the code instead of only showing the
                            // message.
                            mView.onFailure(5, loginModelBaseModel.getCode(), loginModelBaseModel.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable ex) {
                        mView.showToast(5, ex.getMessage());
                    }
                });
    }

    @Override
    public void checkInviteCode(Map<String, String> map) {
        apiService.checkInviteCode(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<BaseModel<LoginModel>>() {
                    @Override
                    protected void onSuccess(BaseModel<LoginModel> loginModelBaseModel) {
                        if (loginModelBaseModel.isSuccess()) {
                            mView.onRequestSuccess(6, loginModelBaseModel.getData());
                            // Unlike WeChat login, this saves the profile without checking the id.
                            saveLoginInfo(loginModelBaseModel.getData());
                        } else {
                            mView.showToast(6, loginModelBaseModel.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable ex) {
                        mView.showToast(6, ex.getMessage());
                    }
                });
    }

    @Override
    public void bindAccount(Map<String, String> map) {
        apiService.bindAccount(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<BaseModel<LoginModel>>() {
                    @Override
                    protected void onSuccess(BaseModel<LoginModel> loginModelBaseModel) {
                        if (loginModelBaseModel.isSuccess()) {
                            // The view is notified first, then the returned profile replaces
                            // whatever is stored in "sp_user_info".
                            mView.onRequestSuccess(7, loginModelBaseModel.getData());
                            saveLoginInfo(loginModelBaseModel.getData());
                        } else {
                            mView.showToast(7, loginModelBaseModel.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable ex) {
                        mView.showToast(7, ex.getMessage());
                    }
                });
    }

    @Override
    public void registerAccount(Map<String, String> map) {
        apiService.registerAccount(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<BaseModel<LoginModel>>() {
                    @Override
                    protected void onSuccess(BaseModel<LoginModel> loginModelBaseModel) {
                        if (loginModelBaseModel.isSuccess()) {
                            // A successful registration is treated as a login: the returned
                            // profile is saved and the login events are posted.
                            mView.onRequestSuccess(2, loginModelBaseModel.getData());
                            saveLoginInfo(loginModelBaseModel.getData());
                        } else {
                            mView.showToast(2, loginModelBaseModel.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable ex) {
                        mView.showToast(2, ex.getMessage());
                    }
                });
    }

    @Override
    public void requestPhoneCode(Map<String, String> map) {
        apiService.requestPhoneCode(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<BaseModel<String>>() {
                    @Override
                    protected void onSuccess(BaseModel<String> stringBaseModel) {
                        if (stringBaseModel.isSuccess()) {
                            // Only the returned string is handed to the view; nothing is stored.
                            mView.onRequestSuccess(3, stringBaseModel.getData());
                        } else {
                            mView.showToast(3, stringBaseModel.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable ex) {
                        mView.showToast(3, ex.getMessage());
                    }
                });
    }

    @Override
    public void resetPasswordByCode(Map<String, String> map) {
        apiService.resetPasswordByCode(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<BaseModel<String>>() {
                    @Override
                    protected void onSuccess(BaseModel<String> stringBaseModel) {
                        //验证成功
                        if (stringBaseModel.isSuccess()) {
                            // Resetting the password stores nothing and posts no event; the user
                            // still has to log in afterwards.
                            mView.onRequestSuccess(4, stringBaseModel.getData());
                        } else {
                            mView.showToast(4, stringBaseModel.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable ex) {
                        mView.showToast(4, ex.getMessage());
                    }
                });
    }

    @Override
    public void bindWeChat(final Map<String, String> map) {
        // The map is final so the callback can read the WeChat fields from it once the response
        // arrives.
        apiService.bindWeChatToAccount(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<BaseModel<String>>() {
                    @Override
                    protected void onSuccess(BaseModel<String> stringBaseModel) {
                        if (stringBaseModel.isSuccess()) {
                            // The WeChat fields are copied from the request map, not from the
                            // response, into the same keys saveLoginInfo uses. They are written
                            // before onRequestSuccess(8), so the view already sees them.
                            SPUtils.getInstance("sp_user_info").put("user_wx_nickname", map.get("nickname"));
                            SPUtils.getInstance("sp_user_info").put("user_wx_icon", map.get("headImgUrl"));
                            SPUtils.getInstance("sp_user_info").put("user_wx_openid", map.get("openId"));

                            mView.onRequestSuccess(8, stringBaseModel.getData());
                        } else {
                            // When the server says a login is needed, no toast is shown.
                            // LoginRequiredEvent instead makes MainActivity broadcast "LoginOut",
                            // which clears the stored login.
                            if (stringBaseModel.isNeedLogin()) {
                                EventBus.getDefault().post(new LoginRequiredEvent());
                            } else {
                                mView.showToast(8, stringBaseModel.getMessage());
                            }
                        }
                    }

                    @Override
                    protected void onEricError(Throwable e) {
                        mView.showToast(8, e.getMessage());
                    }
                });
    }

    /**
     * 登录成功后保存用户信息并发送登录成功通知
     */
    public void saveLoginInfo(LoginModel data) {
        // data.getId() is passed unchecked here, so the invite-code, bind and register paths may
        // record an empty id.
        MobclickAgent.onEvent(EricApp.getAppContext(), "LoginSuccess");
        MobclickAgent.onProfileSignIn(data.getId());
        // The old push alias is deleted before the new one is set, both with sequence number 1.
        cn.jpush.android.api.JPushInterface.deleteAlias(EricApp.getAppContext(), 1);
        cn.jpush.android.api.JPushInterface.setAlias(EricApp.getAppContext(), 1, data.getId());
        // An implicit app-wide broadcast with no extras; receivers learn only that a login
        // happened.
        Intent intent = new Intent();
        intent.setAction("LoginSuccess");
        EricApp.getAppContext().sendBroadcast(intent);

        // Same "sp_user_info" store that MainActivity's loginOutReceiver clears completely on
        // log-out.
        SPUtils.getInstance("sp_user_info").put("user_id", data.getId());
        SPUtils.getInstance("sp_user_info").put("user_vip_name", data.getVipName());
        SPUtils.getInstance("sp_user_info").put("user_phone", data.getPhoneNumber());
        // Unlike password login, the token is written here after onRequestSuccess, together with
        // the rest of the profile.
        SPUtils.getInstance("sp_user_info").put("user_token", data.getAccessToken());
        SPUtils.getInstance("sp_user_info").put("user_wx_nickname", data.getNickName());
        SPUtils.getInstance("sp_user_info").put("user_wx_icon", data.getHeadImgUrl());
        // "user_grade" is later overwritten by the grade-rate response in
        // MainActivity.onDataLoaded.
        SPUtils.getInstance("sp_user_info").put("user_grade", data.getVipId());
        SPUtils.getInstance("sp_user_info").put("user_wx_openid", data.getOpenid());
        SPUtils.getInstance("sp_user_info").put("user_vip_end_time", data.getVipEndTimeStr());
        SPUtils.getInstance("sp_user_info").put("user_vip_valid_time", data.getVipValidTime());

        SPUtils.getInstance("sp_user_info").put("user_vip_one_num", data.getImmediateNum());
        SPUtils.getInstance("sp_user_info").put("user_vip_two_num", data.getLowerLevelNum());
        SPUtils.getInstance("sp_user_info").put("user_vip_team_num", data.getTeamNum());

        // user_vip_total_money takes getTotalMoney(), user_vip_estimateProfit getEstimateProfit()
        // and user_vip_7_money getTotalProfit().
        SPUtils.getInstance("sp_user_info").put("user_vip_total_money", data.getTotalMoney());
        SPUtils.getInstance("sp_user_info").put("user_vip_balance_money", data.getBalanceMoney());
        SPUtils.getInstance("sp_user_info").put("user_vip_7_money", data.getTotalProfit());
        SPUtils.getInstance("sp_user_info").put("user_vip_estimateProfit", data.getEstimateProfit());

        SPUtils.getInstance("sp_user_info").put("user_short_url", data.getShortUrl());
        SPUtils.getInstance("sp_user_info").put("user_invite_code", data.getInvitationCode());

        // The events are posted only after every key is written, so subscribers read the new
        // profile. RefreshEvent makes MainActivity reload grade rates with the new user_id.
        EventBus.getDefault().post(new LoginEvent());
        EventBus.getDefault().post(new RefreshEvent());
    }
}
