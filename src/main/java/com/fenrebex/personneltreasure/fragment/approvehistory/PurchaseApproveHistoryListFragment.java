/*
 * Presents purchase approval history as a paged list and opens PurchaseApproveDetailActivity for
 * the tapped row's apply id. initListView creates the row list, gives it to the adapter and
 * registers the request from buildRequest. Both callback paths end in mergeItems, which merges the
 * page into that same list, finishes the refresh and calls onListLoaded. Lookups by findPosition
 * and findIndex compare the apply id of the PurchaseOrderEntity held in each row map.
 */
package com.fenrebex.personneltreasure.fragment.approvehistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.PurchaseApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvehistorylistadapter.PurchaseApproveHistoryListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.PurchaseOrderEntity;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.PurchaseApproveListParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PurchaseApproveHistoryListFragment extends BottomPullRefreshListFragment {

    /**
     * Each map holds a PurchaseOrderEntity stored under that class's name; the field is null until
     * initListView and is only refilled afterwards.
     */
    private List<Map<String, Object>> items;

    /**
     * Starts the detail screen only for a non-blank id and an Activity context; a null context
     * fails the instanceof check, and has_approved is always true.
     */
    private void openDetail(Context context, String applyId) {
        if (!StringMoneyUtils.isBlank(applyId) && context instanceof Activity) {
            Intent intent = new Intent(context, PurchaseApproveDetailActivity.class);
            intent.putExtra("applyId", applyId);
            intent.putExtra("has_approved", true);
            context.startActivity(intent);
        }
    }

    @Override
    public void reload() {
        // The guard covers a reload before initListView has created the list; stale rows are
        // removed before the base reload.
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
            PurchaseOrderEntity order = (PurchaseOrderEntity) getMapValue(PurchaseOrderEntity.class.getName(), items.get(i));
            String targetValue = order.getApplyId();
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
        // The adapter shares this list object, so items must keep the same reference from here on.
        adapter = new PurchaseApproveHistoryListAdapter(context, items);
        addRequest(buildRequest());
        ListView listView = this.getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One is taken off the tap position before asking the adapter, so position 3 maps
                // to adapter index 2.
                String applyId = ((PurchaseApproveHistoryListAdapter) adapter).getApplyId(position - 1);
                openDetail(getActivity(), applyId);
            }
        });
    }

    @Override
    protected <T> int findIndex(List<T> list, T targetItem) {
        if (super.isListEmpty(list)
                || !(targetItem instanceof Map<?, ?>)) {
            return -1;
        }
        String className = PurchaseOrderEntity.class.getName();
        Map<String, Object> targetItemMap = (Map<String, Object>) targetItem;
        PurchaseOrderEntity order = (PurchaseOrderEntity) getMapValue(className, targetItemMap);
        if (order == null) {
            return -1;
        }
        String targetApplyId = order.getApplyId();
        for (int i = 0; i < list.size(); ++i) {
            PurchaseOrderEntity entity = (PurchaseOrderEntity) getMapValue(className, (Map<String, Object>) list.get(i));
            if (entity == null) {
                continue;
            }
            String tempApplyId = entity.getApplyId();
            if (tempApplyId.equals(targetApplyId)) {
                return i;
            }
        }
        return -1;
    }

    protected BaseDetailFragment.RequestItem buildRequest() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new PurchaseApproveListParser());
        // The relative path is joined to apiBaseUrl, and the purchase list parser turns the
        // response into row maps.
        builder.setPath(apiBaseUrl + "api/purchase/approve/history-list/v2");
        RequestParams requestParams = builder.build();
        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onSuccess(List<Map<String, Object>> result, boolean requestTag) {
                mergeItems(result);
            }

            @Override
            public void onError(ErrorEntity error, boolean id) {
                // On error the merge runs with null so the refresh still completes and the rows
                // are reported; notifyError follows, then onListReceived gets the same rows.
                mergeItems(null);
                notifyError(PurchaseApproveHistoryListFragment.this, error);
                onListReceived(items);
            }
        };
        BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
        requestItem.setCallback(callback);
        // The built parameters are sent wrapped in TimeRangeParams.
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
        // Page 1 goes to mergeToFront; page 2 and later go to mergeToEnd together with the rows
        // already held.
        if (currentPageNum == 1) {
            temp = mergeToFront(items, targetItems);
        } else {
            temp = mergeToEnd(items, targetItems);
        }
        // The merged rows are copied back into items so the adapter's list object stays the same.
        items.clear();
        items.addAll(temp);
        finishRefresh();
        super.onListLoaded(items);
    }

}
