/*
 * Rewrites every outgoing request and post-processes every response. It first loads the current
 * key and token from EncryptUtil, adds r_id and u_id query parameters and attaches the stored
 * headers for the matching base URL. Listed URLs get a token header, and listed POST bodies are
 * encrypted. After proceeding it saves cookies, login-issued keys and the verify code, and
 * replaces a body flagged secure with its decrypted form. The key and token fields are refreshed
 * at the start of each call and read later by decryptResponse.
 */
package com.fenrebex.personneltreasure.network;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.LoginHelper;
import com.fenrebex.personneltreasure.activity.account.LoginPresenter;
import com.fenrebex.personneltreasure.application.AnalyticsLogger;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.EncryptUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

public class SecureInterceptor implements Interceptor {

    private String secureKey;
    private String secureToken;

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {

        // Index 0 is the key and index 1 the token; when the array is empty, the fields keep
        // whatever an earlier call stored.
        String[] securKeyAndTokenArr = EncryptUtil.getSecureKey();
        if (CheckUtils.isNotEmpty(securKeyAndTokenArr)) {
            secureKey = securKeyAndTokenArr[0];
            secureToken = securKeyAndTokenArr[1];
        }

        Request request = chain.request();
        Headers headers = request.headers();
        Request.Builder builder = request.newBuilder();

        // The removeHeader values only filter the stored headers below; the parameter itself is
        // not stripped from the outgoing URL.
        List<String> removeHeaders = chain.request().url().queryParameterValues("removeHeader");

        // r_id is appended to every request, while u_id is added only when a user id is present.
        HttpUrl httpUrl = chain.request().url().newBuilder().addQueryParameter("r_id", CommonUtil.getRid()).build();

        if (CheckUtils.isNotEmpty(CommonUtil.getUid())) {
            httpUrl = httpUrl.newBuilder().addQueryParameter("u_id", CommonUtil.getUid()).build();
        }

        String baseUrl = AppPreferences.getInstance().getBaseUrl();

        String accountBaseUrl = AppPreferences.getInstance().getAccountBaseUrl();

        Map<String, String> hashMap = new HashMap<>();

        // The account base URL is checked first, and any other URL, whatever its host, gets the
        // headers built for baseUrl.
        if (httpUrl.toString().startsWith(accountBaseUrl)) {
            hashMap = AppPreferences.getInstance().buildHeaders(accountBaseUrl);
        } else {
            hashMap = AppPreferences.getInstance().buildHeaders(baseUrl);
        }

        Headers.Builder headBuilder = headers.newBuilder();
        for (String key : hashMap.keySet()) {
            // Header entries are added rather than set, so they sit alongside any value of the
            // same name already on the request.
            if (CheckUtils.isEmpty(removeHeaders) || !removeHeaders.contains(key)) {
                headBuilder.add(key, hashMap.get(key));
            }
        }

        for (String secureUrl : ConstantUtil.secureResponseList) {
            if (httpUrl.toString().contains(secureUrl)) {
                headBuilder.add("IHR-SECURE-TOKEN", secureToken);
            }
        }

        builder.headers(headBuilder.build());

        // Built here so requests outside the encryption list go out with the new URL and headers.
        request = builder.url(httpUrl).build();

        for (String secureUrl : ConstantUtil.secureRequestList) {
            if (httpUrl.toString().contains(secureUrl)) {
                // The body is URL-decoded before encryption; a missing or unreadable body yields
                // "".
                String textContent = readRequestBody(request.body());

                // Index 0 is the encryption key and index 1 the timestamp, which is sent in
                // IHR-TIMESTAMP.
                String encryptKey[] = EncryptUtil.buildRequestKey(secureKey);

                headBuilder.add("IHR-SECURE-TOKEN", secureToken);
                headBuilder.add("IHR-TIMESTAMP", encryptKey[1]);
                headBuilder.add("IHR-SECURE", "true");

                // Keeps the original body's content type while replacing its content with the
                // encrypted text.
                RequestBody mBody = RequestBody.create(request.body() == null ? null : request.body().contentType(), EncryptUtil.encrypt(textContent, encryptKey[0]));

                builder.headers(headBuilder.build());

                // Only POST requests are rebuilt here; for other methods the request keeps the
                // headers and body from the earlier build.
                if ("POST".equals(request.method())) {
                    request = builder.url(httpUrl).post(mBody).build();
                }
            }
        }

        Response response = chain.proceed(request);

        if (response != null) {
            Headers originHeaders = response.headers();

            // OkHttp's Headers.get returns the last value of that name, so only one Set-Cookie is
            // stored.
            String cookie = originHeaders.get("Set-Cookie");
            if (cookie != null) {
                // The cookie is saved under the base URL that the request URL starts with, and the
                // account URL is checked first.
                if (httpUrl.toString().startsWith(accountBaseUrl)) {
                    AppPreferences.getInstance().saveKeyValue(accountBaseUrl, cookie);
                } else if (httpUrl.toString().startsWith(baseUrl)) {
                    AppPreferences.getInstance().saveKeyValue(baseUrl, cookie);

                    // For cookies that do not start with SESSION, only cookie names are logged,
                    // never values, both for the new cookie and for the one stored for baseUrl.
                    if (!cookie.startsWith("SESSION")) {
                        AnalyticsLogger.logFeedbackEvent(cookieNames(cookie) + "当时的：" + cookieNames(AppPreferences.getInstance().getCookieString(baseUrl)));
                    }
                }
            }

            // Login and login-check responses carry a fresh key and token, which are stored only
            // when both are non-empty. These locals shadow the fields, so the fields change only
            // at the next intercept.
            if (httpUrl.toString().contains("/sac/api/login/applogin") || httpUrl.toString().contains("/sac/api/login/checkLogin")) {
                String secureKey = originHeaders.get("IHR-SECURE-KEY");
                String secureToken = originHeaders.get("IHR-SECURE-TOKEN");
                if (CheckUtils.isNotEmpty(secureKey) && CheckUtils.isNotEmpty(secureToken)) {
                    EncryptUtil.setSecureKey(secureKey, secureToken);
                }
            }
            String verifyCode = originHeaders.get("IHR-VERIFY-CODE-V2");
            if (CheckUtils.isNotEmpty(verifyCode)) {
                AppPreferences.getInstance().putString2("APP_SAC_HEADER_VERIFY_CODE", verifyCode);
            }

            if (LoginHelper.canLoginSimply() && httpUrl.toString().contains("/sac/api/login/applogin")) {
                // Becomes true only when needVerifyCode equals "Y"; a missing header gives false.
                LoginPresenter.simpleLoginEnabled = TextUtils.equals(originHeaders.get("needVerifyCode"), "Y");
            }

            if (TextUtils.equals(originHeaders.get("IHR-SECURE"), "true")) {
                String timestamp = originHeaders.get("IHR-TIMESTAMP");
                // Uses the response's own timestamp; a null result, returned when there is no data
                // field, keeps the original response.
                Response decryptResponse = decryptResponse(response, timestamp);
                if (CheckUtils.isNotEmpty(decryptResponse)) {
                    response = decryptResponse;
                }
            }

        }
        return response;
    }

