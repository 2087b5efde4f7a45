/*
 * Forwards each goods-screen request to the shared API service and turns the response into a view
 * callback tagged with a type number. Every request takes the same path: the API observable, then
 * the scheduler transform, then the view's lifecycle binding, then a BaseObserver. That observer's
 * onSuccess casts the result and calls either onDataResult or a message callback. The view must be
 * attached before any load method is called, because mView is used while the chain is being built.
 * The ApiService reference is the only field, and all requests share it.
 */
package com.alnolin.hqts.ui.goodsDetail;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.base.BaseModel;
import com.alnolin.hqts.base.BaseObserver;
import com.alnolin.hqts.base.BasePresenter;
import com.alnolin.hqts.base.RxSchedulers;
import com.alnolin.hqts.event.LoginRequiredEvent;
import com.alnolin.hqts.error.ApiService;
import com.alnolin.hqts.model.EvaluateResponse;

import java.util.Map;

/**
 * Every load subscribes through RxSchedulers and the view's bindToLife(). Results go back under a
 * fixed type: 1 goods detail, 2 add collect, 3 cancel collect, 4 collection status, 5 share info,
 * 6 goods images, 7 mall info, 8 goods list, 20 evaluate.
 */
public class GoodListPresenterImpl extends BasePresenter<GoodListContract.GoodListView> implements GoodListContract.GoodListPresenter {

    /**
     * Taken from the application once, when the presenter is created, and reused by every request.
     */
    ApiService apiService = EricApp.getApiService();

