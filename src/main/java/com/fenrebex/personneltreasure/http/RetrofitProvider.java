package com.fenrebex.personneltreasure.http;

import com.fenrebex.personneltreasure.network.CharsetHolder;
import com.fenrebex.personneltreasure.network.SecureInterceptor;
import com.fenrebex.personneltreasure.network.cookie.AppCookieJar;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

class RetrofitProvider {

    private static Retrofit instance = null;

    public static synchronized Retrofit getRetrofit() {

        if (instance == null) {
            instance = new Retrofit.Builder().baseUrl("https://www.hr-platform.example/gateway/")
                    .client(new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .addInterceptor(new CharsetHolder())
                            .addInterceptor(new SecureInterceptor())
                            .cookieJar(new AppCookieJar())
                            .build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .build();
        }
        return instance;
    }
}
