/*
 * Displays office-equipment requests from the approval history endpoint as a paged list with
 * pull-to-refresh, and opens a detail screen when a row is tapped. The row list is created in
 * initListView and shared with the adapter by reference. The request built by createRequest feeds
 * every response, and on error a null, into updateList. updateList merges the rows in and calls
 * onListLoaded. Row lookup in findPosition and findIndex uses the applyId of the
 * OfficeSuppliesOrderEntity found in each row map.
 */
package com.fenrebex.personneltreasure.fragment.approvehistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.OfficeSuppliesApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvehistorylistadapter.OfficeSuppliesApproveHistoryListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.OfficeSuppliesOrderEntity;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.OfficeSuppliesApproveListParser;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OfficeSuppliesApproveHistoryListFragment extends BottomPullRefreshListFragment {

    /**
     * Each entry maps the OfficeSuppliesOrderEntity class name to its entity. Only initListView
     * assigns this field, so the adapter always sees the same list.
     */
    private List<Map<String,Object>> dataList;

    @Override
    public void reload() {
        // Emptying the rows before the base reload keeps the fresh first page from being merged
        // with old data. The null guard handles a reload before the list exists.
        if (dataList != null) {
            dataList.clear();
        }
        super.reload();
    }

    @Override
    protected int findPosition(String detailId) {
        if (super.isListEmpty(dataList) || StringMoneyUtils.isBlank(detailId)) {
            return -1;
        }
        for (int i = 0; i < dataList.size(); i++) {
            OfficeSuppliesOrderEntity entity = (OfficeSuppliesOrderEntity) super.getMapValue(OfficeSuppliesOrderEntity.class.getName(),dataList.get(i));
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
        this.adapter = new OfficeSuppliesApproveHistoryListAdapter(context, dataList);
        addRequest(createRequest());

        ListView listView = getListView();
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Activity activity = getActivity();
                // The data index is one less than the clicked row position.
                String applyId = ((OfficeSuppliesApproveHistoryListAdapter) adapter).getApplyIdAt(position - 1);
                openDetail(activity, applyId);
            }
        });
    }

    @Override
    protected <T> int findIndex(List<T> list, T instance) {
        if (super.isListEmpty(list) || !(instance instanceof Map)) {
            return -1;
        }
        OfficeSuppliesOrderEntity self = (OfficeSuppliesOrderEntity) super.getMapValue(OfficeSuppliesOrderEntity.class.getName(), (Map<String, Object>) instance);
        if (null == self) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            OfficeSuppliesOrderEntity entity = (OfficeSuppliesOrderEntity) super.getMapValue(OfficeSuppliesOrderEntity.class.getName(), (Map<String, Object>) list.get(i));
            if (null != entity && entity.getApplyId().equals(self.getApplyId())) {
                return i;
            }
        }
        return -1;
    }

    protected BaseDetailFragment.RequestItem createRequest() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new OfficeSuppliesApproveListParser());
        // Appended to apiBaseUrl. The parser turns the response into the list of row maps that
        // onSuccess receives.
        builder.setPath(apiBaseUrl + "api/office-equipment/approve/history-list/v2");
        final RequestParams params = builder.build();
        ResultCallback<List<Map<String,Object>>> callback = new ResultCallback<List<Map<String,Object>>>() {
            @Override
            public void onSuccess(List<Map<String,Object>> result, boolean success) {
                updateList(result);
            }

            @Override
            public void onError(ErrorEntity error, boolean networkAvailable) {
                // A null result adds nothing, but still finishes the refresh and re-reports the
                // rows before the error is shown.
                updateList(null);
                notifyError(OfficeSuppliesApproveHistoryListFragment.this, error);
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

    public List<Map<String,Object>> getDataList() {
        return dataList;
    }

    /**
     * When the current page is 1 the new rows are merged at the front, otherwise at the end. The
     * merged rows go into a fresh list first, because dataList is both an input to the merge and
     * the list being cleared.
     */
    protected void updateList(List<Map<String,Object>> result) {
        List<Map<String,Object>> list = new ArrayList<>();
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
     * Skips the launch when applyId is blank or the context is not an Activity, such as the null
     * that getActivity returns after detach. has_approved is always true.
     */
    private void openDetail(Context context, String applyId){
        if (!StringMoneyUtils.isBlank(applyId) && (context instanceof Activity)) {
            Intent intent = new Intent(context, OfficeSuppliesApproveDetailActivity.class);
            intent.putExtra("applyId", applyId);
            intent.putExtra("has_approved", true);
            context.startActivity(intent);
        }
    }
}
