/*
 * Shows a paged, pull-to-refresh history of general approval applications and opens a detail
 * screen for a tapped row. initListView creates the row list, gives that same list object to the
 * adapter and registers the request from createRequest. Each response goes through updateList,
 * which merges it into the list and tells the base class. findPosition and findIndex match rows by
 * the applyId of the GeneralOrderEntity stored in each row map.
 */
package com.fenrebex.personneltreasure.fragment.approvehistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.GeneralApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvehistorylistadapter.GeneralApproveHistoryListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.GeneralOrderEntity;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.GeneralApproveListParser;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GeneralApproveHistoryListFragment extends BottomPullRefreshListFragment {

    /**
     * Each map stores a GeneralOrderEntity under that class's name. Only initListView assigns this
     * field; the adapter holds the same object, so rows are replaced in place.
     */
    private List<Map<String, Object>> dataList;

    @Override
    public void reload() {
        // Clearing first makes the reloaded first page merge into an empty list instead of stale
        // rows. The null check covers a reload before initListView has run.
        if (dataList != null) {
            dataList.clear();
        }
        super.reload();
    }

    /**
     * Returns the index of the first row whose applyId equals detailId, e.g. ids [A, B] with
     * detailId B give 1. Returns -1 for an empty list, a blank id or no match.
     */
    @Override
    protected int findPosition(String detailId) {
        if (super.isListEmpty(dataList) || StringMoneyUtils.isBlank(detailId)) {
            return -1;
        }
        for (int i = 0; i < dataList.size(); i++) {
            GeneralOrderEntity entity = (GeneralOrderEntity) super.getMapValue(GeneralOrderEntity.class.getName(), dataList.get(i));
            String id = entity.getApplyId();
            if (detailId.equals(id)) {
                return i;
            }
        }
        return -1;

    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        dataList = new ArrayList<>();
        this.adapter = new GeneralApproveHistoryListAdapter(context, dataList);
        addRequest(createRequest());

        ListView listView = getListView();
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Activity activity = getActivity();
                // The click position is one ahead of the data index, so clicking row 1 opens the
                // item at index 0.
                String applyId = ((GeneralApproveHistoryListAdapter) adapter).getApplyId(position - 1);
                openDetail(activity, applyId);
            }
        });
    }


    /**
     * Compares rows by applyId. Returns -1 when the list is empty, when instance is not a map, or
     * when instance carries no GeneralOrderEntity.
     */
    @Override
    protected <T> int findIndex(List<T> list, T instance) {
        if (super.isListEmpty(list) || !(instance instanceof Map)) {
            return -1;
        }
        GeneralOrderEntity self = (GeneralOrderEntity) super.getMapValue(GeneralOrderEntity.class.getName(), (Map<String, Object>) instance);
        if (null == self) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            GeneralOrderEntity entity = (GeneralOrderEntity) super.getMapValue(GeneralOrderEntity.class.getName(), (Map<String, Object>) list.get(i));
            if (null != entity && entity.getApplyId().equals(self.getApplyId())) {
                return i;
            }
        }
        return -1;
    }


    protected BaseDetailFragment.RequestItem createRequest() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new GeneralApproveListParser());
        builder.setPath(apiBaseUrl + "api/administrative/common/approve/history-list/v2");
        final RequestParams params = builder.build();
        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onSuccess(List<Map<String, Object>> result, boolean success) {
                updateList(result);
            }

            @Override
            public void onError(ErrorEntity error, boolean networkAvailable) {
                // Null adds no rows, but updateList still finishes the refresh and reports the
                // current list before the error is shown.
                updateList(null);
                notifyError(GeneralApproveHistoryListFragment.this, error);
                onListReceived(dataList);
            }
        };
        BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
        item.setCallback(callback);
        item.setRequest(new TimeRangeParams(params));
        return item;
    }

    @Override
    public boolean isEmpty() {
        return super.isListEmpty(dataList);
    }

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    /**
     * Page 1 results are merged toward the front and later pages toward the end. The merge result
     * is copied into a new list before dataList is cleared, so clearing cannot empty rows that are
     * about to be added back.
     */
    protected void updateList(List<Map<String, Object>> result) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (getCurrentPage() == 1) {
            list.addAll(mergeToFront(dataList, result));
        } else {
            list.addAll(mergeToEnd(dataList, result));
        }

        dataList.clear();
        dataList.addAll(list);
        finishRefresh();
        super.onListLoaded(dataList);
    }

    /**
     * Does nothing for a blank id or a context that is not an Activity. This includes the null
     * that getActivity returns when the fragment is detached. has_approved is always sent as true.
     */
    private void openDetail(Context context, String applyId) {
        if (!StringMoneyUtils.isBlank(applyId) && (context instanceof Activity)) {
            Intent intent = new Intent(context, GeneralApproveDetailActivity.class);
            intent.putExtra("applyId", applyId);
            intent.putExtra("has_approved", true);
            context.startActivity(intent);
        }
    }

}
