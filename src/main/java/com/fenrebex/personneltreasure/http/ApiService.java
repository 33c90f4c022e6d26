/*
 * Declares the Retrofit endpoints that ApiClient calls, each returning an RxJava Observable
 * through the call adapter set in RetrofitProvider. Every method takes its target through @Url, so
 * an absolute URL replaces the builder's base URL. String-typed methods feed ApiClient's text
 * helpers, while ResponseBody methods feed file downloads, bitmaps and raw reads.
 */
package com.fenrebex.personneltreasure.http;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

interface ApiService {

    @POST
    Observable<String> post(@Url String url);

    @GET
    Observable<String> getWithQuery(@Url String url, @QueryMap HashMap<String, Object> params);

    @GET
    Observable<String> getWithQueryAndHeaders(@Url String url, @QueryMap HashMap<String, Object> params,
                                              @HeaderMap HashMap<String, Object> headers);

    @GET
    Observable<ResponseBody> downloadWithQuery(@Url String url, @QueryMap Map<String, Object> params);

    @Streaming
    @GET
    Observable<ResponseBody> downloadStream(@Url String url);

    @GET
    Observable<ResponseBody> downloadRaw(@Url String url);

    @GET
    Observable<String> get(@Url String url);

    @Multipart
    @POST
    Observable<String> uploadFile(@Url String url, @Part MultipartBody.Part file);

    /**
     * Two parts, the file and a token form field, used only for the private upload path.
     */
    @Multipart
    @POST
    Observable<String> uploadWithToken(@Url String url, @Part MultipartBody.Part file ,@Part MultipartBody.Part token);

    @POST
    Observable<String> postJson(@Url String url, @Body RequestBody body);

    @POST
    Observable<String> postJsonWithHeaders(@Url String url, @Body RequestBody body,@HeaderMap HashMap<String, Object> headers);
}
