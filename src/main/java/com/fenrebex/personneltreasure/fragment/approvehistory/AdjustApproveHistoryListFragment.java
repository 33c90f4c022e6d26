/*
 * Loads history records as maps from the adjustment history path into a pull-to-refresh list, and
 * opens a detail activity when a row is tapped. initListView creates historyItems, hands it to the
 * adapter and registers the request from createRequestConfig. Both request callbacks feed
 * updateItems, which merges each page into that same list. Rows are matched by their "adjustId"
 * value. initListView has to run before updateItems, because updateItems assumes the list already
 * exists.
 */
package com.fenrebex.personneltreasure.fragment.approvehistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.AdjustApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvehistorylistadapter.AdjustApproveHistoryListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.AdjustApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdjustApproveHistoryListFragment extends BottomPullRefreshListFragment {
    /**
     * Assigned only in initListView; elsewhere it is cleared and refilled in place, so the adapter
     * keeps seeing the same object.
     */
    private List<Map<String, Object>> historyItems;

    /**
     * Ignores a blank id or a context that is not an Activity; otherwise passes the id as
     * "adjustId" with "has_approved" set to true.
     */
    private void openDetail(Context context, String adjustId) {
        if (!StringMoneyUtils.isBlank(adjustId) && context instanceof Activity) {
            Intent intent = new Intent(context, AdjustApproveDetailActivity.class);
            intent.putExtra("adjustId", adjustId);
            intent.putExtra("has_approved", true);
            context.startActivity(intent);
        }
    }

    /**
     * Empties the rows before the base reload; the null check covers a reload that comes before
     * initListView has created the list.
     */
    @Override
    public void reload() {
        if (historyItems != null) {
            historyItems.clear();
        }
        super.reload();
    }

    /**
     * Returns the first row whose "adjustId" equals itemId, or -1 for an empty list, a blank
     * itemId or no match.
     */
    @Override
    protected int findPosition(String itemId) {
        if (!super.isListEmpty(historyItems) && !StringMoneyUtils.isBlank(itemId)) {
            for (int i=0; i< historyItems.size(); i++) {
                String id = (String) getMapValue("adjustId", historyItems.get(i));
                if (itemId.equals(id)) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    protected void initListView(View listView) {
        super.initListView(listView);

        // Created before the adapter and the request, so the adapter and every later callback
        // share this one list.
        historyItems = new ArrayList<>();
        adapter = new AdjustApproveHistoryListAdapter(context, historyItems);

        addRequest(createRequestConfig());

        ListView lv = getListView();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of adapter indexes here, so a tap at position 3
                // reads adapter item 2.
                openDetail(getActivity(), ((AdjustApproveHistoryListAdapter) adapter).getAdjustId(position - 1));
            }
        });
    }

    /**
     * Matches by "adjustId" rather than by identity: with rows "a", "b", "c", an item whose id is
     * "b" gives 1, while a non-map item, an empty list or a blank id gives -1.
     */
    @Override
    protected <T> int findIndex(List<T> list, T item) {
        if (super.isListEmpty(list) || !(item instanceof Map)) {
            return -1;
        }

        Map data = (Map) item;
        String adjustId = (String) getMapValue("adjustId", data);
        if (StringMoneyUtils.isBlank(adjustId)) {
            return -1;
        }

        for (int i = 0; i < list.size(); i++) {
            String id = (String) getMapValue("adjustId", (Map) list.get(i));
            if (id.equals(adjustId)) {
                return i;
            }
        }

        return -1;
    }

    protected BaseDetailFragment.RequestItem createRequestConfig() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new AdjustApproveListParser());
        builder.setPath(apiBaseUrl + "api/roster/adjustment/applications/history/v1");
        RequestParams params = builder.build();
        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            // Even on failure, updateItems runs with no new data so the refresh ends and
            // onListLoaded fires; after that the error is reported and onListReceived gets the
            // rows already held.
            @Override
            public void onError(ErrorEntity error, boolean local) {
                updateItems(null);
                notifyError(AdjustApproveHistoryListFragment.this, error);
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

    @Override
    public boolean isEmpty() {
        return super.isListEmpty(historyItems);
    }

    protected List<Map<String, Object>> getHistoryItems() {
        return historyItems;
    }

    /**
     * Page 1 is merged with mergeToFront and any later page with mergeToEnd.
     */
    protected void updateItems(List<Map<String, Object>> newItems) {
        List<Map<String, Object>> items;
        if (getCurrentPage() == 1) {
            items = mergeToFront(historyItems, newItems);
        } else {
            items = mergeToEnd(historyItems, newItems);
        }

        // Refilled rather than reassigned, so the list given to the adapter in initListView keeps
        // holding the data.
        historyItems.clear();
        historyItems.addAll(items);
        finishRefresh();
        super.onListLoaded(historyItems);
    }
}
