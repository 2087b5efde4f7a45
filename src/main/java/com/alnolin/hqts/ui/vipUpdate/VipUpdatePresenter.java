/*
 * Sends the VIP screen's three requests through the app's ApiService and reports each reply to the
 * attached view by result type. Each chain applies the shared schedulers and the view's bindToLife
 * transformer, unwraps the reply as a BaseModel and branches on its success flag. The two order
 * calls post a LoginRequiredEvent on the default EventBus when the reply says login is needed,
 * instead of calling the view. A view must be attached before any call, because mView is read
 * while each chain is built.
 */
package com.alnolin.hqts.ui.vipUpdate;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.base.BaseModel;
import com.alnolin.hqts.base.BaseObserver;
import com.alnolin.hqts.base.BasePresenter;
import com.alnolin.hqts.base.RxSchedulers;
import com.alnolin.hqts.error.ApiService;
import com.alnolin.hqts.event.LoginRequiredEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class VipUpdatePresenter extends BasePresenter<VipUpdateContract.View2> implements VipUpdateContract.Presenter {

    /**
     * Fetched once per presenter, when the instance is constructed.
     */
    ApiService api = EricApp.getApiService();

    @Override
    public void loadVipInfo(Map<String, String> params) {
        api.vipInfo(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        // The cast assumes the endpoint yields a BaseModel; any other type throws
                        // ClassCastException inside onSuccess.
                        BaseModel bm = (BaseModel) o;
                        if (bm.isSuccess()) {
                            mView.onResult(1, bm.getData());
                        }
                        else {
                            // A need-login reply is not singled out here and reaches the view as
                            // an ordinary type 1 error.
                            mView.onError(1, bm.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable e) {
                        // Transport or parsing failures pass on the exception message, which may
                        // be null.
                        mView.onError(1, e.getMessage());
                    }
                });
    }

    @Override
    public void createOrder(Map<String, String> params) {
        api.vipOrder(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        BaseModel bm = (BaseModel) o;
                        if (bm.isSuccess()) {
                            mView.onResult(2, bm.getData());
                        }
                        else if (bm.isNeedLogin()){
                            // The view gets neither onResult nor onError in this branch; the login
                            // prompt is left to whatever subscribes to LoginRequiredEvent.
                            EventBus.getDefault().post(new LoginRequiredEvent());
                        }
                        else {
                            mView.onError(2, bm.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable e) {
                        // Failures are reported under type 2 with the exception message, which can
                        // be null.
                        mView.onError(2, e.getMessage());
                    }
                });
    }

    @Override
    public void createContinueOrder(Map<String, String> params) {
        // Calls the vipPayResult endpoint and handles the reply with the same three branches as
        // createOrder.
        api.vipPayResult(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        BaseModel bm = (BaseModel) o;
                        if (bm.isSuccess()) {
                            // Uses type 2, the same as createOrder, so the view cannot tell a
                            // renewal order from a new one.
                            mView.onResult(2, bm.getData());
                        }
                        else if (bm.isNeedLogin()){
                            // As in createOrder, no view callback fires when login is required.
                            EventBus.getDefault().post(new LoginRequiredEvent());
                        }
                        else {
                            mView.onError(2, bm.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable e) {
                        mView.onError(2, e.getMessage());
                    }
                });
    }
}
