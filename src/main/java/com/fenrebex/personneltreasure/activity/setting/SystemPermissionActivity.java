/*
 * Lists four runtime permissions (storage, camera, fine location and phone state), each with a
 * localized label and a granted or denied status. The status is recomputed in every onResume, so
 * it reflects changes made on the detail screen or in system settings. Tapping a row opens
 * SystemPermissionDetailActivity with a type string. The settings text opens the app's system
 * settings. The close icon stores a flag in AppPreferences and hides the tip banner. The annotated
 * view fields and the click method are wired up by SystemPermissionActivity_ViewBinding.
 */
package com.fenrebex.personneltreasure.activity.setting;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.PermissionUtil;

public class SystemPermissionActivity extends ToolbarActivity {

    @BindView(R.id.tv_photo)
    TextView tvPhoto;
    @BindView(R.id.tv_camera)
    TextView tvCamera;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.tv_camera_status)
    TextView tvCameraStatus;
    @BindView(R.id.tv_location_status)
    TextView tvLocationStatus;
    @BindView(R.id.tv_tel_status)
    TextView tvTelStatus;
    @BindView(R.id.tv_photo_status)
    TextView tvPhotoStatus;

    @BindView(R.id.ll_tip)
    LinearLayout llTip;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_setting)
    TextView tvSetting;

    /**
     * Runs once from onCreate. It sets the fixed texts from translation keys. The tip banner is
     * made visible only while AppPreferences.isPerToggle() is false, and tapping the close icon
     * calls enablePerToggle, which ties the banner's state to that stored flag.
     */
    private void initView() {
        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00034"));

        tvPhoto.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00027"));
        tvCamera.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00028"));
        tvLocation.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00029"));
        tvTel.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00030"));
        tvTip.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00045"));
        tvSetting.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00033"));


        // This branch only ever shows the banner and never hides it, so when the flag is true the
        // banner keeps whatever visibility the layout gives it.
        if (!AppPreferences.getInstance().isPerToggle()) {
            llTip.setVisibility(View.VISIBLE);
        }


    }

    /**
     * When the permission is granted, the status shows key 00032 in LightStatusBlue; otherwise it
     * shows key 00031 in LightStatusRed. Both branches set the text and the colour, so a row whose
     * state flipped since the last resume is fully repainted.
     */
    private void updatePermissionStatus(TextView tvStatus, String type) {
        if (PermissionUtil.checkPermissionStstus(type)) {
            tvStatus.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00032"));
            tvStatus.setTextColor(CommonUtil.getColor(R.color.LightStatusBlue));
        } else {
            tvStatus.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00031"));
            tvStatus.setTextColor(CommonUtil.getColor(R.color.LightStatusRed));
        }
    }

    /**
     * The type strings passed to the detail screen must match the four cases in
     * SystemPermissionDetailActivity.initView. For example, "CAMERA" selects the camera icon, the
     * camera texts and the CAMERA permission check there.
     */
    @OnClick({R.id.rl_photo, R.id.rl_camera, R.id.rl_location, R.id.rl_tel, R.id.tv_setting, R.id.iv_close})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.rl_photo:
                SystemPermissionDetailActivity.start(this, "PHOTO");
                break;
            case R.id.rl_camera:
                SystemPermissionDetailActivity.start(this, "CAMERA");
                break;
            case R.id.rl_location:
                SystemPermissionDetailActivity.start(this, "LOCATION");
                break;
            case R.id.rl_tel:
                SystemPermissionDetailActivity.start(this, "TEL");
                break;
            case R.id.tv_setting:
                PermissionUtil.openAppSetting(this);
                break;
            // enablePerToggle persists the dismissal, so initView leaves the banner unshown when
            // the screen is opened again.
            case R.id.iv_close:
                AppPreferences.getInstance().enablePerToggle();
                llTip.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * initView dereferences the bound view fields, so it must run after the layout has been set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_permission);

        initView();
    }

    /**
     * Refreshing here rather than in onCreate picks up permissions the user granted or revoked on
     * another screen before coming back.
     */
    @Override
    protected void onResume() {
        super.onResume();

        refreshPermissionStatus();
    }

    /**
     * The photo row is checked against WRITE_EXTERNAL_STORAGE. Each status view is paired with
     * exactly one permission.
     */
    public void refreshPermissionStatus() {
        updatePermissionStatus(tvPhotoStatus, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        updatePermissionStatus(tvCameraStatus, Manifest.permission.CAMERA);
        updatePermissionStatus(tvLocationStatus, Manifest.permission.ACCESS_FINE_LOCATION);
        updatePermissionStatus(tvTelStatus, Manifest.permission.READ_PHONE_STATE);
    }

}
