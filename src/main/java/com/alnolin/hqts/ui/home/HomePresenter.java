/*
 * Sends each home-screen request map to the matching ApiService call and reports the outcome to
 * mView. Every request is built the same way: a scheduler transformer from RxSchedulers, then
 * mView.bindToLife(), then a BaseObserver whose onSuccess casts the response to BaseModel and
 * checks isSuccess, and whose onEricError handles thrown errors. addFavorite and removeFavorites
 * also read "clickPosition" from the caller's map and post LoginRequiredEvent on the default
 * EventBus when the server asks for a login. loadGradeRates writes into shared preferences instead
 * of calling the view. A view must be attached before any load method runs, because each chain
 * calls mView while it is built.
 */
package com.alnolin.hqts.ui.home;

import com.alnolin.hqts.EricApp;
import com.alnolin.hqts.base.BaseModel;
import com.alnolin.hqts.base.BaseObserver;
import com.alnolin.hqts.base.BasePresenter;
import com.alnolin.hqts.base.RxSchedulers;
import com.alnolin.hqts.event.LoginRequiredEvent;
import com.alnolin.hqts.error.ApiService;
import com.alnolin.hqts.error.NoNetworkException;
import com.alnolin.hqts.model.GradeRateModel;
import com.blankj.utilcode.util.SPUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Each method reports with a fixed integer tag naming the request: the response data through
 * mView.showResult, an error message through mView.showError under that same tag. Tags: 1 home
 * list, 2 limited-time goods, 3 ranking, 4 summary, 5 favourite added, 6 favourite removed,
 * 7 detail, 8 featured (grade rates), 9 activity goods, 10 home tabs, 11 market, 13 messages,
 * 15 centre banner, 17 share flyer (poster URL), 19 home icons.
 */
public class HomePresenter extends BasePresenter<HomeContract.HomeView> implements HomeContract.Presenter {
    /**
     * Fetched from EricApp once, when the presenter is created, and shared by every request method
     * below.
     */
    ApiService apiService = EricApp.getApiService();

    @Override
    public void loadHomeList(Map<String, String> map) {
        // The transformers are applied in this order for every request. mView.bindToLife() is
        // evaluated here, as the chain is assembled, so calling a load method while mView is null
        // throws a NullPointerException before any request is sent.
        apiService.getHomeList(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        // The observer is typed Object, so this cast is what turns the response
                        // into a BaseModel; a response of any other type throws ClassCastException
                        // inside onSuccess.
                        BaseModel result = (BaseModel) response;
                        if (result.isSuccess()) {
                            // Only the data part of the BaseModel reaches the view. The view picks
                            // its handling from the tag, here 1, because both success and failure
                            // use the same integer.
                            mView.showResult(1, result.getData());
                        } else {
                            // A failed result goes out under the same tag 1, as a message.
                            mView.showError(1, result.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable throwable) {
                        // Only the home list and limited-time goods requests route
                        // NoNetworkException to showNoNet. The other requests pass its message to
                        // showError like any other error.
                        if (throwable instanceof NoNetworkException) {
                            // showNoNet takes no tag, so the view cannot tell whether the home
                            // list or the limited-time goods request hit the missing network.
                            mView.showNoNet();
                        } else {
                            mView.showError(1, throwable.getMessage());
                        }
                    }
                });

    }

    @Override
    public void loadLimitGoods(Map<String, String> map) {
        // Same chain and branching as loadHomeList, reported under tag 2.
        apiService.getLimitGoods(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        BaseModel result = (BaseModel) response;
                        if (result.isSuccess()) {
                            mView.showResult(2, result.getData());
                        } else {
                            mView.showError(2, result.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable throwable) {
                        // As in loadHomeList, a NoNetworkException goes to showNoNet and never to
                        // showError(2).
                        if (throwable instanceof NoNetworkException) {
                            mView.showNoNet();
                        } else {
                            mView.showError(2, throwable.getMessage());
                        }
                    }
                });
    }

    @Override
    public void loadRanking(Map<String, String> map) {
        // Ranking results use tag 3 on both paths.
        apiService.getRanking(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        BaseModel result = (BaseModel) response;
                        if (result.isSuccess()) {
                            mView.showResult(3, result.getData());
                        } else {
                            mView.showError(3, result.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable throwable) {
                        // Every error here, including NoNetworkException, is reported as
                        // showError(3) with the throwable's message, which may be null.
                        mView.showError(3, throwable.getMessage());
                    }
                });
    }

