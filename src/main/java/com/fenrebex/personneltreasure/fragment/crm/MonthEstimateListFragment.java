/*
 * Narrows the estimate list to one staff member and month. It does this by overriding
 * buildLoadConfig, which EstimateListFragment's initListView registers, so the monthly endpoint
 * takes the place of the plain list endpoint. month starts at AppHelper.getServerTime(), and
 * setMonth changes it and reloads. initListView keeps the parent's setup, including the long-click
 * listener, then swaps in a MonthEstimateAdapter over the same estimates list and a click handler
 * that opens the estimate detail screen.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.crm.EstimateDealDetailActivity;
import com.fenrebex.personneltreasure.adapter.crm.MonthEstimateAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.json.parser.crm.MonthClientListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.PageParams;
import com.fenrebex.personneltreasure.params.ParamsSupplier;
import com.fenrebex.personneltreasure.params.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthEstimateListFragment extends EstimateListFragment {

    /**
     * Set in the constructor, before initListView calls buildLoadConfig, so the first request
     * already has a month to send.
     */
    private Long month;

    public MonthEstimateListFragment() {
        super();
        this.month = AppHelper.getServerTime();
    }

    @Override
    protected BaseDetailFragment.RequestItem buildLoadConfig() {
        RequestParams.Builder builder = new RequestParams.Builder();
        MonthClientListParser parser = new MonthClientListParser();
        builder.setParser(parser);
        builder.setPath(apiBaseUrl + "api/crm/estimate/monthlyList/v1");

        RequestParams pagerParams = builder.build();

        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {

            @Override
            public void onSuccess(List<Map<String, Object>> data, boolean isCache) {
                updateItems(data);
            }

            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                updateItems(null);
                notifyError(MonthEstimateListFragment.this, error);
                onListReceived(getEstimates());
            }
        };

        ParamsSupplier supplier = new ParamsSupplier() {
            @Override
            public HashMap<String, Object> getParams() {
                HashMap<String, Object> params = buildParamMap("staffId", getStaffId());
                params.put("month", month);
                return params;
            }
        };

        pagerParams.setParamsSupplier(supplier);


        BaseDetailFragment.RequestItem config = new BaseDetailFragment.RequestItem();
        config.setCallback(callback);
        config.setRequest(new PageParams(pagerParams));
        return config;
    }


    public void setMonth(Long month) {
        this.month = month;
        reload();
    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        // getEstimates() is non-null here because super.initListView has just created the list.
        // The new adapter shares that list, so updateItems still refreshes what is shown.
        adapter = new MonthEstimateAdapter(context, getEstimates());
        ListView listView = getListView();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MonthEstimateAdapter adapter = (MonthEstimateAdapter) MonthEstimateListFragment.this.adapter;
                // The position is shifted down by one, as in the parent, so row 1 opens estimate
                // 0.
                String estimateId = adapter.getEstimateId(position - 1);
                Intent intent = new Intent(getActivity(), EstimateDealDetailActivity.class);
                intent.putExtra("employee", getStaffId());
                intent.putExtra("push_detail_id", estimateId);
                getActivity().startActivity(intent);
            }
        });

    }

}
