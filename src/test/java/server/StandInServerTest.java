package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the stand-in over HTTP the way the app's SecureInterceptor does: login meta, login, the
 * secure key from the login headers, an encrypted upload and an IHR-SECURE answer.
 */
public class StandInServerTest {

    private static String base;

    @BeforeClass
    public static void start() {
        base = StandInServer.start();
    }

    @AfterClass
    public static void stop() {
        StandInServer.stop();
    }

    @Test
    public void loginHandsOverSessionAndSecureKeyAndSecureCallsRoundTrip() throws Exception {
        JSONObject meta = call("GET", "ac/noauth/login/meta?accountName=13800000001", null, null, null).json;
        assertEquals(0, meta.getIntValue("code"));
        assertEquals(base + "gateway/", meta.getJSONObject("data").getString("baseUrl"));

        Map<String, Object> login = new HashMap<>();
        login.put("accountName", b64("13800000001"));
        login.put("password", b64("secret-1"));
        login.put("loginType", "PASSWORD");
        Answer answer = call("POST", "sac/api/login/applogin", JSON.toJSONString(login), null, null);
        assertEquals(0, answer.json.getIntValue("code"));
        assertEquals("Ada Lang", answer.json.getJSONObject("data").getString("username"));
        String cookie = answer.headers.get("Set-Cookie").split(";")[0];
        String token = answer.headers.get("IHR-SECURE-TOKEN");
        // As EncryptUtil.extractKey: "secureKey:timestamp" under the key-encryption key.
        assertTrue(call("GET", "sac/api/login/checkLogin", null, cookie, null).json.getBooleanValue("data"));
        JSONObject modules = call("GET", "gateway/authority/aggregate/appModelConfig/company/v1/application/app/module", null, cookie, null).json;
        assertEquals("Sign", modules.getJSONArray("configList").getJSONObject(0).getJSONArray("groupDetailList")
                .getJSONObject(0).getJSONArray("configDetailList").getJSONObject(0).getString("itemId"));
        String[] keyAndTime = SecureScheme.decrypt(answer.headers.get("IHR-SECURE-KEY"), SecureScheme.KEY_ENCRYPT_KEY).split(":");
        String secureKey = keyAndTime[0];

        // As SecureInterceptor for a listed request URL: body encrypted with a timestamped key.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String upload = "{\"version\":\"2\",\"items\":[{\"itemId\":\"sign\"}]}";
        Map<String, String> headers = new HashMap<>();
        headers.put("IHR-SECURE", "true");
        headers.put("IHR-SECURE-TOKEN", token);
        headers.put("IHR-TIMESTAMP", timestamp);
        String body = SecureScheme.encrypt(upload, SecureScheme.buildSecretKey(secureKey, timestamp));
        assertEquals(0, call("POST", "sac/api/home_page/cache/upload", body, cookie, headers).json.getIntValue("code"));

        // The load answers IHR-SECURE: data is decrypted with the key of the answer's timestamp.
        Answer load = call("GET", "sac/api/home_page/cache/load", null, cookie, null);
        assertEquals("true", load.headers.get("IHR-SECURE"));
        String data = SecureScheme.decrypt(load.json.getString("data"),
                SecureScheme.buildSecretKey(secureKey, load.headers.get("IHR-TIMESTAMP")));
        assertEquals("sign", JSON.parseObject(data).getJSONArray("items").getJSONObject(0).getString("itemId"));

        call("GET", "ac/logout", null, cookie, null);
        assertEquals(false, call("GET", "sac/api/login/checkLogin", null, cookie, null).json.getBooleanValue("data"));
    }

    @Test
    public void wrongPasswordUnknownAccountAndNoSessionAreRefused() throws Exception {
        Map<String, Object> login = new HashMap<>();
        login.put("accountName", b64("13800000001"));
        login.put("password", b64("wrong"));
        Answer answer = call("POST", "gateway/applogin", JSON.toJSONString(login), null, null);
        assertTrue(answer.json.getIntValue("code") != 0);
        assertEquals(null, answer.headers.get("Set-Cookie"));
        assertEquals(false, call("GET", "ac/noauth/login/meta?accountName=nobody", null, null, null).json.getJSONObject("data").getBooleanValue("accountExist"));
        assertEquals(false, call("GET", "sac/api/login/checkLogin", null, null, null).json.getBooleanValue("data"));
        assertEquals(4, call("GET", "gateway/authcenter/delegate/user/me", null, null, null).json.getIntValue("code"));
        assertEquals(404, call("GET", "gateway/no/such/path", null, null, null).status);
    }

    @Test
    public void languageResourcesAreSentOnlyWhenNewer() throws Exception {
        JSONObject first = call("POST", "gateway/i18n/api/company/message/noauth/resource/app?lastUpdated=", "", null, null).json.getJSONObject("data");
        assertNotNull(first.getString("messageResources"));
        String again = "gateway/i18n/api/company/message/noauth/resource/app?lastUpdated=" + URLEncoder.encode(first.getString("lastUpdated"), "UTF-8");
        assertEquals(null, call("POST", again, "", null, null).json.getJSONObject("data").getString("messageResources"));
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static class Answer {
        int status;
        JSONObject json;
        Map<String, String> headers = new HashMap<>();
    }

    private static Answer call(String method, String path, String body, String cookie, Map<String, String> headers) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        Answer a = new Answer();
        a.status = c.getResponseCode();
        for (String name : new String[]{"Set-Cookie", "IHR-SECURE", "IHR-SECURE-KEY", "IHR-SECURE-TOKEN", "IHR-TIMESTAMP"}) {
            if (c.getHeaderField(name) != null) {
                a.headers.put(name, c.getHeaderField(name));
            }
        }
        try (InputStream in = a.status < 400 ? c.getInputStream() : c.getErrorStream()) {
            a.json = JSON.parseObject(new String(StandInServer.readAll(in), StandardCharsets.UTF_8));
        }
        return a;
    }
}
