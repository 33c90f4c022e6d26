/*
 * Shows the user's company, department and position, fetched from the roster basic-info endpoint.
 * It also links to contract info and to bank card and tax web pages. onCreate calls initView
 * before loadBasicInfo, so the text view fields exist when the response callback fills them. A
 * progress dialog covers the request and is closed on both error and response. The contract row is
 * hidden when SpecialOperationUtil.hideFuncPoint("appStaffContract") returns true.
 */
package com.fenrebex.personneltreasure.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.bean.BasicInfo;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.base.BaseActivity;
import com.fenrebex.personneltreasure.bean.BankCardEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.SpecialOperationUtil;

import java.util.ArrayList;

public class UserIntroduceActivity extends BaseActivity implements View.OnClickListener {

    private TextView companyNameView;
    private TextView departmentNameView;
    private TextView positionNameView;
    private ArrayList<BankCardEntity> bankCards;

    /**
     * The dialog is closed before parsing, so it is already dismissed even if parsing or the text
     * updates then throw. The parsed BasicInfo and its getUser() must be non-null for the three
     * setText calls.
     */
    private void loadBasicInfo() {
        showProgressDialog();
        H5ApiClient.createInstance().postJsonMap("api/roster/basicInfo/v3", new ResultCallback<String>() {
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                closeProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                BasicInfo basicInfo = HttpParseUtil.parseObject(response, BasicInfo.class);

                companyNameView.setText(basicInfo.getUser().getCompanyName());
                departmentNameView.setText(basicInfo.getUser().getDepartmentName());
                positionNameView.setText(basicInfo.getUser().getPositionName());
                bankCards = basicInfo.getBankCardList();
            }
        });
    }

    private void initView() {
        FrameLayout backView = (FrameLayout) findViewById(R.id.fl_nav_back);
        companyNameView = (TextView) findViewById(R.id.tv_company);
        LinearLayout companyLayout = (LinearLayout) findViewById(R.id.rl_company);
        departmentNameView = (TextView) findViewById(R.id.tv_department);
        positionNameView = (TextView) findViewById(R.id.tv_position);
        LinearLayout contractLayout = (LinearLayout) findViewById(R.id.ll_contract);
        // A listener is still attached to this row below, but a GONE view receives no taps, so
        // hiding it also disables the contract entry.
        if (SpecialOperationUtil.hideFuncPoint("appStaffContract")) {
            contractLayout.setVisibility(View.GONE);
        }
        LinearLayout bankCardLayout = (LinearLayout) findViewById(R.id.ll_bank_card);
        TextView taxView = (TextView) findViewById(R.id.tv_tax);

        backView.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        contractLayout.setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
        taxView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_nav_back:
                onBackPressed();
                break;
            case R.id.ll_contract:
                ContractInfoActivity.startActivity(this);
                break;
            case R.id.ll_bank_card:
                // The page URL is the API base from AppHelper.getApiUrl() joined with
                // "induction/#/bankcard". The title comes from the setting_bank_card string
                // resource.
                WebViewActivity.startWithTitle(this,
                        AppHelper.getApiUrl() + "induction/#/bankcard",
                        AppHelper.getString(R.string.setting_bank_card));
                break;
            // Same pattern as the bank card entry, using the
            // "companyTaxInformationApp/queryTaxList" path and the setting_tax title.
            case R.id.tv_tax:
                WebViewActivity.startWithTitle(this,
                        AppHelper.getApiUrl() + "companyTaxInformationApp/queryTaxList",
                        AppHelper.getString(R.string.setting_tax));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_introduce);

        initView();
        loadBasicInfo();
    }
}
