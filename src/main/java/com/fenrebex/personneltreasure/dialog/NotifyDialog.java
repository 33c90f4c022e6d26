/*
 * Non-cancelable dialog that shows one message and three clickable views. Two of them open the
 * phone dialer with a number filled in, and the third is the only way to dismiss it. The message
 * is fixed at construction and placed into the bound text view in `onCreate`. `showNoticeDialog`
 * maps a notify type to a translated message and shows the dialog only for a usable message.
 * `showTrialDays` builds its message from a formatted string resource.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;

public class NotifyDialog extends android.support.v7.app.AppCompatDialog {


    @BindView(R.id.dialog_new_content)
    TextView mTvContent;

    /**
     * Used to start the dialer and to convert dp values to pixels.
     */
    private Context context;
    private String message;

    public NotifyDialog(Context context, String message) {
        super(context, R.style.Theme_DefaultDialog);
        this.context = context;
        this.message = message;
    }


    @OnClick({R.id.tv_new_hotline, R.id.tv_new_title, R.id.tv_new_call})
    public void onClick(View view) {
        switch (view.getId()) {
            // The user still has to place the call from the dialer.
            case R.id.tv_new_hotline: {//点击 拨打热线

                //Intent.ACTION_DIAL 这个常量可以跳转到拨号界面   使用这个也不需要在清单文件添加权限
                Uri uri = Uri.parse("tel:13800000000");
                context.startActivity(new Intent(Intent.ACTION_DIAL, uri));
                break;
            }
            case R.id.tv_new_title: {//点击 电话

                // This number comes from the helpline string resource instead of a literal.
                Uri uri = Uri.parse("tel:" + CommonUtil.getString(R.string.helpline_hr));
                context.startActivity(new Intent(Intent.ACTION_DIAL, uri));
                break;
            }
            case R.id.tv_new_call: {//点击 关闭

                dismiss();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notify);
        ButterKnife.bind(this);

        // Back presses and outside taps don't close the dialog; only the `tv_new_call` view does.
        setCancelable(false);

        // The text is fixed at construction, since `message` is only read here.
        mTvContent.setText(message);


        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Combined with full width, 30dp of left and right padding on the decor view leaves a
            // margin at each side.
            getWindow().getDecorView().setPadding(DeviceUtil.dp2px(context, 30), 0, DeviceUtil.dp2px(context, 30), 0);
            getWindow().setAttributes(params);
        }
    }

    public static void showNoticeDialog(Context context, int notifyType) {
        // Stays null for any type other than 0, 1 or 4.
        String content = null;
        switch (notifyType) {
            case 0: {
                content = DynamicLanguageManager.getInstance().translate("ihr360_app_home_00029");
                break;
            }
            case 1: {
                content = DynamicLanguageManager.getInstance().translate("ihr360_app_home_00030");
                break;
            }
            case 4: {
                content = DynamicLanguageManager.getInstance().translate("ihr360_app_home_00031");
                break;
            }
            default:
                break;
        }
        // The dialog is shown only when `CheckUtils.isNotEmpty` accepts the content, so unmapped
        // types such as 2 or 3 show nothing.
        if (CheckUtils.isNotEmpty(content)) {
            NotifyDialog notifyDialog = new NotifyDialog(context, content);
            notifyDialog.show();
        }
    }

    /**
     * Tells how many days are left of the company's trial.
     */
    public static void showTrialDays(Context context, int days) {
        // For `days` = 3, `trial_days_left` is formatted with 3 as its argument and the dialog is
        // shown at once.
        new NotifyDialog(context, context.getString(R.string.trial_days_left, days)).show();
    }
}
