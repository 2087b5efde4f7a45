/*
 * Presenter that sends the find-order request and routes the response. A successful response goes
 * to showResult with code 1. A response that needs login posts LoginRequiredEvent on the default
 * EventBus and gives the view no callback. Any other failure, including transport errors, goes to
 * showError with code 1.
 */
package com.alnolin.hqts.ui.findOrder;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.error.ApiService;
import com.alnolin.hqts.base.BaseModel;
import com.alnolin.hqts.base.BaseObserver;
import com.alnolin.hqts.base.BasePresenter;
import com.alnolin.hqts.base.RxSchedulers;
import com.alnolin.hqts.event.LoginRequiredEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FindOrderPresenter extends BasePresenter<FindOrderContract.SearchView> implements FindOrderContract.SearchPresenter {
    ApiService api = EricApp.getApiService();

    @Override
    public void searchOrder(Map<String, String> params) {
        api.findOrder(params).compose(RxSchedulers.applySchedulers()).compose(mView.bindToLife()).subscribe(new BaseObserver<Object>() {
            @Override
            protected void onSuccess(Object o) {
                BaseModel model = (BaseModel) o;
                if (model.isSuccess()) {
                    mView.showResult(1, model.getData());
                } else if (model.isNeedLogin()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                } else {
                    mView.showError(1, model.getMessage());
                }
            }

            @Override
            protected void onEricError(Throwable e) {
                mView.showError(1, e.getMessage());
            }
        });
    }
}
