/*
 * Shows overtime approval history as a paged list and opens the matching detail screen when a row
 * is tapped. initListView creates the row list, hands that same list to the adapter and queues the
 * request from buildRequest. Each response reaches mergeItems, which merges the page into the list
 * in place, finishes the refresh and reports the rows to the base class. findPosition and
 * findIndex locate rows by the overtime id of the OverTimeOrderEntity stored in each row map.
 */
package com.fenrebex.personneltreasure.fragment.approvehistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.OvertimeApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvehistorylistadapter.OverTimeApproveHistoryListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.OvertimeApproveListParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OvertimeApproveHistoryListFragment extends BottomPullRefreshListFragment {

    /**
     * One map per row, each holding an OverTimeOrderEntity keyed by that class's name; null until
     * initListView runs and only changed in place afterwards.
     */
    private List<Map<String, Object>> items;

    /**
     * Does nothing for a blank id or a context that is not an Activity, which also rules out null;
     * has_approved and is_could_reward are always sent as true.
     */
    private void openDetail(Context context, String overtimeId) {
        if (!StringMoneyUtils.isBlank(overtimeId) && context instanceof Activity) {
            Intent intent = new Intent(context, OvertimeApproveDetailActivity.class);
            intent.putExtra("overtimeId", overtimeId);
            intent.putExtra("has_approved", true);
            intent.putExtra("is_could_reward", true);
            context.startActivity(intent);
        }
    }

    @Override
    public void reload() {
        // items exists only after initListView, hence the null check; old rows are dropped before
        // the base reload runs.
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
            OverTimeOrderEntity order = (OverTimeOrderEntity) getMapValue(OverTimeOrderEntity.class.getName(), items.get(i));
            String targetValue = order.getOvertimeId();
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
        // The adapter gets this exact list object, which is why later merges refill items instead
        // of reassigning it.
        adapter = new OverTimeApproveHistoryListAdapter(context, items);
        addRequest(buildRequest());
        ListView listView = this.getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position is lowered by one before the adapter lookup, so list position 1
                // reads row 0.
                String overtimeId = ((OverTimeApproveHistoryListAdapter) adapter).getOverTimeIdAt(position - 1);
                openDetail(getActivity(), overtimeId);
            }
        });
    }

    @Override
    protected <T> int findIndex(List<T> list, T targetItem) {
        if (super.isListEmpty(list)
                || !(targetItem instanceof Map<?, ?>)) {
            return -1;
        }
        String className = OverTimeOrderEntity.class.getName();
        Map<String, Object> targetItemMap = (Map<String, Object>) targetItem;
        OverTimeOrderEntity overTimeOrderEntity = (OverTimeOrderEntity) getMapValue(className, targetItemMap);
        if (overTimeOrderEntity == null) {
            return -1;
        }
        String targetOvertimeId = overTimeOrderEntity.getOvertimeId();
        for (int i = 0; i < list.size(); ++i) {
            OverTimeOrderEntity entity = (OverTimeOrderEntity) getMapValue(className, (Map<String, Object>) list.get(i));
            if (entity == null) {
                continue;
            }
            String tempOvertimeId = entity.getOvertimeId();
            if (tempOvertimeId.equals(targetOvertimeId)) {
                return i;
            }
        }
        return -1;
    }

    protected BaseDetailFragment.RequestItem buildRequest() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new OvertimeApproveListParser());
        builder.setPath(apiBaseUrl + "api/attendance/overtime/applications/history/v2");
        RequestParams requestParams = builder.build();
        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onSuccess(List<Map<String, Object>> result, boolean requestTag) {
                mergeItems(result);
            }

            @Override
            public void onError(ErrorEntity error, boolean id) {
                // Merging null on failure still finishes the refresh and reports the current rows
                // before the error is shown.
                mergeItems(null);
                notifyError(OvertimeApproveHistoryListFragment.this, error);
                onListReceived(items);
            }
        };
        BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
        requestItem.setCallback(callback);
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
        // Page 1 results go through mergeToFront and any later page through mergeToEnd; a page 3
        // result, for example, is passed to mergeToEnd together with the current rows.
        if (currentPageNum == 1) {
            temp = mergeToFront(items, targetItems);
        } else {
            temp = mergeToEnd(items, targetItems);
        }
        // Refilling rather than replacing items keeps the list the adapter was built with.
        items.clear();
        items.addAll(temp);
        finishRefresh();
        super.onListLoaded(items);
    }

}
