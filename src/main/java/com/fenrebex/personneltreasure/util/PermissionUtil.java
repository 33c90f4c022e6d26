/*
 * Checks runtime permission state and opens the app's system settings page. It also holds an
 * explanation dialog shared with ExplainDialogShower, which shows it; closeExplainDialog dismisses
 * and clears it.
 */
package com.fenrebex.personneltreasure.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.dialog.StubDialog;

public class PermissionUtil {
    /**
     * Package-private so ExplainDialogShower can read it; null means no dialog is currently held.
     */
    static StubDialog messagePopDialog;
    private static Context mContext;
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static boolean checkPermissionStstus(String permission) {
        boolean hasPermission = false;
        // Runtime permissions start at API 23 (M), so on older devices every declared permission
        // is granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true; //旧设备不用检查权限
        }
        int result = PersonnelTreasureApplication.getInstance().getPackageManager()
                .checkPermission(permission, PersonnelTreasureApplication.getInstance().getPackageName());
        //权限已授予
        hasPermission = result == PackageManager.PERMISSION_GRANTED;
        return hasPermission;
    }

    public static void closeExplainDialog() {
        if (messagePopDialog != null) {
            // Clearing the field after dismissing means a later ExplainDialogShower run does
            // nothing until a new dialog is set.
            messagePopDialog.dismiss();
            messagePopDialog = null;
        }
    }

    public static void showExplainDialog(Context context, String explainInfo) {
    }

    public static void openAppSetting(Activity context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }
}
