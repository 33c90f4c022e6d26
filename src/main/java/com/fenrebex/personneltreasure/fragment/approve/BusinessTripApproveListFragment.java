/*
 * Lists business trip applications awaiting approval, with the latest start time first. The
 * request callbacks hand results to appendResults. It tags each row with its OutingType, appends
 * it to the shared dataList, re-sorts the whole list and finishes the refresh. Tapping a row
 * records its id in selectedId and opens the trip detail screen. onItemsChanged lowers the
 * evectionApprove unread count only while that count is positive.
 */
package com.fenrebex.personneltreasure.fragment.approve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.EvectionApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvelistadapter.BusinessOutApproveListAdapter;
import com.fenrebex.personneltreasure.approve.OutingType;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.EvectionOrderEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.approve.EvectionApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.receiver.UnReadCountReceiver;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A fragment for business trip items.
 */
public class BusinessTripApproveListFragment extends BaseApproveListFragment {

    /**
     * Rows are appended, not replaced, and each map gets its OutingType stored under the
     * OutingType class name as key. The sort and finishRefresh still run when list is null or
     * empty, so the error path also finishes the refresh.
     */
    private void appendResults(List<Map<String, Object>> list, OutingType type) {
        if (!super.isListEmpty(list)) {
            for (Map<String, Object> map : list) {
                map.put(OutingType.class.getName(), type);
                super.dataList.add(map);
            }
        }

        Collections.sort(dataList, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> first, Map<String, Object> second) {
                // Sorts by start time in descending order. With first at 100 and second at 200,
                // the difference is 100 and signum gives 1, so first sorts after second. Taking
                // signum before the int cast stops a large difference, such as 5,000,000,000 ms,
                // from overflowing an int.
                double result = getStartTimeValue(second) - getStartTimeValue(first);
                return (int) Math.signum(result);
            }
        });
        finishRefresh();
        onListLoaded(dataList);
    }

    private double getStartTimeValue(Map<String, Object> map) {
        // A row with no entity or no start time is valued at the current server time, so it sorts
        // as if it started now, ahead of past trips.
        EvectionOrderEntity entity = (EvectionOrderEntity) map.get(EvectionOrderEntity.class.getName());
        return entity == null || entity.getStartTime() == null ? AppHelper.getServerTime() : entity.getStartTime();
    }

    protected void openEvectionDetail(Context context, String evectionId) {
        // A blank id or a context that is not an Activity does nothing. Otherwise selectedId is
        // set and the detail screen starts with request code 10000.
        if (StringMoneyUtils.isBlank(evectionId) || !(context instanceof Activity))
            return;

        selectedId = evectionId;
        Intent intent = new Intent(context, EvectionApproveDetailActivity.class);
        intent.putExtra("evectionId", evectionId);
        ((Activity) context).startActivityForResult(intent, 10000);
    }

    @Override
    protected void onItemsChanged() {
        // Decreases the count only while it is above zero, so this path does nothing once the
        // count is zero or below.
        if (UnReadCountReceiver.getNameCount("evectionApprove") > 0)
            super.decreaseUnreadCount("evectionApprove");
    }

    @Override
    protected int findPosition(String evectionId) {
        if (StringMoneyUtils.isBlank(evectionId) || CheckUtils.isEmpty(dataList))
            return -1;

        // Loops to dataList's size but reads each id through the adapter, so both must hold the
        // same rows in the same order. Returns the first match or -1.
        for (int i = 0; i < dataList.size(); i++) {
            String tempId = ((BusinessOutApproveListAdapter) adapter).getOrderId(i);
            if (evectionId.equals(tempId))
                return i;
        }

        return -1;
    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        BusinessOutApproveListAdapter listAdapter = new BusinessOutApproveListAdapter(context, dataList);
        listAdapter.setSelectionListener(selectionListener);
        this.adapter = listAdapter;
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new EvectionApproveListParser());
        builder.setPath(apiBaseUrl + "api/attendance/evection/applications/v2");
        RequestParams params = builder.build();
        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity entity, boolean fromNetwork) {
                // A failure appends nothing but still sorts and finishes the refresh. Unlike a
                // success, it then passes the current dataList to onListReceived, and no error
                // report is made here.
                appendResults(null, OutingType.EVECTION);
                onListReceived(dataList);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> list, boolean fromNetwork) {
                appendResults(list, OutingType.EVECTION);
            }
        };

        addRequest(new BaseDetailFragment.RequestItem(params, callback));

        ListView listView = getListView();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BusinessOutApproveListAdapter tripAdapter = (BusinessOutApproveListAdapter) adapter;
                // List positions run one ahead of adapter indexes, so position 1 opens the order
                // at index 0.
                openEvectionDetail(getActivity(), tripAdapter.getOrderId(position - 1));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Adds nothing to the base class handling of activity results.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
