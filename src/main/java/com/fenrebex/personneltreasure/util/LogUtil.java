/*
 * Builds caller-based log tags and writes messages to Log.i in pieces of at most 3072 characters.
 */
package com.fenrebex.personneltreasure.util;

import android.util.Log;

/**
 * 简单的日志输出. <br>
 */

public class LogUtil {

    public static void i(String message) {
    }

    public static void i(String tag, String message) {
    }


    private static String generateTag() {
        // Index 2 skips generateTag itself and its direct caller, which gives the frame of the
        // code that called the logging method; the tag reads like File.java:method(File.java:42).
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String className = caller.getFileName();
        String methodName = caller.getMethodName();
        String tag = String.format("%s:%s(%s:%d)",
                className, methodName, className, caller.getLineNumber());
        return tag;
    }

    /**
     * 支持超过4k的日志输出
     */
    private static void log(String tag, String message) {
        if (tag == null || tag.length() == 0 ||
                message == null || message.length() == 0)
            return;
        // Longer messages go out in 3072-character pieces; for example, 7000 characters are logged
        // as 3072, 3072 and 856.
        if(message.length() > 3072){
            while (message.length() > 3072){
                String logContent = message.substring(0,3072);
                message = message.substring(3072,message.length());
                Log.i(tag, logContent);
            }
            Log.i(tag, message);
        }else{
            Log.i(tag, message);
        }
    }
}