    @Override
    public void loadSummary(Map<String, String> map) {
        // Summary results use tag 4 on both paths.
        apiService.getSummary(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        BaseModel result = (BaseModel) response;
                        if (result.isSuccess()) {
                            mView.showResult(4, result.getData());
                        } else {
                            mView.showError(4, result.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable throwable) {
                        mView.showError(4, throwable.getMessage());
                    }
                });
    }

    @Override
    public void addFavorite(final Map<String, String> map) {
        // The map is final because the observer reads "clickPosition" from it again after the
        // response arrives; that key is sent to the server with the other entries.
        apiService.addFavorite(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        BaseModel result = (BaseModel) response;
                        if (result.isSuccess()) {
                            // This three-argument showResult also passes the list position the
                            // view supplied. For example, a map holding clickPosition "4" gives
                            // showResult(5, 4, data). A missing or non-numeric value makes
                            // Integer.valueOf throw NumberFormatException inside onSuccess.
                            mView.showResult(5, Integer.valueOf(map.get("clickPosition")), result.getData());
                        } else {
                            // A login-required failure posts a LoginRequiredEvent and skips
                            // showError, so in that case the view gets no tag-5 callback at all.
                            if (result.isNeedLogin()) {
                                EventBus.getDefault().post(new LoginRequiredEvent());
                            } else {
                                mView.showError(5, result.getMessage());
                            }
                        }
                    }

                    @Override
                    protected void onEricError(Throwable throwable) {
                        // Thrown errors skip the login check and are always reported as
                        // showError(5).
                        mView.showError(5, throwable.getMessage());
                    }
                });
    }

    @Override
    public void removeFavorites(final Map<String, String> map) {
        // Mirrors addFavorite, including the final map and the login handling, but uses
        // removeFavorites and tag 6.
        apiService.removeFavorites(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        BaseModel result = (BaseModel) response;
                        if (result.isSuccess()) {
                            // Same position rule as addFavorite: "clickPosition" must parse as an
                            // integer. Tag 6 marks a removal rather than an addition.
                            mView.showResult(6, Integer.valueOf(map.get("clickPosition")), result.getData());
                        } else {
                            if (result.isNeedLogin()) {
                                // As in addFavorite, this event replaces the showError(6)
                                // callback.
                                EventBus.getDefault().post(new LoginRequiredEvent());
                            } else {
                                mView.showError(6, result.getMessage());
                            }
                        }
                    }

                    @Override
                    protected void onEricError(Throwable throwable) {
                        mView.showError(6, throwable.getMessage());
                    }
                });
    }

    @Override
    public void loadDetail(Map<String, String> map) {
        // Detail results use tag 7 on both paths.
        apiService.getDetail(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        BaseModel result = (BaseModel) response;
                        if (result.isSuccess()) {
                            mView.showResult(7, result.getData());
                        } else {
                            mView.showError(7, result.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable throwable) {
                        mView.showError(7, throwable.getMessage());
                    }
                });
    }

    @Override
    public void loadGradeRates(Map<String, String> map) {
        apiService.getGradeRate(map)
                .compose(RxSchedulers.applyBackstageSchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        BaseModel result = (BaseModel) response;
                        if (result.isSuccess()) {
                            // Cache the user's grade and reward rates locally
                            GradeRateModel data = (GradeRateModel) result.getData();
                            // All four values go into the "sp_user_info" preferences. The three
                            // rates are stored as text through String.valueOf, so code that reads
                            // these keys gets strings and must parse them back.
                            SPUtils.getInstance("sp_user_info").put("user_grade", data.getVipId());
                            SPUtils.getInstance("sp_user_info").put("user_normal_rate", String.valueOf(data.getProfitToSelfRate()));
                            SPUtils.getInstance("sp_user_info").put("user_vip_rate", String.valueOf(data.getToAdvanceAwardRate()));
                            SPUtils.getInstance("sp_user_info").put("user_vip_super_rate", String.valueOf(data.getSupremoAwardRate()));
                        } else {
                            // A failed result that does not require login produces no callback and
                            // no event, and the stored values stay as they were.
                            if (result.isNeedLogin()) {
                                EventBus.getDefault().post(new LoginRequiredEvent());
                            }
                        }
                    }

                    // Thrown errors are ignored here. The view is never told, and any grade and
                    // rates saved earlier stay in preferences.
                    @Override
                    protected void onEricError(Throwable throwable) {
                    }
                });
    }

    @Override
    public void loadActivityGoods(Map<String, String> map) {
        // Activity goods use tag 9 on both paths.
        apiService.getActivityGoods(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        BaseModel result = (BaseModel) response;
                        if (result.isSuccess()) {
                            mView.showResult(9, result.getData());
                        } else {
                            mView.showError(9, result.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable throwable) {
                        mView.showError(9, throwable.getMessage());
                    }
                });
    }

    @Override
    public void loadMarket(Map<String, String> map) {
        // Market results use tag 11 on both paths.
        apiService.getMarket(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        BaseModel result = (BaseModel) response;
                        if (result.isSuccess()) {
                            mView.showResult(11, result.getData());
                        } else {
                            mView.showError(11, result.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable throwable) {
                        mView.showError(11, throwable.getMessage());
                    }
                });
    }

    @Override
    public void loadHomeTabs(Map<String, String> map) {
        // loadHomeTabs, loadCenterBanner, loadMessages and loadHomeIcons all call getArticleList,
        // and only their tags (10, 15, 13, 19) differ. The caller's map alone decides which list the
        // server returns.
        apiService.getArticleList(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        BaseModel result = (BaseModel) response;
                        if (result.isSuccess()) {
                            mView.showResult(10, result.getData());
                        } else {
                            mView.showError(10, result.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable throwable) {
                        mView.showError(10, throwable.getMessage());
                    }
                });
    }

    @Override
    public void loadCenterBanner(Map<String, String> map) {
        // Same endpoint as loadHomeTabs; tag 15 is what lets the view treat this result as the
        // centre banner.
        apiService.getArticleList(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        BaseModel result = (BaseModel) response;
                        if (result.isSuccess()) {
                            mView.showResult(15, result.getData());
                        } else {
                            mView.showError(15, result.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable throwable) {
                        mView.showError(15, throwable.getMessage());
                    }
                });
    }

    @Override
    public void loadMessages(Map<String, String> map) {
        // Same getArticleList call as loadHomeTabs; tag 13 is what marks this result as the
        // message list.
        apiService.getArticleList(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        BaseModel result = (BaseModel) response;
                        if (result.isSuccess()) {
                            mView.showResult(13, result.getData());
                        } else {
                            mView.showError(13, result.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable throwable) {
                        mView.showError(13, throwable.getMessage());
                    }
                });
    }

    @Override
    public void loadHomeIcons(Map<String, String> map) {
        // Same getArticleList call again; tag 19 marks the result as the home icons.
        apiService.getArticleList(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        BaseModel result = (BaseModel) response;
                        if (result.isSuccess()) {
                            mView.showResult(19, result.getData());
                        } else {
                            mView.showError(19, result.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable throwable) {
                        mView.showError(19, throwable.getMessage());
                    }
                });
    }

    @Override
    public void loadFeatured(Map<String, String> map) {
        // getFeatured results are reported under tag 8.
        apiService.getFeatured(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        BaseModel result = (BaseModel) response;
                        if (result.isSuccess()) {
                            mView.showResult(8, result.getData());
                        } else {
                            mView.showError(8, result.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable throwable) {
                        mView.showError(8, throwable.getMessage());
                    }
                });
    }

    @Override
    public void loadShareFlyer(Map<String, String> map) {
        // The share flyer response data is passed through unchanged under tag 17, so reading the
        // poster out of it is left to the view.
        apiService.getShareFlyer(map)
                .compose(RxSchedulers.applySchedulers())
                .compose(mView.bindToLife())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object response) {
                        BaseModel result = (BaseModel) response;
                        if (result.isSuccess()) {
                            mView.showResult(17, result.getData());
                        } else {
                            mView.showError(17, result.getMessage());
                        }
                    }

                    @Override
                    protected void onEricError(Throwable throwable) {
                        mView.showError(17, throwable.getMessage());
                    }
                });
    }
}
