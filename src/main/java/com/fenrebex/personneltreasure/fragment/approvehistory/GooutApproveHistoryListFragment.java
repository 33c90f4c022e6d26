/*
 * Lists fieldwork (go-out) applications from the approval history endpoint in pages, with
 * pull-to-refresh, and opens a detail screen when a row is tapped. initListView builds the shared
 * row list, binds it to the adapter and registers the request made by createRequest. That
 * request's callback routes each result into updateList. Rows are identified by the gooutId of the
 * GooutOrderEntity held in each map, both when searching and when comparing.
 */
package com.fenrebex.personneltreasure.fragment.approvehistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.GooutApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvehistorylistadapter.GooutApproveHistoryListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.GooutOrderEntity;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.GooutApproveListParser;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GooutApproveHistoryListFragment extends BottomPullRefreshListFragment {

    /**
     * Filled only in place after initListView creates it, because the adapter keeps a reference to
     * this exact list.
     */
    private List<Map<String, Object>> dataList;

    @Override
    public void reload() {
        // Without this clear, the first page of a reload would merge with old rows. The list may
        // still be null if initListView has not run yet.
        if (dataList != null) {
            dataList.clear();
        }
        super.reload();
    }

    @Override
    protected int findPosition(String gooutId) {
        if (super.isListEmpty(dataList) || StringMoneyUtils.isBlank(gooutId)) {
            return -1;
        }
        for (int i = 0; i < dataList.size(); i++) {
            GooutOrderEntity entity = (GooutOrderEntity) super.getMapValue(GooutOrderEntity.class.getName(), dataList.get(i));
            String id = entity.getGooutId();
            if (gooutId.equals(id)) {
                return i;
            }
        }
        return -1;

    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        dataList = new ArrayList<>();
        this.adapter = new GooutApproveHistoryListAdapter(context, dataList);
        addRequest(createRequest());

        ListView listView = getListView();
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Activity activity = getActivity();
                // Subtracts one so that list row 1 maps to data index 0.
                String gooutId = ((GooutApproveHistoryListAdapter) adapter).getGooutIdAt(position - 1);
                openDetail((Context) activity, gooutId);
            }
        });
    }


    @Override
    protected <T> int findIndex(List<T> list, T instance) {
        if (super.isListEmpty(list) || !(instance instanceof Map)) {
            return -1;
        }
        GooutOrderEntity self = (GooutOrderEntity) super.getMapValue(GooutOrderEntity.class.getName(), (Map<String, Object>) instance);
        if (null == self) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            GooutOrderEntity entity = (GooutOrderEntity) super.getMapValue(GooutOrderEntity.class.getName(), (Map<String, Object>) list.get(i));
            if (null != entity && entity.getGooutId().equals(self.getGooutId())) {
                return i;
            }
        }
        return -1;
    }


    protected BaseDetailFragment.RequestItem createRequest() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new GooutApproveListParser());
        builder.setPath(apiBaseUrl + "api/attendance/fieldwork/applications/history/v2");
        final RequestParams params = builder.build();
        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onSuccess(List<Map<String, Object>> result, boolean success) {
                updateList(result);
            }

            @Override
            public void onError(ErrorEntity error, boolean networkAvailable) {
                // Calling updateList with null still ends the refresh animation and re-sends the
                // existing rows, then the error is reported.
                updateList(null);
                notifyError(GooutApproveHistoryListFragment.this, error);
                onListReceived(dataList);
            }
        };
        BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
        item.setCallback(callback);
        item.setRequest(new TimeRangeParams(params));
        return item;
    }

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    @Override
    public boolean isEmpty() {
        return super.isListEmpty(dataList);
    }

    /**
     * Page 1 merges new rows toward the front; any later page appends toward the end. The result
     * is staged in a separate list because dataList is cleared before the copy back, and the clear
     * must not wipe the merged rows.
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
     * Public, unlike the general list's version. It only starts the activity for a non-blank id
     * and a context that is an Activity, so a detached fragment's null activity is skipped. The id
     * travels as the gooutId extra, with has_approved set to true.
     */
    public void openDetail(Context context, String gooutId) {
        if (!StringMoneyUtils.isBlank(gooutId) && (context instanceof Activity)) {
            Intent intent = new Intent(context, GooutApproveDetailActivity.class);
            intent.putExtra("gooutId", gooutId);
            intent.putExtra("has_approved", true);
            context.startActivity(intent);
        }
    }
}
