/*
 * Lists the leave applications waiting for approval and opens the detail screen for a tapped one.
 * Once the base setup has run, initListView builds an adapter over the shared dataList, registers
 * a request whose parser returns a list of maps, and hands the result to updateList. findPosition
 * matches a message id to a row through the adapter, and onItemsChanged reduces the unread count
 * under "vacationApprove". A tap looks up the row's leave id, and openDetail records it in
 * selectedId and starts the detail screen for a result.
 */
package com.fenrebex.personneltreasure.fragment.approve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.VacationApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvelistadapter.VacationApproveListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.approve.VacationApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.List;
import java.util.Map;

/**
 * Description ：请假申请审批列表
 */
public class VacationApproveListFragment extends BaseApproveListFragment {

    @Override
    protected void onItemsChanged() {
        // Decreases the unread count under "vacationApprove" whenever the base class runs this
        // hook.
        super.decreaseUnreadCount("vacationApprove");
    }

    @Override
    protected int findPosition(String messageId) {
        int result = -1;
        // For a blank id or an empty list the result is -1 straight away, matching the result when
        // nothing is found.
        if (StringMoneyUtils.isBlank(messageId) || CheckUtils.isEmpty(dataList)) {
            return result;
        }
        // Scans dataList from index 0, comparing each leave id from the adapter; the loop breaks
        // on the first match, so among duplicate ids the first index is returned.
        for (int i = 0; i < dataList.size(); i++) {
            String id = ((VacationApproveListAdapter) adapter).getVacationId(i);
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

        // The adapter reads the same dataList that updateList fills; selectionListener goes in
        // through setSelectCountListener so the adapter can report selections to the base class.
        adapter = new VacationApproveListAdapter(context, dataList);
        ((VacationApproveListAdapter) adapter).setSelectCountListener(selectionListener);

        RequestParams.Builder buidler = new RequestParams.Builder();
        buidler.setParser(new VacationApproveListParser());
        // Besides the parser, only this path under baseUrl is set on the request.
        buidler.setPath(baseUrl + "api/vacation/applications/v3");

        RequestParams param = buidler.build();
        // The isFromCahce argument is ignored, so both cached and fresh lists reach updateList.
        ResultCallback<List<Map<String, Object>>> callBack = new ResultCallback<List<Map<String, Object>>>() {

            @Override
            public void onError(ErrorEntity errorInfo, boolean retry) {
                // Before reporting the error the list is updated with null, and afterwards
                // onListReceived is still called with dataList.
                VacationApproveListFragment.this.updateList(null);
                notifyError(VacationApproveListFragment.this, errorInfo);
                onListReceived(dataList);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> items,
                                  boolean isFromCahce) {
                updateList(items);
            }
        };

        // addRequest takes the request and callback as one RequestItem, leaving the sending to the
        // base class.
        BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
        requestItem.setCallback(callBack);
        requestItem.setRequest(param);
        addRequest(requestItem);

        ListView listView = getListView() ;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked position drops by one to index the adapter: position 3 opens the
                // leave application at index 2.
                position = position - 1;
                String overtimeId = ((VacationApproveListAdapter) adapter)
                        .getVacationId(position);
                openDetail(getActivity(), overtimeId);
            }
        });
    }

    protected void openDetail(Context context, String vacationId) {
        // Returns without action for a blank id or a context that is not an Activity, since the
        // launch below casts to Activity.
        if (StringMoneyUtils.isBlank(vacationId)) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        // Storing the id before launch means selectedId already names this application when the
        // result for request code 10000 arrives.
        selectedId = vacationId ;
        Intent intent = new Intent(context, VacationApproveDetailActivity.class);
        // The leave id travels to the detail screen under the "vacationId" extra.
        intent.putExtra("vacationId", vacationId);
        ((Activity) context).startActivityForResult(intent, 10000);
    }

}
