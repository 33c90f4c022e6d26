package com.fenrebex.personneltreasure.util;

public class SecurityUtil {

    private static SecurityUtil instance;

    public String secretKey;

    static {
        System.loadLibrary("SecurityNdk");
    }

    public static synchronized SecurityUtil getInstance() {
        if (instance == null) {
            System.loadLibrary("SecurityNdk");
            instance = new SecurityUtil();
            String u = CommonUtil.getSignature();
            instance.secretKey = getSecretKey(u);
        }
        return instance;
    }

    public static native String getSecretKey(String key);
}
