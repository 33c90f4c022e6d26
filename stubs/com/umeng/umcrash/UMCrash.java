package com.umeng.umcrash;

/**
 * Stands in for Umeng's crash reporter, which no registry serves: custom crash logs go nowhere.
 */
public class UMCrash {

    public static void generateCustomLog(Throwable throwable, String type) {
    }
}
