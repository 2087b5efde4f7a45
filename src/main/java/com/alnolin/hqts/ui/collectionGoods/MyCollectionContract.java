/*
 * Declares the collection screen's view and presenter contract: the presenter takes parameter maps
 * to load, remove or share, and answers through showError and onDataLoaded.
 */
package com.alnolin.hqts.ui.collectionGoods;

import com.alnolin.hqts.base.BaseContract;

import java.util.Map;

/**
 * 我的收藏契约类
 */
public interface MyCollectionContract {

    interface CollectionView extends BaseContract.BaseView{
        void showError(int requestCode, String errorMessage);

        /**
         * The activity handles request code 1 as a page of goods, 2 as a removal and 5 as share
         * info.
         */
        void onDataLoaded(int requestCode, Object o);
    }

    interface CollectionPresenter extends BaseContract.BasePresenter<MyCollectionContract.CollectionView>{
        /**
         * 加载收藏。
         */
        void loadCollection(Map<String,String> params);

        /**
         * 取消收藏。
         */
        void cancelCollect(Map<String,String> params);

        /**
         * 分享商品。
         */
        void requestShare(Map<String,String> params);
    }
}
