/*
 * Holds the attached view in mView between attachView and detachView; mView is null outside that
 * window.
 */
package com.alnolin.hqts.base;

public class BasePresenter<V extends BaseContract.BaseView> implements BaseContract.BasePresenter<V> {

    protected V mView;

    @Override
    public void attachView(V view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        this.mView = null;
    }
}
