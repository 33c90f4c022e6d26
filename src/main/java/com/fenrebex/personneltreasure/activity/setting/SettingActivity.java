/*
 * Builds the settings screen: translated labels, account and company rows, legal and privacy
 * links, version checking with an in-app APK download, and logout. onCreate sets the layout,
 * translates labels, binds views in initView, then starts two requests: a silent version check for
 * the update badge and an admin check. When the admin check passes and the home config has a
 * sign-in entry, the screen reveals WiFi and location rows, reads the current WiFi and starts
 * location updates that call back into onLocation. The view fields bound in initView are shared by
 * every later callback, so initView must run before those requests are issued.
 */
package com.fenrebex.personneltreasure.activity.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.fenrivex.mapsdk.LocationCallback;
import com.fenrivex.mapsdk.LocationHelper;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.ChangeCompanyActivity;
import com.fenrebex.personneltreasure.activity.account.LoginActivity;
import com.fenrebex.personneltreasure.activity.account.AccountLoginManager;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity;
import com.fenrebex.personneltreasure.activity.sign.SignRemindActivity;
import com.fenrebex.personneltreasure.activity.sign.bean.SignParam;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.bean.VersionEntity;
import com.fenrebex.personneltreasure.activity.webview.bridge.WifiEntity;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.dialog.DownloadProgressDialog;
import com.fenrebex.personneltreasure.dialog.MessageDialog;
import com.fenrebex.personneltreasure.dialog.UpdateDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.http.ApiClient;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.json.parser.VersionParser;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.OpenFileUtil;
import com.fenrebex.personneltreasure.util.PackageDownloadUtil;
import com.fenrebex.personneltreasure.util.PermissionUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.CookieManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SettingActivity extends ToolbarActivity implements View.OnClickListener, LocationCallback {

    /**
     * Location and WiFi rows start out controlled by loadAdminState, which shows or hides both
     * together.
     */
    private LinearLayout locationLayout;
    private LinearLayout wifiLayout;
    private TextView locationText;
    private TextView wifiNameText;
    /**
     * Emitter captured when the throttled stream in initView is subscribed; anything pushed into
     * it reaches updateLocationAddress at most once per ten seconds. onDestroy drops the
     * reference.
     */
    private ObservableEmitter locationEmitter;
    /**
     * Created lazily by the first successful address lookup and then reused, so later lookups only
     * replace its message.
     */
    private MessageDialog locationDialog;
    /**
     * Badge next to the check-update row, made visible only when the server reports a newer
     * version code.
     */
    private TextView updateBadge;

    /**
     * Quiet variant of checkAppVersion: same endpoint and comparison, but no progress dialog and
     * nothing shown on failure.
     */
    private void checkUpdateBadge() {
        H5ApiClient h5ApiClient = H5ApiClient.createInstance();
        h5ApiClient.post("api/common/version/v1", new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                VersionEntity versionEntity = new VersionParser().parseJSON(response);
                // Only a server version code strictly greater than 275 counts as an update; equal
                // or lower leaves the badge hidden.
                if (versionEntity.getVersionCode() > 275) {
                    updateBadge.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    private void checkAppVersion() {
        // Blocking progress dialog; both the success and error paths close it before showing
        // anything else.
        showProgressDialog(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00006"));

        H5ApiClient h5ApiClient = H5ApiClient.createInstance();
        h5ApiClient.post("api/common/version/v1", new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                final VersionEntity versionEntity = new VersionParser().parseJSON(response);
                // A newer code offers the update dialog; otherwise the user sees the current
                // version and release text instead.
                if (versionEntity.getVersionCode() > 275) {
                    UpdateDialog updateDialog = new UpdateDialog(SettingActivity.this);
                    updateDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadUpdate(versionEntity);
                        }
                    });
                    updateDialog.show();
                } else {
                    // The translated template is expected to contain a format placeholder that
                    // receives the version string.
                    String versionDate = String.format(DynamicLanguageManager.getInstance()
                            .translate("ihr360_app_setting_00007"), "5.45.5");
                    versionDate += "\n" + DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00008") + "2026.05.13";
                    MessageDialog messageDialog = new MessageDialog(SettingActivity.this);
                    messageDialog.setMessage(versionDate);
                    messageDialog.show();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed request is treated like "no update": the same current-version message
                // is shown, so the user always gets feedback.
                closeProgressDialog();
                String versionDate = String.format(DynamicLanguageManager.getInstance()
                        .translate("ihr360_app_setting_00007"), "5.45.5");
                versionDate += "\n" + DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00008") + "2026.05.13";
                MessageDialog messageDialog = new MessageDialog(SettingActivity.this);
                messageDialog.setMessage(versionDate);
                messageDialog.show();
            }
        });
    }

    private void requestLocationPermission() {
        try {
            // Settings.Secure.getInt throws SettingNotFoundException when the key is absent, which
            // the catch below swallows, so nothing happens in that case.
            int locationMode = Settings.Secure.getInt(PersonnelTreasureApplication.getInstance().getContentResolver(), Settings.Secure.LOCATION_MODE);
            // LOCATION_MODE 0 is the platform's "location off" mode; on Android M and later that
            // case only shows a toast, because granting the permission would not help while
            // location services are disabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && locationMode == 0) {
                ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00038"));
            } else {
                // Explanation dialog is shown before the system prompt and closed only when
                // permission is granted; on denial the notify helper takes over.
                PermissionUtil.showExplainDialog(this, Manifest.permission.ACCESS_FINE_LOCATION);
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (!aBoolean) {
                            CommonUtil.requestPermissionNotify(SettingActivity.this, null, "ihr360_app_public_00025");
                        } else {
                            PermissionUtil.closeExplainDialog();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the WiFi and location rows appear: the server's isAdmin flag (or the cached
     * user info when the request fails) must be true and hasSignEntry must also hold.
     */
    private void loadAdminState() {
        H5ApiClient h5ApiClient = H5ApiClient.createInstance();
        h5ApiClient.post("api/common/isAdmin/v1", new ResultCallback<String>() {
            @Override
            public void onResponse(String jsonData) {
                if (HttpParseUtil.parseBooleanValue(jsonData, "isAdmin") && hasSignEntry()) {
                    wifiLayout.setVisibility(View.VISIBLE);
                    locationLayout.setVisibility(View.VISIBLE);
                    refreshWifiInfo();
                    // Registers this activity as the location callback; onLocation fills the
                    // location row and onDestroy stops these updates.
                    LocationHelper.getInstance().startLocation(PersonnelTreasureApplication.getInstance(), SettingActivity.this);
                } else {
                    wifiLayout.setVisibility(View.GONE);
                    locationLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Fallback path uses the admin flag stored with the cached user info, so an
                // offline admin still sees both rows.
                if (AppPreferences.getInstance().getUserInfo().isAdmin() && hasSignEntry()) {
                    wifiLayout.setVisibility(View.VISIBLE);
                    locationLayout.setVisibility(View.VISIBLE);
                    refreshWifiInfo();
                    LocationHelper.getInstance().startLocation(PersonnelTreasureApplication.getInstance(), SettingActivity.this);
                } else {
                    wifiLayout.setVisibility(View.GONE);
                    locationLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Must run after setContentView, since every label is looked up by id and filled from its
     * translation key.
     */
    private void applyStringResources() {
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.accountTitle), "ihr360_app_setting_00012");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.changeCompanyLabel), "ihr360_app_setting_00013");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.accountSafeLabel), "ihr360_app_setting_00014");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.languageLabel), "ihr360_app_setting_00015");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.privacyLabel), "ihr360_app_setting_00016");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.userAgreementLabel), "ihr360_app_setting_00017");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.myTitle), "ihr360_app_setting_00018");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.versionText), "ihr360_app_setting_00019");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.pushLabel), "ihr360_app_setting_00020");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.locationText), "ihr360_app_setting_00021");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.wifiLabel), "ihr360_app_setting_00022");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.wifiText), "ihr360_app_setting_00023");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.logout), "ihr360_app_setting_00024");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.agreementGroupLabel), "ihr360_app_setting_00025");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.privacyGroupLabel), "ihr360_app_setting_00026");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.permissionLabel), "ihr360_app_setting_00046");
        DynamicLanguageManager.getInstance().setTranslatedText((TextView) findViewById(R.id.sharedInfoLabel), "ihr360_app_setting_00047");
    }

    // Only the first APPLICATION entry of the home config is inspected.
    private boolean hasSignEntry() {
        // Nothing stored, or no APPLICATION entry anywhere in configList, yields false.
        String applyTemplateJson = AppPreferences.getInstance().getApplyApproval();
        if (CheckUtils.isNotEmpty(applyTemplateJson)) {
            List<HomeItemConfigEntity> configList = HttpParseUtil.parseArray(applyTemplateJson, "configList", HomeItemConfigEntity.class);
            for (HomeItemConfigEntity homeItemConfigEntity : configList) {
                if ("APPLICATION".equals(homeItemConfigEntity.getType())) {
                    // An APPLICATION entry with no groups ends the search as false rather than
                    // moving on to other entries.
                    if (homeItemConfigEntity.getGroupDetailList().isEmpty()) {
                        return false;
                    }
                    List<HomeItemConfigEntity.GroupItemEntity.ClickItemEntity> clickItemEntityList = homeItemConfigEntity.getGroupDetailList().get(0).getConfigDetailList();
                    for (HomeItemConfigEntity.GroupItemEntity.ClickItemEntity item : clickItemEntityList) {
                        // A match on either the fixed item id or the fixed item name is enough;
                        // both checks must keep in step with the home config data.
                        if (TextUtils.equals("Sign", item.getItemId()) || TextUtils.equals("考勤打卡", item.getItemName())) {
                            return true;
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Fills the WiFi row and chooses what a tap on it does: with a readable SSID a tap shows the
     * details; with a hidden or unknown SSID a tap asks for location permission.
     */
    private void refreshWifiInfo() {
        WifiManager wifiManager = (WifiManager) PersonnelTreasureApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Null manager, null connection info or WiFi disabled all fall back to the "no WiFi" text
        // and leave the row's click listener unchanged.
        if (null != wifiManager && null != wifiManager.getConnectionInfo() && wifiManager.isWifiEnabled()) {
            // The platform reports an SSID containing "unknown" when it withholds the network
            // name, so that case is handled like "no WiFi" but with a tap that requests location
            // permission.
            if (!CheckUtils.isEmpty(wifiManager.getConnectionInfo().getSSID()) && !wifiManager.getConnectionInfo().getSSID().contains("unknown")) {
                WifiEntity wifiEntity = new WifiEntity();
                // SSIDs come back wrapped in double quotes; they are stripped for display, e.g.
                // "\"Office\"" becomes "Office".
                wifiEntity.setName(wifiManager.getConnectionInfo().getSSID().replace("\"", ""));
                wifiEntity.setMac(CheckUtils.removeIpSplit(wifiManager.getConnectionInfo().getBSSID()));

                // Final so the click listener below can show the same two-line name and MAC text
                // in a dialog.
                final String wifiText = DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00004") + wifiEntity.getName()
                        + "\n" + DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00005") + wifiEntity.getMac();

                wifiNameText.setText(wifiText);
                wifiLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageDialog messageDialog = new MessageDialog(SettingActivity.this);
                        messageDialog.setMessage(wifiText);
                        messageDialog.show();
                    }
                });
            } else {
                // This exact translated text is what onLocation compares against to decide whether
                // to retry refreshWifiInfo.
                wifiNameText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00002"));
                wifiLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestLocationPermission();
                    }
                });
            }
        } else {
            wifiNameText.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00002"));
        }
    }

    /**
     * Downloads the APK named by the version entry to "app_update.apk", showing progress; on
     * success the file is handed to the system to open, on failure the user is offered a retry.
     */
    private void downloadUpdate(final VersionEntity versionEntity) {
        final DownloadProgressDialog downloadProgressDialog = new DownloadProgressDialog(SettingActivity.this);
        downloadProgressDialog.show();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.downloadFile(versionEntity.getUrl(), "app_update.apk", new ResultCallback<File>() {
            @Override
            public void onResponse(File file) {
                downloadProgressDialog.dismiss();
                OpenFileUtil.openFileByAndroid(SettingActivity.this, file.getPath());
            }

            @Override
            public void onError(Throwable throwable) {
                downloadProgressDialog.dismiss();
                // Retry loop: showUpdateDialog's positive button calls downloadUpdate again, and
                // showUpdateDialog returns early if the activity is finishing.
                showUpdateDialog(versionEntity);
            }

            @Override
            public void onProgress(long bytesWritten, long contentLength) {
                // Superclass handling is kept before the dialog's own bar is updated with bytes
                // written out of total length.
                super.onProgress(bytesWritten, contentLength);
                downloadProgressDialog.updateProgress(bytesWritten, contentLength);
            }
        });
    }

    /**
     * Converts the raw coordinates through the attendance geoconv endpoint and shows the converted
     * values, truncated, under the location name. Failures are ignored, leaving the previous text
     * in place.
     */
    private void updateLocationAddress(final SignParam signParam) {
        H5ApiClient h5ApiClient = H5ApiClient.createInstance();
        String url = String.format("attendance/api/attendance/sign/geoconv?longitude=%s&latitude=%s&from=5", signParam.getLongitude(), signParam.getLatitude());

        h5ApiClient.get(url, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                String data = HttpParseUtil.parseString(response, "data");
                String latitude = HttpParseUtil.parseString(data, "latitude");
                String longitude = HttpParseUtil.parseString(data, "longitude");
                // Both converted coordinates must be non-empty; otherwise the row and dialog keep
                // their old content.
                if (CheckUtils.isNotEmpty(latitude) && CheckUtils.isNotEmpty(longitude)) {
                    String latStr = truncateCoordinate(latitude);
                    String lngStr = truncateCoordinate(longitude);
                    final String locationInfo = signParam.getLocationName() + "\n"
                            + DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00010") + lngStr
                            + " " + DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00011") + latStr;
                    locationText.setText(locationInfo);

                    // The row's click listener is attached only the first time; it reads the field
                    // at click time, so later message updates are shown without re-registering.
                    if (null == locationDialog) {
                        locationDialog = new MessageDialog(SettingActivity.this);
                        locationLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != locationDialog) {
                                    locationDialog.show();
                                }
                            }
                        });
                    }
                    locationDialog.setMessage(locationInfo);
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /**
     * Keeps at most six digits after the decimal point without rounding. Example: "31.2304167891"
     * has its dot at index 2, so it is cut at index 9 giving "31.230416"; "121.5" is shorter than
     * the cut and is returned whole.
     */
    private static String truncateCoordinate(String value) {
        int dot = value.indexOf(".");
        // No decimal point (including an empty string) means there is nothing to cut, so the value
        // passes through unchanged.
        if (dot < 0) {
            return value;
        }
        return value.substring(0, Math.min(value.length(), dot + 7));
    }

    private void initView() {
        LinearLayout changeCompany = (LinearLayout) findViewById(R.id.changeCompany);
        LinearLayout accountSafe = (LinearLayout) findViewById(R.id.accountSafe);
        LinearLayout pushSettings = (LinearLayout) findViewById(R.id.pushSettings);
        LinearLayout languageSettings = (LinearLayout) findViewById(R.id.languageSettings);
        LinearLayout linkLayout = (LinearLayout) findViewById(R.id.links);
        TextView currentCompanyName = (TextView) findViewById(R.id.currentCompanyName);
        TextView myTitle = (TextView) findViewById(R.id.myTitle);
        wifiNameText = (TextView) findViewById(R.id.wifiName);
        wifiLayout = (LinearLayout) findViewById(R.id.wifiLayout);
        locationText = (TextView) findViewById(R.id.locationText);
        locationLayout = (LinearLayout) findViewById(R.id.locationLayout);
        updateBadge = (TextView) findViewById(R.id.updateBadge);
        LinearLayout privacyLayout = (LinearLayout) findViewById(R.id.privacyLayout);
        LinearLayout userAgreementLayout = (LinearLayout) findViewById(R.id.userAgreementLayout);
        LinearLayout checkUpdate = (LinearLayout) findViewById(R.id.checkUpdate);
        TextView logout = (TextView) findViewById(R.id.logout);

        // Temporary-password logins cannot switch company; the account-safety row then gets a 10dp
        // top margin, converted to pixels, to fill the gap left by the hidden row.
        if (TextUtils.equals(AppPreferences.getInstance().getUserInfo().getLoginType(), "TEMP_PASSWORD")) {
            changeCompany.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) accountSafe.getLayoutParams();
            layoutParams.setMargins(0, DeviceUtil.dp2px(this, 10.0f), 0, 0);
            accountSafe.setLayoutParams(layoutParams);
        }

        // The external links row is hidden whenever the app helper reports a non-Chinese language.
        if (AppHelper.isNotChinese()) {
            linkLayout.setVisibility(View.GONE);
        }

        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00001"));

        // Push settings only make sense with a sign-in entry, so this uses the same home-config
        // check as the admin rows.
        pushSettings.setVisibility(hasSignEntry() ? View.VISIBLE : View.GONE);

        changeCompany.setOnClickListener(this);
        accountSafe.setOnClickListener(this);
        languageSettings.setOnClickListener(this);
        linkLayout.setOnClickListener(this);
        logout.setOnClickListener(this);
        pushSettings.setOnClickListener(this);
        checkUpdate.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        userAgreementLayout.setOnClickListener(this);
        findViewById(R.id.systemPermission).setOnClickListener(this);
        findViewById(R.id.privacyCollect).setOnClickListener(this);
        findViewById(R.id.sharedInfoList).setOnClickListener(this);

        // Appended, not set, so it follows the translated title written by applyStringResources,
        // which must therefore run first.
        myTitle.append("(V5.45.5)");
        currentCompanyName.setText(AppPreferences.getInstance().getUserInfo().getCurrentCompany().getCompanyName());

        // The stream exists only to throttle location updates: throttleFirst lets the first item
        // through and drops any others arriving within the next ten seconds.
        Observable.create(new ObservableOnSubscribe<SignParam>() {
            @Override
            public void subscribe(ObservableEmitter<SignParam> e) throws Exception {
                // Runs at subscribe time, which happens immediately below, so the field is set
                // before initView returns.
                locationEmitter = e;
            }
        }).throttleFirst(10 * 1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<SignParam>() {
                    @Override
                    public void accept(SignParam params) {
                        updateLocationAddress(params);
                    }
                });
    }

    /**
     * Entry point for other screens; no extras are needed.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Used as the retry prompt after a failed download; skipping it while finishing avoids showing
     * a dialog on a closing window.
     */
    public void showUpdateDialog(final VersionEntity versionEntity) {
        if (isFinishing()) {
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00009"));
        confirmDialog.setPositiveText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00020"));
        confirmDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadUpdate(versionEntity);
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onClick(View view) {
        // One listener serves every row registered in initView; ids without a case are ignored.
        switch (view.getId()) {
            case R.id.checkUpdate:
                checkAppVersion();
                break;
            case R.id.changeCompany:
                ChangeCompanyActivity.startActivity(this);
                break;
            case R.id.accountSafe:
                AccountSafeActivity.startActivity(this);
                break;
            case R.id.languageSettings:
                ChangeLanguageActivity.startActivity(this);
                break;
            case R.id.logout:
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setTitle(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00003"));
                // Logout runs from the dialog's negative listener, in this order: clear the stored
                // config version, remove all WebView cookies, sign out through the account
                // manager, clear download time records, then open the login screen.
                confirmDialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPreferences.getInstance().setConfigVersion("");
                        CookieManager.getInstance().removeAllCookies(null);
                        AccountLoginManager.oauth2Logout(true);
                        PackageDownloadUtil.clearTimeRecord();
                        LoginActivity.startActivity(SettingActivity.this);
                    }
                });
                confirmDialog.show();
                break;
            case R.id.pushSettings:
                SignRemindActivity.startActivity(this);
                break;
            case R.id.userAgreementLayout:
                WebViewActivity.startWithTitle(this, AppHelper.getUserAgreementUrl(), DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00017"));
                break;
            // Reached only for Chinese-language users, since initView hides this row otherwise.
            case R.id.links:
                WebViewActivity.startWithTitle(this, "https://www.hr-portal.example", DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00018"));
                break;
            case R.id.privacyLayout:
                WebViewActivity.startWithTitle(this, AppHelper.getPrivacyPolicyUrl(), DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00016"));
                break;
            case R.id.privacyCollect:
                // Both privacy pages are routes of the same H5 app under the base URL and open
                // with an empty title.
                WebViewActivity.startWithTitle(this, AppHelper.getBaseUrl() + "api/ihr-h5/#/privacy", "");
                break;
            case R.id.sharedInfoList:
                WebViewActivity.startWithTitle(this, AppHelper.getBaseUrl() + "api/ihr-h5/#/privacy/detail/third", "");
                break;
            case R.id.systemPermission:
                startActivity(new Intent(this, SystemPermissionActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must exist before labels and views are looked up, and views
        // must be bound before the two requests whose callbacks use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        applyStringResources();
        initView();
        checkUpdateBadge();
        loadAdminState();
    }

    @Override
    protected void onDestroy() {
        // Stops the updates started in loadAdminState so the callback no longer reaches this
        // activity.
        LocationHelper.getInstance().stopLocation(this);
        if (null != locationEmitter) {
            locationEmitter.isDisposed();
            locationEmitter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLocation(BDLocation location) {
        // A fix is displayed only when both coordinates are greater than zero, the row is visible
        // and an address string is present; the raw BDLocation coordinates are shown untruncated.
        if (location.getLongitude() > 0 && location.getLatitude() > 0 && locationLayout.getVisibility() == View.VISIBLE && CheckUtils.isNotEmpty(location.getAddrStr())) {
            final String locationInfo = location.getAddrStr() + "\n" + DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00010")
                    + location.getLongitude() + " " + DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00011") + location.getLatitude();
            locationText.setText(locationInfo);
            locationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageDialog messageDialog = new MessageDialog(SettingActivity.this);
                    messageDialog.setMessage(locationInfo);
                    messageDialog.show();
                }
            });
            // A successful fix suggests location access is now available, so a WiFi row still
            // showing the fallback text gets another attempt at reading the SSID.
            if (TextUtils.equals(wifiNameText.getText(), DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00002"))) {
                refreshWifiInfo();
            }
        } else {
            // A visible row with no address string is taken as missing location access, so tapping
            // it goes through requestLocationPermission.
            if (locationLayout.getVisibility() == View.VISIBLE && CheckUtils.isEmpty(location.getAddrStr())) {
                locationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestLocationPermission();
                    }
                });
            }
        }
    }
}
