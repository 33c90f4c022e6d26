/*
 * lists the entries returned by the advance payment approval history endpoint as a pull-to-refresh
 * list. createRequestConfig builds the request. Its callback tags each returned map as
 * ExpenseType2.BORROW and passes it to applyData, which merges it into items page by page, sorts
 * newest first and reports the list to the base class. getApproveId and getApplyTime read the id
 * and the time from whichever entity the type tag points to. The position lookups and the click
 * handling all depend on that tag.
 */
package com.fenrebex.personneltreasure.fragment.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.BorrowApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.finance.ReimbursementApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.finance.ReimbursementApproveHistoryListAdapter;
import com.fenrebex.personneltreasure.approve.ExpenseType2;
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ReimbursementEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.approve.BorrowApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class BorrowApproveHistoryListFragment extends BottomPullRefreshListFragment {
    /**
     * created in initListView and handed to the adapter as the same list object, so later code
     * refills it instead of assigning a new list
     */
    private List<Map<String, Object>> items;

    @Override
    public void reload() {
        // entries gathered so far are dropped before the base reload runs; the null check covers a
        // reload that arrives before initListView has created the list
        if (this.items != null) {
            this.items.clear();
        }
        super.reload();
    }

    private String getApproveId(Map<String, Object> data) {
        // returns the apply id of a BorrowOrderEntity for BORROW and the id of a
        // ReimbursementEntity for REIMBURSEMENT; an empty map, a missing entity, or a missing or
        // other tag gives an empty string
        if (isMapEmpty(data)) {
            return "";
        }
        ExpenseType2 type = (ExpenseType2) super.getMapValue(ExpenseType2.class.getName(), data);
        if (type == ExpenseType2.BORROW) {
            BorrowOrderEntity orderEntity = (BorrowOrderEntity) super.getMapValue(BorrowOrderEntity.class.getName(), data);
            return orderEntity == null ? "" : orderEntity.getApplyId();
        } else if (type != ExpenseType2.REIMBURSEMENT) {
            return "";
        } else {
            ReimbursementEntity reimbursement = (ReimbursementEntity) super.getMapValue(ReimbursementEntity.class.getName(), data);
            return reimbursement == null ? "" : reimbursement.getId();
        }
    }

    // falls back to the server time when the entry carries no time of its own
    private double getApplyTime(Map<String, Object> data) {
        // any tag other than BORROW, including a missing one, is read as a reimbursement and
        // returns straight from that branch; the double result feeds the sort comparator in
        // applyData
        long serverTime;
        if (isMapEmpty(data)) {
            serverTime = AppHelper.getServerTime();
        } else {
            ExpenseType2 expenseType2 = (ExpenseType2) getMapValue(ExpenseType2.class.getName(), data);
            if (expenseType2 == ExpenseType2.BORROW) {
                BorrowOrderEntity orderEntity = (BorrowOrderEntity) getMapValue(BorrowOrderEntity.class.getName(), data);
                serverTime = (orderEntity == null || orderEntity.getApplyTime() == null) ? AppHelper.getServerTime() : orderEntity.getApplyTime().longValue();
            } else {
                ReimbursementEntity reimbursement = (ReimbursementEntity) getMapValue(ReimbursementEntity.class.getName(), data);
                return (double) ((reimbursement == null || reimbursement.getTime() == null) ? AppHelper.getServerTime() : reimbursement.getTime().longValue());
            }
        }
        return (double) serverTime;
    }

    @Override
    protected int findPosition(String approveId) {
        // returns -1 when there are no entries or the id is blank, otherwise the index of the
        // first entry in items whose approve id matches, found by a linear scan
        if (super.isListEmpty(this.items) || StringMoneyUtils.isBlank(approveId)) {
            return -1;
        }
        for (int i = 0; i < this.items.size(); i++) {
            if (approveId.equals(getApproveId((Map) this.items.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected <T> int findIndex(List<T> list, T item) {
        // compares approve ids rather than object identity, so a freshly parsed map for the same
        // request is found at the index of its older copy; anything that is not a Map gives -1
        if (super.isListEmpty(list) || !(item instanceof Map)) {
            return -1;
        }
        String targetId = getApproveId((Map) item);
        for (int i = 0; i < list.size(); i++) {
            if (targetId.equals(getApproveId((Map) list.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void initListView(View parent) {
        super.initListView(parent);
        // applyData later refills this list in place, so the adapter built on the next line keeps
        // working on the same object
        this.items = new ArrayList();
        this.adapter = new ReimbursementApproveHistoryListAdapter(this.context, this.items);
        addRequest(createRequestConfig());
        ListView listView = getListView();
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // the list view's header takes position 0
                BorrowApproveHistoryListFragment.this.onItemClicked(position - 1);
            }
        });
    }

    protected BaseDetailFragment.RequestItem createRequestConfig() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new BorrowApproveListParser());
        // history endpoint; the pending list uses the same parser against the list endpoint
        // without the history segment
        builder.setPath(this.apiBaseUrl + "api/finance/advancePayment/approve/history/list/v1");
        RequestParams request = builder.build();
        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onSuccess(List<Map<String, Object>> result, boolean hasNext) {
                // every entry from this endpoint is tagged BORROW, and hasNext is not used here
                BorrowApproveHistoryListFragment.this.applyData(result, ExpenseType2.BORROW);
            }

            @Override
            public void onError(ErrorEntity error, boolean inCache) {
                // an empty apply still runs the merge, the sort, finishRefresh and onListLoaded,
                // so the refresh state ends even on failure; the error is then reported and the
                // unchanged items are passed to onListReceived
                BorrowApproveHistoryListFragment.this.applyData(null, ExpenseType2.BORROW);
                BorrowApproveHistoryListFragment.this.notifyError(BorrowApproveHistoryListFragment.this, error);
                BorrowApproveHistoryListFragment.this.onListReceived(BorrowApproveHistoryListFragment.this.items);
            }
        };
        BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
        requestItem.setCallback(callback);
        // wrapped in TimeRangeParams, which the pending list does not use
        requestItem.setRequest(new TimeRangeParams(request));
        return requestItem;
    }

    public List<Map<String, Object>> getItems() {
        return this.items;
    }

    @Override
    public boolean isEmpty() {
        return super.isListEmpty(this.items);
    }

    protected void applyData(List<Map<String, Object>> list, ExpenseType2 expenseType2) {
        List<Map<String, Object>> finalList;
        // the tag is stored in each received map under ExpenseType2's class name, the key that
        // getApproveId, getApplyTime and onItemClicked read back
        if (!super.isListEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                ((Map) list.get(i)).put(ExpenseType2.class.getName(), expenseType2);
            }
        }
        // the first page goes through mergeToFront and later pages through mergeToEnd; either way
        // the merged result replaces the contents of items without reassigning the field
        if (getCurrentPage() == 1) {
            finalList = mergeToFront(this.items, list);
        } else {
            finalList = mergeToEnd(this.items, list);
        }
        this.items.clear();
        this.items.addAll(finalList);
        // newest first
        Collections.sort(this.items, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> map1, Map<String, Object> map2) {
                // with map1 at 2000 and map2 at 1000 this gives 1000 - 2000 = -1000, whose signum
                // is -1, so map1 sorts first; signum keeps large millisecond gaps from being cut
                // down by the int cast
                return (int) Math.signum(BorrowApproveHistoryListFragment.this.getApplyTime(map2) - BorrowApproveHistoryListFragment.this.getApplyTime(map1));
            }
        });
        finishRefresh();
        super.onListLoaded(this.items);
    }

    private void openReimbursementDetail(Context context, String detailId) {
        // nothing opens for a blank id or when the fragment is not attached to an activity;
        // has_approved is true here, while the pending list passes false
        if (!StringMoneyUtils.isBlank(detailId) && (context instanceof Activity)) {
            Intent intent = new Intent(context, ReimbursementApproveDetailActivity.class);
            intent.putExtra("push_detail_id", detailId);
            intent.putExtra("has_approved", true);
            context.startActivity(intent);
        }
    }

    private void openBorrowDetail(Context context, String detailId) {
        if (!StringMoneyUtils.isBlank(detailId) && (context instanceof Activity)) {
            Intent intent = new Intent(context, BorrowApproveDetailActivity.class);
            intent.putExtra("applyId", detailId);
            intent.putExtra("has_approved", true);
            context.startActivity(intent);
        }
    }

    protected void onItemClicked(int position) {
        // the click listener has already shifted position past the header, and an entry with no
        // recognised tag opens nothing
        Map<String, Object> data = (Map) this.adapter.getItem(position);
        ExpenseType2 type = (ExpenseType2) getMapValue(ExpenseType2.class.getName(), data);
        String approveId = getApproveId(data);
        if (ExpenseType2.REIMBURSEMENT == type) {
            openReimbursementDetail(getActivity(), approveId);
        } else if (ExpenseType2.BORROW == type) {
            openBorrowDetail(getActivity(), approveId);
        }
    }
}
