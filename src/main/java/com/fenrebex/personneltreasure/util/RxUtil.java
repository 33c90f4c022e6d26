package com.fenrebex.personneltreasure.util;

import f.a.a0.f_2;
import f.a.l;
import f.a.n;
import f.a.o;

import java.util.concurrent.TimeUnit;

/** rxjava相关的工具类 */
public class RxUtil {
    private static RxUtil instance;
    private n mThrottleObserve;

    private RxListener mListener;

    private RxUtil() {
        l.create(new o<String>() {
                    @Override
                    public void subscribe(n<String> e) throws Exception {
                        mThrottleObserve = e;
                    }
                })
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new f_2<String>() {
                    @Override
                    public void accept(String aBoolean) {
                        if (mListener != null) {
                            mListener.callback();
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
        if (listener != null && mThrottleObserve != null) {
            mListener = listener;
            mThrottleObserve.onNext("");
        }
    }

    public static abstract class RxListener {
        public abstract void callback();
    }
}
