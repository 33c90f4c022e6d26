/*
 * Lists contract regularization approval history page by page and opens
 * PositiveContractApproveDetailActivity for a tapped row. The row list built in initListView is
 * the one the adapter displays, so every update refills it in place. reload empties it, and
 * mergeItems, fed by the callback from buildRequest, merges each page into it before finishing the
 * refresh and calling onListLoaded. Rows are found by the contract record id of the
 * PositiveContractOrderEntity inside each row map.
 */
package com.fenrebex.personneltreasure.fragment.approvehistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.PositiveContractApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvehistorylistadapter.PositiveContractApproveHistoryListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.PositiveContractOrderEntity;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.PositiveContractApproveListParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PositiveContractApproveHistoryListFragment extends BottomPullRefreshListFragment {

    /**
     * Row maps, each carrying a PositiveContractOrderEntity under that class's name; created in
     * initListView and kept as the same object from then on.
     */
    private List<Map<String, Object>> items;

    /**
     * Any non-null Context is accepted here, not only an Activity; the id travels under the
     * parser's CONVERT_ID key, and a blank id starts nothing.
     */
    private void openDetail(Context context, String contractRecordId) {
        if (!StringMoneyUtils.isBlank(contractRecordId) && context != null) {
            Intent intent = new Intent(context, PositiveContractApproveDetailActivity.class);
            intent.putExtra(PositiveContractApproveListParser.CONVERT_ID, contractRecordId);
            intent.putExtra("has_approved", true);
            context.startActivity(intent);
        }
    }

    @Override
    public void reload() {
        // Null before initListView has run; otherwise the old rows are cleared before the base
        // class reloads.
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
            PositiveContractOrderEntity order = (PositiveContractOrderEntity) getMapValue(PositiveContractOrderEntity.class.getName(), items.get(i));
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
        // Built on the same list object that mergeItems later refills, so the adapter and the
        // fragment share one row list.
        adapter = new PositiveContractApproveHistoryListAdapter(context, items);
        addRequest(buildRequest());
        ListView listView = this.getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position minus one is the adapter index, so tapping list position 2 opens the
                // record at index 1.
                String applyId = ((PositiveContractApproveHistoryListAdapter) adapter).getContractRecordId(position - 1);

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
        String className = PositiveContractOrderEntity.class.getName();
        Map<String, Object> targetItemMap = (Map<String, Object>) targetItem;
        PositiveContractOrderEntity order = (PositiveContractOrderEntity) getMapValue(className, targetItemMap);
        if (order == null) {
            return -1;
        }
        String targetApplyId = order.getContractRecordId();
        for (int i = 0; i < list.size(); ++i) {
            PositiveContractOrderEntity entity = (PositiveContractOrderEntity) getMapValue(className, (Map<String, Object>) list.get(i));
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
        builder.setParser(new PositiveContractApproveListParser());
        // The history endpoint is resolved against apiBaseUrl, and the parser set just above turns
        // its response into the row maps onSuccess receives.
        builder.setPath(apiBaseUrl + "api/contract/regularization/applications/history/v2");
        RequestParams requestParams = builder.build();
        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onSuccess(List<Map<String, Object>> result, boolean requestTag) {
                mergeItems(result);
            }

            @Override
            public void onError(ErrorEntity error, boolean id) {
                // A failed load still goes through mergeItems with null, so the refresh ends and
                // the rows are reported before notifyError runs.
                mergeItems(null);
                notifyError(PositiveContractApproveHistoryListFragment.this, error);
                onListReceived(items);
            }
        };
        BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
        requestItem.setCallback(callback);
        // The request sent is the TimeRangeParams wrapper around the built parameters, not the
        // parameters directly.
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
        // Only page 1 uses mergeToFront; with getCurrentPage returning 2 the result goes to
        // mergeToEnd instead.
        if (currentPageNum == 1) {
            temp = mergeToFront(items, targetItems);
        } else {
            temp = mergeToEnd(items, targetItems);
        }
        // clear then addAll keeps the adapter's list object while swapping in the merged rows.
        items.clear();
        items.addAll(temp);
        finishRefresh();
        super.onListLoaded(items);
    }

}
