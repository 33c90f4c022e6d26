/*
 * Wraps one lazily created Baidu LocationClient behind a process-wide singleton so callers can
 * start, restart and stop continuous high-accuracy positioning. startLocation builds and
 * configures the client on first use, stores the current callback and starts the client; the
 * registered listener shows a toast for fixes at latitude and longitude zero and forwards each fix
 * to the stored callback when one is set. The client, the callback and the requested flag are
 * shared by all callers, so a later startLocation replaces the earlier callback.
 */
package com.fenrivex.mapsdk;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {

    private static LocationHelper instance;

    private LocationClient client;

    /**
     * Set by start and restart and cleared by stopLocation; lets isLocating report true while a
     * start is requested even if the client does not report itself started.
     */
    private boolean locationRequested;

    /**
     * Single callback shared by all callers; each startLocation overwrites the previous one.
     */
    private LocationCallback listener;

    private LocationHelper() {
    }

    /**
     * Synchronized so two threads calling at once cannot create separate instances.
     */
    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * Exceptions thrown during setup are caught and printed rather than passed to the caller.
     */
    private void initClient(final Application application) {
        try {
            client = new LocationClient(application);
            Log.i("LocationSDK", client.getVersion());//打印SDK版本
            LocationClientOption option = new LocationClientOption();
            option.setIsNeedAddress(true); // 包含地址信息
            option.setIsNeedLocationDescribe(true); // 包含位置描述
            option.setNeedDeviceDirect(false); // 不包含手机机头方向
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 高精度定位
            option.setNeedNewVersionRgc(true); // 新版本返回地址
            option.setCoorType("bd09ll");//设置返回的定位结果坐标系
            option.setScanSpan(1500);// 每1500毫秒定位一次
            option.setOpenGps(true);// 使用gps
            option.setLocationNotify(true);// GPS有效时输出GPS结果
            option.setIgnoreKillProcess(false);// stop时杀死定位进程
            option.SetIgnoreCacheException(false);
            option.setWifiCacheTimeOut(5 * 60 * 1000);// wifi缓存超时5分钟
            option.setEnableSimulateGps(false);
            option.setIsEnableBeidouMode(true);// 开启北斗定位
            client.setLocOption(option);
            client.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // Latitude and longitude both exactly zero count as a failed fix; the message
                    // is picked from the location type and that type code is appended, so a server
                    // error shows the server message followed by its number.
                    if (bdLocation.getLatitude() == 0 && bdLocation.getLongitude() == 0) {
                        String tip;
                        if (bdLocation.getLocType() == BDLocation.TypeServerError) {
                            tip = "百度定位服务器异常，定位失败";
                        } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                            tip = "请检查运营商网络或者WiFi网络是否正常开启，定位失败";
                        } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                            tip = "请检查当前手机网络不通畅，定位失败";
                        } else {
                            tip = "定位失败";
                        }
                        Toast.makeText(application, tip + bdLocation.getLocType(), Toast.LENGTH_SHORT).show();
                    }
                    // Failed fixes are forwarded too, so callbacks see zero coordinates as well.
                    if (listener != null) {
                        listener.onLocation(bdLocation);
                    }
                }
            });//注册监听
            Log.i("bd_location_version", client.getVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLocating() {
        // Always false before the client has been created.
        return client != null && (client.isStarted() || locationRequested);
    }

    public void restartLocation() {
        // Does nothing unless a client exists and is already started.
        if (client != null && client.isStarted()) {
            locationRequested = true;
            client.restart();
        }
    }

    /**
     * The application is used only on the first call, to build the client and for its toasts;
     * later calls reuse that client.
     */
    public void startLocation(final Application application, LocationCallback locationCallback) {
        if (client == null) {
            initClient(application);
        }
        // Assigned before client.start() so the new callback is in place for the first fix.
        listener = locationCallback;
        locationRequested = true;
        client.start();
    }

    public void stopLocation(LocationCallback callback) {
        // The flag is cleared even when the callback does not match; only the callback passed to
        // the latest startLocation can stop the client.
        locationRequested = false;
        if (client != null && listener == callback) {
            client.stop();
        }
    }

}
