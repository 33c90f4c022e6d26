package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.fenrebex.personneltreasure.R;

/**
 * Tells that no Wi-Fi information could be read and offers the Wi-Fi settings.
 */
public class WifiHintDialog extends ConfirmDialog {

    public WifiHintDialog(final Context context) {
        super(context);
        setTitle(context.getString(R.string.dialog_wifi_hint));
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
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
