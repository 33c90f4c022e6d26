/*
 * Lists the purchase applications waiting for approval and opens the detail screen for a tapped
 * row. After the base setup, initListView builds an adapter over the shared dataList, registers a
 * single request whose parser yields a list of maps, and passes that list to updateList.
 * findPosition finds a row by its application id through the adapter, and onItemsChanged decreases
 * the unread count kept under "purchaseApprove". Tapping a row reads its application id and
 * openDetail starts the detail screen for a result, noting the id in selectedId first.
 */
package com.fenrebex.personneltreasure.fragment.approve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.PurchaseApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvelistadapter.PurchaseApproveListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.approve.PurchaseApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.List;
import java.util.Map;

/**
 * Description ：采购申请审批列表
 */
public class PurchaseApproveListFragment extends BaseApproveListFragment {

    @Override
    protected void onItemsChanged() {
        // Each time the base class invokes this hook, the count under the "purchaseApprove" key is
        // lowered.
        super.decreaseUnreadCount("purchaseApprove");
    }

    @Override
    protected int findPosition(String messageId) {
        int result = -1;
        // Returns -1 immediately for a blank message id or an empty dataList; -1 also means no row
        // matched.
        if (StringMoneyUtils.isBlank(messageId) || CheckUtils.isEmpty(dataList)) {
            return result;
        }
        // Walks every index of dataList and compares the adapter's application id at that index;
        // it stops at the first equal id, so the earliest duplicate is returned.
        for (int i = 0; i < dataList.size(); i++) {
            String id = ((PurchaseApproveListAdapter) adapter).getApplyIdAt(i);
            if (messageId.equals(id)) {
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);

        // Built on the base class's dataList, so the adapter shows the rows that updateList
        // writes; the selectionListener lets the adapter report row selections to the base class.
        adapter = new PurchaseApproveListAdapter(context, dataList);
        ((PurchaseApproveListAdapter) adapter).setSelectionListener(selectionListener);

        RequestParams.Builder buidler = new RequestParams.Builder();
        buidler.setParser(new PurchaseApproveListParser());
        // Only a parser and a path under baseUrl are set on the request.
        buidler.setPath(baseUrl + "api/purchase/approve/list/v1");

        RequestParams param = buidler.build();
        // Both outcomes feed updateList; the isFromCahce argument plays no part.
        ResultCallback<List<Map<String, Object>>> callBack = new ResultCallback<List<Map<String, Object>>>() {

            @Override
            public void onError(ErrorEntity errorInfo, boolean retry) {
                // The error path clears through updateList(null) before reporting, then calls
                // onListReceived with dataList so the base class gets a list callback on failure
                // too.
                PurchaseApproveListFragment.this.updateList(null);
                notifyError(PurchaseApproveListFragment.this, errorInfo);
                onListReceived(dataList);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> items,
                                  boolean isFromCahce) {
                updateList(items);
            }
        };

        // addRequest receives the request together with its callback, and the base class owns when
        // it runs.
        BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
        requestItem.setCallback(callBack);
        requestItem.setRequest(param);
        addRequest(requestItem);

        ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // One is subtracted from the clicked position to get the adapter index: a tap at
                // position 2 opens the application at index 1.
                position = position - 1;
                String overtimeId = ((PurchaseApproveListAdapter) adapter).getApplyIdAt(position);
                openDetail(getActivity(), overtimeId);
            }
        });
    }

    protected void openDetail(Context context, String propertyApplyId) {
        // Nothing opens when the id is blank or the context cannot be cast to Activity.
        if (StringMoneyUtils.isBlank(propertyApplyId)) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        // selectedId holds this application's id from before launch until the result for request
        // code 10000 returns.
        selectedId = propertyApplyId;
        Intent intent = new Intent(context, PurchaseApproveDetailActivity.class);
        // The detail screen reads the id from the "applyId" extra.
        intent.putExtra("applyId", propertyApplyId);
        ((Activity) context).startActivityForResult(intent, 10000);
    }

}
