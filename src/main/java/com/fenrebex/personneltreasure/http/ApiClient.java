/*
 * Sends the app's HTTP requests through one shared Retrofit ApiService and delivers each result to
 * a ResultCallback on the Android main thread. Public methods build the request body or query map,
 * then hand the ApiService Observable to one of five private subscribe helpers. Each helper runs
 * the call on the RxJava io scheduler and turns the response into one kind of result: plain text,
 * JSON whose server status fields are checked, raw text read with the response charset, a decoded
 * Bitmap, or a file written to storage. The static api field must be filled by getInstance or a
 * subclass's createInstance before any request method runs. Subclasses prepend a base URL in their
 * overrides, and the alias methods at the end reach those overrides through virtual dispatch.
 */
package com.fenrebex.personneltreasure.http;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenrebex.personneltreasure.activity.account.AccountLoginManager;
import com.fenrebex.personneltreasure.activity.account.LoginActivity;
import com.fenrebex.personneltreasure.activity.account.LoginHelper;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.bean.PackageEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.network.ProgressResponseBody;
import com.fenrebex.personneltreasure.util.AES128Util;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.FileUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.SecurityUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class ApiClient {

    /**
     * Shared by every ApiClient and subclass instance, and created lazily from RetrofitProvider's
     * single Retrofit. Calling a request method before any getInstance or createInstance would
     * find it null.
     */
    protected static ApiService api;

    /**
     * Passes the response text to the callback unchanged, with no check of server status fields.
     * Only postJson uses it, so its onError sees transport or conversion failures only.
     */
    private void subscribeString(Observable<String> observable, final ResultCallback<String> callback) {

        // subscribeOn(io) runs the network call off the main thread, and observeOn(mainThread)
        // moves both consumers onto the main thread so callbacks may touch views; the other
        // helpers repeat this pattern.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {

                        callback.onResponse(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        callback.onError(throwable);
                    }
                });
    }

    /**
     * Creates the ApiService on first use and returns a new ApiClient on every call. ApiClient has
     * no instance fields, so all instances share the one static api.
     */
    public static ApiClient getInstance() {

        if (api == null) {

            api = RetrofitProvider.getRetrofit().create(ApiService.class);
        }

        return new ApiClient();
    }

    /**
     * Alias of getInstance; subclasses declare their own static createInstance that returns their
     * own type.
     */
    public static ApiClient createInstance() {
        return getInstance();
    }

    private void subscribeBitmap(Observable<ResponseBody> observable, final ResultCallback<Bitmap> callback) {

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {

                        // ARGB_8888 keeps four bytes per pixel. decodeStream returns null when the
                        // bytes are not a decodable image, and that null is passed to onResponse
                        // as is.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap bitmap = BitmapFactory.decodeStream(responseBody.byteStream(), null, options);
                        callback.onResponse(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        callback.onError(throwable);
                    }
                });
    }

    /**
     * Writes a downloaded body to a file and reports it on the main thread. The callback is
     * registered with ProgressResponseBody under fileTag before subscribing, so the progress
     * wrapper added in RetrofitProvider can find it by request URL; downloadFile passes the URL
     * itself as the tag.
     */
    private void subscribeFileDownload(Observable<ResponseBody> observable,
                                       String fileTag,
                                       final String fileName,
                                       final ResultCallback<File> callback) {

        ProgressResponseBody.addListener(fileTag, callback);
        observable.map(new Function<ResponseBody, File>() {
            @Override
            public File apply(ResponseBody responseBody) throws Exception {

                InputStream input = responseBody.byteStream();
                PackageManager pm = PersonnelTreasureApplication.getInstance().getPackageManager();
                String appPackage = PersonnelTreasureApplication.getInstance().getPackageName();
                boolean permission = (pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, appPackage) == PackageManager.PERMISSION_GRANTED);
                // The app cache directory is the default. The public save directory is used only
                // when external-storage write permission is granted and the device runs below
                // Android 11 (API level R).
                String tmpCachePath = DeviceUtil.getIhrCachePath();
                if (permission && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    tmpCachePath = DeviceUtil.getSaveFilePath();
                }
                final File filePath = new File(tmpCachePath + fileName);
                // baseDir is the directory the file must land in. It is the path itself when the
                // path ends with a separator, and otherwise its parent, because the name is joined
                // by plain concatenation: "/data/cache" with "x.pdf" gives "/data/cachex.pdf",
                // whose directory is "/data".
                File baseDir = tmpCachePath.endsWith(File.separator) ? new File(tmpCachePath)
                        : new File(tmpCachePath).getParentFile();
                if (baseDir == null) {
                    baseDir = new File("");
                }
                String basePath = baseDir.getCanonicalPath();
                if (!basePath.endsWith(File.separator)) {
                    basePath = basePath + File.separator;
                }
                // Rejects names that leave baseDir once resolved. With base /data/cache/, the name
                // ../x.pdf canonicalizes to /data/x.pdf, which does not start with the base, so
                // the download fails with an IOException sent to onError.
                if (!filePath.getCanonicalPath().startsWith(basePath)) {
                    throw new IOException("Invalid file name: " + fileName);
                }
                filePath.deleteOnExit();
                // Copies in 1024-byte chunks and flushes after each one. The streams are closed
                // only after the loop ends normally, and an exception while copying reaches
                // onError through the subscription.
                FileOutputStream fos = new FileOutputStream(filePath);
                BufferedInputStream bis = new BufferedInputStream(input);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
                fos.close();
                bis.close();
                input.close();
                return filePath;
            }
        }).map(new Function<File, File>() {
            @Override
            public File apply(File file) throws Exception {
                // Every downloaded file is passed to FileUtil.insertFile except those whose name
                // contains ".tbs".
                if (!file.getName().contains(".tbs")) {
                    FileUtil.insertFile(file);
                }
                return file;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {

                        callback.onResponse(file);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        callback.onError(throwable);
                    }
                });
    }

    /**
     * Sends only responses that pass every status check to onResponse. The checks run in this
     * order: code 4, as the numeric code or as responseCode, means the session is no longer valid;
     * any other nonzero code fails with the top-level message; a non-empty responseCode other than
     * "0" fails with error.message; a non-empty errorMessage lets the boolean result field decide.
     */
    private void subscribeJsonResult(Observable<String> observable, final ResultCallback<String> callback) {

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {

                        String responseCode = HttpParseUtil.parseString(response, "responseCode");
                        String errorMeg = HttpParseUtil.parseString(HttpParseUtil.parseString(response, "error"), "message");
                        int code = HttpParseUtil.parseIntValue(response, "code");
                        String backErrorMsg = HttpParseUtil.parseString(response, "message");
                        String v6ErrorMeg = HttpParseUtil.parseString(response, "errorMessage");
                        if (code == 4 || "4".equals(responseCode)) {
                            // When LoginHelper.canLoginSimply() holds, no user is logged in and
                            // LoginActivity is not active, a code-4 response reports only the
                            // translated text and forces no logout.
                            if (LoginHelper.canLoginSimply() && !AppHelper.isLoggedIn() && !LoginActivity.isActive) {
                                String errorText = DynamicLanguageManager.getInstance().translate("ihr360_app_public_00075");
                                callback.onError(new Throwable(errorText));
                                return;
                            }
                            // Otherwise the session is cleared and the login screen is opened.
                            // Setting isActive first means code-4 and 401 errors that arrive
                            // meanwhile skip the message-only branches. FLAG_ACTIVITY_NEW_TASK is
                            // needed because the start comes from the application context, not
                            // from an Activity.
                            AccountLoginManager.oauth2Logout(false);
                            LoginActivity.isActive = true;
                            Context context = PersonnelTreasureApplication.getInstance();
                            Intent intent = new Intent(context, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            callback.onError(new Throwable(backErrorMsg));
                            return;
                        }
                        // Any nonzero code other than 4 fails with the top-level message field, so
                        // a response reaches the later checks only when its parsed code is 0.
                        if (code != 0) {
                            callback.onError(new Throwable(backErrorMsg));
                            return;
                        }
                        // For {"code":0,"responseCode":"5","error":{"message":"denied"}}, the code
                        // check passes and this branch fails with "denied". A responseCode of "0",
                        // or an empty one, falls through.
                        if (CheckUtils.isNotEmpty(responseCode) && !"0".equals(responseCode)) {
                            callback.onError(new Throwable(errorMeg));
                            return;
                        }
                        // A non-empty errorMessage marks this response style. In it, result true
                        // is a success even though errorMessage is present, and result false fails
                        // with that message.
                        if (CheckUtils.isNotEmpty(v6ErrorMeg)) {
                            boolean result = HttpParseUtil.parseBooleanValue(response, "result");
                            if (result) {
                                callback.onResponse(response);
                            } else {
                                callback.onError(new Throwable(v6ErrorMeg));
                            }
                            return;
                        }
                        callback.onResponse(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure whose message contains "401" gets the same translated text as
                        // the code-4 branch, under the same login conditions. Any other throwable
                        // is passed on unchanged.
                        if (LoginHelper.canLoginSimply() && CheckUtils.isNotEmpty(throwable.getMessage())
                                && throwable.getMessage().contains("401") && !AppHelper.isLoggedIn() && !LoginActivity.isActive) {
                            String errorText = DynamicLanguageManager.getInstance().translate("ihr360_app_public_00075");
                            callback.onError(new Throwable(errorText));
                            return;
                        }
                        callback.onError(throwable);
                    }
                });
    }

    /**
     * Reads the whole body as text with no status checks; getRaw is its only caller.
     */
    private void subscribeRawString(Observable<ResponseBody> observable, final ResultCallback<String> callback) {

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {

                        try {
                            BufferedSource source = responseBody.source();
                            // request(Long.MAX_VALUE) buffers the entire body, and reading from a
                            // clone leaves that buffer unconsumed. The charset comes from
                            // Content-Type and falls back to UTF-8 when none is given.
                            source.request(Long.MAX_VALUE);
                            Buffer buffer = source.buffer();
                            Charset charset = Charset.forName("UTF-8");
                            MediaType contentType = responseBody.contentType();
                            if (contentType != null) {
                                charset = contentType.charset(charset);
                            }
                            String result = buffer.clone().readString(charset);
                            callback.onResponse(result);
                        } catch (Exception e) {
                            callback.onError(e);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onError(throwable);
                    }
                });
    }

    /**
     * The URL doubles as the progress tag, so the tag is the same URL the request is made with.
     */
    public void downloadFile(final String url, String fileName, ResultCallback<File> callback) {

        subscribeFileDownload(api.downloadStream(url), url, fileName, callback);
    }

    /**
     * key is only tested for emptiness. When it is non-empty, removeHeader=Content-Type is added
     * to the query, and the URL is still the progress tag.
     */
    public void downloadFileWithHeader(final String url, String fileName, String key,
                                       ResultCallback<File> callback) {

        Map<String, Object> map = new HashMap<>();
        if (CheckUtils.isNotEmpty(key)) {
            map.put("removeHeader", "Content-Type");
        }
        subscribeFileDownload(api.downloadWithQuery(url, map), url, fileName, callback);
    }

    /**
     * Uses the non-streaming downloadRaw, so the whole image body is buffered before decoding.
     */
    public void downloadBitmap(String url, final ResultCallback<Bitmap> callback) {

        subscribeBitmap(api.downloadRaw(url), callback);
    }

    public void downloadBitmapWithQuery(String url, Map<String, Object> params, final ResultCallback<Bitmap> callback) {

        subscribeBitmap(api.downloadWithQuery(url, params), callback);
    }

    /**
     * Relative package URLs get one of two bases: those containing universal-application-h5 get
     * the server URL and the rest get the base URL, while URLs starting with "http" (including
     * https) are used as given. Unzipping runs on the io scheduler, never on the main thread, and
     * failures are only logged, so callers get no result either way.
     */
    public void downloadH5Package(final PackageEntity entity) {

        String downLoadUrl = entity.getH5DownloadUrl();
        if (!entity.getH5DownloadUrl().startsWith("http")) {
            downLoadUrl = entity.getH5DownloadUrl().contains("universal-application-h5") ? AppHelper.getServerUrl() + entity.getH5DownloadUrl()
                    : AppHelper.getBaseUrl() + entity.getH5DownloadUrl();
        }
        api.downloadStream(downLoadUrl).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        FileUtil.unZip(null, responseBody.byteStream(), entity.getPackageName());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.i(throwable.getMessage());
                    }
                });
    }

    /**
     * Serializes params with fastjson and returns the response text without status checks.
     * postJsonMap, by contrast, sends the same kind of body through subscribeJsonResult.
     */
    public void postJson(String url, Map<String, Object> params, final ResultCallback<String> callback) {

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                JSON.toJSONString(params));
        subscribeString(api.postJson(url, body), callback);
    }

    public void get(String url, final ResultCallback<String> callback) {

        subscribeJsonResult(api.get(url), callback);
    }

    public void getWithQuery(String url, HashMap<String, Object> params, final ResultCallback<String> callback) {

        subscribeJsonResult(api.getWithQuery(url, params), callback);
    }

    public void getWithQueryAndHeaders(String url, Map<String, ?> headers,
                                       Map<String, ?> params, final ResultCallback<String> callback) {

        // Both maps are copied into HashMaps because the ApiService method takes HashMap
        // parameters.
        subscribeJsonResult(api.getWithQueryAndHeaders(url, new HashMap<String, Object>(params), new HashMap<String, Object>(headers)), callback);
    }

    public void getRaw(String url, final ResultCallback<String> callback) {

        subscribeRawString(api.downloadRaw(url), callback);
    }

    public void post(String url, final ResultCallback<String> callback) {

        subscribeJsonResult(api.post(url), callback);
    }

    /**
     * 需要密文与明文混传适配函数
     */
    public void postEncrypted(String url, Object params, final ResultCallback<String> callback) {

        // The body is encrypted only when url equals the stored base URL plus one of
        // ConstantUtil.pathList. The match is exact string equality, so a query string or a
        // different base leaves the body as plain JSON. An encrypted body is {"aesReq":
        // AES128Util.encode(secretKey, params as JSON)}, and the loop stops at the first match.
        RequestBody body = null;
        for (String pathUrl : ConstantUtil.pathList) {
            String targetUrl = AppPreferences.getInstance().getBaseUrl() + pathUrl;
            if (TextUtils.equals(targetUrl, url)) {
                String encodeStr = AES128Util.encode(SecurityUtil.getInstance().secretKey, JSON.toJSONString(params));
                Map<String, String> rawParams = new HashMap<>();
                rawParams.put("aesReq", encodeStr);
                body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(rawParams));
                break;
            }
        }
        if (body == null) {
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    JSON.toJSONString(params));
        }
        subscribeJsonResult(api.postJson(url, body), callback);
    }

    public void postJsonWithHeaders(String url, Map<String, ?> headers, Object params, final ResultCallback<String> callback) {

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                JSON.toJSONString(params));
        subscribeJsonResult(api.postJsonWithHeaders(url, body, new HashMap<String, Object>(headers)), callback);
    }

    public void postJsonMap(String url, Map<String, ?> params, final ResultCallback<String> callback) {

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                JSON.toJSONString(params));
        subscribeJsonResult(api.postJson(url, body), callback);
    }

    public void uploadFile(String url, File file, final ResultCallback<String> callback) {

        // The image is first compressed into the image cache directory under the same name. This
        // is skipped when the file already lives at that path, so it is never compressed onto
        // itself.
        File zipFile = new File(DeviceUtil.getImageCachePath() + file.getName());
        if (!TextUtils.equals(file.getAbsolutePath(), zipFile.getAbsolutePath())) {
            FileUtil.compressImage(file, zipFile);
        }
        RequestBody requestBody;
        // File.length() is 0 for a missing or empty file, so a failed compression falls back to
        // uploading the original. In both cases the part is labelled image/png.
        if (zipFile.length() != 0) {
            requestBody = RequestBody.create(MediaType.parse("image/png"), zipFile);
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/png"), file);
        }
        // URLs of the private upload endpoint also get a token form field from the stored
        // photo-sign condition. Both branches name the file part "file" and give it the original
        // file name.
        if (url.contains("file-api/file/private/upload")) {
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            MultipartBody.Part token = MultipartBody.Part.createFormData("token", AppPreferences.getInstance().getPhotoSignCondition().getToken());
            subscribeJsonResult(api.uploadWithToken(url, part, token), callback);
        } else {
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            subscribeJsonResult(api.uploadFile(url, part), callback);
        }
    }

    // The names below are those other screens call; each is the request above under that name.

    public void fetch(String url, Map<String, Object> params, ResultCallback<String> callback) {
        // Copies params into a HashMap for getWithQuery. Because the call is virtual, a subclass's
        // getWithQuery override, with its base-URL prefix, applies here too.
        getWithQuery(url, new HashMap<>(params), callback);
    }

    public void request(String url, Map<String, Object> params, ResultCallback<String> callback) {
        postJsonMap(url, params, callback);
    }

    public void postJsonMap(String url, ResultCallback<String> callback) {
        // Sends an empty JSON object, {}, as the body.
        postJsonMap(url, new HashMap<String, Object>(), callback);
    }

    public void request(String url, ResultCallback<String> callback) {
        // Dispatches to post, so ServerApiClient, which does not override post, sends url
        // unchanged, while H5ApiClient prefixes its base URL.
        post(url, callback);
    }

    public void fetchBitmap(String url, Map<String, Object> params, ResultCallback<Bitmap> callback) {
        downloadBitmapWithQuery(url, params, callback);
    }
}
