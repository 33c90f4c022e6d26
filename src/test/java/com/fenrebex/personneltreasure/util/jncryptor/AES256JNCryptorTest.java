/*
 * Round-trips data through AES256JNCryptor with a password and checks the version 3 byte layout.
 * It then checks that a wrong password, one flipped bit and too-short input each raise
 * CryptorException.
 */
package com.fenrebex.personneltreasure.util.jncryptor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class AES256JNCryptorTest {

    private final JNCryptor cryptor = new AES256JNCryptor();

    @Test
    public void decryptsWhatItEncryptedInTheVersion3Layout() throws Exception {
        byte[] plain = "{\"name\":\"Ada\",\"n\":1}".getBytes(StandardCharsets.UTF_8);
        byte[] data = cryptor.encryptData(plain, "pw".toCharArray());
        // The first byte is the format version and the second is the options byte.
        assertEquals(3, data[0]);
        assertEquals(1, data[1]);
        // header 34 + one padded block + HMAC 32
        assertEquals(34 + 32 + 32, data.length);
        assertArrayEquals(plain, cryptor.decryptData(data, "pw".toCharArray()));
        // Empty data under an empty password still round-trips to an empty array.
        assertArrayEquals(new byte[0], cryptor.decryptData(cryptor.encryptData(new byte[0], new char[0]), new char[0]));
    }

    @Test
    public void refusesAWrongPasswordAndAlteredData() throws Exception {
        byte[] data = cryptor.encryptData("secret".getBytes(StandardCharsets.UTF_8), "pw".toCharArray());
        expectFailure(data, "other");
        byte[] altered = data.clone();
        // Flipping one bit past the 34-byte header changes the ciphertext, so the HMAC no longer
        // matches.
        altered[40] ^= 1;
        expectFailure(altered, "pw");
        // Ten zero bytes are shorter than the header and the HMAC together.
        expectFailure(new byte[10], "pw");
    }

    private void expectFailure(byte[] data, String password) {
        try {
            cryptor.decryptData(data, password.toCharArray());
            fail("decrypted data it should refuse");
        } catch (CryptorException expected) {
            // refused
        }
    }
}