    /**
     * Turns a cookie string into its names joined by ';' and drops values and blank parts, so
     * "SESSION=abc; Path=/; HttpOnly" becomes "SESSION;Path;HttpOnly", and null gives "null".
     */
    private static String cookieNames(String cookieString) {
        if (cookieString == null) {
            return "null";
        }
        StringBuilder names = new StringBuilder();
        for (String part : cookieString.split(";")) {
            int eq = part.indexOf('=');
            String name = (eq >= 0 ? part.substring(0, eq) : part).trim();
            if (name.length() > 0) {
                if (names.length() > 0) {
                    names.append(';');
                }
                names.append(name);
            }
        }
        return names.toString();
    }

    /**
     * Serialises the body into an in-memory buffer and URL-decodes it as UTF-8, so a form body
     * "a%3D1" is returned as "a=1".
     */
    private String readRequestBody(RequestBody requestBody) {
        if (requestBody == null) {
            return "";
        }
        Buffer buffer = new Buffer();
        try {
            requestBody.writeTo(buffer);
            return URLDecoder.decode(buffer.readUtf8(), "UTF-8");
        } catch (IOException e) {
            // unreadable body: fall back to an empty string
        }
        return "";
    }

    /**
     * Decrypts the JSON "data" field with a key derived from the stored secure key and the
     * response timestamp, and returns a rebuilt response. On decryption or parsing failure it
     * returns an error body with code 10000.
     */
    private Response decryptResponse(Response response, String timestamp) {
        String decryptKey = EncryptUtil.buildResponseKey(secureKey, timestamp);

        ResponseBody mResponseBody = response.body();
        try {
            BufferedSource source = mResponseBody.source();
            // Requesting Long.MAX_VALUE bytes buffers the whole body in memory.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Charset charset = CharsetHolder.UTF_8;
            MediaType contentType = mResponseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            // Reading a clone leaves the source buffer unconsumed, so the original body stays
            // readable when this method returns null.
            String bodyString = buffer.clone().readString(charset);
            String data = HttpParseUtil.parseString(bodyString, "data");
            if (CheckUtils.isNotEmpty(data)) {
                String realData = EncryptUtil.decrypt(data, decryptKey);
                if (CheckUtils.isNotEmpty(realData)) {

                    Log.d("NetResponse", String.format("解密数据 %s", realData.length()));
                    // The quoted cipher text is replaced by the plain text without quotes, so
                    // {"code":0,"data":"XYZ"} becomes {"code":0,"data":{...}} when the plain text
                    // is a JSON object.
                    bodyString = bodyString.replace("\"" + data + "\"", realData);

                    MediaType mediaType = mResponseBody.contentType();
                    ResponseBody mRespBody = ResponseBody.create(mediaType, bodyString);

                    return response.newBuilder().body(mRespBody).build();
                } else {
                    // An empty decryption result is reported to the caller as JSON
                    // {"code":10000,"message":...}.
                    HashMap map = new HashMap();
                    map.put("code", 10000);
                    map.put("message", CommonUtil.getString(R.string.secure_data_format_error));
                    ResponseBody mRespBody = ResponseBody.create(response.body().contentType(), JSON.toJSONString(map));
                    return response.newBuilder().body(mRespBody).build();
                }
            }
        } catch (Exception e) {
            Log.d("NetResponse", String.valueOf(e.getMessage()));
            HashMap map = new HashMap();
            map.put("code", 10000);
            map.put("message", CommonUtil.getString(R.string.secure_data_format_error));
            ResponseBody mRespBody = ResponseBody.create(response.body().contentType(), JSON.toJSONString(map));
            return response.newBuilder().body(mRespBody).build();
        }
        // Reached only when the data field is empty; the caller then keeps the original response.
        return null;
    }

}
