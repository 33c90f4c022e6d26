/*
 * Shows which company the signed-in user belongs to and offers a logout, and every way out leads
 * to the login screen. initView reads the stored UserInfoEntity from AppPreferences to get the
 * company name. A tap on the affiliation row opens CompanyInfoDialog, and logout calls
 * AccountLoginManager.oauth2Logout before opening login. Back also opens login instead of closing
 * the screen.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.BaseActivity;
import com.fenrebex.personneltreasure.dialog.CompanyInfoDialog;
import com.fenrebex.personneltreasure.util.CheckUtils;

public class ChargeCompanyActivity extends BaseActivity implements View.OnClickListener {

    private void initView() {
        TextView company = (TextView) findViewById(R.id.tv_company);
        LinearLayout affiliationLayout = (LinearLayout) findViewById(R.id.ll_affiliation);
        TextView logoutButton = (TextView) findViewById(R.id.tv_logout);
        TextView chargeTextView = (TextView) findViewById(R.id.tv_charge_text);
        TextView logoutTextView = (TextView) findViewById(R.id.tv_logout_text);

        DynamicLanguageManager.getInstance().setTranslatedText(chargeTextView, "ihr360_app_setting_company_00005");
        DynamicLanguageManager.getInstance().setTranslatedText(logoutTextView, "ihr360_app_login_00043");

        UserInfoEntity userInfo = AppPreferences.getInstance().getUserInfo();
        // An empty company name leaves the text that the layout already holds.
        if (CheckUtils.isNotEmpty(userInfo.getCurrentCompany().getCompanyName())) {
            company.setText(userInfo.getCurrentCompany().getCompanyName());
        }

        affiliationLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }


    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ChargeCompanyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_company);
        initView();
    }

    private void logout() {
        // The logout call comes first, then login opens; this screen does not finish itself.
        AccountLoginManager.oauth2Logout(false);
        LoginActivity.startActivity(this);
    }

    /**
     * With no call to super, back never finishes this screen; it opens login instead.
     */
    @Override
    public void onBackPressed() {
        LoginActivity.startActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_affiliation:
                // A new dialog is built on each tap.
                CompanyInfoDialog companyInfoDialog = new CompanyInfoDialog(this);
                companyInfoDialog.show();
                break;
            case R.id.tv_logout:
                logout();
                break;
            default:
                break;
        }
    }
}
