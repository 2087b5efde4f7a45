/*
 * Defines how the main screen and its presenter talk: two requests, with results and errors passed
 * back tagged by a request type number.
 */
package com.alnolin.hqts.ui.main;

import com.alnolin.hqts.base.BaseContract;

import java.util.Map;

/**
 * Desc: 主页-契约类
 */

public interface MainContract {

    interface MainView extends BaseContract.BaseView {

        /**
         * data must be cast by the view according to requestType.
         */
        void onDataLoaded(int requestType, Object data);

        void onErrorMessage(int requestType, String errorMessage);

    }

    interface MainPresenter extends BaseContract.BasePresenter<MainView> {

        void requestCouponsTag(Map<String, String> map);

        void requestGradeRate(Map<String, String> map);
    }
}
