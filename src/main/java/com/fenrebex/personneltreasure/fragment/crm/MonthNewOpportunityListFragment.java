/*
 * Lists one staff member's opportunities for a month on top of BaseMonthClientListFragment. It
 * registers, after the parent's initListView, a paged request to the same monthly estimate
 * endpoint that MonthEstimateListFragment uses, but the rows go into the base class's client items
 * through updateClientItems. Staff and month come from getEmployeeId and getMonthId. Errors clear
 * nothing new, report the failure and pass the current client items to onListReceived.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import android.view.View;

import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.json.parser.crm.MonthClientListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.PageParams;
import com.fenrebex.personneltreasure.params.ParamsSupplier;
import com.fenrebex.personneltreasure.params.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthNewOpportunityListFragment extends BaseMonthClientListFragment {
    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        addRequest(buildOpportunityLoadConfig());
    }

    protected BaseDetailFragment.RequestItem buildOpportunityLoadConfig() {
        RequestParams.Builder builder = new RequestParams.Builder();
        MonthClientListParser parser = new MonthClientListParser();
        builder.setParser(parser);
        // Same path as MonthEstimateListFragment, so both lists come from one endpoint and differ
        // only in the base class and adapter that hold the rows.
        builder.setPath(apiBaseUrl + "api/crm/estimate/monthlyList/v1");

        RequestParams pagerParams = builder.build();

        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {

            @Override
            public void onSuccess(List<Map<String, Object>> data, boolean isCache) {
                updateClientItems(data);
            }

            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                updateClientItems(null);
                notifyError(MonthNewOpportunityListFragment.this, error);
                onListReceived(getClientItems());
            }
        };

        ParamsSupplier supplier = new ParamsSupplier() {
            @Override
            public HashMap<String, Object> getParams() {
                // Both values are read each time getParams runs, so changes to the employee or
                // month take effect on the next request.
                HashMap<String, Object> params = buildParamMap("staffId", getEmployeeId());
                params.put("month", getMonthId());
                return params;
            }
        };

        pagerParams.setParamsSupplier(supplier);


        BaseDetailFragment.RequestItem config = new BaseDetailFragment.RequestItem();
        config.setCallback(callback);
        config.setRequest(new PageParams(pagerParams));
        return config;
    }

}
