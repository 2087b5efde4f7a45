/*
 * Runs the goods-circle requests through ApiService and reports each result to the attached view,
 * tagged with its action code. Each stream passes through an RxSchedulers transformer and the
 * view's bindToLife. The video download hands its body to the view on a background thread.
 * Failures become toasts, with two exceptions: a no-network error on the list shows the no-network
 * state, and a login-required reply to share info posts a LoginRequiredEvent.
 */
package com.alnolin.hqts.ui.goodCoupons;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.base.BaseModel;
import com.alnolin.hqts.base.BaseObserver;
import com.alnolin.hqts.base.BasePresenter;
import com.alnolin.hqts.base.RxSchedulers;
import com.alnolin.hqts.error.ApiService;
import com.alnolin.hqts.error.NoNetworkException;
import com.alnolin.hqts.event.LoginRequiredEvent;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class GoodCouponsPresenter extends BasePresenter<GoodCouponsContract.CouponsView> implements GoodCouponsContract.Presenter {
    /**
     * Fetched once when the presenter is created and shared by all four requests.
     */
    ApiService apiService = EricApp.getApiService();

    @Override
    public void getCouponsList(Map<String, String> map) {
        // mView is dereferenced while the chain is built, so the view must already be attached
        // when any request method is called.
        apiService.getCouponsList(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        // The untyped response is cast to BaseModel; any other type would throw
                        // ClassCastException inside onSuccess.
                        BaseModel result = (BaseModel) response;
                        if (result.isSuccess()) {
                            mView.onRequestSuccess(2, result.getData());
                        } else {
                            mView.showToast(2, result.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable throwable) {
                        if (throwable instanceof NoNetworkException) {
                            mView.showNoNet();
                        } else {
                            mView.showToast(2, throwable.getMessage());
                        }
                    }
                });
    }

    @Override
    public void getGoodsShareInfo(final Map<String, String> map) {
        apiService.getShareInfo(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        BaseModel result = (BaseModel) response;
                        if (result.isSuccess()) {
                            // Integer.valueOf parses the position the caller put in the map, so a
                            // missing or non-numeric entry throws NumberFormatException here.
                            mView.onShareInfoLoaded(3, Integer.valueOf(map.get("position")), result.getData());
                        } else if (result.isNeedLogin()) {
                            EventBus.getDefault().post(new LoginRequiredEvent());
                        } else {
                            mView.showToast(3, result.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable throwable) {
                        // Unlike the list request, a network error here also ends up as a toast.
                        mView.showToast(3, throwable.getMessage());
                    }
                });
    }

    @Override
    public void downloadVideo(final String url) {
        // The body is read and written to a file by the view, so it is handed over on the
        // background thread; only a failure comes back to the main thread.
        apiService.downloadVideo(url)
                .compose(RxSchedulers.<ResponseBody>applyBackstageSchedulers())
                .compose(mView.<ResponseBody>bindToLife())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody body) {
                        // Runs on the background thread, so the view must not touch widgets
                        // directly in this callback.
                        mView.onDownloadSuccess(5, body, url);
                    }

                    @Override
                    protected void onEricError(final Throwable throwable) {
                        // Moves the toast to the main thread, because failures arrive on the same
                        // background thread as the body.
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                // The view may have been detached while the failure was on its way.
                                if (mView != null) {
                                    mView.showToast(5, throwable.getMessage());
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void addShareCount(Map<String, String> map) {
        // Both callbacks are empty, so success and failure leave the view unchanged.
        apiService.addShareCount(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                    }

                    @Override
                    protected void onEricError(Throwable throwable) {
                    }
                });
    }
}
