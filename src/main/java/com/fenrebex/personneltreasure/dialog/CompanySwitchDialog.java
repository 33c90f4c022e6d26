/*
 * Offers the signed-in user a choice between switching company and logging out, and shows the
 * current company name from AppPreferences. Instances come only from getInstance, which caches one
 * dialog and replaces it when asked with a different Context. The switch row dismisses this dialog
 * and shows a lazily created ChangeCompanyDialog, which is reused on later clicks. show() in turn
 * dismisses that list dialog, so the two are not left open together. Back and outside taps cannot
 * cancel the dialog, leaving only these two actions.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.AccountLoginManager;
import com.fenrebex.personneltreasure.activity.account.LoginActivity;
import com.fenrebex.personneltreasure.activity.account.bean.BoundCompanyEntity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.DeviceUtil;

/**
 * “企业切换”对话框.
 */
public class CompanySwitchDialog extends android.support.v7.app.AppCompatDialog {

    /**
     * Holds the most recently created dialog together with the Context it was built for.
     */
    private static CompanySwitchDialog instance;

    // 控件
    private TextView companyNameView;
    private TextView logoutView;
    private LinearLayout switchLayout;

    private Context context;

    // 公司列表对话框
    private ChangeCompanyDialog companyListDialog;

    /**
     * Private so that callers must go through getInstance.
     */
    private CompanySwitchDialog(Context context) {
        super(context, 2131689655);
        this.context = context;
    }

    /**
     * Repeated calls with the same Context return one instance, while a different Context builds a
     * fresh dialog. For example, activity A, then B, then A again yields three distinct dialogs.
     */
    public static CompanySwitchDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (CompanySwitchDialog.class) {
                instance = new CompanySwitchDialog(context);
            }
        }
        // The comparison is by reference, so only the identical Context object reuses the cached
        // dialog.
        if (instance.context != context) {
            synchronized (CompanySwitchDialog.class) {
                instance = new CompanySwitchDialog(context);
            }
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427549);

        companyNameView = (TextView) findViewById(R.id.company_name_tv);
        logoutView = (TextView) findViewById(R.id.logout_tv);

        TextView titleView = (TextView) findViewById(R.id.message_tv);
        TextView hintView = (TextView) findViewById(R.id.switch_hint_tv);
        TextView labelView = (TextView) findViewById(R.id.switch_label_tv);

        DynamicLanguageManager.getInstance().setTranslatedText(titleView, "ihr360_app_home_00037");
        DynamicLanguageManager.getInstance().setTranslatedText(hintView, "ihr360_app_home_00038");
        DynamicLanguageManager.getInstance().setTranslatedText(labelView, "ihr360_app_setting_00012");
        DynamicLanguageManager.getInstance().setTranslatedText(logoutView, "ihr360_app_setting_00024");

        // Read when onCreate runs, which happens on the first show of this instance. While the
        // instance is reused, a later change of current company is not reflected here.
        BoundCompanyEntity selectedCompanyEntity = AppPreferences.getInstance().getUserInfo().getCurrentCompany();
        companyNameView.setText(selectedCompanyEntity.getCompanyName());

        switchLayout = (LinearLayout) findViewById(R.id.switch_company_layout);

        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭当前对话框
                dismiss();
                // Created once per switch dialog and kept, so reopening the list reuses the same
                // dialog.
                if (companyListDialog == null) {
                    companyListDialog = new ChangeCompanyDialog(context);
                }
                companyListDialog.show();
            }
        });

        logoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then logs out and opens the login screen with this dialog's
                // Context.
                dismiss();

                // 退出账号
                AccountLoginManager.oauth2Logout(false);

                // 跳转到登录页面
                LoginActivity.startActivity(context);
            }
        });

        //设置不可取消
        setCancelable(false);

        Window window = getWindow();
        // Full width plus 30dp of decor padding leaves a gap on both edges; no soft-input mode is
        // set here.
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            // dialog左右两边需要留出空间
            getWindow().getDecorView().setPadding(DeviceUtil.dp2px(context, 30), 0, DeviceUtil.dp2px(context, 30), 0);
            getWindow().setAttributes(params);
        }
    }

    @Override
    public void show() {
        // After the base show, any list dialog left open from an earlier switch click is closed.
        super.show();
        // 关闭仍在显示的公司列表对话框
        if (companyListDialog != null) {
            companyListDialog.dismiss();
        }
    }

}
