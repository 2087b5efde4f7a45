/*
 * Declares the home screens' MVP contract: a presenter with one load method per request, each
 * taking its parameters as a string map, and a view that gets every result or error back through
 * generic callbacks keyed by an int tag. Data arrives as Object, so each view casts it according
 * to the tag.
 */
package com.alnolin.hqts.ui.home;

import com.alnolin.hqts.base.BaseContract;

import java.util.Map;

/**
 * 首页契约类
 */
public interface HomeContract {

    /**
     * One view for every screen that uses HomePresenter. tag names the request (see HomePresenter).
     */
    interface HomeView extends BaseContract.BaseView {
        /**
         * message is meant for direct display; HomeNewFragment shows it as a short toast.
         */
        void showError(int tag, String message);

        /**
         * Results that carry no list position come here, and the receiver decides how to read data
         * from the tag.
         */
        void showResult(int tag, Object data);

        /**
         * position is the "clickPosition" sent with the request (5 favorite on, 6 favorite off).
         */
        void showResult(int tag, int position, Object data);
    }

    interface Presenter extends BaseContract.BasePresenter<HomeView> {
        void loadHomeList(Map<String, String> map);

        void loadLimitGoods(Map<String, String> map);

        void loadRanking(Map<String, String> map);

        void loadSummary(Map<String, String> map);

        void addFavorite(Map<String, String> map);

        void removeFavorites(Map<String, String> map);

        void loadDetail(Map<String, String> map);

        void loadGradeRates(Map<String, String> map);

        void loadActivityGoods(Map<String, String> map);

        void loadMarket(Map<String, String> map);

        void loadHomeTabs(Map<String, String> map);

        void loadCenterBanner(Map<String, String> map);

        void loadMessages(Map<String, String> map);

        void loadHomeIcons(Map<String, String> map);

        void loadFeatured(Map<String, String> map);

        void loadShareFlyer(Map<String, String> map);
    }
}
