/*
 * Sends the same requests as ApiClient to the account server: each override prefixes the url with
 * AppPreferences' account base URL, read at call time. Methods it does not override, such as post,
 * getRaw, postJson, postEncrypted and uploadFile, send the url as given, and so does ApiClient's
 * request(url, callback) alias. fetch, request with params and fetchBitmap reach the prefixed
 * overrides through virtual dispatch.
 */
package com.fenrebex.personneltreasure.http;

import android.graphics.Bitmap;

import com.fenrebex.personneltreasure.application.AppPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ServerApiClient extends ApiClient {

    public static ServerApiClient createInstance() {

        if (api == null) {

            api = RetrofitProvider.getRetrofit().create(ApiService.class);
        }

        return new ServerApiClient();
    }

    /**
     * Hides ApiClient.getInstance, so ServerApiClient.getInstance() yields this subclass rather
     * than a plain ApiClient.
     */
    public static ServerApiClient getInstance() {
        return createInstance();
    }

    @Override
    public void downloadFile(String url, String fileName, ResultCallback<File> callback) {
        // The prefixed URL is also the progress tag used in ApiClient.downloadFile.
        super.downloadFile(AppPreferences.getInstance().getAccountBaseUrl() + url,fileName,callback);
    }

    @Override
    public void downloadBitmap(String url, ResultCallback<Bitmap> callback) {
        super.downloadBitmap(AppPreferences.getInstance().getAccountBaseUrl() + url,callback);
    }

    @Override
    public void downloadBitmapWithQuery(String url, Map<String, Object> params, ResultCallback<Bitmap> callback) {
        super.downloadBitmapWithQuery(AppPreferences.getInstance().getAccountBaseUrl() + url,params,callback);
    }


    @Override
    public void get(String url, ResultCallback<String> callback) {
        super.get(AppPreferences.getInstance().getAccountBaseUrl() + url,callback);
    }

    @Override
    public void getWithQuery(String url, HashMap<String, Object> params, ResultCallback<String> callback) {
        super.getWithQuery(AppPreferences.getInstance().getAccountBaseUrl() + url,params,callback);
    }

    @Override
    public void postJsonWithHeaders(String url, Map<String, ?> headers, Object params, ResultCallback<String> callback) {
        super.postJsonWithHeaders(AppPreferences.getInstance().getAccountBaseUrl() + url,headers,params,callback);
    }



    @Override
    public void postJsonMap(String url, Map<String, ?> params, ResultCallback<String> callback) {
        // ApiClient's empty-map postJsonMap(url, callback) and its request(url, params, callback)
        // also land here, so they get the account prefix too.
        super.postJsonMap(AppPreferences.getInstance().getAccountBaseUrl() + url,params,callback);
    }
}
