package com.fenrebex.personneltreasure.util;

import java.security.SecureRandom;

/**
 * Random one-time codes.
 */
public class RandomCode {

    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    private static final SecureRandom random = new SecureRandom();

    /**
     * Eight random letters and digits, without the look-alikes 0/O, 1/l/I.
     */
    public static String createRandomCode() {
        StringBuilder sb = new StringBuilder();
        // Eight draws from 56 characters give 56^8, about 9.7 * 10^13 codes.
        for (int i = 0; i < 8; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
