/*
 * Builds the single Retrofit instance that every ApiService is created from, lazily and under the
 * class lock, so concurrent first calls build it only once. Its OkHttp client sets a 15 s connect
 * timeout and 20 s read and write timeouts, retries failed connections, and keeps cookies in
 * AppCookieJar. Three interceptors run in the order they are added: the progress wrapper,
 * CharsetHolder, then SecureInterceptor.
 */
package com.fenrebex.personneltreasure.http;

import com.fenrebex.personneltreasure.network.CharsetHolder;
import com.fenrebex.personneltreasure.network.ProgressResponseBody;
import com.fenrebex.personneltreasure.network.SecureInterceptor;
import com.fenrebex.personneltreasure.network.cookie.AppCookieJar;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

class RetrofitProvider {

    private static Retrofit instance = null;

    public static synchronized Retrofit getRetrofit() {

        if (instance == null) {
            // The builder requires a base URL, but each ApiService method passes @Url, so absolute
            // URLs replace it and only relative ones resolve against it.
            instance = new Retrofit.Builder().baseUrl("https://www.hr-platform.example/gateway/")
                    .client(new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .addInterceptor(new Interceptor() {
                                // Added first, this interceptor is the outermost one, so
                                // ProgressResponseBody wraps the final response body after
                                // CharsetHolder and SecureInterceptor have handled it.
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    // A download's listener (ApiClient) hears its progress by the URL it asked
                                    // for, before SecureInterceptor adds its query parameters.
                                    Response response = chain.proceed(chain.request());
                                    return response.newBuilder().body(new ProgressResponseBody(response.body(), chain.request().url())).build();
                                }
                            })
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
