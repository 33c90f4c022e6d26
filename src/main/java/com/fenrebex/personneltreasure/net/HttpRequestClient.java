/*
 * Sends an ApiRequest as a blocking POST through OkHttp and turns the reply into either a parsed
 * object or an ErrorEntity. execute builds the body with createRequestBody, wraps it with
 * buildRequest, runs the call, then passes the body text to the request's parser through
 * parseResponse. A single lazily created instance holds the configured OkHttpClient.Builder.
 * Exceptions and non-2xx statuses do not escape execute; they come back as an ErrorEntity with
 * code 1001.
 */
package com.fenrebex.personneltreasure.net;

import com.alibaba.fastjson.JSONException;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.net.wrapper.FileUploadRequest;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.network.SecureInterceptor;
import com.fenrebex.personneltreasure.network.cookie.AppCookieJar;

import java.io.IOException;
import java.util.Objects;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * actual request client
 */

public class HttpRequestClient {

    /**
     * The builder is kept instead of a built client, and execute calls build() on every request,
     * so each call gets a fresh OkHttpClient with the same retry, interceptor and cookie jar
     * settings.
     */
    private final OkHttpClient.Builder client;

    /**
     * Set on the first getInstance call and reused afterwards.
     */
    private static HttpRequestClient instance = null;

    /**
     * Configuration applied to every client built from this builder: retry on connection failure,
     * SecureInterceptor on each call, and AppCookieJar for cookie storage.
     */
    private HttpRequestClient(){
        client = new OkHttpClient.Builder();
        //请求失败重试
        client.retryOnConnectionFailure(true);
        client.addInterceptor(new SecureInterceptor());
        //自定义cookieJar
        client.cookieJar(new AppCookieJar());
    }

    private void checkNotNull(Object object){
        // Precondition guard that throws NullPointerException with this message.
        Objects.requireNonNull(object, "OkHttpUtil request has an null object in method checkNullObject");
    }

    /**
     * A FileUploadRequest becomes a multipart form with a single part named "file", whose filename
     * and content come from the "filePath" entry in the request JSON. Any other request becomes
     * the request JSON string typed as application/json, which is "" when the request had no
     * params.
     */
    private RequestBody createRequestBody(ApiRequest apiRequest) throws IOException{
        checkNotNull(apiRequest);
        RequestBody requestBody;
        if(apiRequest instanceof FileUploadRequest){
            requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", ((FileUploadRequest)apiRequest).getFileName(),
                            RequestBody.create(apiRequest.getMediaType(),((FileUploadRequest) apiRequest).getFile()))
                    .build();
        } else {
            requestBody = RequestBody.create(apiRequest.getMediaType(),apiRequest.getRequestJson());
        }
        return requestBody;
    }

    /**
     * Every request is a POST to apiRequest.url.
     */
    private Request buildRequest(ApiRequest apiRequest, RequestBody requestBody){
        checkNotNull(apiRequest);
        checkNotNull(requestBody);
        Request.Builder mBuilder = new Request.Builder()
                .url(apiRequest.url)
                .post(requestBody);

        if(apiRequest instanceof FileUploadRequest){
            mBuilder.removeHeader("Content-Type");
        }

        if(apiRequest.isNoAuth()){
            mBuilder.removeHeader("companyId");
            mBuilder.removeHeader("staffId");
        }

        return mBuilder.build();
    }

    /**
     * Synchronized because worker threads from ThreadPoolManager may call this concurrently;
     * without it two instances could be created.
     */
    public static synchronized HttpRequestClient getInstance() {
        if (instance == null) {
            instance = new HttpRequestClient();
        }
        return instance;
    }

    private ErrorEntity createError(String srcMessage, int code, ApiRequest apiRequest){
        return new ErrorEntity(AppHelper.getString2(R.string.no_connection_message), 1001);
    }

    /**
     * On a 2xx reply the parser's isValidResponse decides between parseJSON and parseJsonError.
     * Any other status goes to createError. For example, a 500 reply returns an ErrorEntity with
     * the no-connection message and code 1001.
     */
    private Object parseResponse(Response response, ApiRequest apiRequest) throws IOException{
        checkNotNull(response);
        checkNotNull(apiRequest);

        // The OkHttp body can be read only once, so it is read here a single time and the string
        // is reused by each branch.
        String json = response.body().string();
        if(response.isSuccessful()) {
            if (!apiRequest.parser.isValidResponse(json)) {
                return apiRequest.parser.parseJsonError(json);
            } else {
                return apiRequest.parser.parseJSON(json);
            }
        } else {
            return createError(json, response.code(), apiRequest);
        }
    }


    /**
     * Blocks the calling thread until the reply is parsed, which is why RequestRunnable runs it on
     * pool threads. It returns the parser's result or an ErrorEntity.
     */
    public Object execute(ApiRequest apiRequest){
        Object result = null;
        Response response = null;
        // Remains -1 when the call fails before any response arrives.
        int code = -1;
        try {
            Request request = buildRequest(apiRequest, createRequestBody(apiRequest));
            response = client.build().newCall(request).execute();
            code = response.code();

            //记录服务器时间
            recordTime(AppHelper.getServerTime());
            result = parseResponse(response, apiRequest);
        } catch (JSONException e){
            // fastjson parse failures are caught before the general handler and get a different
            // message resource, but the same code 1001.
            result = new ErrorEntity(AppHelper.getString2(2131627146), 1001);
        } catch (Exception e){
            result = createError(e.getLocalizedMessage(), code, apiRequest);
        } finally {
            if(response != null) {
                response.close();
            }
        }
        return result;
    }

    public void recordTime(Long serverTimeOfGMT) {
        // 空实现
    }

}
