/*
 * Produces a lowercase hexadecimal string from an MD5 digest, and returns null if the algorithm or
 * the UTF-8 encoding is unavailable.
 */
package com.fenrebex.personneltreasure.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    public static String toMD5(String pwd) {
        MessageDigest ms;
        try {
            ms = MessageDigest.getInstance("MD5");
            ms.update(pwd.getBytes("UTF-8"));
            byte[] array = ms.digest(pwd.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte anArray : array) {
                // Masking with 0xff turns a signed byte such as -1 into 255, so toHexString gives
                // "ff" rather than eight digits for a negative int.
                int iVar = anArray & 0xff;
                String iStr = Integer.toHexString(iVar);
                // Single digits get a leading zero, so 10 becomes "0a" and each byte takes exactly
                // two characters.
                if (iStr.length() == 1) {
                    iStr = "0" + iStr;
                }
                sb.append(iStr);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return null;
        }
    }
}
