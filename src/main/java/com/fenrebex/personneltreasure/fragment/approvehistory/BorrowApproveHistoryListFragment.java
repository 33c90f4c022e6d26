/*
 * Loads records from the advance payment approval history path into a pull-to-refresh list, and
 * opens a detail activity when a row is tapped. Each row map carries a BorrowOrderEntity under the
 * key BorrowOrderEntity.class.getName(), and lookups compare that entity's applyId. initListView
 * builds historyItems, passes it to the adapter and registers the request from
 * createRequestConfig. Success and error callbacks both land in updateItems, which needs the list
 * that initListView creates.
 */
package com.fenrebex.personneltreasure.fragment.approvehistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.BorrowApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvehistorylistadapter.BorrowApproveHistoryListAdapter;
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.BorrowApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BorrowApproveHistoryListFragment extends BottomPullRefreshListFragment {
    /**
     * Created only by initListView, then cleared and refilled in place, so the adapter and this
     * field always share one list object.
     */
    private List<Map<String, Object>> historyItems;

    /**
     * Does nothing for a blank id or a non-Activity context; otherwise starts the detail activity
     * with "applyId" and "has_approved" set to true.
     */
    private void openDetail(Context context, String applyId) {
        if (!StringMoneyUtils.isBlank(applyId) && context instanceof Activity) {
            Intent intent = new Intent(context, BorrowApproveDetailActivity.class);
            intent.putExtra("applyId", applyId);
            intent.putExtra("has_approved", true);
            context.startActivity(intent);
        }
    }

    /**
     * The rows are emptied before delegating; the null check covers a reload that arrives before
     * initListView.
     */
    @Override
    public void reload() {
        if (historyItems != null) {
            historyItems.clear();
        }
        super.reload();
    }

    /**
     * Linear scan over the row entities, returning the first index whose applyId equals itemId, or
     * -1 when the list is empty, itemId is blank or nothing matches.
     */
    @Override
    protected int findPosition(String itemId) {
        if (!super.isListEmpty(historyItems) && !StringMoneyUtils.isBlank(itemId)) {
            for (int i=0; i< historyItems.size(); i++) {
                BorrowOrderEntity entity = (BorrowOrderEntity) getMapValue(BorrowOrderEntity.class.getName(), historyItems.get(i));
                if (itemId.equals(entity.getApplyId())) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    protected void initListView(View listView) {
        super.initListView(listView);

        historyItems = new ArrayList<>();
        adapter = new BorrowApproveHistoryListAdapter(context, historyItems);

        addRequest(createRequestConfig());

        ListView lv = getListView();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the list position to get the adapter index, e.g. position 4
                // reads adapter item 3.
                openDetail(getActivity(), ((BorrowApproveHistoryListAdapter) adapter).getApplyIdAt(position - 1));
            }
        });
    }

    /**
     * Looks up by applyId rather than by object identity: for rows with applyIds "x", "y" and an
     * item with applyId "y", the result is 1. A non-map item, an empty list or a missing entity
     * gives -1.
     */
    @Override
    protected <T> int findIndex(List<T> list, T item) {
        if (super.isListEmpty(list) || !(item instanceof Map)) {
            return -1;
        }

        Map itemData = (Map) item;
        BorrowOrderEntity borrowOrderEntity = (BorrowOrderEntity) getMapValue(BorrowOrderEntity.class.getName(), itemData);
        if (borrowOrderEntity == null) {
            return -1;
        }

        for (int i = 0; i < list.size(); i++) {
            BorrowOrderEntity entity = (BorrowOrderEntity) getMapValue(BorrowOrderEntity.class.getName(), (Map) list.get(i));
            if (entity != null && entity.getApplyId().equals(borrowOrderEntity.getApplyId())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Pairs BorrowApproveListParser and the history path, wrapped in TimeRangeParams, with a
     * callback that routes results into updateItems.
     */
    protected BaseDetailFragment.RequestItem createRequestConfig() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new BorrowApproveListParser());
        builder.setPath(apiBaseUrl + "api/finance/advancePayment/approve/history/list/v1");
        RequestParams params = builder.build();
        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            // The failed load is still pushed through updateItems with no data so the refresh
            // finishes; then the error is reported and the existing rows go to onListReceived.
            @Override
            public void onError(ErrorEntity error, boolean local) {
                updateItems(null);
                notifyError(BorrowApproveHistoryListFragment.this, error);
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

    public List<Map<String, Object>> getHistoryItems() {
        return historyItems;
    }

    /**
     * When the current page is 1 the fetched rows are merged through mergeToFront, otherwise
     * through mergeToEnd; the merged list then replaces historyItems' contents in place before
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
