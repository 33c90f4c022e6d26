/*
 * Lists the overtime applications waiting for approval and opens one for review when a row is
 * tapped. initListView first lets the base class set up, then puts an adapter over the shared
 * dataList and registers one request whose parsed list of maps goes to updateList. findPosition
 * maps a message id back to a row through the adapter, and onItemsChanged lowers the unread count
 * kept under the "overtimeApprove" key. A tap resolves the row's id, and openDetail launches the
 * detail screen for a result after storing that id in selectedId.
 */
package com.fenrebex.personneltreasure.fragment.approve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.OvertimeApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvelistadapter.OvertimeApproveListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.approve.OvertimeApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.List;
import java.util.Map;

/**
 * Description ：加班申请审批列表
 */
public class OvertimeApproveListFragment extends BaseApproveListFragment {

    @Override
    protected void onItemsChanged() {
        // When the base class calls this hook, the unread count stored under "overtimeApprove" is
        // decreased through the base class.
        super.decreaseUnreadCount("overtimeApprove");
    }

    @Override
    protected int findPosition(String messageId) {
        int result = -1;
        // A blank id or an empty list returns -1 at once, the same value returned when no row
        // matches.
        if (StringMoneyUtils.isBlank(messageId) || CheckUtils.isEmpty(dataList)) {
            return result;
        }
        // Linear scan over the dataList indexes, asking the adapter for each row's id; the first
        // match wins, so for ids [a, b, b] a search for "b" returns 1.
        for (int i = 0; i < dataList.size(); i++) {
            String id = ((OvertimeApproveListAdapter) adapter).getOvertimeId(i);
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

        // The adapter wraps the same dataList the base class fills, so what updateList changes is
        // what the list shows; the base class's selectionListener is handed to it so row
        // selections are reported back.
        adapter = new OvertimeApproveListAdapter(context, dataList);
        ((OvertimeApproveListAdapter) adapter).setSelectListener(selectionListener);

        // The request is given only a parser and a path appended to baseUrl.
        RequestParams.Builder buidler = new RequestParams.Builder();
        buidler.setParser(new OvertimeApproveListParser());
        buidler.setPath(baseUrl + "api/attendance/overtime/applications/v2");

        RequestParams param = buidler.build();
        // The isFromCahce flag is not read, so cached and fresh results are handled alike.
        ResultCallback<List<Map<String, Object>>> callBack = new ResultCallback<List<Map<String, Object>>>() {

            @Override
            public void onError(ErrorEntity errorInfo, boolean retry) {
                // On failure the list is first updated with null, then the error is reported, and
                // onListReceived is still called with dataList as it stands after that update.
                OvertimeApproveListFragment.this.updateList(null);
                notifyError(OvertimeApproveListFragment.this, errorInfo);
                onListReceived(dataList);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> items,
                                  boolean isFromCahce) {
                updateList(items);
            }
        };

        // The request and its callback are wrapped in a RequestItem and passed to addRequest,
        // which decides when the request is sent.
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
                // The ListView position is reduced by one before it is used as an adapter index,
                // so position 1 reads item 0 and position 4 reads item 3.
                position = position - 1;
                String overtimeId = ((OvertimeApproveListAdapter) adapter)
                        .getOvertimeId(position);
                openDetail(getActivity(), overtimeId);
            }
        });
    }

    protected void openDetail(Context context, String overtimeId) {
        // A blank id or a context that is not an Activity ends the call without opening anything;
        // the Activity check is needed for the cast to startActivityForResult below.
        if (StringMoneyUtils.isBlank(overtimeId)) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        // The id is stored in the shared selectedId field before launch, so it is already set when
        // the result for request code 10000 comes back.
        selectedId = overtimeId;
        Intent intent = new Intent(context, OvertimeApproveDetailActivity.class);
        intent.putExtra("overtimeId", overtimeId);
        // The detail screen gets the id under "overtimeId" plus an "is_could_reward" flag set to
        // true; among these lists only the overtime list sends that flag.
        intent.putExtra("is_could_reward", true);
        ((Activity) context).startActivityForResult(intent, 10000);
    }

}
