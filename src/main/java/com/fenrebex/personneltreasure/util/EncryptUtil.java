/*
 * Derives per-request AES keys and encrypts or decrypts payload strings with JNCryptor's AES-256
 * format. buildRequestKey stamps the current time and derives a 16-character key from a shared
 * secret and that timestamp; buildResponseKey derives the same key from a timestamp supplied by
 * the other side. setSecureKey decrypts a server-issued string into key and timestamp and stores
 * them, with a token, in AppPreferences. getSecureKey hands that pair out once per new timestamp,
 * which it tracks in the static time field. Payloads are URL-encoded before encryption and
 * URL-decoded after decryption, and travel as Base64 without line breaks.
 */
package com.fenrebex.personneltreasure.util;

import android.text.TextUtils;
import android.util.Base64;

import anet.channel.util.StringUtils;

import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.bean.SecureEntity;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.jncryptor.AES256JNCryptor;
import com.fenrebex.personneltreasure.util.jncryptor.JNCryptor;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.xutils.common.util.MD5;

/**
 * jncryptor加密
 */
public class EncryptUtil {

    public static final String HEADER_IHR_SECURE = "IHR-SECURE";

    public static final String HEADER_SECURE_KEY = "IHR-SECURE-KEY";

    public static final String HEADER_SECURE_TOKEN = "IHR-SECURE-TOKEN";

    public static final String HEADER_TIMESTAMP = "IHR-TIMESTAMP";

    public static final String KEY_ENCRYPT_KEY = "";

    /**
     * Timestamp of the last secure info returned by getSecureKey, shared by all callers in the
     * process.
     */
    private static String time;

    private static final String FIXED_SALT = "";

    private static final JNCryptor cryptor = new AES256JNCryptor();

    /**
     * The mask table of buildSecretKey; the stand-in server (stubs/server/SecureScheme) holds the
     * same one.
     */
    private static final int[] PRIM_NOS = {
            3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37, 41, 43, 47, 53, 59
    };

    /**
     * Returns {derived key, timestamp}. The timestamp must travel with the request so the receiver
     * can repeat the derivation.
     */
    public static String[] buildRequestKey(final String secretKey) {
        final String timestamp = CommonUtil.getCurrentMillisTime() + "";
        return new String[]{buildSecretKey(secretKey, timestamp), timestamp};
    }

    public static String buildResponseKey(final String secretKey, final String timestamp){
        return buildSecretKey(secretKey, timestamp);
    }

    /**
     * Takes the UTF-8 bytes of the MD5 string of secret + FIXED_SALT + timestamp and XORs each
     * with the PRIM_NOS entry at index byte % 16. The bytes are then Base64-encoded and cut to 16
     * characters. For example, a byte of 97 selects index 1, mask 5, and becomes 100. The result
     * is deterministic, so both ends agree whenever secret and timestamp match.
     */
    public static String buildSecretKey(final String secretKey, final String timestamp) {
        final byte[] buffer = MD5.md5(secretKey + FIXED_SALT + timestamp).getBytes(StandardCharsets.UTF_8);
        final int length = PRIM_NOS.length;
        for (int i = 0; i < buffer.length; i++) {
            // the mask is picked by the byte value itself
            final int mod = buffer[i] % length;
            final int mask = PRIM_NOS[mod];
            buffer[i] = (byte) (buffer[i] ^ mask);
        }
        // substring(0, 16) requires the encoded text to be at least 16 characters long.
        return Base64.encodeToString(buffer, Base64.NO_WRAP).substring(0, 16);
    }

    /**
     * Reverses encrypt: Base64-decode, decrypt with the password, read as UTF-8, then URL-decode.
     * Blank input is returned unchanged, and any failure, such as a wrong password, is logged and
     * yields null.
     */
    public static String decrypt(final String content, final String password) {
        if (StringUtils.isBlank(content)) {
            return content;
        }
        try {
            return URLDecoder.decode(new String(cryptor.decryptData(Base64.decode(content, Base64.NO_WRAP), password.toCharArray()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtil.i("");
        }
        return null;
    }

    public static String encrypt(String content, final String password) {
        if (StringUtils.isBlank(content)) {
            return content;
        }
        try {
            // Because of this URL-encoding, decrypt must URL-decode its output; the two methods
            // only round-trip together.
            content = URLEncoder.encode(content).toString();
            final byte[] ciphertext = cryptor.encryptData(content.getBytes(StandardCharsets.UTF_8), password.toCharArray());
            return Base64.encodeToString(ciphertext, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.i("");
        }
        return null;
    }

    /**
     * setSecureKey reads element 0 as the key and element 1 as the timestamp, so the decrypted
     * text needs at least one ':'. A null from decrypt makes split throw.
     */
    public static String[] extractKey(final String encryptStr) {
        return decrypt(encryptStr, KEY_ENCRYPT_KEY).split(":");
    }

    /**
     * Returns {secure key, token} only when the stored timestamp differs from the one returned
     * last time, and records the new one. A repeat call with unchanged preferences, or with no
     * stored info, returns null.
     */
    public static String[] getSecureKey() {
        SecureEntity secureEntity = AppPreferences.getInstance().getSecureInfo();
        if(CheckUtils.isNotEmpty(secureEntity)) {
            if (TextUtils.equals(time, secureEntity.getTimestamp())) {
                return null;
            }
            time = secureEntity.getTimestamp();
            return new String[]{secureEntity.getSecureKey(), secureEntity.getSecureToken()};
        }
        return null;
    }

    /**
     * Sends a "check_login" request and reports only whether it succeeded; the response body is
     * ignored.
     */
    private static void refreshSecureKey(final ResultCallback<Boolean> callBack) {
        H5ApiClient.createInstance().get("check_login", new ResultCallback<String>() {
            @Override
            public void onError(final Throwable e) {
                callBack.onResponse(false);
            }

            @Override
            public void onResponse(final String response) {
                callBack.onResponse(true);
            }
        });
    }

    /**
     * Stores nothing unless both arguments pass CheckUtils.isNotEmpty.
     */
    public static void setSecureKey(final String encryptStr, final String secureToken) {
        if(CheckUtils.isNotEmpty(encryptStr) && CheckUtils.isNotEmpty(secureToken)) {
            String[] full = extractKey(encryptStr);
            SecureEntity secureEntity = new SecureEntity();
            secureEntity.setSecureKey(full[0]);
            secureEntity.setSecureToken(secureToken);
            secureEntity.setTimestamp(full[1]);
            AppPreferences.getInstance().setSecureInfo(secureEntity);
        }
    }
}
