/*
 * Lists clients whose stage changed during a month for one employee, reusing
 * BaseMonthClientListFragment's client items and month. After the base list setup, initListView
 * registers the request built by buildDetailConfig. The request is paged and targets the monthly
 * change-list path. Its supplier sends staffId and getMonthId. Success replaces the client items.
 * Failure clears them, reports the error and passes the cleared list to onListReceived.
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

public class MonthStageChangedClientListFragment extends BaseMonthClientListFragment {

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        // Added after the base setup; each run of initListView registers one more request.
        addRequest(buildDetailConfig());
    }

    protected BaseDetailFragment.RequestItem buildDetailConfig() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new MonthClientListParser());
        builder.setPath(apiBaseUrl + "api/crm/process/changeMonthlyList/v1");
        RequestParams params = builder.build();
        ResultCallback resultCallback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity err, boolean cacheHit) {
                // Cleared first so the list handed to onListReceived below is empty, not the
                // previous result.
                updateClientItems(null);
                notifyError(MonthStageChangedClientListFragment.this, err);
                onListReceived(getClientItems());
            }

            @Override
            public void onSuccess(List<Map<String, Object>> result, boolean cacheHit) {
                updateClientItems(result);
            }
        };

        params.setParamsSupplier(new ParamsSupplier() {
            @Override
            public HashMap<String, Object> getParams() {
                HashMap<String, Object> m = buildParamMap("staffId",
                                                       getEmployeeId());
                // Month comes from the base class on every call, so this class keeps no month of
                // its own.
                m.put("month", getMonthId());
                return m;
            }
        });
        BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
        requestItem.setCallback(resultCallback);
        requestItem.setRequest(new PageParams(params));
        return requestItem;
    }

}
