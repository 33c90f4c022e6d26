/*
 * Shows the outcome of binding a company: a success line naming the company when the "companyName"
 * extra is present, plus actions to return home or dial a support number. The success text view
 * and the three click targets are wired by BindCompanyResultActivity_ViewBinding, which forwards
 * every click to onClick.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.home.HomeActivity;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;

/**
 * 绑定结果页面
 */

public class BindCompanyResultActivity extends ToolbarActivity {

    /**
     * Package-private so BindCompanyResultActivity_ViewBinding can assign it directly.
     */
    @BindView(R.id.tv_1)
    TextView mTvSuccess;


    /**
     * ll_home goes back to HomeActivity with its refresh flag set. Both kefu views open the dialer
     * with a number filled in but do not place the call: tv_kefu takes the number from a string
     * resource, while ll_kefu uses a fixed number.
     */
    @OnClick({R.id.ll_home,R.id.ll_kefu,R.id.tv_kefu})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ll_home:
                HomeActivity.startWithRefresh(this, true);
                break;
            case R.id.tv_kefu:
                Uri uri = Uri.parse("tel:" + CommonUtil.getString(R.string.company_phone));
                startActivity(new Intent(Intent.ACTION_DIAL, uri));
                break;
            case R.id.ll_kefu:
                Uri uri2 = Uri.parse("tel:" + "10000000000");
                startActivity(new Intent(Intent.ACTION_DIAL, uri2));
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_company_result);
        setToolbarMiddleText(CommonUtil.getString(R.string.app_name));
        // With the extra null or empty, the layout's default success text is left unchanged.
        String companyName = getIntent().getStringExtra("companyName");
        if (CheckUtils.isNotEmpty(companyName)){
            // For example, companyName "Acme" gives the success_hint text followed by "Acme!".
            mTvSuccess.setText(CommonUtil.getString(R.string.success_hint)+companyName+"!");
        }

    }


}
