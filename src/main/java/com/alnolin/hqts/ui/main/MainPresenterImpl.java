/*
 * Runs the main screen's two requests and hands results to the view tagged 1 for the coupon tag
 * and 2 for the grade rate. Each stream switches threads with RxSchedulers and is tied to the
 * view's lifetime, so a view must be attached before a request. Failures go to onErrorMessage,
 * except a grade-rate reply that needs a login.
 */
package com.alnolin.hqts.ui.main;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.base.BaseModel;
import com.alnolin.hqts.base.BaseObserver;
import com.alnolin.hqts.base.BasePresenter;
import com.alnolin.hqts.base.RxSchedulers;
import com.alnolin.hqts.error.ApiService;
import com.alnolin.hqts.event.LoginRequiredEvent;
import com.alnolin.hqts.model.CouponsNewTagModel;
import com.alnolin.hqts.model.GradeRateModel;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Desc: 主页-Presenter
 */

public class MainPresenterImpl extends BasePresenter<MainContract.MainView> implements MainContract.MainPresenter {

    ApiService apiService = EricApp.getApiService();


    @Override
    public void requestCouponsTag(Map<String, String> map) {
        apiService.couponsTag(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<BaseModel<CouponsNewTagModel>>() {
                    @Override
                    protected void onSuccess(BaseModel<CouponsNewTagModel> couponsNewTagModelBaseModel) {
                        if (couponsNewTagModelBaseModel.isSuccess()) {
                            // The view casts this data to CouponsNewTagModel because of type 1.
                            mView.onDataLoaded(1, couponsNewTagModelBaseModel.getData());
                        } else {
                            mView.onErrorMessage(1, couponsNewTagModelBaseModel.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable ex) {
                        mView.onErrorMessage(1, ex.getMessage());
                    }
                });
    }

    @Override
    public void requestGradeRate(Map<String, String> map) {
        apiService.gradeRate(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<BaseModel<GradeRateModel>>() {
                    @Override
                    protected void onSuccess(BaseModel<GradeRateModel> baseModel) {
                        if (baseModel.isSuccess()) {
                            mView.onDataLoaded(2, baseModel.getData());
                        } else {
                            // A reply that needs a login posts LoginRequiredEvent instead of
                            // reporting an error; MainActivity turns that into a log-out.
                            if (baseModel.isNeedLogin()) {
                                EventBus.getDefault().post(new LoginRequiredEvent());
                            } else {
                                mView.onErrorMessage(2, baseModel.getMessage());
                            }
                        }
                    }

                    @Override
                    protected void onEricError(Throwable e) {
                        // The throwable's message is passed on as is, even when it is null.
                        mView.onErrorMessage(2, e.getMessage());
                    }
                });
    }
}
