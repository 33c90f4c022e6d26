/*
 * Loads history records from the badge history path into a pull-to-refresh list, and opens a
 * detail activity for a tapped row. Each row is a map holding a BadgeOrderEntity under the key
 * BadgeOrderEntity.class.getName(), and rows are matched by that entity's applyId. initListView
 * creates historyItems, gives it to the adapter and registers the request built by
 * createRequestConfig. Both callbacks end in updateItems, which merges the page into that list, so
 * initListView must come first.
 */
package com.fenrebex.personneltreasure.fragment.approvehistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.BadgeApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvehistorylistadapter.BadgeApproveHistoryListAdapter;
import com.fenrebex.personneltreasure.bean.BadgeOrderEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.BadgeApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BadgeApproveHistoryListFragment extends BottomPullRefreshListFragment {
    /**
     * Assigned only in initListView; afterwards it is cleared and refilled in place, so the
     * adapter's list stays the live one.
     */
    private List<Map<String, Object>> historyItems;

    /**
     * Skips a blank id or a context that is not an Activity; otherwise sends the id as "applyId"
     * with "has_approved" set to true.
     */
    private void openDetail(Context context, String applyId) {
        if (!StringMoneyUtils.isBlank(applyId) && context instanceof Activity) {
            Intent intent = new Intent(context, BadgeApproveDetailActivity.class);
            intent.putExtra("applyId", applyId);
            intent.putExtra("has_approved", true);
            context.startActivity(intent);
        }
    }

    /**
     * Clears the rows before the base reload; the null check allows a reload before initListView
     * has run.
     */
    @Override
    public void reload() {
        if (historyItems != null) {
            historyItems.clear();
        }
        super.reload();
    }

    /**
     * Reads each row's entity under its class-name key and returns the first index whose applyId
     * equals itemId; the result is -1 for an empty list, a blank itemId or no match.
     */
    @Override
    protected int findPosition(String itemId) {
        if (!super.isListEmpty(historyItems) && !StringMoneyUtils.isBlank(itemId)) {
            for (int i=0; i< historyItems.size(); i++) {
                BadgeOrderEntity entity = (BadgeOrderEntity) getMapValue(BadgeOrderEntity.class.getName(), historyItems.get(i));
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
        adapter = new BadgeApproveHistoryListAdapter(context, historyItems);

        addRequest(createRequestConfig());

        ListView lv = getListView();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is the list position minus one, so a tap at position 1 reads
                // adapter item 0.
                openDetail(getActivity(), ((BadgeApproveHistoryListAdapter) adapter).getApplyIdAt(position - 1));
            }
        });
    }

    /**
     * Compares the applyId values of the entities stored under the class-name key. Rows without an
     * entity are skipped, and an item that is not a map or holds no entity gives -1.
     */
    @Override
    protected <T> int findIndex(List<T> list, T item) {
        if (super.isListEmpty(list) || !(item instanceof Map)) {
            return -1;
        }

        Map itemData = (Map) item;
        BadgeOrderEntity badgeOrderEntity = (BadgeOrderEntity) getMapValue(BadgeOrderEntity.class.getName(), itemData);
        if (badgeOrderEntity == null) {
            return -1;
        }

        for (int i = 0; i < list.size(); i++) {
            BadgeOrderEntity entity = (BadgeOrderEntity) getMapValue(BadgeOrderEntity.class.getName(), (Map) list.get(i));
            if (entity != null && entity.getApplyId().equals(badgeOrderEntity.getApplyId())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The built params are wrapped in TimeRangeParams, and BadgeApproveListParser turns the
     * response into row maps.
     */
    protected BaseDetailFragment.RequestItem createRequestConfig() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new BadgeApproveListParser());
        builder.setPath(apiBaseUrl + "api/badge/approve/history-list/v2");
        RequestParams params = builder.build();
        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            // updateItems(null) runs first so the failed load still ends the refresh; then the
            // error is reported and onListReceived is given the rows already held.
            @Override
            public void onError(ErrorEntity error, boolean local) {
                updateItems(null);
                notifyError(BadgeApproveHistoryListFragment.this, error);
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
     * Page 1 goes through mergeToFront and every later page through mergeToEnd. The merged rows
     * then replace the contents of historyItems in place, so the adapter's list stays current,
     * before finishRefresh and onListLoaded run.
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
