/*
 * Wraps an RxJava Observer and passes subscriptions, items and completion straight through. Every
 * error is replaced with a NoNetworkException that carries a user-facing message, picked by the
 * exception's type. Socket timeouts, refused connections and unresolved hosts each get their own
 * message; any other error is printed and mapped to a generic message.
 */
package com.alnolin.hqts.error;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 把网络异常转换成带提示信息的异常后再交给下游观察者
 */
public class ErrorHandlingObserver<T> implements Observer<T> {
    private Observer<T> downstream;

    public ErrorHandlingObserver(Observer downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        downstream.onSubscribe(disposable);
    }

    @Override
    public void onNext(T t) {
        downstream.onNext(t);
    }

    @Override
    public void onError(Throwable t) {
        if(t instanceof SocketTimeoutException){
            downstream.onError(new NoNetworkException("网络连接超时,请检查网络!"+"  "+"连接不上外网"));
            return;
        }else if(t instanceof ConnectException){
            downstream.onError(new NoNetworkException("网络连接超时,请稍后再次"));
            return;
        }else if(t instanceof UnknownHostException){
            downstream.onError(new NoNetworkException("似乎断开了与互联网的连接"));
            return;
        }
        // Only unmatched errors are printed, since the original exception never reaches the
        // downstream observer.
        t.printStackTrace();
        downstream.onError(new NoNetworkException("网络异常，请稍后再试"));
    }

    @Override
    public void onComplete() {
        downstream.onComplete();
    }
}
