/*
 * Presents out-sign records from the approval history endpoint as a paged pull-to-refresh list,
 * and opens the sign detail screen when a row is tapped. initListView makes the row list, hands it
 * to the adapter and registers the request from createRequest. The request's callback passes each
 * response to updateList, which merges the rows and calls onListLoaded. Rows are keyed by the
 * outSignId of the OutSignEntity inside each map.
 */
package com.fenrebex.personneltreasure.fragment.approvehistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.sign.OutSignDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvehistorylistadapter.OutSignApproveHistoryListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.sign.OutSignEntity;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.OutSignApproveListParser;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OutSignApproveHistoryListFragment extends BottomPullRefreshListFragment {

    /**
     * The adapter reads this same object, so its contents are swapped in place and the field is
     * set only in initListView.
     */
    private List<Map<String,Object>> dataList;

    @Override
    public void reload() {
        // Clears old rows so a reload merges its first page into an empty list. Guarded because
        // the list is null until initListView runs.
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
            OutSignEntity entity = (OutSignEntity) super.getMapValue(OutSignEntity.class.getName(),dataList.get(i));
            String id = entity.getOutSignId();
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
        this.adapter = new OutSignApproveHistoryListAdapter(context, dataList);
        addRequest(createRequest());

        ListView listView = getListView();
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Activity activity = getActivity();
                // Row position minus one gives the data index, so row 1 opens index 0.
                String outSignId = ((OutSignApproveHistoryListAdapter) adapter).getOutSignIdAt(position - 1);
                openDetail(activity, outSignId);
            }
        });
    }

    @Override
    protected <T> int findIndex(List<T> list, T instance) {
        if (super.isListEmpty(list) || !(instance instanceof Map)) {
            return -1;
        }
        OutSignEntity self = (OutSignEntity) super.getMapValue(OutSignEntity.class.getName(), (Map<String, Object>) instance);
        if (null == self) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            OutSignEntity entity = (OutSignEntity) super.getMapValue(OutSignEntity.class.getName(), (Map<String, Object>) list.get(i));
            if (null != entity && entity.getOutSignId().equals(self.getOutSignId())) {
                return i;
            }
        }
        return -1;
    }

    protected BaseDetailFragment.RequestItem createRequest() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new OutSignApproveListParser());
        // This endpoint ends in v1, unlike the v2 paths of the sibling history lists.
        builder.setPath(apiBaseUrl + "api/attendance/outSign/approve/history/v1");
        final RequestParams params = builder.build();
        ResultCallback<List<Map<String,Object>>> callback = new ResultCallback<List<Map<String,Object>>>() {
            @Override
            public void onSuccess(List<Map<String,Object>> result, boolean success) {
                updateList(result);
            }

            @Override
            public void onError(ErrorEntity error, boolean networkAvailable) {
                // With null, no rows are added, but the refresh still finishes and the current
                // rows are reported before the error.
                updateList(null);
                notifyError(OutSignApproveHistoryListFragment.this, error);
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

    /**
     * The first page merges toward the front and later pages toward the end. The merged rows are
     * staged in a new list, since dataList feeds the merge and is then cleared before being
     * refilled.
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
     * Starts the detail activity only for a non-blank outSignId and an Activity context, so a null
     * from a detached fragment does nothing. The id travels under push_detail_id rather than an
     * id-named key, and has_approved is always true.
     */
    public void openDetail(Context context, String outSignId){
        if (!StringMoneyUtils.isBlank(outSignId) && (context instanceof Activity)) {
            Intent intent = new Intent(context, OutSignDetailActivity.class);
            intent.putExtra("push_detail_id", outSignId);
            intent.putExtra("has_approved", true);
            context.startActivity(intent);
        }
    }
}
