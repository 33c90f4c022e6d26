/*
 * Starts a local HTTP server once for the class and exchanges plain and encrypted requests with it
 * through HttpURLConnection. Before each test, the login fills the cookie, token and 16-character
 * key, and every later call in that test reuses them, so the login has to run before any secured
 * call. A request body is encrypted with a key built from the login key and a timestamp that
 * travels in IHR-TIMESTAMP. An answer flagged by IHR-SECURE is decrypted with a key built from the
 * login key and the timestamp in that answer's own IHR-TIMESTAMP. The call helper returns each
 * answer's parsed JSON body together with the few scheme headers it copies.
 */
package com.fenrebex.personneltreasure.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.StandInServer;

/**
 * The app's half of the secure scheme (EncryptUtil, as SecureInterceptor calls it) against the
 * stand-in server's half: the key of a simple login's IHR-SECURE-KEY header, a request body the
 * app encrypts with it and the server reads, an IHR-SECURE answer the app decrypts.
 */
public class EncryptUtilStandInTest {

    /**
     * Base URL returned when the server starts, shared by all tests; the request paths are
     * appended to it directly, with no leading slash.
     */
    private static String base;

    /**
     * Name=value cookie pair from the login, sent on every call made after it.
     */
    private String cookie;
    private String token;
    /**
     * First part of the extracted IHR-SECURE-KEY header; the login requires it to be 16 characters
     * long.
     */
    private String secureKey;

    @BeforeClass
    public static void start() {
        base = StandInServer.start();
    }

    @AfterClass
    public static void stop() {
        StandInServer.stop();
    }

    /** A simple login, as LoginHelper.requestAppLogin posts it; the key taken as EncryptUtil.setSecureKey does. */
    @Before
    public void simpleLogin() throws IOException {
        Map<String, Object> login = new HashMap<>();
        // The account name and password travel Base64-encoded, and the verify code is empty for a
        // password login.
        login.put("accountName", base64("13800000002"));
        login.put("password", base64("secret-2"));
        login.put("verifyCode", "");
        login.put("loginType", "PASSWORD");
        Answer answer = call("POST", "sac/api/login/applogin", JSON.toJSONString(login), new HashMap<String, String>());
        assertEquals(0, answer.json.getIntValue("code"));
        assertNotNull(HttpParseUtil.parseString(answer.json.getString("data"), "commonToken"));
        // Only the part before the first ';' is kept, which drops the cookie attributes.
        cookie = answer.headers.get("Set-Cookie").split(";")[0];
        token = answer.headers.get("IHR-SECURE-TOKEN");
        // extractKey splits the header into the key and its expiry in milliseconds; the expiry
        // must lie in the future.
        String[] keyAndExpiry = EncryptUtil.extractKey(answer.headers.get("IHR-SECURE-KEY"));
        secureKey = keyAndExpiry[0];
        assertEquals(16, secureKey.length());
        assertTrue(Long.parseLong(keyAndExpiry[1]) > System.currentTimeMillis());
    }

