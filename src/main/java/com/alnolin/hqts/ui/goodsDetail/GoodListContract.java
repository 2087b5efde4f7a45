/*
 * Declares the requests a goods-screen presenter takes and the callbacks its view receives. Each
 * request takes its parameters, or an id, and answers through the view under an int type tag,
 * either as data or as a message.
 */
package com.alnolin.hqts.ui.goodsDetail;

import com.alnolin.hqts.base.BaseContract;

import java.util.Map;

public interface GoodListContract {

    interface GoodListView extends BaseContract.BaseView {

        void onDataResult(int type, Object data);


        void onMessageResult(int type, String message);

        /**
         * Gives the view the server code as well as the message text, for failures where the code
         * matters.
         */
        void onCodeMessageResult(int type, int code, String message);
    }

    interface GoodListPresenter extends BaseContract.BasePresenter<GoodListView> {

        void loadGoodsDetail(Map<String, String> params);

        void addCollect(Map<String, String> params);

        void cancelCollect(Map<String, String> params);

        void loadCollectionStatus(Map<String, String> params);

        void loadShareInfo(Map<String, String> params);

        void loadGoodsImages(Map<String, String> params);

        void loadMallInfo(Map<String, String> params);

        void loadGoodsList(Map<String, String> params);

        void loadEvaluate(String goodsId);
    }


}
