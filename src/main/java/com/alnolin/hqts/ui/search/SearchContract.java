/*
 * Pairs the search screen's request methods with one callback interface. Every answer comes back
 * tagged with an integer type, so a single view can serve several requests in flight and tell
 * their results apart.
 */
package com.alnolin.hqts.ui.search;

import com.alnolin.hqts.base.BaseContract;

import java.util.Map;

/**
 * 搜索契约类
 */
public interface SearchContract {

    /**
     * type: 1 search types, 3 goods page by minId (PageModel), 4 goods page by page number
     * (List of GoodsModel), 5 favorite added, 6 favorite removed.
     */
    interface DataCallback extends BaseContract.BaseView {
        void showError(int type, String message);

        /**
         * The runtime class of data depends on type, and the receiver must cast it accordingly.
         */
        void onDataLoaded(int type, Object data);

        /**
         * position is the "clickPosition" sent with the request.
         */
        void onItemStateChanged(int type, int position, Object data);
    }

    interface Presenter extends BaseContract.BasePresenter<DataCallback> {
        void requestSearchTypes(Map<String, String> map);

        void loadPagedGoods(Map<String, String> map);

        /**
         * Answers under the same type 4 as loadPagedGoods, so the view handles both lists
         * identically.
         */
        void loadAllPlatformGoods(Map<String, String> map);

        void loadGoodsByMinId(Map<String, String> map);

        void addFavorite(Map<String, String> map);

        void removeFavorites(Map<String, String> map);
    }
}
