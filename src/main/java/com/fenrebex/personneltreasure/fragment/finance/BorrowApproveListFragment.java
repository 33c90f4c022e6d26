/*
 * lists advance payment entries waiting for approval and lets the user open one or approve a
 * selection in one batch. initListView sets up the adapter, the request to the pending list
 * endpoint and the click handling. The request callback tags each result as BORROW, and appendData
 * adds it to the base class's dataList, sorts newest first and reports the load. Opening an entry
 * records selectedId and starts the detail activity for a result. buildBatchRequest turns the
 * adapter's current selection into a single approval call.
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
import com.fenrebex.personneltreasure.adapter.finance.ReimbursementApproveListAdapter;
import com.fenrebex.personneltreasure.approve.ExpenseType2;
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ReimbursementEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.approve.BorrowApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.receiver.UnReadCountReceiver;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BorrowApproveListFragment extends BaseApproveListFragment {
    private void appendData(List<Map<String, Object>> list, ExpenseType2 t) {
        // received maps are tagged with t and appended to dataList as they arrive; a null or empty
        // list still re-sorts, finishes the refresh and reports the list
        if (!super.isListEmpty(list)) {
            for (Map<String, Object> m : list) {
                m.put(ExpenseType2.class.getName(), t);
                this.dataList.add(m);
            }
        }
        // newest first
        Collections.sort(this.dataList, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> map1, Map<String, Object> map2) {
                // ordered the same way as the history list: a later apply time gives a negative
                // result and sorts first, and signum limits the int cast to -1, 0 or 1
                return (int) Math.signum(BorrowApproveListFragment.this.getApplyTime(map2) - BorrowApproveListFragment.this.getApplyTime(map1));
            }
        });
        finishRefresh();
        onListLoaded(this.dataList);
    }

    private String getApproveId(Map<String, Object> data) {
        // the type tag picks the BorrowOrderEntity apply id or the ReimbursementEntity id; an
        // empty map, a missing entity or any other tag yields an empty string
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
        long serverTime;
        // a missing or unknown tag is read through the reimbursement branch, which returns
        // directly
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

    private void startReimbursementDetail(Context context, String detailId) {
        // the id is kept in selectedId before the detail opens; the hosting activity receives the
        // result under request code 10000, and the cast needs the context to be an Activity
        if (context != null) {
            this.selectedId = detailId;
            Intent intent = new Intent(context, ReimbursementApproveDetailActivity.class);
            intent.putExtra("push_detail_id", detailId);
            // false here, where the history list passes true
            intent.putExtra("has_approved", false);
            ((Activity) context).startActivityForResult(intent, 10000);
        }
    }

    private void startBorrowDetail(Context context, String detailId) {
        // same flow as startReimbursementDetail, except the id is passed as applyId instead of
        // push_detail_id
        if (context != null) {
            this.selectedId = detailId;
            Intent intent = new Intent(context, BorrowApproveDetailActivity.class);
            intent.putExtra("applyId", detailId);
            intent.putExtra("has_approved", false);
            ((Activity) context).startActivityForResult(intent, 10000);
        }
    }

    @Override
    protected void onItemsChanged() {
        // the borrowApprove unread count is decreased only while it is above zero
        if (UnReadCountReceiver.getNameCount("borrowApprove") > 0) {
            super.decreaseUnreadCount("borrowApprove");
        }
    }

    @Override
    protected int findPosition(String approveId) {
        // returns -1 for a blank id or an empty dataList, otherwise the index of the first entry
        // with the same approve id, found by a linear scan
        if (StringMoneyUtils.isBlank(approveId) || CheckUtils.isEmpty(this.dataList)) {
            return -1;
        }
        for (int i = 0; i < this.dataList.size(); i++) {
            if (approveId.equals(getApproveId((Map) this.dataList.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void initListView(View parent) {
        super.initListView(parent);
        // the adapter shares dataList, and its selection state is what buildBatchRequest later
        // reads
        this.adapter = new ReimbursementApproveListAdapter(this.context, this.dataList);
        ((ReimbursementApproveListAdapter) this.adapter).setListener(selectionListener);
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new BorrowApproveListParser());
        // pending list endpoint, sent without TimeRangeParams
        builder.setPath(this.apiBaseUrl + "api/finance/advancePayment/approve/list/v1");
        RequestParams request = builder.build();
        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onSuccess(List<Map<String, Object>> result, boolean hasNext) {
                BorrowApproveListFragment.this.appendData(result, ExpenseType2.BORROW);
            }

            @Override
            public void onError(ErrorEntity error, boolean inCache) {
                // a failed load still sorts, finishes the refresh and reports the current
                // dataList, then passes it to onListReceived; no error is shown here
                BorrowApproveListFragment.this.appendData(null, ExpenseType2.BORROW);
                BorrowApproveListFragment.this.onListReceived(BorrowApproveListFragment.this.dataList);
            }
        };
        addRequest(new BaseDetailFragment.RequestItem(request, callback));
        ListView listView = getListView();
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
                // the list view's header takes position 0
                Map<String, Object> data = (Map) BorrowApproveListFragment.this.adapter.getItem(position - 1);
                ExpenseType2 type = (ExpenseType2) BorrowApproveListFragment.this.getMapValue(ExpenseType2.class.getName(), data);
                String approveId = BorrowApproveListFragment.this.getApproveId(data);
                // blank ids are ignored, and so are entries without a recognised tag
                if (!StringMoneyUtils.isBlank(approveId)) {
                    if (ExpenseType2.REIMBURSEMENT == type) {
                        BorrowApproveListFragment.this.startReimbursementDetail(BorrowApproveListFragment.this.getActivity(), approveId);
                    } else if (ExpenseType2.BORROW == type) {
                        BorrowApproveListFragment.this.startBorrowDetail(BorrowApproveListFragment.this.getActivity(), approveId);
                    }
                }
            }
        });
    }

    @Override
    protected ApiRequest buildBatchRequest(String approveType, String approveResult) {
        // both id lists come from the adapter's current selection and are sent together whatever
        // approveType is; the reply is parsed for its responseCode as an int
        HashMap<String, Object> paramsMap = new HashMap();
        paramsMap.put("approveResult", approveResult);
        paramsMap.put("approveType", approveType);
        paramsMap.put("borrowIdList", ((ReimbursementApproveListAdapter) this.adapter).getSelectedBorrowIds());
        paramsMap.put("reimbursementIdList", ((ReimbursementApproveListAdapter) this.adapter).getSelectedReimbursementIds());
        return new ApiRequest(getBaseUrl() + "api/finance/approve/batch/v1", getActivity(), paramsMap, new IntParser("responseCode"));
    }
}
