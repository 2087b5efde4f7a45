/*
 * Sends one order-list request built from the caller's params and routes its single answer to the
 * view. Server data goes to showOrders. A needs-login answer leaves the view untouched. Any other
 * refusal, or a transport error, ends in showError with a message.
 */
package com.alnolin.hqts.ui.orderRecord;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.base.BaseModel;
import com.alnolin.hqts.base.BaseObserver;
import com.alnolin.hqts.base.BasePresenter;
import com.alnolin.hqts.base.RxSchedulers;
import com.alnolin.hqts.error.ApiService;
import com.alnolin.hqts.event.LoginRequiredEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Loads the user's orders a page at a time. A needs-login answer posts LoginRequiredEvent.
 */
public class OrderRecordPresenterImpl extends BasePresenter<OrderRecordContract.OrderRecordView> implements OrderRecordContract.OrderRecordPresenter {
    ApiService api = EricApp.getApiService();

    @Override
    public void loadOrders(Map<String, String> params) {
        // Paging is driven entirely by params. This method adds no keys of its own, so the caller
        // must put the page values in the map.
        api.getOrderList(params).compose(RxSchedulers.applySchedulers()).compose(mView.bindToLife()).subscribe(new BaseObserver<Object>() {
            @Override
            protected void onSuccess(Object o) {
                BaseModel model = (BaseModel) o;
                // Success is tested before needs-login, so an answer with both flags set shows its
                // data.
                if (model.isSuccess()) {
                    mView.showOrders(model.getData());
                } else if (model.isNeedLogin()) {
                    EventBus.getDefault().post(new LoginRequiredEvent());
                } else {
                    mView.showError(model.getMessage());
                }
            }

            @Override
            protected void onEricError(Throwable e) {
                // Transport failures reach the view exactly like server refusals, so the view can
                // not tell the two apart.
                mView.showError(e.getMessage());
            }
        });
    }
}
