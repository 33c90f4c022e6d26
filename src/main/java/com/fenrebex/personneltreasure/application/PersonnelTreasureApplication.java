/*
 * Application entry point that publishes itself as a static singleton in onCreate, keeps a list of
 * open activities, and starts the third-party SDKs. onCreate first clears the hidden-API warning
 * by reflection and runs the push pre-init. If the user has already read the announcement, it
 * calls initAllSDK, which starts the SDKs only when the push manager's canInit check passes and
 * sets sdkInitialized at the end. Activities must register through addActivity and removeActivity
 * for the finish methods to reach them.
 */
package com.fenrebex.personneltreasure.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.common.BaiduMapSDKException;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CrashHandler;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import i.a.a.a.e_2;
import i.a.a.a.f_2;
import i.a.a.a.g_2;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PersonnelTreasureApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static PersonnelTreasureApplication instance;

    /**
     * Kept in registration order; the last element is treated as the top activity.
     */
    private final List<Activity> activities;
    /**
     * Set only at the end of initAllSDKNoCheck; onCreate checks it before starting the SDKs, but
     * initAllSDK itself does not.
     */
    public boolean sdkInitialized;

    public PersonnelTreasureApplication() {
        activities = new ArrayList<>();
        sdkInitialized = false;
    }

    public static synchronized PersonnelTreasureApplication getInstance() {
        return instance;
    }

    public static PersonnelTreasureApplication getContext() {
        return getInstance();
    }

    private void initCrashReport() {
        // Under Robolectric the test reports crashes: these handlers would end the test run (Bugly)
        // or loop the main thread forever (CrashHandler), and Bugly reports to an outside host.
        if ("robolectric".equals(Build.FINGERPRINT)) {
            return;
        }
        CrashHandler.getInstance().init(this);
        CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(this);
        userStrategy.setAppVersion("5.45.5");
        userStrategy.setAppChannel("tencent");
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true, userStrategy);
        // The stored mobile number is attached as user data to crash reports.
        CrashReport.putUserData(this, "user", AppPreferences.getInstance().getMobileNo());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files as soon as the base context is attached, before
        // onCreate runs, so classes in them can be loaded.
        MultiDex.install(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * From Android P on, opens a PackageParser$Package constructor and sets ActivityThread's
     * mHiddenApiWarningShown flag through reflection; any failure in either step is ignored.
     */
    public void disableHiddenApiWarning() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            Class<?> cls = Class.forName("android.content.pm.PackageParser$Package");
            cls.getDeclaredConstructor(new Class[] { String.class }).setAccessible(true);
        } catch (Exception e) {
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method method = cls.getDeclaredMethod("currentActivityThread", new Class[0]);
            method.setAccessible(true);
            Object obj = method.invoke(null, new Object[0]);
            Field field = cls.getDeclaredField("mHiddenApiWarningShown");
            field.setAccessible(true);
            field.setBoolean(obj, true);
        } catch (Exception e) {
        }
    }

    /**
     * Every visited entry is removed first; activities that are already finishing are skipped
     * rather than finished again.
     */
    public void finishAllActivities() {
        if (CheckUtils.isEmpty(activities)) {
            return;
        }
        // Removal goes through the iterator, so the loop can shrink the list it walks without a
        // ConcurrentModificationException.
        Iterator<Activity> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity == null) {
                iterator.remove();
            } else {
                iterator.remove();
                if (activity.isFinishing()) {
                    continue;
                }
                activity.finish();
            }
        }
    }

    /**
     * Unlike finishAllActivities, the top entry stays in the list; it leaves only when
     * removeActivity is called for it.
     */
    public void finishTopActivity() {
        if (activities.size() <= 0) {
            return;
        }
        Activity topActivity = activities.get(activities.size() - 1);
        LogUtil.i("clearTop" + topActivity);
        if (topActivity.isFinishing()) {
            LogUtil.i(topActivity + " isFinishing");
        } else {
            topActivity.finish();
        }
    }

    public int getActivityCount() {
        return this.activities.size();
    }

    /**
     * 初始化
     */
    public void initAllSDK() {
        // When canInit refuses, nothing starts and sdkInitialized stays false, so a later call can
        // try again.
        if (com.ihr.umpushsdk.UmPushManager.getInstance().canInit(this)) {
            initAllSDKNoCheck();
        }
    }

    public void initSdk() {
        initAllSDK();
    }

    /**
     * Runs in this order: image loader, location and map privacy consent with map start, push
     * init, MobSDK policy grant, crash reporting, web cache, then the X5 web core; a map init
     * failure is only logged and the remaining steps still run.
     */
    private void initAllSDKNoCheck() {
        LogUtil.i("------initAllSDK------");
        ImageLoaderOptionsUtil.initImageLoader();

        LocationClient.setAgreePrivacy(true);
        //初始化百度地图SDK
        try {
            SDKInitializer.setAgreePrivacy(this, true);
            SDKInitializer.initialize(this);
        } catch (BaiduMapSDKException e) {
            LogUtil.i("BDMapInitError:" + e.getMessage());
        }

        com.ihr.umpushsdk.UmPushManager.getInstance().init(this, "tencent");

        MobSDK.submitPolicyGrantResult(true, null);

        initCrashReport();
        //初始化WebView缓存
        f_2.b_2 cacheBuilder = new f_2.b_2(this);
        cacheBuilder.r(new File(getCacheDir(), "ihr_web_cache"));
        cacheBuilder.s(30 * 1024 * 1024L);//缓存大小为30M
        cacheBuilder.t(3L);
        cacheBuilder.v(3L);
        cacheBuilder.u(false);
        // The callback returns true for every string it is given.
        cacheBuilder.w(new e_2() {
            @Override
            public boolean a(String s) {
                return true;
            }
        });
        g_2.c().d(cacheBuilder);

        //初始化腾讯Web服务
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        Bundle bundle = new Bundle();
        bundle.putString("model", Build.MODEL);
        // The device model and the device UUID, sent as "serial", are passed to the X5 SDK as the
        // user id bundle.
        bundle.putString("serial", DeviceUtil.getDeviceUuid().toString());
        QbSdk.setUserID(this, bundle);
        QbSdk.setDownloadWithoutWifi(true);
        // The callbacks only log; sdkInitialized is set as soon as this call returns, not when
        // they fire.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {

            /**
             * X5 内核 onCoreInitFinished
             */
            @Override
            public void onCoreInitFinished() {
                LogUtil.i("onCoreInitFinished");
            }

            /**
             * X5 内核 onViewInitFinished
             */
            @Override
            public void onViewInitFinished(boolean success) {
                LogUtil.i("onViewInitFinished:" + success);
            }
        });
        sdkInitialized = true;
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other step, so code reached from here can use getInstance.
        instance = this;
        disableHiddenApiWarning();
        preInit();
        // Users who have not read the announcement get only the pre-init here; initSdk or
        // initAllSDK must be called later to start the rest.
        if (AppPreferences.getInstance().isAnnouncementRead() &&
                !sdkInitialized) {
            initAllSDK();
        }
    }

    public void preInit() {
        LogUtil.i("------preInit------");
        com.ihr.umpushsdk.UmPushManager.getInstance().preInit(this, "tencent");
    }

    public void doNothing() {
        //nothing
    }
}
