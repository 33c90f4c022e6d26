package com.fenrebex.personneltreasure.util.jncryptor;

/**
 * Password-based encryption of byte arrays in the RNCryptor data format.
 */
public interface JNCryptor {

    /**
     * Output of encryptData is input for decryptData with the same password.
     */
    byte[] encryptData(byte[] plaintext, char[] password) throws CryptorException;

    byte[] decryptData(byte[] ciphertext, char[] password) throws CryptorException;
}