    @Test
    public void aRequestTheAppEncryptsIsReadAndTheAnswerDecryptsWithTheLoginsKey() throws IOException {
        // The same timestamp builds the body key and goes into the IHR-TIMESTAMP header, so the
        // server can rebuild that key from the header.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String config = "{\"configList\":[{\"type\":\"HOME\",\"editable\":false}],\"changeDate\":\"9\"}";
        Answer upload = call("POST", "sac/api/home_page/cache/upload",
                EncryptUtil.encrypt(config, EncryptUtil.buildSecretKey(secureKey, timestamp)), secureHeaders(timestamp));
        assertEquals(0, upload.json.getIntValue("code"));

        // The load sends only the token, and its answer is expected to come back encrypted, as
        // IHR-SECURE "true" shows.
        Answer load = call("GET", "sac/api/home_page/cache/load?agentType=DEFAULT", null, tokenHeader());
        assertEquals("true", load.headers.get("IHR-SECURE"));
        // The response key is built from the timestamp the server sent with this answer, not from
        // the request's timestamp.
        String data = EncryptUtil.decrypt(load.json.getString("data"),
                EncryptUtil.buildResponseKey(secureKey, load.headers.get("IHR-TIMESTAMP")));
        // The comparison parses both sides as JSON, so key order and spacing do not matter.
        assertEquals(JSON.parseObject(config), JSON.parseObject(data));

        Answer me = call("GET", "sac/api/user/me", null, tokenHeader());
        String user = EncryptUtil.decrypt(me.json.getString("data"),
                EncryptUtil.buildResponseKey(secureKey, me.headers.get("IHR-TIMESTAMP")));
        assertEquals("Ben Ortiz", HttpParseUtil.parseString(user, "username"));
        // currentCompany is itself a JSON string, so it is parsed a second time to reach
        // companyId.
        assertEquals("c1", HttpParseUtil.parseString(HttpParseUtil.parseString(user, "currentCompany"), "companyId"));
    }

    @Test
    public void aBodyEncryptedForAnotherTimestampIsRefusedAndNotKept() throws IOException {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Appending "1" gives a body key that differs from the key the server derives from the
        // header timestamp, so the server cannot read the body.
        String body = EncryptUtil.encrypt("{\"configList\":[]}", EncryptUtil.buildSecretKey(secureKey, timestamp + "1"));
        Answer upload = call("POST", "sac/api/home_page/cache/upload", body, secureHeaders(timestamp));
        // The refused upload answers with a non-zero code instead of 0.
        assertEquals(10000, upload.json.getIntValue("code"));

        Answer load = call("GET", "sac/api/home_page/cache/load", null, tokenHeader());
        String data = EncryptUtil.decrypt(load.json.getString("data"),
                EncryptUtil.buildResponseKey(secureKey, load.headers.get("IHR-TIMESTAMP")));
        // The stored list still has entries, which shows the refused empty list was not saved.
        assertTrue("the current configuration, not the refused one", JSON.parseObject(data).getJSONArray("configList").size() > 0);
        // Decrypting with a key built from another timestamp yields null rather than throwing.
        assertNull(EncryptUtil.decrypt(load.json.getString("data"), EncryptUtil.buildResponseKey(secureKey, "1")));
    }

    /**
     * Builds a new map on each call, because secureHeaders adds entries to the map it gets from
     * here.
     */
    private Map<String, String> tokenHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("IHR-SECURE-TOKEN", token);
        return headers;
    }

    private Map<String, String> secureHeaders(String timestamp) {
        Map<String, String> headers = tokenHeader();
        headers.put("IHR-TIMESTAMP", timestamp);
        // Marks the request body as encrypted.
        headers.put("IHR-SECURE", "true");
        return headers;
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * One call's parsed JSON body and the subset of response headers that call copies.
     */
    private static class Answer {
        JSONObject json;
        Map<String, String> headers = new HashMap<>();
    }

    private Answer call(String method, String path, String body, Map<String, String> headers) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The cookie is still null during the login itself, so the first call goes out without
        // one.
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        for (Map.Entry<String, String> h : headers.entrySet()) {
            c.setRequestProperty(h.getKey(), h.getValue());
        }
        // Output is enabled only when there is a body; GET calls pass null.
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        Answer a = new Answer();
        // Only these scheme headers are copied, and absent ones are left out, so a lookup of a
        // missing header gives null.
        for (String name : new String[]{"Set-Cookie", "IHR-SECURE", "IHR-SECURE-KEY", "IHR-SECURE-TOKEN", "IHR-TIMESTAMP"}) {
            if (c.getHeaderField(name) != null) {
                a.headers.put(name, c.getHeaderField(name));
            }
        }
        // Status 400 and above is read from the error stream, so error answers still produce their
        // JSON.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the body in 4096-byte chunks until the stream ends.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            a.json = JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
        return a;
    }
}
