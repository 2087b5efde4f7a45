/*
 * Declares the order-record MVP pair: the presenter's loadOrders sends one page request, and the
 * view receives either that page or an error message.
 */
package com.alnolin.hqts.ui.orderRecord;

import com.alnolin.hqts.base.BaseContract;

import java.util.Map;

/**
 * 订单记录契约类
 */
public interface OrderRecordContract {

    interface OrderRecordView extends BaseContract.BaseView {
        void showError(String message);

        /**
         * One page of the user's orders, a List of FindOrderResultModel.
         */
        void showOrders(Object orders);
    }

    interface OrderRecordPresenter extends BaseContract.BasePresenter<OrderRecordView> {
        void loadOrders(Map<String, String> params);
    }
}
