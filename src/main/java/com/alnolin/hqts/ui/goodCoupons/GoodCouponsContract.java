/*
 * Declares the view callbacks and presenter requests for the goods coupons screen. Every view
 * callback carries the action code of the request that produced it.
 */
package com.alnolin.hqts.ui.goodCoupons;

import com.alnolin.hqts.base.BaseContract;

import java.util.Map;

/**
 * 好货契约类
 */
public interface GoodCouponsContract {

    /**
     * action: 2 coupon list, 3 goods share info, 5 video download.
     */
    interface CouponsView extends BaseContract.BaseView {
        void showToast(int action, String message);

        void onRequestSuccess(int action, Object data);

        /**
         * position is the "position" sent with the request.
         */
        void onShareInfoLoaded(int action, int position, Object data);

        /**
         * Delivered off the main thread: data is the okhttp3.ResponseBody of url.
         */
        void onDownloadSuccess(int action, Object data, String url);
    }

    interface Presenter extends BaseContract.BasePresenter<CouponsView> {
        /**
         * Answers arrive through onRequestSuccess or showToast with action 2.
         */
        void getCouponsList(Map<String, String> map);

        /**
         * The map must hold a numeric "position" entry, because it is parsed and echoed to
         * onShareInfoLoaded.
         */
        void getGoodsShareInfo(Map<String, String> map);

        void downloadVideo(String url);

        void addShareCount(Map<String, String> map);
    }
}
