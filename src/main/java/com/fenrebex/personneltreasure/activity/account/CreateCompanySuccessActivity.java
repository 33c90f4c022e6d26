/*
 * Shown after a company has been created; it titles the toolbar with the app name and sends the
 * user to HomeActivity when tv_to_company is tapped.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.R;

/**
 * <p> 创建企业成功界面..
 */

public class CreateCompanySuccessActivity extends ToolbarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fenrebex.personneltreasure.R.layout.activity_create_company_success);

        setToolbarMiddleText(CommonUtil.getString(R.string.app_name));

        // The listener is set directly rather than through view binding, so onClick must switch on
        // the view id itself; any other id is ignored.
        TextView tv = (TextView) findViewById(com.fenrebex.personneltreasure.R.id.tv_to_company);
        tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.fenrebex.personneltreasure.R.id.tv_to_company:
                HomeActivity.startActivity(CreateCompanySuccessActivity.this);
                break;
            default:
                break;
        }
    }
}
