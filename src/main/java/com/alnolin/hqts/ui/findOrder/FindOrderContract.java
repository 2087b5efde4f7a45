/*
 * Declares what the find-order screen and its presenter must offer each other: one search request,
 * answered by either a result or an error.
 */
package com.alnolin.hqts.ui.findOrder;

import com.alnolin.hqts.base.BaseContract;

import java.util.Map;

public interface FindOrderContract {
    //搜索页面及事件
    interface SearchView extends BaseContract.BaseView {
        /**
         * type identifies the request; the search uses 1.
         */
        void showError(int type, String errMsg);

        void showResult(int type, Object result);
    }

    interface SearchPresenter extends BaseContract.BasePresenter<FindOrderContract.SearchView> {
        void searchOrder(Map<String, String> params);
    }
}
