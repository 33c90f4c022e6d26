package com.fenrebex.personneltreasure.util.jncryptor;

/**
 * Thrown when data cannot be encrypted or decrypted: a bad format, a wrong password or a failed HMAC.
 */
public class CryptorException extends Exception {

    /**
     * A checked exception, so every caller of JNCryptor must handle the failure.
     */
    public CryptorException(String message) {
        super(message);
    }

    public CryptorException(String message, Throwable cause) {
        super(message, cause);
    }
}
