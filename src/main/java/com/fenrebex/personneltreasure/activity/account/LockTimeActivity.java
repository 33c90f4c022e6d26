/*
 * Shows a locked-account screen and decides when access counts as locked. isAccessLocked is a
 * static check on the current company in AppPreferences: a FREE account type, a non-zero deadline
 * earlier than the start of today, or the company's own locked flag each make it true. onCreate
 * marks the lock in preferences and closes the other activities. It then shows one of three
 * panels, depending on whether the account is FREE, the user is HR, or neither. Taps open the
 * company info dialog, put support numbers in the dialer, open the H5 entry page in a web view, or
 * go back to login.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.bean.BoundCompanyEntity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.base.BaseActivity;
import com.fenrebex.personneltreasure.dialog.CompanyInfoDialog;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

/**
 * 功能描述:锁定页面
 */


public class LockTimeActivity  extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both the lock marker under "APP_LOCK_REFRESH" and the closing of the other activities
        // happen before super.onCreate, ahead of any layout work for this screen.
        AppPreferences.getInstance().putString2("APP_LOCK_REFRESH","lock");
        PersonnelTreasureApplication.getInstance().finishAllActivities();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_page);
        LinearLayout companyInfoLayout = findViewById(R.id.ll_company_info);
        TextView companyNameText = findViewById(R.id.tv_company_name);

        FrameLayout customerItemLayout = findViewById(R.id.fl_customer_item);
        FrameLayout customerMobileLayout = findViewById(R.id.customer_mobile_item);

//账号企业情况
        LinearLayout parent = findViewById(R.id.ll_hr_staff_parent);
        LinearLayout ll_hr = findViewById(R.id.ll_hr);
        LinearLayout ll_free_account = findViewById(R.id.ll_free_account);


        TextView tv_pc = findViewById(R.id.tv_pc);
        TextView tv_phone = findViewById(R.id.tv_phone);
        TextView tv_phone_2 = findViewById(R.id.tv_phone_2);
        TextView tv_free_pc = findViewById(R.id.tv_phone_free);
        TextView tv_free_phone = findViewById(R.id.tv_phone_free_2);
        TextView tv_free_phone_2 = findViewById(R.id.tv_phone_free_3);
        DynamicLanguageManager.getInstance().setTranslatedText(tv_pc, "ihr360_app_public_00031");
        DynamicLanguageManager.getInstance().setTranslatedText(tv_phone, "ihr360_app_public_00031");
        DynamicLanguageManager.getInstance().setTranslatedText(tv_phone_2, "ihr360_app_public_00031");
        DynamicLanguageManager.getInstance().setTranslatedText(tv_free_pc, "ihr360_app_login_00042");
        DynamicLanguageManager.getInstance().setTranslatedText(tv_free_phone, "ihr360_app_login_00040");
        DynamicLanguageManager.getInstance().setTranslatedText(tv_free_phone_2, "ihr360_app_login_00041");

        TextView tv_return =findViewById(R.id.tv_return);
        DynamicLanguageManager.getInstance().setTranslatedText(tv_return, "ihr360_app_login_00053");

        TextView account_select = findViewById(R.id.account_select);
        DynamicLanguageManager.getInstance().setTranslatedText(account_select, "ihr360_app_login_00054");

        findViewById(R.id.account_select).setOnClickListener(this);
        findViewById(R.id.login_origin_account).setOnClickListener(this);

        companyInfoLayout.setOnClickListener(this);
        customerItemLayout.setOnClickListener(this);
        customerMobileLayout.setOnClickListener(this);

        tv_return.setOnClickListener(this);
        // The current company comes from the stored user info; the panel choice below and
        // isAccessLocked both depend on it.
        BoundCompanyEntity boundCompanyEntity = AppPreferences.getInstance().getUserInfo().getCurrentCompany();
        String companyName = boundCompanyEntity.getCompanyName();
        companyNameText.setText(companyName);

        String companyAccountType = boundCompanyEntity.getCompanyAccountType();
        // Exactly one of the three panels stays visible. A FREE type takes precedence, and the HR
        // flag is consulted only for other account types.
        if (isFreeAccountType(companyAccountType)){
            ll_free_account.setVisibility(View.VISIBLE);
            ll_hr.setVisibility(View.GONE);
            parent.setVisibility(View.GONE);
        }else {
            boolean isHr = AppPreferences.getInstance().getUserInfo().isHr();
            if (isHr){
                ll_hr.setVisibility(View.VISIBLE);
                parent.setVisibility(View.GONE);
                ll_free_account.setVisibility(View.GONE);
            }else {
                ll_hr.setVisibility(View.GONE);
                parent.setVisibility(View.VISIBLE);
                ll_free_account.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Worked cases: a FREE type gives true whatever the deadline. A deadline of 0 is treated as no
     * deadline and skips the date test. A deadline that falls within today has not passed, because
     * the comparison is against the start of today.
     */
    public  static boolean isAccessLocked(){
        //检测登录帐号 : 过期时间  帐号状态
        BoundCompanyEntity currentCompany = AppPreferences.getInstance().getUserInfo().getCurrentCompany();
        long deadLineTime = currentCompany.getDeadLineTimeLong();
        return isFreeAccountType(currentCompany.getCompanyAccountType()) || (deadLineTime != 0 && isDeadlinePassed(deadLineTime)) || currentCompany.isLocked();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LockTimeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Start of the current day, as TimeUtil.getStartOfDay returns it for the current time in
     * milliseconds.
     */
    private static long getTodayStartMillis() {
        return TimeUtil.getStartOfDay(CommonUtil.getCurrentMillisTime());
    }

    /**
     * The comparison is strictly less than, so a deadline equal to the start of today, or any
     * moment later today, still counts as not passed.
     */
    private static boolean isDeadlinePassed(long deadLineTime) {
        return deadLineTime < getTodayStartMillis();
    }

    /**
     * The literal comes first in the comparison, so a null account type gives false instead of
     * throwing.
     */
    private static boolean isFreeAccountType(String companyAccountType) {
        return "FREE".equals(companyAccountType);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_company_info://公司信息
                // A new dialog is created on each tap, and no reference to it is kept.
                CompanyInfoDialog companyInfoDialog = new CompanyInfoDialog(this);
                companyInfoDialog.show();
                break;
            case R.id.fl_customer_item:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Uri uri1 = Uri.parse("tel:400-000-0000");
                startActivity(new Intent(Intent.ACTION_DIAL, uri1));
                break;
            case R.id.customer_mobile_item:
                Uri uri2 = Uri.parse("tel:13000000000");
                startActivity(new Intent(Intent.ACTION_DIAL, uri2));
                break;

            case R.id.tv_return:
                // Keeps the part of the H5 base URL before "gateway/". For a value such as
                // host/gateway/x the result is host/, and a URL without that marker is used whole.
                // If the base URL is empty, split yields one empty string and the check below
                // skips the jump.
                String baseUrl = CommonUtil.getH5BaseUrl().split("gateway/")[0];
                if(!TextUtils.isEmpty(baseUrl)) {
                    WebViewActivity.startWithUrl(this, baseUrl + "api/ihr-h5/#/AppIn");
                    // The screen finishes only when a web page was actually opened; otherwise the
                    // tap has no effect.
                    finish();
                }
                break;
            case R.id.account_select:
                Uri lx =  Uri.parse("tel:4000-000-000");
                startActivity(new Intent(Intent.ACTION_DIAL, lx));
                break;
            case R.id.login_origin_account:
                // LoginActivity opens on top, and this screen is not finished.
                LoginActivity.startActivity(this);
                break;
            default:
                break;
        }
    }
}
