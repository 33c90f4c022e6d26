/*
 * Shows the companies already bound to the signed-in user and offers two ways to add another:
 * scanning a code or creating a company. The list comes from the user info held in AppPreferences
 * at the moment the screen is built, with no loading step. initView, called once from onCreate
 * after the layout is set, does all the wiring; onClick only launches the scan or create screens.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.adapter.ChangeCompanyAdapter;
import com.fenrebex.personneltreasure.activity.account.bean.BoundCompanyEntity;
import com.fenrebex.personneltreasure.activity.account.bean.UserInfoEntity;
import com.fenrebex.personneltreasure.activity.scancode.ScanCodeActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.widget.FixedLinearLayoutManager;

import java.util.List;

public class ChangeCompanyActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Reads the bound list once, when the view is created; changes to the stored user info
     * afterwards are not shown until the activity is rebuilt.
     */
    private void initView() {

        RecyclerView companyRecycler = (RecyclerView) findViewById(R.id.company_recycler);

        TextView scanCodeButton = (TextView) findViewById(R.id.tv_scan_code);
        DynamicLanguageManager.getInstance().setTranslatedText(scanCodeButton, "ihr360_app_setting_company_00001");

        TextView createCompanyButton = (TextView) findViewById(R.id.tv_create_company);
        DynamicLanguageManager.getInstance().setTranslatedText(createCompanyButton, "ihr360_app_setting_company_00002");

        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_00012"));

        UserInfoEntity userInfo = AppPreferences.getInstance().getUserInfo();
        List<BoundCompanyEntity> companyEntityList = userInfo.getBoundCompanyList();

        companyRecycler.setLayoutManager(new FixedLinearLayoutManager(this));
        // Row layout and row behaviour come from ChangeCompanyAdapter, which receives this
        // activity as its context.
        BaseQuickAdapter<BoundCompanyEntity, BaseViewHolder> adapter = new ChangeCompanyAdapter(this);
        adapter.setNewData(companyEntityList);
        companyRecycler.setAdapter(adapter);

        scanCodeButton.setOnClickListener(this);
        createCompanyButton.setOnClickListener(this);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ChangeCompanyActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only the two action buttons are handled here; row taps go through the adapter.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_scan_code:
                ScanCodeActivity.startScan(ChangeCompanyActivity.this);
                break;
            case R.id.tv_create_company:
                CreateCompanyActivity.startActivity(this);
                break;
        }
    }

    /**
     * initView needs the inflated layout, so it must follow setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_company);
        initView();
    }
}
