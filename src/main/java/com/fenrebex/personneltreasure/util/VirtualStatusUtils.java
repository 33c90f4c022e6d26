/*
 * Static checks that judge whether the device or the app's runtime looks tampered with:
 * mock-location apps and providers, a cloned or multi-instance space, emulator hardware, ADB, and
 * location results whose type does not fit. Several checks run shell commands through CommandUtil
 * (ps, /proc/self/cgroup, /proc/cpuinfo, system properties) and parse the text they return.
 * checkFenShen and isVirtualSign chain single checks in a fixed order, stop at the first hit, and
 * report a distinct event code with the staff id through AnalyticsLogger. Exceptions usually turn
 * into false, but checkPkg returns true.
 */
package com.fenrebex.personneltreasure.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.fenrebex.personneltreasure.application.AnalyticsLogger;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.bean.LocationEntity;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class VirtualStatusUtils {

    /**
     * Walks every installed app. For each other package that requests ACCESS_MOCK_LOCATION, it
     * asks AppOpsManager whether the mock-location op is allowed for that app's uid, and returns
     * true at the first allowed one. An exception for one package is logged and the scan goes on.
     */
    public static boolean areThereMockPermissionApps(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

        List<ApplicationInfo> packages =
                context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : packages) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);

                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;

                if (requestedPermissions == null) {
                    continue;
                }

                for (int i = 0; i < requestedPermissions.length; i++) {
                    // The app's own package is skipped, so requesting the permission itself never
                    // triggers the check.
                    if (requestedPermissions[i].equals("android.permission.ACCESS_MOCK_LOCATION")
                            && !applicationInfo.packageName.equals(context.getPackageName())) {
                        if (appOps.checkOp(AppOpsManager.OPSTR_MOCK_LOCATION, applicationInfo.uid, applicationInfo.packageName)
                                == AppOpsManager.MODE_ALLOWED) {
                            LogUtil.i("------Location moc app: " + applicationInfo.packageName);
                            return true;
                        }
                    }
                }

            } catch (Exception e) {
                LogUtil.i("------Location error: " + e.getMessage());
            }
        }

        return false;
    }

    /**
     * Counts ps lines that contain this process's "u0_aN" user name and whose last column names an
     * existing /data/data directory. More than one such line means another package runs under the
     * same uid. For example, two matching lines whose names both have data directories give count
     * 2, so the method returns true.
     */
    public static boolean checkByHasSameUid(){

        String uidStrFormat = getUidStrFormat();
        if(TextUtils.isEmpty(uidStrFormat)){
            return false;
        }

        String execPsResult = CommandUtil.getSingleInstance().exec("ps");
        if(TextUtils.isEmpty(execPsResult)){
            return false;
        }
        String[] processLines = execPsResult.split("\n");
        int count = 0;
        if(processLines != null && processLines.length > 0 ){
            for (int i = 0; i < processLines.length; i++) {
                if(processLines[i].contains(uidStrFormat)){
                    // The text after the last space is taken as the process name; with no space,
                    // or a space at index 0, the whole line is used.
                    int lastIndex = processLines[i].lastIndexOf(" ");
                    String substring = processLines[i].substring(lastIndex > 0 ? lastIndex + 1 : 0, processLines[i].length());
                    File pidDir = new File(String.format("/data/data/%s", substring, Locale.CHINA));
                    //判断目录是否存在
                    if (pidDir.exists()) {
                        count++;
                    }
                }
            }

            LogUtil.i("------Location 检测有多开 checkByHasSameUid  " + count);
            if(count > 1){
                return true;
            }
        }
        return false;
    }

    /**
     * Counts installed packages whose name is a substring of the current package name. The app's
     * own entry matches itself, so it takes one further match to pass 1. For example, running as
     * "a.b.c.x" while "a.b.c" is installed gives 2, so the method returns true.
     */
    public static boolean checkByOriginApkPackageName(Context context) {
        try {
            if (context == null) {
                return false;
            }
            String currentPackageName = context.getPackageName();
            List<PackageInfo> installedPackageList = context.getPackageManager().getInstalledPackages(0);
            int multiApkCount = 0;
            for (PackageInfo packageInfo : installedPackageList) {

                if (currentPackageName.contains(packageInfo.packageName)) {
                    LogUtil.i("------Location 检测有多开 " + currentPackageName);
                    multiApkCount++;
                }
            }
            if (multiApkCount > 1) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static boolean checkEmulator(){
        try {
            String[] supportedABIs = Build.SUPPORTED_ABIS;
            int nc;

            // Fewer than 4 cores is treated as an emulator at once, whatever the ABI.
            if ((nc = Runtime.getRuntime().availableProcessors()) < 4) {
                LogUtil.i("------Location 核心数 " + nc);
                return true;
            }else if(CheckUtils.isNotEmpty(supportedABIs) && CheckUtils.isNotEmpty(supportedABIs[0]) && supportedABIs[0].contains("x86")){
                String readCpuInfo = readCpuInfo();
                if(CheckUtils.isNotEmpty(readCpuInfo) && readCpuInfo.contains("Hardware") && readCpuInfo.contains("placeholder")){
                    LogUtil.i("------Location Hardware = placeholder");
                    return true;
                }else if(readCpuInfo.contains("intel") || readCpuInfo.contains("amd")){
                    LogUtil.i("------Location  abi " + supportedABIs[0]);
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.i("------Location checkEmulator Exception");
            return false;
        }
        return false;
    }

    /**
     * 隐藏壳 || 父子空间
     */
    public static boolean checkFenShen(Context context){
        // Runs three checks in order (files-directory layout, then package-name clones, then
        // emulator) and logs the event code cheat0, cheat01 or cheat03 for the first one that
        // hits.
        String locationPath = context.getFilesDir().getAbsolutePath();
        LogUtil.i("------Location 文件目录 " + locationPath);
        // In a normal path such as "/data/user/0/com.x/files", the package name starts at index 13
        // (not above 20) and split("/") yields 6 parts (not above 7), so the path passes. A path
        // that contains "/999/" is flagged whatever its length.
        if (locationPath.indexOf(context.getPackageName()) > 20 && locationPath.split("/").length > 7
                || locationPath.indexOf("/999/") > -1) {
            LogUtil.i("------Location 文件目录不匹配 ");
            AnalyticsLogger.logCheatSignEvent("cheat0", AppPreferences.getInstance().getUserInfo().getStaffId());
            return true;
        }

        if(checkByOriginApkPackageName(context)){
            LogUtil.i("------Location 包名检测有多开");
            AnalyticsLogger.logCheatSignEvent("cheat01", AppPreferences.getInstance().getUserInfo().getStaffId());
            return true;
        }

        if(checkEmulator()){
            LogUtil.i("------Location 模拟器环境");
            AnalyticsLogger.logCheatSignEvent("cheat03", AppPreferences.getInstance().getUserInfo().getStaffId());
            return true;
        }
        return false;
    }

    /**
     * Returns true when "com.android.settings" is among the visible packages and more than 10
     * packages are listed. Any exception also gives true.
     */
    public static boolean checkPkg(Context ctx) {
        if (ctx == null) {
            return false;
        }
        try {
            List<PackageInfo> pkgs = ctx.getPackageManager().getInstalledPackages(0);
            int count = 0;
            for (PackageInfo packageInfo : pkgs) {
                if ("com.android.settings".equals(packageInfo.packageName)) {
                    count = 1;
                    break;
                }
            }

            LogUtil.i("------Location  count = " + count + "; pkgs.size() = " + pkgs.size());
            if ((count > 0) && (CheckUtils.isNotEmpty(pkgs)) && (pkgs.size() > 10)) {
                return true;
            }
        } catch (Exception localException) {
            return true;
        }
        return false;
    }

    /**
     * The provider must be non-null, because isEmpty is called before the null check; an empty
     * provider falls back to GPS. When GPS has no last known fix, the method checks the network
     * provider once. The network path does not recurse further.
     */
    public static boolean checkSystemLocation(String provider) {
        LocationManager manager = (LocationManager)PersonnelTreasureApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        if (provider.isEmpty()){
            provider = LocationManager.GPS_PROVIDER;
        }
        LogUtil.i("------Location  provider = " + provider);
        if (provider != null) {
            Location location = manager.getLastKnownLocation(provider);
            if (location == null && LocationManager.GPS_PROVIDER.equals(provider)) {
                return checkSystemLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                long elapsedRealtimeNanos;
                elapsedRealtimeNanos = System.currentTimeMillis() - location.getTime();
                LogUtil.i("------Location  diff = " + elapsedRealtimeNanos);

                // The difference is in milliseconds of wall-clock time. Only a fix less than 1500
                // ms old is checked for a mock provider: a mock fix from 800 ms ago returns true,
                // while one from 2000 ms ago returns false.
                if (elapsedRealtimeNanos < 1500){
                    if (location.isFromMockProvider()) {
                        //模拟位置应用
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Reads the text after the last "uid" (skipping the 4 characters of "uid" plus its separator),
     * up to the last "/pid" or the end of the text. It strips newlines, requires only digits,
     * subtracts 10000 and formats the result as "u0_aN". For example, ".../uid_10123/pid_4567"
     * gives "10123", then 123, then "u0_a123". Any other shape gives null.
     */
    private static String getUidStrFormat() {
        String uidTxt = CommandUtil.getSingleInstance().exec("cat /proc/self/cgroup");
        if (TextUtils.isEmpty(uidTxt)) {
            return null;
        }
        int uid = uidTxt.lastIndexOf("uid");
        int pid = uidTxt.lastIndexOf("/pid");
        if (uid < 0) {
            return null;
        }
        pid = pid > 0 ? pid : uidTxt.length();
        String uidStr = uidTxt.substring(uid + 4, pid);
        try {
            String uidNum = uidStr.replaceAll("\n", "");
            if(isNumber(uidNum)){
                int uidInt = Integer.valueOf(uidNum) - 10000;
                String format = String.format("u0_a%d",uidInt);
                return format;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 修改位置
     */
    public static boolean isAllowMockLocation(Context context) {
        // Checks only the GPS route, which falls back to network; any exception counts as no mock
        // location.
        try {
            if (checkSystemLocation("gps")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;

        }
    }

    /**
     * Returns false for null or empty input. Character.isDigit also accepts non-ASCII digits,
     * which Integer.valueOf parses as well.
     */
    private static boolean isNumber(String uidNum) {
        if(TextUtils.isEmpty(uidNum)){
            return false;
        }
        for (int i = 0; i < uidNum.length(); i++) {
            if(!Character.isDigit(uidNum.charAt(i))){
                return false;
            }
        }
        return true;
    }

    public static boolean isOpenADB(Context context){
       // When the setting is missing, the default 0 makes this return false.
       return Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
    }

    /**
     * Checks in order and logs the first hit: a mock location (cheat1), then network type "wf"
     * with a location type other than 161 (cheat2), then location type 505 (cheat3). Any
     * exception, including one from a null locationEntity, returns false.
     */
    public static boolean isVirtualSign(Context context, LocationEntity locationEntity){
        try{
            if (isAllowMockLocation(context)) {
                AnalyticsLogger.logCheatSignEvent("cheat1", AppPreferences.getInstance().getUserInfo().getStaffId());
                return true;
            } else if ("wf".equals(locationEntity.getNetworkType()) && locationEntity.getLocType() != 161) {
                LogUtil.i("------Location 定位类型不匹配");
                AnalyticsLogger.logCheatSignEvent("cheat2", AppPreferences.getInstance().getUserInfo().getStaffId());
                return true;
            }else if(505 == locationEntity.getLocType()){
                LogUtil.i("------Location 百度定位权限有误");
                AnalyticsLogger.logCheatSignEvent("cheat3", AppPreferences.getInstance().getUserInfo().getStaffId());
                return true;
            }
        } catch(Exception e){
            return false;

        }
        return false;
    }

    public static String readCpuInfo() {
        return CommandUtil.getSingleInstance().exec("cat /proc/cpuinfo");
    }

    /*
     * 获取当前系统属性
     */
    public static boolean readSysProperty() {
        int result = 0;

        String kernel_qemu = CommandUtil.getSingleInstance().getProperty("gsm.version.baseband");
        if (kernel_qemu == null | "".equals(kernel_qemu)) {
            result++;
        }
        String flavor = CommandUtil.getSingleInstance().getProperty("ro.build.flavor");
        if (flavor == null | "".equals(flavor)) {
            result++;
        }else if(flavor != null && flavor.contains("vbox")){
            result++;
        }

        String board = CommandUtil.getSingleInstance().getProperty("ro.product.board");
        if (board == null | "".equals(board)) {
            result++;
        }
        String platform = CommandUtil.getSingleInstance().getProperty("ro.board.platform");
        if (platform == null | "".equals(platform)) {
            result++;
        }
        // Adds 1 only when both values are present and differ; two empty strings are equal and add
        // nothing here.
        if(board != null && platform != null && !board.equals(platform)){
            result++;
        }

        String uidTxt = CommandUtil.getSingleInstance().exec("cat /proc/self/cgroup");
        if (uidTxt == null || uidTxt.length() == 0) {
            result++;
        }


        if (result > 2) {
            return true;
        } else {
            return false;
        }
    }
}
