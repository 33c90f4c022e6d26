/*
 * Lists one staff member's deal payments for a chosen month, reusing DealListFragment's deal item
 * list with a MonthPayAdapter and the monthly payment endpoint. month starts at
 * AppHelper.getServerTime() when the fragment is constructed, and setMonth changes it and reloads.
 * createListRequest builds a paged request whose parameters carry the employee id and month, and
 * replies go into updateDealItems. A row click opens the approval detail screen for the deal
 * behind that payment, marked as already approved.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.crm.DealApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.crm.MonthPayAdapter;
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

public class MonthPayListFragment extends DealListFragment {

    /**
     * Read by the params supplier each time parameters are requested, so the month sent is
     * whatever this field holds at that moment.
     */
    private Long month;

    public MonthPayListFragment() {
        super();
        month = AppHelper.getServerTime();
    }

    public void setMonth(Long month) {
        this.month = month;
        reload();
    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        // super.initListView runs first so the deal item list exists. Any adapter the parent set
        // is then replaced by a MonthPayAdapter over that same list.
        adapter = new MonthPayAdapter(context, getDealItems());
        ListView listView = getListView();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MonthPayAdapter adapter = (MonthPayAdapter) MonthPayListFragment.this.adapter;
                // The position is shifted down by one before it indexes the adapter, so row 1
                // opens the deal of item 0.
                String dealId = adapter.getDealId(position - 1);
                Intent intent = new Intent(getActivity(), DealApproveDetailActivity.class);
                intent.putExtra("push_detail_id", dealId);
                intent.putExtra("employee", getEmployeeId());
                intent.putExtra("has_approved", true);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    protected BaseDetailFragment.RequestItem createListRequest() {
        RequestParams.Builder builder = new RequestParams.Builder();
        MonthClientListParser parser = new MonthClientListParser();
        builder.setParser(parser);
        builder.setPath(apiBaseUrl + "api/crm/deal/monthlyPaymentList/v1");

        RequestParams pagerParams = builder.build();

        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {

            @Override
            public void onSuccess(List<Map<String, Object>> data, boolean isCache) {
                updateDealItems(data);
            }

            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                // On failure, updateDealItems(null) runs before the error is reported, and the
                // current deal items are then handed to onListReceived.
                updateDealItems(null);
                notifyError(MonthPayListFragment.this, error);
                onListReceived(getDealItems());
            }
        };

        ParamsSupplier supplier = new ParamsSupplier() {
            @Override
            public HashMap<String, Object> getParams() {
                HashMap<String, Object> params = buildParamMap("staffId", getEmployeeId());
                // The month goes out as the raw Long held in the field, with no formatting
                // applied.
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

}
