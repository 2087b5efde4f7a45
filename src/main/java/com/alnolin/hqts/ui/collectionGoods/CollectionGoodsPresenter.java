/*
 * Presenter for the collection screen that sends three kinds of request (load the collection list,
 * cancel a collection, fetch share info) and reports each outcome to the view with an integer
 * code: 1 for the list, 2 for cancelling, 5 for sharing. Every request follows the same path:
 * schedulers from RxSchedulers, then the view's bindToLife transformer, then a BaseObserver. A
 * response flagged as successful passes its data to onDataLoaded. A response flagged as failed, or
 * a transport error, goes to showError with the same code. mView must be attached before any
 * method runs, because bindToLife is read from it when the call starts.
 */
package com.alnolin.hqts.ui.collectionGoods;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.error.ApiService;
import com.alnolin.hqts.base.BaseModel;
import com.alnolin.hqts.base.BaseObserver;
import com.alnolin.hqts.base.BasePresenter;
import com.alnolin.hqts.base.RxSchedulers;

import java.util.Map;

public class CollectionGoodsPresenter extends BasePresenter<MyCollectionContract.CollectionView> implements MyCollectionContract.CollectionPresenter {
    /**
     * Taken from EricApp once, when the presenter is constructed, and shared by all three
     * requests.
     */
    ApiService api = EricApp.getApiService();

    @Override
    public void loadCollection(Map<String, String> params) {
        api.getCollectionList(params).compose(RxSchedulers.applySchedulers()).compose(mView.bindToLife()).subscribe(new BaseObserver<Object>() {
            @Override
            protected void onSuccess(Object o) {
                // The cast assumes every response body is a BaseModel; any other type throws
                // ClassCastException inside onSuccess.
                BaseModel model = (BaseModel) o;
                if (model.isSuccess()) {
                    mView.onDataLoaded(1, model.getData());
                } else {
                    // A service-side failure reuses code 1, so the view can tell which request the
                    // message belongs to.
                    mView.showError(1, model.getMessage());
                }
            }

            @Override
            protected void onEricError(Throwable e) {
                mView.showError(1, e.getMessage());
            }
        });
    }

    @Override
    public void cancelCollect(Map<String, String> params) {
        api.cancelCollect(params).compose(RxSchedulers.applySchedulers()).compose(mView.bindToLife()).subscribe(new BaseObserver<Object>() {
            @Override
            protected void onSuccess(Object o) {
                BaseModel model = (BaseModel) o;
                if (model.isSuccess()) {
                    // Code 2 marks a successful cancel; the view gets the response data, not the
                    // updated list.
                    mView.onDataLoaded(2, model.getData());
                } else {
                    mView.showError(2, model.getMessage());
                }
            }

            @Override
            protected void onEricError(Throwable e) {
                mView.showError(2, e.getMessage());
            }
        });
    }

    @Override
    public void requestShare(Map<String, String> params) {
        api.getShareInfo(params).compose(RxSchedulers.applySchedulers()).compose(mView.bindToLife()).subscribe(new BaseObserver<Object>() {
            @Override
            protected void onSuccess(Object o) {
                BaseModel model = (BaseModel) o;
                if (model.isSuccess()) {
                    mView.onDataLoaded(5, model.getData());
                } else {
                    mView.showError(5, model.getMessage());
                }
            }

            @Override
            protected void onEricError(Throwable e) {
                // Only the share request also prints the stack trace before telling the view.
                e.printStackTrace();
                mView.showError(5, e.getMessage());
            }
        });
    }

}
