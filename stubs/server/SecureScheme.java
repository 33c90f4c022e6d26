// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server's half of the app's secure scheme, as EncryptUtil and SecureInterceptor define it,
 * written on the JDK alone so that it checks the app's code rather than repeating it:
 * <ul>
 * <li>a text is URL-encoded (UTF-8), encrypted in the RNCryptor data format version 3 with a
 * password, and Base64-encoded;</li>
 * <li>the password of a request or answer is derived from the login's secure key and the
 * IHR-TIMESTAMP of that message (buildSecretKey);</li>
 * <li>the IHR-SECURE-KEY header of a login answer carries "secureKey:expiry" encrypted with the
 * key-encryption password.</li>
 * </ul>
 * The three constants are the values EncryptUtil holds; both sides must keep them equal.
 */
public final class SecureScheme {

    /** EncryptUtil.KEY_ENCRYPT_KEY: the password of the IHR-SECURE-KEY header. */
    static final String KEY_ENCRYPT_KEY = "";

    /** EncryptUtil.FIXED_SALT. */
    static final String FIXED_SALT = "";

    /** EncryptUtil.PRIM_NOS: the mask table of buildSecretKey. */
    static final int[] PRIM_NOS = {3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37, 41, 43, 47, 53, 59};

    private static final int SALT_LENGTH = 8;
    private static final int IV_LENGTH = 16;
    private static final int HMAC_LENGTH = 32;
    private static final int HEADER_LENGTH = 2 + 2 * SALT_LENGTH + IV_LENGTH;
    private static final int ROUNDS = 10000;

    private static final SecureRandom RANDOM = new SecureRandom();

    private SecureScheme() {
    }

    /**
     * As EncryptUtil.buildSecretKey: the lower-case MD5 hex of key, salt and timestamp, each byte
     * XORed with the mask its own value picks, Base64-encoded and cut to 16 characters.
     */
    public static String buildSecretKey(String secretKey, String timestamp) {
        byte[] buffer = md5Hex(secretKey + FIXED_SALT + timestamp).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) (buffer[i] ^ PRIM_NOS[buffer[i] % PRIM_NOS.length]);
        }
        return Base64.getEncoder().encodeToString(buffer).substring(0, 16);
    }

    /** URL-encodes, encrypts and Base64-encodes a text. */
    public static String encrypt(String content, String password) {
        try {
            byte[] plain = URLEncoder.encode(content, "UTF-8").getBytes(StandardCharsets.UTF_8);
            return Base64.getEncoder().encodeToString(seal(plain, password.toCharArray()));
        } catch (UnsupportedEncodingException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text of an encrypted one, or null when it is not Base64, altered or under another password. */
    public static String decrypt(String content, String password) {
        if (content == null || password == null) {
            return null;
        }
        try {
            byte[] plain = open(Base64.getDecoder().decode(content.trim()), password.toCharArray());
            return URLDecoder.decode(new String(plain, StandardCharsets.UTF_8), "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException | GeneralSecurityException e) {
            return null;
        }
    }

    /** The IHR-SECURE-KEY header value: "secureKey:expiry" under the key-encryption password. */
    public static String secureKeyHeader(String secureKey, long expiry) {
        return encrypt(secureKey + ":" + expiry, KEY_ENCRYPT_KEY);
    }

    /**
     * RNCryptor v3 with a password: version 3, options 1, encryption salt, HMAC salt, IV,
     * AES-256-CBC (PKCS#7) ciphertext, HMAC-SHA256 of all that precedes it. Both keys come from
     * PBKDF2-HMAC-SHA1 with 10000 rounds.
     */
    static byte[] seal(byte[] plain, char[] password) throws GeneralSecurityException {
        byte[] header = new byte[HEADER_LENGTH];
        header[0] = 3;
        header[1] = 1;
        byte[] random = new byte[HEADER_LENGTH - 2];
        RANDOM.nextBytes(random);
        System.arraycopy(random, 0, header, 2, random.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(password, header, 2, "AES"),
                new IvParameterSpec(header, 2 + 2 * SALT_LENGTH, IV_LENGTH));
        byte[] body = cipher.doFinal(plain);
        byte[] out = new byte[HEADER_LENGTH + body.length + HMAC_LENGTH];
        System.arraycopy(header, 0, out, 0, HEADER_LENGTH);
        System.arraycopy(body, 0, out, HEADER_LENGTH, body.length);
        byte[] mac = mac(password, out, HEADER_LENGTH + body.length);
        System.arraycopy(mac, 0, out, HEADER_LENGTH + body.length, HMAC_LENGTH);
        return out;
    }

    static byte[] open(byte[] data, char[] password) throws GeneralSecurityException {
        if (data.length < HEADER_LENGTH + HMAC_LENGTH || data[0] != 3 || data[1] != 1) {
            throw new GeneralSecurityException("Not RNCryptor v3 password data");
        }
        int end = data.length - HMAC_LENGTH;
        byte[] expected = mac(password, data, end);
        byte[] given = new byte[HMAC_LENGTH];
        System.arraycopy(data, end, given, 0, HMAC_LENGTH);
        if (!MessageDigest.isEqual(expected, given)) {
            throw new GeneralSecurityException("HMAC does not match");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(password, data, 2, "AES"),
                new IvParameterSpec(data, 2 + 2 * SALT_LENGTH, IV_LENGTH));
        return cipher.doFinal(data, HEADER_LENGTH, end - HEADER_LENGTH);
    }

    private static byte[] mac(char[] password, byte[] data, int length) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(key(password, data, 2 + SALT_LENGTH, "HmacSHA256"));
        mac.update(data, 0, length);
        return mac.doFinal();
    }

    private static SecretKeySpec key(char[] password, byte[] data, int saltOffset, String algorithm)
            throws GeneralSecurityException {
        byte[] salt = new byte[SALT_LENGTH];
        System.arraycopy(data, saltOffset, salt, 0, SALT_LENGTH);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        return new SecretKeySpec(factory.generateSecret(new PBEKeySpec(password, salt, ROUNDS, 256)).getEncoded(), algorithm);
    }

    static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
