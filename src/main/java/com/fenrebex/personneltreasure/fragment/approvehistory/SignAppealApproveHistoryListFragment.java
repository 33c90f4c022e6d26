/*
 * Shows the history of sign-in appeals the user has approved as a paged pull-to-refresh list. Each
 * row is a map that carries a SignAppealEntity under that class's name. initListView queues one
 * time-range request whose callback feeds each page into refreshList, which merges it into
 * historyList and hands the list to the base class. The adapter is built on that same list
 * instance, so the list is edited in place rather than replaced. findPosition and findIndex locate
 * rows by appeal id for the base class, and a tap opens the appeal in a web view.
 */
package com.fenrebex.personneltreasure.fragment.approvehistory;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.adapter.approvehistorylistadapter.SignAppealApproveHistoryListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.sign.SignAppealEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.approve.SignAppealApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SignAppealApproveHistoryListFragment extends BottomPullRefreshListFragment {

    /**
     * Created in initListView and shared with the adapter; it stays null until then, which is why
     * reload checks for null.
     */
    private List<Map<String, Object>> historyList;

    private void refreshList(List<Map<String, Object>> list) {
        List<Map<String, Object>> buildList;
        // Page 1 puts the new page ahead of the current rows; any other page appends it
        // after them.
        if (getCurrentPage() == 1) {
            buildList = mergeToFront(historyList, list);
        } else {
            buildList = mergeToEnd(historyList, list);
        }
        // Clearing and refilling, instead of assigning buildList to the field, keeps the instance
        // the adapter was given, so the adapter sees the merged rows.
        historyList.clear();
        historyList.addAll(buildList);
        finishRefresh();
        super.onListLoaded(historyList);
    }

    /**
     * Empties the current rows before the base reload so the next merge in refreshList starts from
     * an empty list.
     */
    @Override
    public void reload() {
        if (historyList != null) {
            historyList.clear();
        }
        super.reload();
    }

    /**
     * Returns the index of the first row whose entity has the given appeal id. It returns -1 when
     * the list is empty, the id is blank or no row matches; rows without an entity are skipped.
     */
    @Override
    protected int findPosition(String appealId) {
        if (super.isListEmpty(historyList) || StringMoneyUtils.isBlank(appealId)) return -1;
        for (int i = 0; i < historyList.size(); i++) {
            Map<String, Object> map = historyList.get(i);
            SignAppealEntity entity = (SignAppealEntity) super.getMapValue(SignAppealEntity.class.getName(), map);
            if (entity == null) continue;
            if (appealId.equals(entity.getAppealId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        historyList = new ArrayList<>();
        adapter = new SignAppealApproveHistoryListAdapter(context, historyList);
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new SignAppealApproveListParser());
        builder.setPath(baseUrl + "api/attendance/signin/appeal/applications/history/v2");
        RequestParams requestParams = builder.build();
        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onSuccess(List<Map<String, Object>> list, boolean cached) {
                refreshList(list);
            }

            @Override
            public void onError(ErrorEntity error, boolean cached) {
                // With no new page, refreshList still finishes the refresh and passes the current
                // rows on; then the error is shown and onListReceived gets the same list.
                refreshList(null);
                notifyError(SignAppealApproveHistoryListFragment.this, error);
                onListReceived(historyList);
            }
        };
        BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
        requestItem.setCallback(callback);
        // The path-and-parser request is wrapped in TimeRangeParams before the item is queued with
        // addRequest.
        requestItem.setRequest(new TimeRangeParams(requestParams));
        addRequest(requestItem);
        ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter rows sit one behind list positions: a tap at position 1 reads adapter
                // row 0.
                int index = position - 1;
                String appealId = ((SignAppealApproveHistoryListAdapter) adapter).getAppealId(index);
                // The URL is the API root plus the approval page path, the appeal id and a
                // trailing "/false"; the title is empty.
                WebViewActivity.startWithTitle(context,
                        AppHelper.getApiUrl() + "timemanagement-h5/#/fill-card-approval/" + appealId + "/false", "");
            }
        });
    }

    /**
     * Unlike findPosition, this takes the entity out of the given item and compares it with each
     * row's entity by appeal id, returning the first matching index. It returns -1 when the list
     * is empty, the item is not a Map or the item has no entity.
     */
    @Override
    protected <T> int findIndex(List<T> items, T item) {
        if (super.isListEmpty(items) || !(item instanceof Map)) return -1;
        SignAppealEntity target = (SignAppealEntity) super.getMapValue(SignAppealEntity.class.getName(), (Map<String, Object>) item);
        if (target == null) return -1;
        for (int i = 0; i < items.size(); i++) {
            T row = items.get(i);
            SignAppealEntity candidate = (SignAppealEntity) super.getMapValue(SignAppealEntity.class.getName(), (Map<String, Object>) row);
            if (candidate == null) continue;
            if (candidate.getAppealId().equals(target.getAppealId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isEmpty() {
        return super.isListEmpty(historyList);
    }

}
