/*
 * Lists KPI schemes awaiting the user's approval together with ones already handled, using two
 * requests registered in initListView. Each response goes through updateList, which tags every row
 * with its ApproveStatus, stored under that class's name. updateList merges pending rows to the
 * front and history rows to the end of the shared items list, then sorts pending rows before
 * approved ones. Tapping a row opens the approval detail with a flag saying whether it was
 * approved. A RESULT_OK reloads and lowers the unread count, and every onResume reloads as well.
 */
package com.fenrebex.personneltreasure.activity.kpi.assess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.kpi.detail.KpiSchemeApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.kpi.KpiSchemeApproveListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.KpiContentInfoEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.kpi.KpiSchemeApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class KpiSchemeApproveListFragment extends BottomPullRefreshListFragment {

    /**
     * Shared with the adapter and refilled in place. Each row is a map holding a
     * KpiContentInfoEntity and an ApproveStatus, each keyed by its class name.
     */
    private List<Map<String, Object>> items;

    /**
     * Reads the status tag that updateList stored in the row, so a row without a tag does not
     * count as unapproved.
     */
    private boolean isUnApproved(Map<String, Object> e) {
        return KpiSchemeApproveListAdapter.ApproveStatus.UN_APPROVED == getMapValue(KpiSchemeApproveListAdapter.ApproveStatus.class.getName(), e);
    }

    /**
     * A null or empty netList skips the tagging, but the merge, sort, refresh stop and list report
     * still run, so a failed request still settles the list.
     */
    private void updateList(List<Map<String, Object>> netList, KpiSchemeApproveListAdapter.ApproveStatus approveStatus) {
        if (!super.isListEmpty(netList)) {
            for (Map<String, Object> e : netList) {
                e.put(KpiSchemeApproveListAdapter.ApproveStatus.class.getName(), approveStatus);
            }
        }
        List<Map<String, Object>> newList;
        if (approveStatus == KpiSchemeApproveListAdapter.ApproveStatus.UN_APPROVED) {
            newList = super.mergeToFront(this.items, netList);
        } else {
            newList = super.mergeToEnd(this.items, netList);
        }
        this.items.clear();
        this.items.addAll(newList);
        // Collections.sort is stable, so each status group keeps its merge order and only the
        // status moves rows. For example, [approved A, pending B] becomes [B, A].
        Collections.sort(items, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                return compareApproval(o1, o2);
            }
        });
        finishRefresh();
        super.onListLoaded(this.items);
    }

    // Unapproved entries sort before approved ones.
    private int compareApproval(Map<String, Object> o1, Map<String, Object> o2) {
        // A null row counts as smaller than the other one. Otherwise pending against approved
        // gives -1, the same status gives 0, and approved against pending gives 1.
        if (o1 == null || o2 == null) {
            return -1;
        }
        if (isUnApproved(o1) && !isUnApproved(o2)) {
            return -1;
        }
        if (isUnApproved(o1) == isUnApproved(o2)) {
            return 0;
        }
        return 1;
    }

    /**
     * Scans source for the row whose stored KpiContentInfoEntity has this assess id. Returns -1
     * for an empty list, a blank id or no match. Every row is read as a map carrying that entity.
     */
    private <T> int indexOfAssessId(List<T> source, String assessId) {
        if (super.isListEmpty(source)) {
            return -1;
        }
        if (StringMoneyUtils.isBlank(assessId)) {
            return -1;
        }

        for (int i = 0; i < source.size(); i++) {
            KpiContentInfoEntity contentInfo = (KpiContentInfoEntity) super.getMapValue(KpiContentInfoEntity.class.getName(), (Map<String, Object>) source.get(i));
            if (assessId.equals(contentInfo.getAssessId())) return i;
        }
        return -1;
    }

    /**
     * Ignores blank ids and non-Activity contexts. Otherwise the detail screen starts for a result
     * under request code 10000, with the approved flag and the id as extras.
     */
    private void openApproveDetail(Context context, String assessId, boolean hasApproved) {
        if (StringMoneyUtils.isBlank(assessId)) {
            return;
        }
        if (context instanceof Activity) {
            Intent intent = new Intent(context, KpiSchemeApproveDetailActivity.class);
            intent.putExtra("has_approved", hasApproved);
            intent.putExtra("push_detail_id", assessId);
            ((Activity) context).startActivityForResult(intent, 10000);
        }
    }

    @Override
    public void reload() {
        // items is still null if reload runs before initListView.
        if (items != null) {
            items.clear();
        }
        super.reload();
    }

    /**
     * Lowers the unread counter kept under the kpiApprove key, then tells the complete listener,
     * if one was set.
     */
    @Override
    protected void onItemsChanged() {
        super.decreaseUnreadCount("kpiApprove");
        if (getCompleteListener() != null) getCompleteListener().onConfirm();
    }

    @Override
    protected int findPosition(String msgDataId) {
        return indexOfAssessId(this.items, msgDataId);
    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        // items and the adapter must exist before the requests are added, because their callbacks
        // merge into items.
        items = new ArrayList<Map<String, Object>>();
        adapter = new KpiSchemeApproveListAdapter(context, items);
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new KpiSchemeApproveListParser());
        builder.setPath(apiBaseUrl + "api/kpi/kpiApproveList/v1");
        RequestParams params = builder.build();
        ResultCallback callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity e, boolean fromBackground) {
                // On failure the pending side is settled with no new rows, and onListReceived gets
                // the current items; no error is shown.
                updateList(null, KpiSchemeApproveListAdapter.ApproveStatus.UN_APPROVED);
                onListReceived(items);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> list, boolean fromCache) {
                updateList(list, KpiSchemeApproveListAdapter.ApproveStatus.UN_APPROVED);
            }
        };
        RequestParams.Builder historyApproveBuilder = new RequestParams.Builder();
        historyApproveBuilder.setParser(new KpiSchemeApproveListParser());
        historyApproveBuilder.setPath(apiBaseUrl + "api/kpi/kpiApproveHistoryList/v1");
        RequestParams historyApproveParams = historyApproveBuilder.build();
        ResultCallback approvalCallback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity e, boolean fromBackground) {
                updateList(null, KpiSchemeApproveListAdapter.ApproveStatus.APPROVED);
                onListReceived(items);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> list, boolean fromCache) {
                updateList(list, KpiSchemeApproveListAdapter.ApproveStatus.APPROVED);
            }
        };
        // The pending list is requested as is; only the history request is wrapped in
        // TimeRangeParams.
        addRequest(new BaseDetailFragment.RequestItem(params, callback));
        addRequest(new BaseDetailFragment.RequestItem(new TimeRangeParams(historyApproveParams), approvalCallback));

        ListView lv = getListView();
        lv.setAdapter(adapter);
        // list positions are offset by one against the adapter
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // has_approved is true only when the tapped row is tagged APPROVED.
                openApproveDetail(context, ((KpiSchemeApproveListAdapter) adapter).getAssessId(position - 1), KpiSchemeApproveListAdapter.ApproveStatus.APPROVED == ((KpiSchemeApproveListAdapter) adapter).getApproveStatus(position - 1));
            }
        });
    }

    /**
     * Reads item as a map and finds its position in source by its entity's assess id. Returns -1
     * when the map has no entity.
     */
    @Override
    protected <T> int findIndex(List<T> source, T item) {
        KpiContentInfoEntity contentInfo = (KpiContentInfoEntity) super.getMapValue(KpiContentInfoEntity.class.getName(), (Map<String, Object>) item);
        if (contentInfo != null) {
            return indexOfAssessId(source, contentInfo.getAssessId());
        }
        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK acts: both lists are refetched and the unread count is lowered. The
        // result is not forwarded to super.
        if (resultCode == Activity.RESULT_OK) {
            reload();
            onItemsChanged();
        }
    }

    @Override
    public void onResume() {
        // Refetches both lists, clearing items first, each time the fragment resumes.
        super.onResume();
        reload();
    }

    @Override
    public boolean isEmpty() {
        return super.isListEmpty(items);
    }
}
