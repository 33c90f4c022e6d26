/*
 * Shows the current company from the stored user info, with its name in text and a logo downloaded
 * as a bitmap from an H5ApiClient endpoint. Tapping the unbind text sends that company's id as a
 * query parameter to the unbind endpoint. Tapping the back area calls onBackPressed. onCreate runs
 * initView before loadCompanyLogo, so logoView is assigned before the download callback writes to
 * it.
 */
package com.fenrebex.personneltreasure.activity.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.bean.BoundCompanyEntity;
import com.fenrebex.personneltreasure.base.BaseActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;

import java.util.HashMap;

public class UnbindCompanyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView logoView;
    /**
     * Set in initView and read in onClick, so click handling depends on initView having run.
     */
    private BoundCompanyEntity boundCompany;

    private void initView() {
        FrameLayout backView = (FrameLayout) findViewById(R.id.fl_nav_back);
        logoView = (ImageView) findViewById(R.id.iv_logo);
        TextView companyNameView = (TextView) findViewById(R.id.tv_company);
        TextView unbindBtn = (TextView) findViewById(R.id.tv_unbind);

        backView.setOnClickListener(this);
        unbindBtn.setOnClickListener(this);

        // getUserInfo().getCurrentCompany() must return non-null, because the company name is read
        // from it on the next step.
        boundCompany = AppPreferences.getInstance().getUserInfo().getCurrentCompany();

        companyNameView.setText(boundCompany.getCompanyName());
    }

    private void loadCompanyLogo() {
        // The callback sets the downloaded bitmap directly on logoView.
        H5ApiClient.createInstance().downloadBitmap("authcenter/delegate/company/logo", new ResultCallback<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                logoView.setImageBitmap(response);
            }
        });
    }

    /**
     * Builds a single-entry map, companyId → the given id, which getWithQuery sends with the
     * request.
     */
    private void unbindCompany(String companyId) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("companyId", companyId);
        H5ApiClient.createInstance().getWithQuery("authcenter/delegate/company/unBindCompany", param, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {

            }
        });
    }

    /**
     * Only two ids are handled, and clicks from any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_unbind:
                unbindCompany(boundCompany.getCompanyId());
                break;
            case R.id.fl_nav_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_company);

        initView();
        loadCompanyLogo();
    }
}
