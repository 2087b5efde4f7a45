/*
 * Fetches the profile screen's data through the shared ApiService and reports each result back to
 * the view with a fixed flag per request, using the same flag for success and for error. Each
 * request composes the shared scheduler transformer and then the view's bindToLife transformer,
 * and it unwraps the BaseModel envelope in the same way. On success the data goes to onDataResult.
 * A login-required reply posts LoginRequiredEvent with no view callback, and other failures and
 * errors go to showMessage. User info and WeChat binding also write to the sp_user_info
 * preferences.
 */
package com.alnolin.hqts.ui.mine;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.base.BaseModel;
import com.alnolin.hqts.base.BaseObserver;
import com.alnolin.hqts.base.BasePresenter;
import com.alnolin.hqts.base.RxSchedulers;
import com.alnolin.hqts.error.ApiService;
import com.alnolin.hqts.event.LoginRequiredEvent;
import com.alnolin.hqts.event.RefreshEvent;
import com.alnolin.hqts.event.LoginEvent;
import com.alnolin.hqts.model.LoginModel;
import com.blankj.utilcode.util.SPUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MinePresenterImpl extends BasePresenter<MineContract.MineView> implements MineContract.MinePresenter {
    /**
     * Obtained once, when the presenter is constructed.
     */
    ApiService userService = EricApp.getApiService();

    @Override
    public void requestMessageCount(final Map<String, String> map) {
        // The map is passed straight through as the request parameters. mView must be non-null
        // here, because bindToLife is called on it while the chain is built.
        userService.getMessageCount(map).compose(RxSchedulers.applySchedulers()).compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        // Only the envelope's isSuccess decides which branch runs.
                        BaseModel baseModel = (BaseModel) o;
                        if (baseModel.isSuccess()) {
                            mView.onDataResult(1, baseModel.getData());
                        } else {
                            // When the server asks for login, the view gets neither data nor a
                            // message; the rest is left to whoever subscribes to
                            // LoginRequiredEvent.
                            if (baseModel.isNeedLogin()) {
                                EventBus.getDefault().post(new LoginRequiredEvent());
                            } else {
                                mView.showMessage(1, baseModel.getMessage());
                            }
                        }
                    }

                    @Override
                    protected void onEricError(Throwable t) {
                        // The throwable's message can be null and is passed on unchanged.
                        mView.showMessage(1, t.getMessage());
                    }
                });
    }

    @Override
    public void requestUserInfo(Map<String, String> map) {
        userService.getUserInfo(map).compose(RxSchedulers.applySchedulers()).compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        BaseModel baseModel = (BaseModel) o;
                        if (baseModel.isSuccess()) {
                            // The view receives the data before saveUserInfo runs, so the stored
                            // values and the LoginEvent and RefreshEvent that follow come after
                            // the screen is updated.
                            mView.onDataResult(2, baseModel.getData());
                            LoginModel loginModel = (LoginModel) baseModel.getData();
                            saveUserInfo(loginModel);
                        } else {
                            if (baseModel.isNeedLogin()) {
                                EventBus.getDefault().post(new LoginRequiredEvent());
                            } else {
                                mView.showMessage(2, baseModel.getMessage());
                            }

                        }
                    }

                    @Override
                    protected void onEricError(Throwable t) {
                        mView.showMessage(2, t.getMessage());
                    }
                });
    }

    @Override
    public void bindWeChat(final Map<String, String> map) {
        userService.bindWeChat(map).compose(RxSchedulers.applySchedulers()).compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        BaseModel baseModel = (BaseModel) o;
                        if (baseModel.isSuccess()) {
                            // The WeChat values stored here are taken from the request map
                            // (nickname, headImgUrl, openId), not from the response, and only once
                            // the server reports success.
                            SPUtils.getInstance("sp_user_info").put("user_wx_nickname", map.get("nickname"));
                            SPUtils.getInstance("sp_user_info").put("user_wx_icon", map.get("headImgUrl"));
                            SPUtils.getInstance("sp_user_info").put("user_wx_openid", map.get("openId"));

                            mView.onDataResult(3, baseModel.getData());
                        } else {
                            if (baseModel.isNeedLogin()) {
                                EventBus.getDefault().post(new LoginRequiredEvent());
                            } else {
                                mView.showMessage(3, baseModel.getMessage());
                            }

                        }
                    }

                    @Override
                    protected void onEricError(Throwable t) {
                        mView.showMessage(3, t.getMessage());
                    }
                });
    }

    /**
     * Writes every listed LoginModel value into sp_user_info, overwriting earlier values. The
     * three WeChat keys are the same ones bindWeChat writes, so whichever of the two runs later
     * wins.
     */
    public void saveUserInfo(LoginModel loginModel){

        SPUtils.getInstance("sp_user_info").put("user_id",loginModel.getId());
        SPUtils.getInstance("sp_user_info").put("user_vip_name",loginModel.getVipName());
        SPUtils.getInstance("sp_user_info").put("user_phone",loginModel.getPhoneNumber());
        SPUtils.getInstance("sp_user_info").put("user_token",loginModel.getAccessToken());
        SPUtils.getInstance("sp_user_info").put("user_wx_nickname",loginModel.getNickName());
        SPUtils.getInstance("sp_user_info").put("user_wx_icon",loginModel.getHeadImgUrl());
        SPUtils.getInstance("sp_user_info").put("user_grade",loginModel.getVipId());
        SPUtils.getInstance("sp_user_info").put("user_wx_openid",loginModel.getOpenid());
        SPUtils.getInstance("sp_user_info").put("user_vip_end_time",loginModel.getVipEndTimeStr());
        SPUtils.getInstance("sp_user_info").put("user_vip_valid_time",loginModel.getVipValidTime());
        SPUtils.getInstance("sp_user_info").put("user_vip_one_num",loginModel.getImmediateNum());
        SPUtils.getInstance("sp_user_info").put("user_vip_two_num",loginModel.getLowerLevelNum());
        SPUtils.getInstance("sp_user_info").put("user_vip_team_num",loginModel.getTeamNum());
        SPUtils.getInstance("sp_user_info").put("user_vip_7_money",loginModel.getTotalProfit());
        SPUtils.getInstance("sp_user_info").put("user_vip_total_money",loginModel.getTotalMoney());
        SPUtils.getInstance("sp_user_info").put("user_vip_balance_money",loginModel.getBalanceMoney());
        SPUtils.getInstance("sp_user_info").put("user_vip_estimateProfit",loginModel.getEstimateProfit());
        SPUtils.getInstance("sp_user_info").put("user_short_url",loginModel.getShortUrl());
        SPUtils.getInstance("sp_user_info").put("user_invite_code",loginModel.getInvitationCode());

        // Posted only after all the puts, so subscribers that read sp_user_info through SPUtils
        // see the new values.
        EventBus.getDefault().post(new LoginEvent());
        EventBus.getDefault().post(new RefreshEvent());
    }
}
