package com.fenrebex.personneltreasure.util.jncryptor;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * RNCryptor data format version 3 with a password: AES-256-CBC with PKCS#5 padding, keys derived by
 * PBKDF2-HMAC-SHA1 (10000 rounds) from the password and two random 8-byte salts, and an
 * HMAC-SHA256 over everything that precedes it.
 * <p>
 * Layout: version (3), options (1), encryption salt (8), HMAC salt (8), IV (16), ciphertext, HMAC (32).
 */
public class AES256JNCryptor implements JNCryptor {

    private static final int VERSION = 3;
    private static final int OPTIONS_PASSWORD = 1;
    private static final int SALT_LENGTH = 8;
    private static final int IV_LENGTH = 16;
    private static final int HMAC_LENGTH = 32;
    /**
     * 2 + 8 + 8 + 16 = 34 bytes before the ciphertext.
     */
    private static final int HEADER_LENGTH = 2 + SALT_LENGTH * 2 + IV_LENGTH;
    private static final int PBKDF_ITERATIONS = 10000;

    private final SecureRandom random = new SecureRandom();

    @Override
    public byte[] encryptData(byte[] plaintext, char[] password) throws CryptorException {
        byte[] encryptionSalt = randomBytes(SALT_LENGTH);
        byte[] hmacSalt = randomBytes(SALT_LENGTH);
        byte[] iv = randomBytes(IV_LENGTH);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The salts and IV are fresh on each call, so the same plaintext and password give
            // different output each time.
            cipher.init(Cipher.ENCRYPT_MODE, deriveKey(password, encryptionSalt, "AES"), new IvParameterSpec(iv));
            byte[] ciphertext = cipher.doFinal(plaintext);

            // CBC pads to whole 16-byte blocks. 20 bytes of plaintext give 32 bytes of ciphertext,
            // and 34 + 32 + 32 = 98 bytes in all; an empty plaintext still gives 82.
            byte[] result = new byte[HEADER_LENGTH + ciphertext.length + HMAC_LENGTH];
            result[0] = VERSION;
            result[1] = OPTIONS_PASSWORD;
            System.arraycopy(encryptionSalt, 0, result, 2, SALT_LENGTH);
            System.arraycopy(hmacSalt, 0, result, 2 + SALT_LENGTH, SALT_LENGTH);
            System.arraycopy(iv, 0, result, 2 + SALT_LENGTH * 2, IV_LENGTH);
            System.arraycopy(ciphertext, 0, result, HEADER_LENGTH, ciphertext.length);
            // The HMAC is taken only once the header and ciphertext are in place, and covers
            // exactly those bytes.
            byte[] hmac = hmac(password, hmacSalt, result, HEADER_LENGTH + ciphertext.length);
            System.arraycopy(hmac, 0, result, HEADER_LENGTH + ciphertext.length, HMAC_LENGTH);
            return result;
        } catch (GeneralSecurityException e) {
            throw new CryptorException("Failed to encrypt", e);
        }
    }

    @Override
    public byte[] decryptData(byte[] ciphertext, char[] password) throws CryptorException {
        // 34 + 32 = 66 bytes is the least a header and HMAC need; shorter input would make the
        // slices below read past the end.
        if (ciphertext == null || ciphertext.length < HEADER_LENGTH + HMAC_LENGTH) {
            throw new CryptorException("Data too short");
        }
        if (ciphertext[0] != VERSION || ciphertext[1] != OPTIONS_PASSWORD) {
            throw new CryptorException("Unsupported version or options");
        }
        byte[] encryptionSalt = slice(ciphertext, 2, SALT_LENGTH);
        byte[] hmacSalt = slice(ciphertext, 2 + SALT_LENGTH, SALT_LENGTH);
        byte[] iv = slice(ciphertext, 2 + SALT_LENGTH * 2, IV_LENGTH);
        int dataLength = ciphertext.length - HEADER_LENGTH - HMAC_LENGTH;
        try {
            // The HMAC is checked before decrypting, so a wrong password or altered bytes fail as
            // a mismatch rather than as a padding error.
            byte[] expected = hmac(password, hmacSalt, ciphertext, HEADER_LENGTH + dataLength);
            // isEqual takes the same time wherever the bytes differ.
            if (!MessageDigest.isEqual(expected, slice(ciphertext, HEADER_LENGTH + dataLength, HMAC_LENGTH))) {
                // This is not a GeneralSecurityException, so it leaves the method unwrapped.
                throw new CryptorException("HMAC mismatch");
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, deriveKey(password, encryptionSalt, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(ciphertext, HEADER_LENGTH, dataLength);
        } catch (GeneralSecurityException e) {
            throw new CryptorException("Failed to decrypt", e);
        }
    }

    private byte[] hmac(char[] password, byte[] salt, byte[] data, int length) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(deriveKey(password, salt, "HmacSHA256"));
        mac.update(data, 0, length);
        return mac.doFinal();
    }

    private static SecretKeySpec deriveKey(char[] password, byte[] salt, String algorithm) throws GeneralSecurityException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // Runs 10000 rounds per key, and every encrypt or decrypt derives two keys. The 256 bits
        // give the 32-byte key that both AES-256 and HMAC-SHA256 take.
        byte[] key = factory.generateSecret(new PBEKeySpec(password, salt, PBKDF_ITERATIONS, 256)).getEncoded();
        return new SecretKeySpec(key, algorithm);
    }

    private byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    private static byte[] slice(byte[] source, int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(source, offset, result, 0, length);
        return result;
    }
}
