/*
 * Shows one employee's deals from the ConstantUtil.HTTP_MONTH_REFUND_LIST path for a chosen month,
 * on top of DealListFragment. initListView replaces the base adapter with a ClientListAdapter over
 * the same deal items, and opens ClientSummaryActivity when a row is tapped. createListRequest
 * builds a paged request whose supplier sends staffId and the current month field each time it is
 * asked. setMonth changes that field and reloads. Success replaces the deal items. Failure clears
 * them, reports the error and hands the cleared list to onListReceived.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.crm.ClientSummaryActivity;
import com.fenrebex.personneltreasure.adapter.crm.ClientListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.json.parser.crm.DealListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.PageParams;
import com.fenrebex.personneltreasure.params.ParamsSupplier;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.ConstantUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthRefundListFragment extends DealListFragment {

    /**
     * Defaults to server time until setMonth is called.
     */
    private Long month = AppHelper.getServerTime();

    public void setMonth(Long month) {
        this.month = month;
        reload();
    }

    @Override
    protected void initListView(View rootView) {
        // Base setup runs first; the adapter field and the list's adapter are then overwritten
        // with a ClientListAdapter over getDealItems.
        super.initListView(rootView);
        adapter = new ClientListAdapter(context, getDealItems());
        ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row position is shifted down by one before lookup: tapping position 1 reads
                // adapter item 0. The cast holds only while adapter is still the ClientListAdapter
                // set above.
                String clientId = ((ClientListAdapter) adapter).getClientId(position - 1);
                Intent intent = new Intent(getActivity(), ClientSummaryActivity.class);
                intent.putExtra("clientId", clientId);
                // The viewed employee's id travels with the client id, so the summary screen knows
                // whose data to show.
                intent.putExtra("employee", getEmployeeId());
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    protected BaseDetailFragment.RequestItem createListRequest() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new DealListParser());
        builder.setPath(apiBaseUrl + ConstantUtil.HTTP_MONTH_REFUND_LIST);
        RequestParams params = builder.build();
        ResultCallback resultCallback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity err, boolean cacheHit) {
                updateDealItems(null);
                notifyError(MonthRefundListFragment.this, err);
                onListReceived(getDealItems());
            }

            @Override
            public void onSuccess(List<Map<String, Object>> result, boolean cacheHit) {
                updateDealItems(result);
            }
        };

        params.setParamsSupplier(new ParamsSupplier() {
            @Override
            public HashMap<String, Object> getParams() {
                HashMap<String, Object> m = buildParamMap("staffId",
                                                       getEmployeeId());
                // Field read on each call, so the value from the latest setMonth is sent.
                m.put("month", month);
                return m;
            }
        });
        BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
        requestItem.setCallback(resultCallback);
        requestItem.setRequest(new PageParams(params));
        return requestItem;
    }

}
