/*
 * Requests the shop goods list through the app-wide API service and reports the result to the
 * attached view under action code 1. The response is cast to BaseModel. Its data goes to showData
 * only when the data is present and the model reports success. Otherwise, and on any request
 * error, a message goes to showMessage.
 */
package com.alnolin.hqts.ui.goodsshop;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.base.BaseModel;
import com.alnolin.hqts.base.BaseObserver;
import com.alnolin.hqts.base.BasePresenter;
import com.alnolin.hqts.base.RxSchedulers;
import com.alnolin.hqts.error.ApiService;

import java.util.Map;

public class GoodsShopPresenter extends BasePresenter<GoodsShopContract.View2> implements GoodsShopContract.Presenter {


    ApiService apiService = EricApp.getApiService();

    @Override
    public void loadGoodsList(Map<String, String> params) {
        // Thread scheduling is composed first, then the view's lifecycle binding, so the
        // subscription is tied to mView's lifecycle.
        apiService.getShopGoodsList(params).compose(RxSchedulers.applySchedulers()).compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object obj) {
                        BaseModel model = (BaseModel) obj;
                        // A null data field is checked before the success flag, so it yields the
                        // fixed error text even when isSuccess is true.
                        if (model.getData() != null) {

                            if (model.isSuccess()) {
                                mView.showData(1, model.getData());
                            } else {
                                mView.showMessage(1,model.getMessage());
                            }
                        } else {
                            mView.showMessage(1,"数据有误，请稍后再试");
                        }

                    }

                    @Override
                    protected void onEricError(Throwable e) {
                        mView.showMessage(1,e.getMessage());
                    }
                });
    }
}
