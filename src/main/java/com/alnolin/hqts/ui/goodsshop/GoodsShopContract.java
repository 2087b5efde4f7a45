/*
 * Pairs a presenter that loads the goods list from string request parameters with a view that
 * receives status, data and messages, each tagged with an integer action code.
 */
package com.alnolin.hqts.ui.goodsshop;

import com.alnolin.hqts.base.BaseContract;

import java.util.Map;

public interface GoodsShopContract {

    interface Presenter extends BaseContract.BasePresenter<View2> {
        void loadGoodsList(Map<String, String> params);
    }

    interface View2 extends BaseContract.BaseView {
        void showStatus(int action, int state, String message);

        void showData(int action, Object data);

        void showMessage(int action, String msg);
    }
}