    @Override
    public void loadGoodsDetail(Map<String, String> params) {
        // mView.bindToLife() is evaluated here, before anything is subscribed, so a null view
        // throws a NullPointerException and no request is sent.
        apiService.getGoodsDetail(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        // The cast assumes getGoodsDetail emits a BaseModel; any other type throws
                        // ClassCastException inside onSuccess.
                        BaseModel baseModel = (BaseModel) result;

                        // Only loadGoodsDetail checks the data before the success flag. Null data
                        // gives a fixed message even when the response reports success.
                        if (baseModel.getData() != null) {
                            if (baseModel.isSuccess()) {
                                mView.onDataResult(1, baseModel.getData());
                            } else {
                                mView.onMessageResult(1, baseModel.getMessage());
                            }
                        } else {
                            mView.onMessageResult(1, "数据有误，请稍后再试");
                        }
                    }

                    @Override
                    protected void onEricError(Throwable e) {
                        // Transport or parsing errors also report under type 1, so the view
                        // handles them like a server failure message; getMessage() may return null
                        // when the throwable carries no message.
                        mView.onMessageResult(1, e.getMessage());

                    }
                });
    }


    @Override
    public void addCollect(Map<String, String> params) {
        apiService.addCollect(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override  
                    protected void onSuccess(Object result) {
                        BaseModel baseModel = (BaseModel) result;

                        // A need-login response never reaches the view; a LoginRequiredEvent is
                        // handed off instead. The same holds for cancel, status and share info.
                        if (baseModel.isSuccess()) {
                            mView.onDataResult(2, baseModel.getData());
                        }else if(baseModel.isNeedLogin()){
                            // The event has no arguments, so a subscriber cannot tell which
                            // request needed a login.
                            org.greenrobot.eventbus.EventBus.getDefault().post(new LoginRequiredEvent());
                        }
                        else {
                            mView.onMessageResult(2, baseModel.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable e) {
                        // Errors from the network layer still reach the view under type 2, unlike
                        // a need-login response.
                        mView.onMessageResult(2, e.getMessage());

                    }
                });
    }

    @Override
    public void cancelCollect(Map<String, String> params) {
        apiService.removeCollect(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        BaseModel baseModel = (BaseModel) result;

                        // Same three outcomes as addCollect, reported under type 3.
                        if (baseModel.isSuccess()) {
                            mView.onDataResult(3, baseModel.getData());
                        }else if(baseModel.isNeedLogin()){
                            org.greenrobot.eventbus.EventBus.getDefault().post(new LoginRequiredEvent());
                        }
                        else {
                            mView.onMessageResult(3, baseModel.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable e) {
                        mView.onMessageResult(3, e.getMessage());
                    }
                });
    }


    @Override
    public void loadCollectionStatus(Map<String, String> params) {
        apiService.getCollectionStatus(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        BaseModel baseModel = (BaseModel) result;

                        // Same three outcomes again, reported under type 4.
                        if (baseModel.isSuccess()) {
                            mView.onDataResult(4, baseModel.getData());
                        }else if(baseModel.isNeedLogin()){
                            org.greenrobot.eventbus.EventBus.getDefault().post(new LoginRequiredEvent());
                        }
                        else {
                            mView.onMessageResult(4, baseModel.getMessage());
                        }
                    }
                    @Override
                    protected void onEricError(Throwable e) {
                        mView.onMessageResult(4, e.getMessage());
                    }
                });
    }

    @Override
    public void loadShareInfo(Map<String, String> params) {
        apiService.getGoodsShareInfo(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        BaseModel baseModel = (BaseModel) result;
                        if (baseModel.isSuccess()) {
                            mView.onDataResult(5, baseModel.getData());
                        }else if(baseModel.isNeedLogin()){
                            org.greenrobot.eventbus.EventBus.getDefault().post(new LoginRequiredEvent());
                        } else {
                            // Share info failures alone pass the server code along with the message.
                            mView.onCodeMessageResult(5,baseModel.getCode(),baseModel.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable e) {
                        // Only share info, images, mall info and goods list print the stack trace
                        // before they report the error.
                        e.printStackTrace();
                        mView.onMessageResult(5, e.getMessage());

                    }
                });
    }

    @Override
    public void loadGoodsImages(Map<String, String> params) {
        apiService.getGoodsImages(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        BaseModel baseModel = (BaseModel) result;
                        // Images, mall info and goods list have no need-login branch, so a
                        // need-login response reaches the view as a plain message under their own
                        // type.
                        if (baseModel.isSuccess()) {
                            mView.onDataResult(6, baseModel.getData());
                        } else {
                            mView.onMessageResult(6, baseModel.getMessage());
                        }
                    }
                    @Override
                    protected void onEricError(Throwable e) {
                        e.printStackTrace();
                        mView.onMessageResult(6, e.getMessage());

                    }
                });
    }

    @Override
    public void loadMallInfo(Map<String, String> params) {
        apiService.getMallInfo(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        BaseModel baseModel = (BaseModel) result;
                        if (baseModel.isSuccess()) {
                            mView.onDataResult(7, baseModel.getData());
                        } else {
                            mView.onMessageResult(7, baseModel.getMessage());
                        }
                    }
                    @Override
                    protected void onEricError(Throwable e) {
                        e.printStackTrace();
                        mView.onMessageResult(7, e.getMessage());

                    }
                });
    }

    @Override
    public void loadGoodsList(Map<String, String> params) {
        apiService.getGoodsList(params)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        BaseModel baseModel = (BaseModel) result;
                        if (baseModel.isSuccess()) {
                            mView.onDataResult(8, baseModel.getData());
                        } else {
                            mView.onMessageResult(8, baseModel.getMessage());
                        }
                    }
                    @Override
                    protected void onEricError(Throwable e) {
                        e.printStackTrace();
                        mView.onMessageResult(8, e.getMessage());

                    }
                });
    }

    @Override
    public void loadEvaluate(String id) {
        // Unlike the other loads, this takes a bare id instead of a parameter map and expects an
        // EvaluateResponse instead of a BaseModel.
        apiService.getEvaluate(id)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object result) {
                        EvaluateResponse response = (EvaluateResponse) result;
                        // A null response, a null list and an empty list all go the same way: a
                        // response with zero evaluations is reported through onMessageResult under
                        // type 20, not as data.
                        if(response==null||response.getData()==null||response.getData().size()==0){
                            mView.onMessageResult(20,"");
                        }else{
                            // Only the first evaluation in the list is passed on; any further
                            // entries are dropped.
                            mView.onDataResult(20,response.getData().get(0));
                        }
                    }
                    @Override
                    protected void onEricError(Throwable e) {
                        // Errors here are not printed, unlike the share, image, mall and list
                        // loads.
                        mView.onMessageResult(20, e.getMessage());

                    }
                });}
}
