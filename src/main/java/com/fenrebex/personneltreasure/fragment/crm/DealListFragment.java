/*
 * Pages through one employee's deals, optionally narrowed to a single client, and opens deal
 * details or the new-deal screen. initListView creates dealItems and its ClientDealAdapter, then
 * registers the request from createListRequest, which subclasses may override. Every response,
 * success or failure, goes through updateDealItems, which appends it to dealItems and ends the
 * refresh. The detail and new-deal screens both use request code 12623, and a RESULT_OK for that
 * code clears the list and reloads it.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.crm.DealApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.crm.NewDealActivity;
import com.fenrebex.personneltreasure.adapter.crm.ClientDealAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.crm.DealEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.crm.MonthClientListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.PageParams;
import com.fenrebex.personneltreasure.params.ParamsSupplier;
import com.fenrebex.personneltreasure.params.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DealListFragment extends BottomPullRefreshListFragment {
    /**
     * Rows are maps carrying a DealEntity keyed by that class's name. The list is created in
     * initListView and afterwards only cleared and refilled.
     */
    private List<Map<String, Object>> dealItems;
    private String employeeId;
    /**
     * Optional filter; while blank, no clientId parameter is sent.
     */
    private String clientId = null;

    public DealListFragment setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
        return this;
    }

    @Override
    public void reload() {
        // Guarded because reload may run before initListView creates the list. Clearing lets the
        // next merge start empty.
        if (dealItems != null) dealItems.clear();

        super.reload();
    }

    public void openNewDeal(Context context) {
        // A non-Activity context, including null, opens nothing.
        if (context instanceof Activity) {
            Intent i = new Intent(context, NewDealActivity.class);
            ((Activity) context).startActivityForResult(i, 12623);
        }
    }

    @Override
    protected int findPosition(String id) {
        // Linear scan by DealEntity id that returns the first matching index. Returns -1 for an
        // empty list, a blank id or no match, and skips rows without a DealEntity.
        if (super.isListEmpty(dealItems) || StringMoneyUtils.isBlank(id)) {
            return -1;
        }

        for (int i = 0; i < dealItems.size(); i++) {
            DealEntity entity = (DealEntity) getMapValue(DealEntity.class.getName(), dealItems.get(i));
            if (entity != null && id.equals(entity.getId())) {
                return i;
            }
        }

        return -1;
    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        //setup list items
        dealItems = new ArrayList<>();
        adapter = new ClientDealAdapter(context, dealItems);

        addRequest(createListRequest());

        ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter index is position minus one, so tapping position 3 opens the deal at
                // index 2.
                String dealId = ((ClientDealAdapter) adapter).getDealId(position - 1);

                openDealDetail(getActivity(), dealId);
            }
        });
    }

    @Override
    protected <T> int findIndex(List<T> newItems, T item) {
        if (super.isListEmpty(newItems) || !(item instanceof Map)) {
            return -1;
        }

        // Rows are matched by DealEntity equals. A non-map item, or one without a DealEntity,
        // returns -1.
        DealEntity anchor = (DealEntity) getMapValue(DealEntity.class.getName(), (Map<String, Object>) item);
        if (anchor == null) {
            return -1;
        }

        for (int i = 0; i < newItems.size(); i++) {
            DealEntity it = (DealEntity) getMapValue(DealEntity.class.getName(), (Map<String, Object>) newItems.get(i));
            if (anchor.equals(it)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either screen launched with 12623 that returns RESULT_OK triggers a full reload; any
        // other code goes to the parent.
        if (Activity.RESULT_OK == resultCode && requestCode == 12623) {
            this.reload();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isEmpty() {
        return super.isListEmpty(dealItems);
    }

    protected BaseDetailFragment.RequestItem createListRequest() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new MonthClientListParser());
        builder.setPath(apiBaseUrl + "api/crm/deal/list/v1");

        RequestParams params = builder.build();

        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity error, boolean isPaged) {
                // Passing null still ends the refresh and republishes the list before the error is
                // shown and onListReceived receives the same list.
                updateDealItems(null);
                notifyError(DealListFragment.this, error);
                onListReceived(dealItems);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> deals, boolean isPaged) {
                updateDealItems(deals);

            }
        };

        // The supplier reads employeeId and clientId when getParams is called rather than when the
        // request is built, so the values sent are those current at that call.
        params.setParamsSupplier(new ParamsSupplier() {
            @Override
            public HashMap<String, Object> getParams() {
                HashMap<String, Object> paramsMap = buildParamMap("staffId", employeeId);
                // clientId is added only when non-blank, while employeeId goes to buildParamMap
                // even when null.
                if (StringMoneyUtils.isNotBlank(clientId)) {
                    paramsMap.put("clientId", clientId);
                }

                return paramsMap;
            }
        });
        BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
        requestItem.setCallback(callback);
        requestItem.setRequest(new PageParams(params));

        return requestItem;
    }

    public List<Map<String, Object>> getDealItems() {
        return dealItems;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    protected void openDealDetail(Context context, String dealId) {
        if (!StringMoneyUtils.isBlank(dealId) && context instanceof Activity) {
            Intent i = new Intent(context, DealApproveDetailActivity.class);
            // has_approved is true here, while the approval subclass sends false. The employee
            // extra is added only when an id is set.
            i.putExtra("has_approved", true);
            i.putExtra("push_detail_id", dealId);
            if (employeeId != null) {
                i.putExtra("employee", employeeId);
            }
            ((Activity) context).startActivityForResult(i, 12623);
        }
    }

    protected void updateDealItems(List<Map<String, Object>> deals) {
        // The merge result is copied back into the list object the adapter was built on, then the
        // refresh ends and the list is published.
        List merged = mergeToEnd(dealItems, deals);
        dealItems.clear();
        dealItems.addAll(merged);

        this.finishRefresh();
        super.onListLoaded(dealItems);
    }

    public DealListFragment setClientId(String clientId) {
        this.clientId = clientId;

        return this;
    }
}
