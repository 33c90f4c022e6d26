/*
 * Lists vacation requests the user has already approved, paging them into a pull-to-refresh list
 * of maps that each carry a VacationOrderEntity under that class's name. initListView creates
 * historyList, binds an adapter to it and queues the request built by createHistoryRequest. Each
 * page that request returns goes through refreshList, which merges it into historyList in place
 * and passes the list to the base class. Tapping a row opens VacationApproveDetailActivity for its
 * vacation id, marked as already approved. createHistoryRequest, refreshList and openDetail are
 * protected, so a subclass can change the request, the merge or the navigation.
 */
package com.fenrebex.personneltreasure.fragment.approvehistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.VacationApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvehistorylistadapter.VacationApproveHistoryListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.VacationOrderEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.approve.VacationApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VacationApproveHistoryListFragment extends BottomPullRefreshListFragment {

    /**
     * The same instance the adapter was built with; null until initListView runs, hence the null
     * check in reload.
     */
    private List<Map<String, Object>> historyList;

    /**
     * Empties the rows first so the merges that follow the base reload do not start from the old
     * contents.
     */
    @Override
    public void reload() {
        if (historyList != null) {
            historyList.clear();
        }
        super.reload();
    }

    /**
     * Linear scan that returns the first row whose vacation id equals the given id. It returns -1
     * for an empty list or a blank id as well as for no match.
     */
    @Override
    protected int findPosition(String vacationId) {
        if (super.isListEmpty(historyList) || StringMoneyUtils.isBlank(vacationId)) return -1;
        for (int i = 0; i < historyList.size(); i++) {
            Map<String, Object> stringObjectMap = historyList.get(i);
            // Like findIndex, this loop skips a row without an entity.
            VacationOrderEntity orderEntity = (VacationOrderEntity) super.getMapValue(VacationOrderEntity.class.getName(), stringObjectMap);
            if (orderEntity != null && vacationId.equals(orderEntity.getVacationId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void initListView(View v) {
        super.initListView(v);
        historyList = new ArrayList<>();
        adapter = new VacationApproveHistoryListAdapter(context, historyList);
        BaseDetailFragment.RequestItem item = createHistoryRequest();
        addRequest(item);
        ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting one maps the list position to the adapter row, so position 3 reads
                // row 2.
                String vacationId = ((VacationApproveHistoryListAdapter) adapter).getVacationIdAt(position - 1);
                openDetail(getActivity(), vacationId);
            }
        });
    }

    /**
     * Rows are matched with VacationOrderEntity.equals rather than by vacation id as in
     * findPosition. It returns -1 when the list is empty, the item is not a Map or has no entity,
     * or no row matches.
     */
    @Override
    protected <T> int findIndex(List<T> items, T item) {
        if (super.isListEmpty(items) || !(item instanceof Map)) return -1;
        VacationOrderEntity target = (VacationOrderEntity) super.getMapValue(VacationOrderEntity.class.getName(), (Map<String, Object>) item);
        if (target == null) return -1;
        for (int i = 0; i < items.size(); i++) {
            T row = items.get(i);
            VacationOrderEntity candidate = (VacationOrderEntity) super.getMapValue(VacationOrderEntity.class.getName(), (Map<String, Object>) row);
            if (candidate == null) continue;
            if (candidate.equals(target)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the request item but does not queue it. The path and VacationApproveListParser go
     * into RequestParams, which is wrapped in TimeRangeParams and paired with a callback that
     * routes every page to refreshList.
     */
    protected BaseDetailFragment.RequestItem createHistoryRequest() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new VacationApproveListParser());
        builder.setPath(baseUrl + "api/vacation/applications/history/v3");
        RequestParams requestParams = builder.build();

        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onSuccess(List<Map<String, Object>> maps, boolean cached) {
                refreshList(maps);
            }

            @Override
            public void onError(ErrorEntity error, boolean cached) {
                // With no new page, refreshList still finishes the refresh and republishes the
                // current rows; then the error is shown and onListReceived is called with the same
                // list.
                refreshList(null);
                notifyError(VacationApproveHistoryListFragment.this, error);
                onListReceived(historyList);
            }
        };

        BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
        item.setCallback(callback);
        item.setRequest(new TimeRangeParams(requestParams));
        return item;
    }

    /**
     * Returns the field itself, so a caller works on the same list that refreshList maintains.
     */
    public List<Map<String, Object>> getHistoryList() {
        return historyList;
    }

    @Override
    public boolean isEmpty() {
        return super.isListEmpty(historyList);
    }

    /**
     * Does nothing for a blank id or a context that is not an Activity; a null from getActivity()
     * also fails the instanceof check. Otherwise it starts the detail screen with the id and
     * has_approved set to true.
     */
    protected void openDetail(Context context, String vacationId) {
        if (StringMoneyUtils.isBlank(vacationId) || !(context instanceof Activity)) return;
        Intent intent = new Intent(context, VacationApproveDetailActivity.class);
        intent.putExtra("vacationId", vacationId);
        intent.putExtra("has_approved", true);
        context.startActivity(intent);
    }

    /**
     * Edits the list in place because the adapter keeps the reference; page 1 merges the
     * page at the front and other pages append it.
     */
    protected void refreshList(List<Map<String, Object>> list) {
        List<Map<String, Object>> buildList;
        if (getCurrentPage() == 1) {
            buildList = mergeToFront(historyList, list);
        } else {
            buildList = mergeToEnd(historyList, list);
        }
        historyList.clear();
        historyList.addAll(buildList);
        finishRefresh();
        super.onListLoaded(historyList);
    }


}
