/*
 * Minimal view/presenter pair: a view can scope streams to its lifecycle and report no network,
 * and a presenter attaches and detaches a view.
 */
package com.alnolin.hqts.base;

import com.trello.rxlifecycle2.LifecycleTransformer;

public interface BaseContract {

    interface BaseView {
        /**
         * 请求随界面的生命周期结束
         */
        <T> LifecycleTransformer<T> bindToLife();

        void showNoNet();
    }

    interface BasePresenter<T extends BaseView> {
        void attachView(T view);

        void detachView();
    }
}
