package server;

import com.fenrebex.personneltreasure.util.jncryptor.AES256JNCryptor;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * The server's half of the app's secure scheme (EncryptUtil / SecureInterceptor): keys derived
 * from the session's secure key and a timestamp, bodies URL-encoded, then RNCryptor-encrypted and
 * Base64-encoded. The constants are the ones EncryptUtil holds.
 */
public class SecureScheme {

    static final String KEY_ENCRYPT_KEY = "";
    static final String FIXED_SALT = "";
    static final int[] PRIM_NOS = {3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37, 41, 43, 47, 53, 59};

    private static final AES256JNCryptor cryptor = new AES256JNCryptor();

    /** As EncryptUtil.buildSecretKey: md5 hex of key+salt+timestamp, masked, Base64, 16 chars. */
    public static String buildSecretKey(String secretKey, String timestamp) {
        byte[] buffer = md5Hex(secretKey + FIXED_SALT + timestamp).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) (buffer[i] ^ PRIM_NOS[buffer[i] % PRIM_NOS.length]);
        }
        return Base64.getEncoder().encodeToString(buffer).substring(0, 16);
    }

    public static String encrypt(String content, String password) {
        try {
            String encoded = URLEncoder.encode(content, "UTF-8");
            return Base64.getEncoder().encodeToString(cryptor.encryptData(encoded.getBytes(StandardCharsets.UTF_8), password.toCharArray()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String content, String password) {
        try {
            byte[] plain = cryptor.decryptData(Base64.getDecoder().decode(content.trim()), password.toCharArray());
            return URLDecoder.decode(new String(plain, StandardCharsets.UTF_8), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** The IHR-SECURE-KEY header of a login answer: "secureKey:timestamp" under KEY_ENCRYPT_KEY. */
    public static String secureKeyHeader(String secureKey, String timestamp) {
        return encrypt(secureKey + ":" + timestamp, KEY_ENCRYPT_KEY);
    }

    /** The plain body of an IHR-SECURE request, or the body as it came when it does not decrypt. */
    static String decryptRequest(String body, String secureKey, String timestamp) {
        if (secureKey == null || timestamp == null) {
            return body;
        }
        String plain = decrypt(body, buildSecretKey(secureKey, timestamp));
        return plain == null ? body : plain;
    }

    static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
