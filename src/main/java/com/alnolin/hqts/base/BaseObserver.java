/*
 * Base subscriber for responses. Each item goes to onSuccess, and any error first passes through
 * ErrorHandlingObserver, whose converted throwable is then handed to onEricError. The Disposable
 * is ignored, so a stream ends through its own completion or through bindToLife rather than
 * through this observer.
 */
package com.alnolin.hqts.base;

import com.alnolin.hqts.error.ErrorHandlingObserver;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // 先经 ErrorHandlingObserver 把异常换成带提示信息的异常，再交给 onEricError
        new ErrorHandlingObserver<T>(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(T t) {
            }

            @Override
            public void onError(Throwable converted) {
                onEricError(converted);
            }

            @Override
            public void onComplete() {
            }
        }).onError(e);
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T t);

    protected abstract void onEricError(Throwable e);
}
