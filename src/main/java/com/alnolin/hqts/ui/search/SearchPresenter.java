/*
 * Each public method pairs an ApiService call with a type number and hands both to one of two
 * private subscribers. load handles plain fetches and changeFavorite handles favorite changes.
 * Both run the request through RxSchedulers.applySchedulers and the view's bindToLife, cast the
 * answer to BaseModel and branch on isSuccess. Only changeFavorite checks isNeedLogin and posts
 * LoginRequiredEvent; load sends such an answer to showError. The numbers passed here must stay in
 * step with the type table in SearchContract.
 */
package com.alnolin.hqts.ui.search;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.base.BaseModel;
import com.alnolin.hqts.base.BaseObserver;
import com.alnolin.hqts.base.BasePresenter;
import com.alnolin.hqts.base.RxSchedulers;
import com.alnolin.hqts.error.ApiService;
import com.alnolin.hqts.event.LoginRequiredEvent;

import java.util.Map;

import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

/**
 * Search requests. Data goes to onDataLoaded, favorite changes to onItemStateChanged with the
 * "clickPosition" of the request, messages to showError, each under the request's type.
 */
public class SearchPresenter extends BasePresenter<SearchContract.DataCallback> implements SearchContract.Presenter {
    ApiService apiService = EricApp.getApiService();

    @Override
    public void requestSearchTypes(Map<String, String> map) {
        load(1, apiService.getSearchTypes(map));
    }

    @Override
    public void loadPagedGoods(Map<String, String> map) {
        // Both page-number searches answer under type 4, so the view treats their lists alike.
        load(4, apiService.searchGoods(map));
    }

    @Override
    public void loadAllPlatformGoods(Map<String, String> map) {
        load(4, apiService.searchAllGoods(map));
    }

    @Override
    public void loadGoodsByMinId(Map<String, String> map) {
        load(3, apiService.searchGoodsByMinId(map));
    }

    @Override
    public void addFavorite(Map<String, String> map) {
        changeFavorite(5, map, apiService.addFavorite(map));
    }

    @Override
    public void removeFavorites(Map<String, String> map) {
        changeFavorite(6, map, apiService.removeFavorites(map));
    }

    /**
     * type is final so the anonymous observer can capture it, and every callback for this request
     * carries it.
     */
    private void load(final int type, Observable<? extends BaseModel> request) {
        request.compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        BaseModel result = (BaseModel) response;
                        // A refused answer reports the server message, and a needs-login answer
                        // also lands here as an error, unlike in changeFavorite.
                        if (result.isSuccess()) {
                            mView.onDataLoaded(type, result.getData());
                        } else {
                            mView.showError(type, result.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable throwable) {
                        mView.showError(type, throwable.getMessage());
                    }
                });
    }

    /**
     * map is captured so the success branch can read the clicked position back out of the
     * request's own parameters.
     */
    private void changeFavorite(final int type, final Map<String, String> map, Observable<? extends BaseModel> request) {
        request.compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        BaseModel result = (BaseModel) response;
                        if (result.isSuccess()) {
                            // Precondition: map holds "clickPosition" as a decimal integer string,
                            // for example "3" gives position 3. Otherwise Integer.valueOf throws
                            // inside onSuccess.
                            mView.onItemStateChanged(type, Integer.valueOf(map.get("clickPosition")), result.getData());
                        } else if (result.isNeedLogin()) {
                            EventBus.getDefault().post(new LoginRequiredEvent());
                        } else {
                            mView.showError(type, result.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable throwable) {
                        mView.showError(type, throwable.getMessage());
                    }
                });
    }
}
