/*
 * Explains one permission, chosen by the "type" intent extra, which must be one of "PHOTO",
 * "CAMERA", "LOCATION" or "TEL". For that type it fills an icon, a title, body text and a toolbar
 * title, and it labels the confirm button by whether the permission is currently granted. Tapping
 * confirm opens the app's system settings. Because initView runs in onResume, coming back from
 * settings relabels the button. onCreate only reads the extra, and all view filling happens on
 * resume.
 */
package com.fenrebex.personneltreasure.activity.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.util.PermissionUtil;

public class SystemPermissionDetailActivity extends ToolbarActivity {

    /**
     * Passes the type under the "type" key, which onCreate reads back with getStringExtra.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, SystemPermissionDetailActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;

    /**
     * Must be non-null when initView runs, because a Java switch on a null String throws
     * NullPointerException.
     */
    private String permissionType;

    @OnClick({R.id.tv_confirm})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                PermissionUtil.openAppSetting(this);
                break;

        }
    }


    /**
     * An unknown type matches no case. The three strings then stay empty, the toolbar shows only
     * the 00035 suffix, and the icon and button keep their layout defaults.
     */
    private void initView() {

        String title = "";
        String content = "";
        String permissionName = "";
        switch (permissionType) {
            case "PHOTO":
                permissionName = DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00027");
                title = DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00041");
                content = DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00037");
                ivIcon.setImageResource(R.mipmap.ic_g_storage);
                updateConfirmButton(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case "CAMERA":
                permissionName = DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00028");
                title = DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00042");
                content = DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00038");
                ivIcon.setImageResource(R.mipmap.ic_g_camera);
                updateConfirmButton(Manifest.permission.CAMERA);
                break;
            case "LOCATION":
                permissionName = DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00029");
                title = DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00043");
                content = DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00039");
                ivIcon.setImageResource(R.mipmap.ic_g_location);
                updateConfirmButton(Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case "TEL":
                permissionName = DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00030");
                title = DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00044");
                content = DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00040");
                ivIcon.setImageResource(R.mipmap.ic_g_phone);
                updateConfirmButton(Manifest.permission.READ_PHONE_STATE);
                break;

        }

        // The toolbar title is the permission name followed by key 00035. For example, PHOTO gives
        // the translation of 00027 immediately followed by that of 00035, with no separator.
        setToolbarMiddleText(permissionName + DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00035"));

        tvContent.setText(content);
        tvTitle.setText(title);
    }

    /**
     * A granted permission shows key 00036. Otherwise the button shows 00031, the same key the
     * list screen uses for a denied status.
     */
    private void updateConfirmButton(String type) {
        if (PermissionUtil.checkPermissionStstus(type)) {
            tvConfirm.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00036"));
        } else {
            tvConfirm.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00031"));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_permission_detail);


        permissionType = getIntent().getStringExtra("type");
    }

    /**
     * Rebuilding the whole view on each resume keeps the button label in step with the current
     * permission state.
     */
    @Override
    protected void onResume() {
        super.onResume();

        initView();
    }
}
