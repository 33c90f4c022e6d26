/*
 * Fills a pull-to-refresh list from the evection applications history path, and opens a detail
 * activity for a tapped row. Each row map stores an EvectionOrderEntity under the key
 * EvectionOrderEntity.class.getName(), and rows are identified by that entity's evectionId.
 * initListView creates historyItems, hands it to the adapter and registers the request from
 * createRequestConfig. Both callbacks reach updateItems, which merges pages into that list and so
 * depends on initListView having run.
 */
package com.fenrebex.personneltreasure.fragment.approvehistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.EvectionApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvehistorylistadapter.EvectionApproveHistoryListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.EvectionOrderEntity;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.EvectionApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EvectionApproveHistoryListFragment extends BottomPullRefreshListFragment {
    /**
     * Assigned only in initListView and otherwise cleared and refilled in place, so the adapter's
     * list and this field stay the same object.
     */
    private List<Map<String, Object>> historyItems;

    /**
     * Clears the rows before the base reload; the null check handles a reload before initListView
     * has created the list.
     */
    @Override
    public void reload() {
        if (historyItems != null) {
            historyItems.clear();
        }
        super.reload();
    }

    /**
     * Returns the index of the first row whose entity's evectionId equals itemId, or -1 for an
     * empty list, a blank itemId or no match.
     */
    @Override
    protected int findPosition(String itemId) {
        if (!super.isListEmpty(historyItems) && !StringMoneyUtils.isBlank(itemId)) {
            for (int i=0; i< historyItems.size(); i++) {
                EvectionOrderEntity entity = (EvectionOrderEntity) getMapValue(EvectionOrderEntity.class.getName(), historyItems.get(i));
                if (itemId.equals(entity.getEvectionId())) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    protected void initListView(View listView) {
        super.initListView(listView);

        // Created ahead of the adapter and the request so both work on this single list.
        historyItems = new ArrayList<>();
        adapter = new EvectionApproveHistoryListAdapter(context, historyItems);

        addRequest(createRequestConfig());

        ListView lv = getListView();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of adapter indexes, so a tap at position 2 reads
                // adapter item 1.
                openDetail(getActivity(), ((EvectionApproveHistoryListAdapter) adapter).getEvectionId(position - 1));
            }
        });
    }

    /**
     * Matches on the evectionId of the entities stored under the class-name key, skipping rows
     * without one. An item that is not a map, or that carries no entity, gives -1.
     */
    @Override
    protected <T> int findIndex(List<T> list, T item) {
        if (super.isListEmpty(list) || !(item instanceof Map)) {
            return -1;
        }

        Map itemData = (Map) item;
        EvectionOrderEntity borrowOrderEntity = (EvectionOrderEntity) getMapValue(EvectionOrderEntity.class.getName(), itemData);
        if (borrowOrderEntity == null) {
            return -1;
        }

        for (int i = 0; i < list.size(); i++) {
            EvectionOrderEntity entity = (EvectionOrderEntity) getMapValue(EvectionOrderEntity.class.getName(), (Map) list.get(i));
            if (entity != null && entity.getEvectionId().equals(borrowOrderEntity.getEvectionId())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The request uses EvectionApproveListParser and TimeRangeParams around the built params; its
     * callback sends every result through updateItems.
     */
    protected BaseDetailFragment.RequestItem createRequestConfig() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new EvectionApproveListParser());
        builder.setPath(apiBaseUrl + "api/attendance/evection/applications/history/v2");
        RequestParams params = builder.build();
        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            // updateItems(null) runs before the error is reported, so a failed load still finishes
            // the refresh; afterwards onListReceived receives the rows already held.
            @Override
            public void onError(ErrorEntity error, boolean local) {
                updateItems(null);
                notifyError(EvectionApproveHistoryListFragment.this, error);
                onListReceived(historyItems);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> data, boolean local) {
                updateItems(data);
            }
        };

        BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
        requestItem.setCallback(callback);
        requestItem.setRequest(new TimeRangeParams(params));

        return requestItem;
    }

    public List<Map<String, Object>> getHistoryItems() {
        return historyItems;
    }

    @Override
    public boolean isEmpty() {
        return super.isListEmpty(historyItems);
    }

    /**
     * Public, and called from the click listener set in initListView. It ignores a blank id or a
     * non-Activity context; otherwise it starts the detail activity with "evectionId" and
     * "has_approved" set to true.
     */
    public void openDetail(Context context, String evectionId) {
        if (!StringMoneyUtils.isBlank(evectionId) && context instanceof Activity) {
            Intent intent = new Intent(context, EvectionApproveDetailActivity.class);
            intent.putExtra("evectionId", evectionId);
            intent.putExtra("has_approved", true);
            context.startActivity(intent);
        }
    }

    /**
     * Page 1 is merged via mergeToFront and later pages via mergeToEnd. The merged rows then
     * replace historyItems' contents in place, rather than replacing the field, before
     * finishRefresh and onListLoaded.
     */
    protected void updateItems(List<Map<String, Object>> newItems) {
        List<Map<String, Object>> items;
        if (getCurrentPage() == 1) {
            items = mergeToFront(historyItems, newItems);
        } else {
            items = mergeToEnd(historyItems, newItems);
        }

        historyItems.clear();
        historyItems.addAll(items);
        finishRefresh();
        super.onListLoaded(historyItems);
    }
}
