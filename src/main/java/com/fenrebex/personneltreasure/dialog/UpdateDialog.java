/*
 * Prompts the user to install an app update and records the choice in AppPreferences. Callers set
 * the update URL and cancel listener before showing, because onCreate uses the URL to decide
 * whether the not-remind row appears. Toggling that row stores either the URL or an empty string
 * under a fixed preference key. Confirm dismisses, stores the current time and the URL, then calls
 * confirmListener if one is set; cancel dismisses and calls cancelListener. A data-usage hint
 * appears only when Wi-Fi is not connected, and back or outside taps cannot cancel the dialog.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.receiver.NetworkMonitor;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.LogUtil;

/**
 * 版本升级提示框.
 */
public class UpdateDialog extends android.support.v7.app.AppCompatDialog {

    // 数据
    private String updateUrl;
    private String titleText;
    private String confirmText;
    private String cancelText;

    // 控件
    private TextView titleView;
    private TextView hintView;
    private TextView confirmView;
    private TextView cancelView;
    private CheckBox forceCheckBox;
    private RelativeLayout forceLayout;
    private Context context;

    // 监听器
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;

    public UpdateDialog(Context context) {
        super(context, 2131689655);
        this.context = context;
    }

    public UpdateDialog setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    /**
     * Also logs the URL through LogUtil.
     */
    public UpdateDialog setUpdateUrl(String url) {
        this.updateUrl = url;
        LogUtil.i(url);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427575);

        titleView = (TextView) findViewById(R.id.dialog_title);
        confirmView = (TextView) findViewById(R.id.negative_text_view);
        cancelView = (TextView) findViewById(R.id.positive_text_view);
        hintView = (TextView) findViewById(R.id.hint_tv);
        forceCheckBox = (CheckBox) findViewById(R.id.checkbox);
        forceLayout = (RelativeLayout) findViewById(R.id.not_remind_layout);
        // The whole row acts as the checkbox toggle, so a tap anywhere on it flips the state.
        forceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the box and then reads it back. An unchecked box becomes checked and the
                // URL is saved; a checked box becomes unchecked and an empty string is saved.
                forceCheckBox.setChecked(!forceCheckBox.isChecked());
                boolean checked = forceCheckBox.isChecked();
                if (checked) {
                    AppPreferences.getInstance().saveValue("APP_FORCE_UPDATE", updateUrl);
                } else {
                    AppPreferences.getInstance().saveValue("APP_FORCE_UPDATE", "");
                }
            }
        });

        // 只有非WIFI的状态下，才显示流量使用提示
        if (hintView != null && !NetworkMonitor.isWifiConnected()) {
            // The hint is only ever made visible here; on Wi-Fi this code leaves its layout
            // visibility unchanged.
            hintView.setVisibility(View.VISIBLE);
        }

        // The row is shown only for a non-empty URL, since checking it stores that URL.
        if (forceCheckBox != null && CheckUtils.isNotEmpty(updateUrl)) {
            forceLayout.setVisibility(View.VISIBLE);
        }

        // The title, confirm and cancel texts are applied only when non-null; otherwise the layout
        // texts remain.
        if (titleView != null && titleText != null) {
            titleView.setText(titleText);
        }

        if (confirmView != null && confirmText != null) {
            confirmView.setText(confirmText);
        }

        if (cancelView != null && cancelText != null) {
            cancelView.setText(cancelText);
        }

        // 设置提交监听器
        if (confirmView != null) {
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then writes the preferences and notifies the listener.
                    dismiss();
                    // 记录取消下载时间
                    AppPreferences.getInstance().setApkDownloadCancelDate(System.currentTimeMillis());
                    // Saves the URL under a second key, separate from the not-remind key.
                    AppPreferences.getInstance().saveValue("APP_VERSION_UPDATE", updateUrl);
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                }
            });
        }

        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel writes nothing to preferences.
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });
        }

        // 设置不可取消
        setCancelable(false);

        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            // dialog左右两边需要留出空间
            getWindow().getDecorView().setPadding(DeviceUtil.dp2px(context, 35), 0, DeviceUtil.dp2px(context, 35), 0);
            getWindow().setAttributes(params);
        }

    }

}
