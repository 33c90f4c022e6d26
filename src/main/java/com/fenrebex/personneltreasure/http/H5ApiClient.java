/*
 * Sends the same requests as ApiClient, but each override prefixes the url with AppPreferences'
 * base URL, read at call time, so callers pass only paths. Methods it does not override, such as
 * getWithQueryAndHeaders, postJsonWithHeaders and downloadFileWithHeader, send the url unchanged.
 * ApiClient's alias methods reach these overrides through virtual dispatch.
 */
package com.fenrebex.personneltreasure.http;

import android.graphics.Bitmap;

import com.fenrebex.personneltreasure.application.AppPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class H5ApiClient extends ApiClient {

    /**
     * Shares ApiClient's static api and creates it if no client has done so yet; a new instance is
     * returned on each call.
     */
    public static H5ApiClient createInstance() {

        if (api == null) {

            api = RetrofitProvider.getRetrofit().create(ApiService.class);
        }

        return new H5ApiClient();
    }

    @Override
    public void downloadFile(String url, String fileName, ResultCallback<File> callback) {
        // The prefixed URL also becomes the progress tag in ApiClient.downloadFile.
        super.downloadFile(AppPreferences.getInstance().getBaseUrl() + url,fileName,callback);
    }

    @Override
    public void downloadBitmap(String url, ResultCallback<Bitmap> callback) {
        super.downloadBitmap(AppPreferences.getInstance().getBaseUrl() + url,callback);
    }

    @Override
    public void downloadBitmapWithQuery(String url, Map<String, Object> params, ResultCallback<Bitmap> callback) {
        super.downloadBitmapWithQuery(AppPreferences.getInstance().getBaseUrl() + url,params,callback);
    }


    @Override
    public void get(String url, ResultCallback<String> callback) {
        super.get(AppPreferences.getInstance().getBaseUrl() + url,callback);
    }

    @Override
    public void getWithQuery(String url, HashMap<String, Object> params, ResultCallback<String> callback) {
        super.getWithQuery(AppPreferences.getInstance().getBaseUrl() + url,params,callback);
    }

    @Override
    public void getRaw(String url, ResultCallback<String> callback) {
        super.getRaw(AppPreferences.getInstance().getBaseUrl() + url,callback);
    }

    @Override
    public void postJson(String url, Map<String, Object> params, ResultCallback<String> callback) {
        super.postJson(AppPreferences.getInstance().getBaseUrl() + url,params,callback);
    }

    @Override
    public void post(String url, ResultCallback<String> callback) {
        super.post(AppPreferences.getInstance().getBaseUrl() + url,callback);
    }

    @Override
    public void postEncrypted(String url, Object params, ResultCallback<String> callback) {
        // ApiClient.postEncrypted compares url against this same base URL plus its listed paths,
        // so a listed path passed here gets the encrypted body.
        super.postEncrypted(AppPreferences.getInstance().getBaseUrl() + url,params,callback);
    }

    @Override
    public void postJsonMap(String url, Map<String, ?> params, ResultCallback<String> callback) {
        super.postJsonMap(AppPreferences.getInstance().getBaseUrl() + url,params,callback);
    }

    @Override
    public void uploadFile(String url, File file, ResultCallback<String> callback) {
        super.uploadFile(AppPreferences.getInstance().getBaseUrl()+url,file,callback);
    }
}
