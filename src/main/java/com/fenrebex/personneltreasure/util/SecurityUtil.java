package com.fenrebex.personneltreasure.util;

public class SecurityUtil {

    private static SecurityUtil instance;

    public String secretKey;

    static {
        // A load failure is only logged, so the class still initialises.
        loadLibrary();
    }

    /**
     * Where the native library is missing (a host other than the device build), the secret key
     * stays null, so the checks that need it refuse.
     */
    public static synchronized SecurityUtil getInstance() {
        if (instance == null) {
            // Loading an already-loaded library again is ignored.
            loadLibrary();
            instance = new SecurityUtil();
            // The native key is derived from the app signature.
            String u = CommonUtil.getSignature();
            try {
                instance.secretKey = getSecretKey(u);
            } catch (UnsatisfiedLinkError e) {
                LogUtil.i("SecurityNdk is not available: " + e.getMessage());
            }
        }
        return instance;
    }

    private static void loadLibrary() {
        try {
            System.loadLibrary("SecurityNdk");
        } catch (UnsatisfiedLinkError e) {
            LogUtil.i("SecurityNdk is not available: " + e.getMessage());
        }
    }

    public static native String getSecretKey(String key);
}
