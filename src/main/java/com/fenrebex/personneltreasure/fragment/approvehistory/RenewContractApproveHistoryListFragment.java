/*
 * Shows contract renewal approval history as a paged list and opens
 * RenewContractApproveDetailActivity when a row is tapped. initListView makes the row list, passes
 * it to the adapter and queues the request from buildRequest; responses flow into mergeItems,
 * which merges each page into that list in place, finishes the refresh and notifies the base
 * class. reload empties the list first. Rows are matched by the contract record id of the
 * RenewContractOrderEntity stored in each row map.
 */
package com.fenrebex.personneltreasure.fragment.approvehistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.RenewContractApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvehistorylistadapter.RenewContractApproveHistoryListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.RenewContractOrderEntity;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.RenewContractApproveListParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RenewContractApproveHistoryListFragment extends BottomPullRefreshListFragment {

    /**
     * Row maps, each holding a RenewContractOrderEntity under that class's name; set once in
     * initListView and afterwards only cleared and refilled.
     */
    private List<Map<String, Object>> items;

    /**
     * Any non-null Context is enough to start the screen; the id goes under the parser's
     * EXTENSION_ID key with has_approved true, and a blank id does nothing.
     */
    private void openDetail(Context context, String contractRecordId) {
        if (!StringMoneyUtils.isBlank(contractRecordId) && context != null) {
            Intent intent = new Intent(context, RenewContractApproveDetailActivity.class);
            intent.putExtra(RenewContractApproveListParser.EXTENSION_ID, contractRecordId);
            intent.putExtra("has_approved", true);
            context.startActivity(intent);
        }
    }

    @Override
    public void reload() {
        // Skipped when initListView has not yet created the list; otherwise old rows are removed
        // so the base reload begins empty.
        if (items != null) {
            items.clear();
        }
        super.reload();
    }

    @Override
    protected int findPosition(String value) {
        if (super.isListEmpty(items) || StringMoneyUtils.isBlank(value)) {
            return -1;
        }
        int i = 0;
        while (i < items.size()) {
            RenewContractOrderEntity order = (RenewContractOrderEntity) getMapValue(RenewContractOrderEntity.class.getName(), items.get(i));
            String targetValue = order.getContractRecordId();
            if (value.equals(targetValue)) {
                return i;
            }
            ++i;
        }
        return -1;
    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        items = new ArrayList<>();
        // This adapter reads the very list that mergeItems refills, which is why the field is
        // never reassigned after this point.
        adapter = new RenewContractApproveHistoryListAdapter(context, items);
        addRequest(buildRequest());
        ListView listView = this.getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is the tap position minus one, so list position 1 opens index
                // 0.
                String applyId = ((RenewContractApproveHistoryListAdapter) adapter).getContractRecordId(position - 1);

                Activity activity = getActivity();

                openDetail(activity, applyId);
            }
        });
    }

    @Override
    protected <T> int findIndex(List<T> list, T targetItem) {
        if (super.isListEmpty(list)
                || !(targetItem instanceof Map<?, ?>)) {
            return -1;
        }
        String className = RenewContractOrderEntity.class.getName();
        Map<String, Object> targetItemMap = (Map<String, Object>) targetItem;
        RenewContractOrderEntity order = (RenewContractOrderEntity) getMapValue(className, targetItemMap);
        if (order == null) {
            return -1;
        }
        String targetApplyId = order.getContractRecordId();
        for (int i = 0; i < list.size(); ++i) {
            RenewContractOrderEntity entity = (RenewContractOrderEntity) getMapValue(className, (Map<String, Object>) list.get(i));
            if (entity == null) {
                continue;
            }
            String tempApplyId = entity.getContractRecordId();
            if (tempApplyId.equals(targetApplyId)) {
                return i;
            }
        }
        return -1;
    }

    protected BaseDetailFragment.RequestItem buildRequest() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new RenewContractApproveListParser());
        // The renewal history path is joined to apiBaseUrl, and the renewal parser turns the
        // response into row maps.
        builder.setPath(apiBaseUrl + "api/contract/renew/applications/history/v2");
        RequestParams requestParams = builder.build();
        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onSuccess(List<Map<String, Object>> result, boolean requestTag) {
                mergeItems(result);
            }

            @Override
            public void onError(ErrorEntity error, boolean id) {
                // Merging null keeps the failure path consistent: the refresh is finished and rows
                // are reported before the error is shown.
                mergeItems(null);
                notifyError(RenewContractApproveHistoryListFragment.this, error);
                onListReceived(items);
            }
        };
        BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
        requestItem.setCallback(callback);
        // The request attached is a TimeRangeParams built around the parameters above.
        TimeRangeParams timeRangeParams = new TimeRangeParams(requestParams);
        requestItem.setRequest(timeRangeParams);
        return requestItem;
    }

    @Override
    public boolean isEmpty() {
        return super.isListEmpty(items);
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }

    protected void mergeItems(List<Map<String, Object>> targetItems) {
        List<Map<String, Object>> temp;
        int currentPageNum = getCurrentPage();
        // A first-page result goes to mergeToFront; any other page goes to mergeToEnd, so with
        // getCurrentPage returning 4 the new rows are passed to mergeToEnd with the current ones.
        if (currentPageNum == 1) {
            temp = mergeToFront(items, targetItems);
        } else {
            temp = mergeToEnd(items, targetItems);
        }
        // Refilling in place keeps the list shared with the adapter, then finishRefresh ends the
        // refresh before onListLoaded reports the rows.
        items.clear();
        items.addAll(temp);
        finishRefresh();
        super.onListLoaded(items);
    }

}
