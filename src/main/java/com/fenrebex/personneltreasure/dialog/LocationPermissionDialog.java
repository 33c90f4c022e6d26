package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.fenrebex.personneltreasure.R;

/**
 * Tells that location permission was refused and offers the app's settings page to grant it.
 */
public class LocationPermissionDialog extends ConfirmDialog {

    public LocationPermissionDialog(final Context context) {
        super(context);
        setTitle(context.getString(R.string.dialog_location_permission_hint));
        setNegativeText(context.getString(R.string.dialog_hint_cancel));
        setPositiveText(context.getString(R.string.dialog_hint_settings));
        // ConfirmDialog's negative button only closes the dialog when it has a listener.
        setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package scheme URI picks this app's own details page in system settings.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                // NEW_TASK is needed to start an activity from a context that is not an Activity,
                // such as the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
