package com.fenrebex.personneltreasure.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.bean.SecureEntity;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInHost;
import server.StandInServer;

/**
 * The app's own clients against the stand-in server: login meta, login (session cookie and the
 * secure key from its headers, as SecureInterceptor stores them), an upload that the interceptor
 * encrypts and a load that it decrypts.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientStandInTest {

    @Before
    public void pointAtStandIn() {
        StandInHost.pointApp();
    }

    @Test
    public void loginThenSecureUploadAndLoadThroughTheAppsClients() {
        HashMap<String, Object> meta = new HashMap<>();
        meta.put("accountName", "13800000001");
        Result metaAnswer = new Result();
        ServerApiClient.createInstance().getWithQuery("noauth/login/meta", meta, metaAnswer);
        String metaData = HttpParseUtil.parseString(metaAnswer.await(), "data");
        assertTrue(HttpParseUtil.parseBooleanValue(metaData, "accountExist"));

        Map<String, Object> login = new HashMap<>();
        login.put("accountName", base64("13800000001"));
        login.put("password", base64("secret-1"));
        login.put("loginType", "PASSWORD");
        Result loginAnswer = new Result();
        ApiClient.getInstance().postJsonWithHeaders(AppPreferences.getInstance().getSacBaseUrl() + "/sac/api/login/applogin",
                new HashMap<String, Object>(), login, loginAnswer);
        String data = HttpParseUtil.parseString(loginAnswer.await(), "data");
        assertNotNull(HttpParseUtil.parseString(data, "commonToken"));
        SecureEntity secure = AppPreferences.getInstance().getSecureInfo();
        assertNotNull("SecureInterceptor keeps the key from the login headers", secure);
        assertEquals(16, secure.getSecureKey().length());

        Map<String, Object> config = new HashMap<>();
        config.put("version", "7");
        Result upload = new Result();
        ApiClient.getInstance().postJsonMap(AppPreferences.getInstance().getSacBaseUrl() + "/sac/api/home_page/cache/upload", config, upload);
        upload.await();
        assertEquals("7", ((Map<?, ?>) StandInServer.store().object("homeConfigs").get("13800000001")).get("version"));

        Result load = new Result();
        ApiClient.getInstance().get(AppPreferences.getInstance().getSacBaseUrl() + "/sac/api/home_page/cache/load", load);
        assertEquals("7", JSON.parseObject(load.await()).getJSONObject("data").getString("version"));
    }

    @Test
    public void wrongPasswordReachesTheCallbackAsAnError() {
        Map<String, Object> login = new HashMap<>();
        login.put("accountName", base64("13800000001"));
        login.put("password", base64("not-it"));
        Result answer = new Result();
        ApiClient.getInstance().postJsonWithHeaders(AppPreferences.getInstance().getBaseUrl() + "applogin",
                new HashMap<String, Object>(), login, answer);
        answer.awaitDone();
        assertNotNull(answer.error);
    }

    private static String base64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Collects the answer that the client delivers on the main looper. */
    private static class Result extends ResultCallback<String> {
        volatile String response;
        volatile Throwable error;

        @Override
        public void onResponse(String response) {
            this.response = response;
        }

        @Override
        public void onError(Throwable throwable) {
            this.error = throwable;
        }

        void awaitDone() {
            long end = System.currentTimeMillis() + 10000;
            while (response == null && error == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        String await() {
            awaitDone();
            if (error != null) {
                throw new AssertionError("request failed", error);
            }
            assertNotNull("no answer within 10 s", response);
            return response;
        }
    }
}
