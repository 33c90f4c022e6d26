/*
 * Drives the outdoor sign-in screen and reports every result back to a SignView. Location fixes
 * from LocationHelper arrive in onLocation and are written into the shared currentLocation.
 * submitSign later reads that object, so startLocating must have produced a fix with an address
 * before a sign can go out. sign() either posts the record directly or first uploads each image
 * and posts once every upload has answered. loadApprovalProcess and loadSignDetail are separate
 * one-shot requests whose parsed results go straight to the view.
 */
package com.fenrebex.personneltreasure.activity.sign;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.baidu.location.BDLocation;
import com.fenrivex.mapsdk.LocationCallback;
import com.fenrivex.mapsdk.LocationHelper;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.approve.BusinessType;
import com.fenrebex.personneltreasure.base.bean.ApprovalProcessEntity;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.activity.webview.bridge.WifiEntity;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.FileUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.LocationUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SignPresenter implements LocationCallback {

    private SignView view;
    /**
     * Changed in place by onLocation rather than replaced, so the object handed to
     * onLocationUpdated and the one put into the request body are the same instance.
     */
    private LocationEntity currentLocation = new LocationEntity();


    public SignPresenter(SignView view){
        this.view = view;
    }

    /**
     * Returns an empty WifiEntity rather than null when there is no WifiManager or connection
     * info, so the request always carries a wifi field. The SSID has its quotes removed, and the
     * BSSID goes through CheckUtils.removeIpSplit.
     */
    private WifiEntity buildWifiEntity() {
        WifiManager wifimanager = (WifiManager) PersonnelTreasureApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiEntity wifi = new WifiEntity();
        if (wifimanager != null && wifimanager.getConnectionInfo() != null) {
            wifi.setName(wifimanager.getConnectionInfo().getSSID().replace("\"", ""));
            wifi.setMac(CheckUtils.removeIpSplit(wifimanager.getConnectionInfo().getBSSID()));
        }
        return wifi;
    }

    private void submitSign(long signTime, String shiftBlockId, String signType, List<String> imgIds, String text, boolean showApprovalProcess, List<String> approverList, List<String> recipientList) {
        // An empty location name means no usable fix has been stored yet. The method shows a toast
        // and returns before the progress dialog opens, so there is no dialog to close.
        if (currentLocation == null || CheckUtils.isEmpty(currentLocation.getLocationName())) {
            ToastUtil.showToast(AppHelper.getString2(R.string.common_1612220066_locationfailedclick));
            return;
        }

        // This dialog is closed on both paths below: in onError before the base error handling,
        // and in onResponse after the success toast.
        view.showProgressDialog(false, AppHelper.getString2(R.string.common_1612210002_signing));

        final HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("signDate", signTime);
        bodyMap.put("shiftBlockId", shiftBlockId);
        bodyMap.put("signType", signType);
        bodyMap.put("location", currentLocation);
        bodyMap.put("wifi", buildWifiEntity());
        bodyMap.put("description", text);
        bodyMap.put("imgIdList", imgIds);
        bodyMap.put("isFixedApprovalProcess", showApprovalProcess);
        bodyMap.put("assigneeList", approverList);
        bodyMap.put("carbonCopyIdList", recipientList);

        H5ApiClient.createInstance().postJsonMap("api/attendance/out/signin/v7", bodyMap, new ResultCallback<String>() {
            @Override
            public void onError(Throwable throwable) {
                view.closeProgressDialog();
                super.onError(throwable);
            }

            @Override
            public void onResponse(String response) {
                ToastUtil.showToast(AppHelper.getString2(R.string.common_1612190034_signsucessful));
                view.closeProgressDialog();

                view.onSignSucceeded();
            }
        });
    }

    /**
     * Every image upload starts at once, and ids are added in the order the responses arrive, not
     * in path order. With three paths, the third successful response makes the list size equal 3,
     * and that triggers submitSign.
     */
    private void uploadImagesThenSubmit(final long signTime, final String shiftBlockId, final String signType, final List<String> imagePaths, final String text, final boolean showApprovalProcess, final List<String> approverList, final List<String> recipientList) {

        final List<String> imgIds = new ArrayList<>();

        for (String imgUrl : imagePaths) {
            // FileUtil.getUriFilePath turns each stored uri string into a local file path before
            // the upload.
            final File file = new File(FileUtil.getUriFilePath(imgUrl));
            H5ApiClient.createInstance().uploadFile("api/common/uploadImage/v1", file, new ResultCallback<String>() {
                @Override
                public void onResponse(String response) {
                    String imgId = HttpParseUtil.parseString(response, "imgServerId");
                    imgIds.add(imgId);

                    if (imgIds.size() == imagePaths.size()) {
                        //上传完图片
                        submitSign(signTime, shiftBlockId, signType, imgIds, text, showApprovalProcess, approverList, recipientList);
                    }
                }
            });
        }
    }

    /**
     * Requests the process list for the OUT_SIGN business type. Without an onError override, a
     * failure goes only to the base callback and the view is not called.
     */
    public void loadApprovalProcess(){
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("applicationType", BusinessType.OUT_SIGN.name());

        H5ApiClient.createInstance().postJsonMap("api/common-application/getProcessList/v1", bodyMap, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                List<ApprovalProcessEntity> processList = HttpParseUtil.parseArray(response, "processList", ApprovalProcessEntity.class);

                view.onApprovalProcessLoaded(processList);
            }
        });
    }

    /**
     * The progress dialog is shown before the request and closed on both outcomes, before the
     * schedule is parsed and passed on.
     */
    public void loadSignDetail(long signDate, String staffId) {
        view.showProgressDialog();
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("date", signDate);
        bodyMap.put("staffId", staffId);
        H5ApiClient.createInstance().postJsonMap("api/attendance/signin/detail/v9", bodyMap, new ResultCallback<String>() {
            @Override
            public void onError(Throwable throwable) {
                view.closeProgressDialog();
                super.onError(throwable);
            }

            @Override
            public void onResponse(String response) {
                view.closeProgressDialog();

                SignSchedule record = HttpParseUtil.parseObject(response, "schedule", SignSchedule.class);

                SignPresenter.this.view.onScheduleLoaded(record);
            }
        });
    }

    /**
     * When CheckUtils.isEmpty reports no image paths, that same list is sent as imgIdList with no
     * upload. Otherwise each path is uploaded first and replaced by its server id.
     */
    public void sign(long signTime, String shiftBlockId, String signType, List<String> imagePaths, String text, boolean showApprovalProcess, List<String> approverList, List<String> recipientList) {
        if (CheckUtils.isEmpty(imagePaths)) {
            submitSign(signTime, shiftBlockId, signType, imagePaths, text, showApprovalProcess, approverList, recipientList);
        } else {
            uploadImagesThenSubmit(signTime, shiftBlockId, signType, imagePaths, text, showApprovalProcess, approverList, recipientList);
        }
    }


    /**
     * Registers this presenter as the callback and passes the application instance as the context.
     */
    public void startLocating() {
        LocationHelper.getInstance().startLocation(PersonnelTreasureApplication.getInstance(), this);
    }

    public void stopLocating(){
        LocationHelper.getInstance().stopLocation(this);
    }

    @Override
    public void onLocation(BDLocation cbl) {
        // Drops fixes that arrive after LocationHelper says it is no longer locating, for example
        // after stopLocating.
        if (!LocationHelper.getInstance().isLocating()) {
            return;
        }
        double distance = LocationUtil.getDistance(cbl.getLatitude(), cbl.getLongitude(), currentLocation.getLatitude(), currentLocation.getLongitude());

        // Only a move of more than 10, in the units LocationUtil.getDistance returns, replaces the
        // coordinates and address and notifies the view. Smaller jitter is ignored, so the stored
        // address stays that of the last accepted fix.
        if(distance > 10){
            currentLocation.setLatitude(cbl.getLatitude());
            currentLocation.setLongitude(cbl.getLongitude());
            currentLocation.setLocationName(cbl.getAddrStr());
            view.onLocationUpdated(currentLocation);
        }
    }
}
