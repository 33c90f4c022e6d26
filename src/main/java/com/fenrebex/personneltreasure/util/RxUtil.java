/*
 * Lazy singleton that throttles repeated actions such as double taps. throttleFun stores a
 * listener and pushes an event into a stream that passes at most one event per second. Each event
 * that passes runs the stored listener once and clears it.
 */
package com.fenrebex.personneltreasure.util;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/** rxjava相关的工具类 */
public class RxUtil {
    private static RxUtil instance;
    private ObservableEmitter<String> mThrottleObserve;

    private RxListener mListener;

    private RxUtil() {
        Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        // The subscription happens in the constructor with no scheduler, so the
                        // emitter is captured synchronously before getInstance returns.
                        mThrottleObserve = e;
                    }
                })
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String aBoolean) {
                        if (mListener != null) {
                            mListener.callback();
                            // Clearing the listener means each stored listener runs at most once.
                            mListener = null;
                        }
                    }
                });
    }

    public static RxUtil getInstance() {
        if (instance == null) {
            instance = new RxUtil();
        }
        return instance;
    }

    /**
     * 相当于Rxbinding中的xxx.clicks().throttleFirst(xxx);
     * 在匹配事件中调用throttleFun就可以避免重复点击的情况
     */
    public void throttleFun(RxListener listener) {
        // For example, calls at 0 ms and 400 ms run only the first listener, and a call at 1200 ms
        // runs again.
        if (listener != null && mThrottleObserve != null) {
            mListener = listener;
            mThrottleObserve.onNext("");
        }
    }

    public static abstract class RxListener {
        public abstract void callback();
    }
}
