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
        void showError(int tag, String message);

        void showResult(int tag, Object data);

        /**
         * position is the "clickPosition" sent with the request (5 favorite on, 6 favorite off).
         */
        void showResult(int tag, int position, Object data);
    }

    interface Presenter extends BaseContract.BasePresenter<HomeView> {
        void loadHomeList(Map<String, String> map);

        void loadRecords(Map<String, String> map);

        void loadRanking(Map<String, String> map);

        void loadSummary(Map<String, String> map);

        void toggleFollow(Map<String, String> map);

        void toggleLike(Map<String, String> map);

        void loadDetail(Map<String, String> map);

        void loadGradeRates(Map<String, String> map);

        void loadBanner(Map<String, String> map);

        void loadMarket(Map<String, String> map);

        void loadNews(Map<String, String> map);

        void loadComments(Map<String, String> map);

        void loadTopics(Map<String, String> map);

        void loadAlerts(Map<String, String> map);

        void loadFeatured(Map<String, String> map);

        void loadRecommendations(Map<String, String> map);
    }
}
