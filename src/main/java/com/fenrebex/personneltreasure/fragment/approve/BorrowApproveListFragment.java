/*
 * Lists advance payment (borrow) applications awaiting approval. initListView sets up the adapter
 * on the shared dataList and registers the list request, whose callbacks call updateList. A tap
 * stores the row's id in selectedId and opens the borrow detail screen for a result. Item changes
 * decrease the unread count under borrowApprove.
 */
package com.fenrebex.personneltreasure.fragment.approve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.BorrowApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvelistadapter.BorrowApproveListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.approve.BorrowApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.List;
import java.util.Map;

/**
 * A fragment for borrow approve items.
 */
public class BorrowApproveListFragment extends BaseApproveListFragment {

    @Override
    protected void onItemsChanged() {
        super.decreaseUnreadCount("borrowApprove");
    }

    @Override
    protected int findPosition(String applyId) {
        // Returns -1 early for a blank id or an empty dataList.
        if (StringMoneyUtils.isBlank(applyId) || CheckUtils.isEmpty(dataList))
            return -1;

        // The bound comes from dataList and the ids come from the adapter, so both must hold the
        // same rows in the same order. The first match is returned.
        for (int i = 0; i < dataList.size(); i++) {
            String tempId = ((BorrowApproveListAdapter) adapter).getApplyId(i);
            if (applyId.equals(tempId))
                return i;
        }

        return -1;
    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        BorrowApproveListAdapter listAdapter = new BorrowApproveListAdapter(context, dataList);
        listAdapter.setListener(selectionListener);
        adapter = listAdapter;
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new BorrowApproveListParser());
        builder.setPath(apiBaseUrl + "api/finance/advancePayment/approve/list/v1");
        RequestParams params = builder.build();
        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            // After updateList(null) and the error report, dataList is also passed to
            // onListReceived, which the success path leaves out.
            @Override
            public void onError(ErrorEntity entity, boolean fromNetwork) {
                updateList(null);
                notifyError(BorrowApproveListFragment.this, entity);
                onListReceived(dataList);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> list, boolean fromNetwork) {
                updateList(list);
            }
        };
        BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
        item.setCallback(callback);
        item.setRequest(params);
        addRequest(item);
        ListView listView = getListView();
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BorrowApproveListAdapter listAdapter = (BorrowApproveListAdapter) adapter;
                // The tapped position is one ahead of the adapter index, so position 4 reads the
                // id at index 3.
                openApproveDetail(getActivity(), listAdapter.getApplyId(position - 1));
            }
        });
    }

    protected void openApproveDetail(Context context, String applyId) {
        // Nothing happens for a blank id or a context that is not an Activity.
        if (StringMoneyUtils.isBlank(applyId) || !(context instanceof Activity))
            return;

        // selectedId holds the last opened row's id. The detail screen uses request code 10000.
        selectedId = applyId;
        Intent newIntent = new Intent(context, BorrowApproveDetailActivity.class);
        newIntent.putExtra("applyId", applyId);
        ((Activity) context).startActivityForResult(newIntent, 10000);
    }
}
