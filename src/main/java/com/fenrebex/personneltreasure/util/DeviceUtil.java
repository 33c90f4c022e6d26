/*
 * Gathers device, display and storage helpers: density conversions, screen size, a device serial
 * read by reflection on SystemProperties, and a device UUID derived from device identifiers. It
 * also holds manufacturer and install-source checks and a set of working directory paths. Most
 * path getters build on getFilesDir or on the application's internal files and cache directories,
 * and pass the joined path through FileUtil.createPath. Several methods read the
 * PersonnelTreasureApplication singleton, so the application must be initialized before they are
 * called.
 */
package com.fenrebex.personneltreasure.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;

import java.io.File;
import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceUtil {
    public static final String TOKEN_FILE = "";
    public static final String IHR_PIC_DIR = Environment.DIRECTORY_PICTURES;
    public static final String IHR_DOWN_DIR = Environment.DIRECTORY_DOWNLOADS;
    /**
     * 检查SD卡是否存在
     */
    public static boolean checkSdCard(){
        // "mounted" is the value of Environment.MEDIA_MOUNTED, so storage in any other state
        // returns false.
        String flag = Environment.getExternalStorageState();
        if(flag.equals("mounted"))
            return true;
        else
            return false;
    }




    /**
     * 密度转换为像素值
     *
     * @param dp
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, and 28.0 truncates to 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Queries system property keys one after another through the hidden SystemProperties.get,
     * moving on while the result is empty, then falls back to Build.SERIAL. Any reflective
     * failure, or a null result reaching equals, ends in "unknown".
     */
    public static String getDeviceSerial() {
        String serial;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            serial = (String) get.invoke(clazz, "");

            if (serial.equals("")) {
                serial = (String) get.invoke(clazz, "ril.serialnumber");
            }
            if (serial.equals("")) {
                serial = (String) get.invoke(clazz, "ro.serialno");
            }
            if (serial.equals("")) {
                serial = (String) get.invoke(clazz, "ro.boot.serialno");
            }
            if (serial.equals("")) {
                serial = (String) get.invoke(clazz, "sys.serialnumber");
            }

            if(serial.equals("")){
                serial = Build.SERIAL;
            }
        } catch (Exception e) {
            serial = "unknown";
        }

        return serial;
    }

    /**
     * A stable UUID is built only when the announcement flag in AppPreferences is set and
     * ANDROID_ID has at least 15 characters. In that case nameUUIDFromBytes hashes ANDROID_ID,
     * serial, brand and model, giving the same name-based UUID on every call. In every other case,
     * including any exception or error, a new random UUID is returned, so callers get a different
     * value each time.
     */
    public static UUID getDeviceUuid() {
        UUID uuid = null;
        try {
            if (AppPreferences.getInstance().isAnnouncementRead()) {
                final String androidId = Settings.System.getString(PersonnelTreasureApplication.getInstance().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // 在有效运行过程中确保 uuid 不变化
                if (!TextUtils.isEmpty(androidId) && !androidId.equals("") && androidId.length() >= 15) {
                    uuid = UUID.nameUUIDFromBytes((androidId + getDeviceSerial() + Build.BRAND + Build.MODEL).getBytes("utf8"));
                    LogUtil.i("uuid = " + uuid.toString());
                }
            }
        } catch (Exception e) {
            // 最后兼容方案：无法生成时使用随机 uuid
            return uuid == null ? UUID.randomUUID() : uuid;
        }catch (Throwable t) {
            // 最后兼容方案：无法生成时使用随机 uuid
            return uuid == null ? UUID.randomUUID() : uuid;
        }
        return uuid == null ? UUID.randomUUID() : uuid;
    }

    public static float getDisplayDensity(Context context) {
        // Returns scaledDensity, which includes the user's font size setting, not the plain
        // density used by dp2px and px2dp.
        return context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getDisplayHeight(Context context) {
        // Taking the larger side makes the result independent of orientation: a 1080 x 2400 screen
        // reports 2400 in portrait and in landscape.
        return Math.max(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
    }

    public static int getDisplayWidth(Context context) {
        // Takes the smaller side, so the same screen reports 1080 in either orientation.
        return Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
    }

    public static String getExternalDir() {
        // On Android 11 (R) and above the public Download directory is returned; below it, the
        // root of external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 本地Download文件夹
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        } else {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    public static String getFaceCachePath() {
        // Built under the internal files directory, not on external storage.
        return FileUtil.createPath(PersonnelTreasureApplication.getInstance().getFilesDir() + File.separator + "face");
    }

    public static String getFilesDir() {
        // From Android 11 this is the app-specific external files directory with subfolder
        // "fenrebex"; below it, a "fenrebex" folder at the external storage root. All the getSave*
        // path getters build on this result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return PersonnelTreasureApplication.getInstance().getExternalFilesDir("fenrebex").getAbsolutePath();
        } else {
            // app sdcard存储路径
            return Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "fenrebex";
        }

    }

    public static String getH5CachePath() {
        // 所有HTML资源的缓存路径
        return FileUtil.createPath(PersonnelTreasureApplication.getInstance().getCacheDir().getAbsolutePath()
                + File.separator + "resource" + File.separator);
    }

    /**
     * This is the cache directory root itself, with a trailing separator.
     */
    public static String getIhrCachePath() {
        // IhrCacheData Path
        return FileUtil.createPath(PersonnelTreasureApplication.getInstance().getCacheDir().getAbsolutePath()
                + File.separator);
    }

    public static String getImageCachePath() {
        // 图片缓存路径
        return FileUtil.createPath(PersonnelTreasureApplication.getInstance().getCacheDir().getAbsolutePath()
                + File.separator + "image" + File.separator);
    }

    /**
     * Like the other getSave* paths, this ends in a separator so callers can append a file name
     * directly.
     */
    public static String getSaveDBPath(){
        return FileUtil.createPath(getFilesDir()+File.separator+""+File.separator);
    }

    public static String getSaveFilePath(){
        return FileUtil.createPath(getFilesDir()+File.separator+"file"+File.separator);
    }

    public static String getSaveJsResourcePath(){
        return FileUtil.createPath(getFilesDir()+ File.separator+"resource"+ File.separator+""+File.separator);
    }

    /**
     * 处理日志文件
     */
    public static String getSaveLogPath(){
        return FileUtil.createPath(getFilesDir()+File.separator+"log"+File.separator);
    }

    /**
     * The trailing separator lets HtscCodeScanningUtil.saveBitmapToFile append its file name with
     * plain concatenation.
     */
    public static String getSavePicturePath(){
        return FileUtil.createPath(getFilesDir()+File.separator+"picture"+File.separator);
    }

    public static String getSaveResourcePath(){
        return FileUtil.createPath(getFilesDir()+File.separator+"resource"+File.separator);
    }

    /**
     * Calls the hidden SystemProperties.get(key) by reflection. Any Throwable is swallowed and the
     * initial empty string is returned.
     */
    public static String getSystemProperties(String key) {
        String value = "";
        try {
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getMethod("get", new Class[]{String.class});
            value = (String) method.invoke(spClz, new Object[]{key});
        } catch (Throwable th) {
        }
        return value;
    }

    public static String getTempPath() {
        return FileUtil.createPath(PersonnelTreasureApplication.getInstance().getFilesDir()
                + File.separator + "temp" + File.separator);
    }

    /**
     * 判断是否是华为手机
     *
     * @return true表示是华为
     */
    public static boolean isHuaweiDevice() {
        // Matches Build.MANUFACTURER against the two literals, ignoring case. Calling
        // equalsIgnoreCase on the literal means a null manufacturer gives false instead of
        // throwing.
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER) ||
                "".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Compares the installer package name reported by PackageManager with a literal. A null
     * installer gives false, and an exception while querying is printed and also yields false.
     */
    public static boolean isInstalledFromAppGallery(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            //获取当前App的安装来源
            String installer = packageManager.getInstallerPackageName(context.getPackageName());
            boolean isAppGallery = "".equals(installer);
            return isAppGallery;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否是纯净模式
     *
     * @return true为开启纯净模式，false未开启纯净模式
     */
    public static boolean isPureModeEnabled(Context context) {
        // Devices that fail isHuaweiDevice get false without any settings or reflection call.
        if (!isHuaweiDevice()) {
            return false;
        } else {
            try {
                boolean pureModeState1 = false;
                // The default of 0 means a missing setting counts as off.
                int pureModeState = Settings.Global.getInt(context.getContentResolver(), "pure_mode_state", 0);
                if (pureModeState == 1) {
                    pureModeState1 = true;

                }
                LogUtil.i("Pure1", pureModeState1 + "");
                if (pureModeState1) {
                    return true;
                } else {
                    try {
                        // When the setting is not 1, HwSystemManager is asked by reflection:
                        // getInstance first, then isPureModeEnabled on that instance.
                        Class systemManagerClass = Class.forName("com.huawei.systemmanager.HwSystemManager");
                        Method getInstanceMethod = systemManagerClass.getMethod("getInstance");
                        //先执行getInstance()方法，把返回对象保存下来
                        Object systemManager = getInstanceMethod.invoke(null);
                        Method isPureModeEnabledMethod = systemManagerClass.getMethod("isPureModeEnabled");
                        return (boolean) isPureModeEnabledMethod.invoke(systemManager);

                    } catch (Exception e) {
                        LogUtil.i("Pure2", getSystemProperties("ro.pure_mode.enabled"));
                        // If the class or methods are missing, or the call fails, the answer comes
                        // from the system property read through getSystemProperties, and is true
                        // only for "1".
                        return "1".equals(getSystemProperties("ro.huawei.pure_mode.enabled"));
                    }
                }
            } catch (Exception e) {
                // Any other exception is printed and falls through to false.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 像素转换为密度值
     *
     * @param px
     */
    public static int px2dp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dp2px with the same rounding: 28 px at density 2.75 is about 10.18, which
        // becomes 10.
        return (int) (px / scale + 0.5f);
    }
}
