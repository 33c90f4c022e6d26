/*
 * Lists badge applications that are waiting for approval. The adapter is built over the base
 * class's dataList. The registered request passes its results to updateList. A row tap opens the
 * badge detail screen after recording the id in selectedId. Changes to the items lower the unread
 * count named badgeApprove.
 */
package com.fenrebex.personneltreasure.fragment.approve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.BadgeApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvelistadapter.BadgeApproveListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.approve.BadgeApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.List;
import java.util.Map;

/**
 * 徽章审批列表fragment
 */

public class BadgeApproveListFragment extends BaseApproveListFragment {

    @Override
    protected void onItemsChanged() {
        super.decreaseUnreadCount("badgeApprove");
    }

    @Override
    protected int findPosition(String applyId) {
        // Gives -1 without scanning for a blank id or an empty dataList.
        if (StringMoneyUtils.isBlank(applyId) || CheckUtils.isEmpty(dataList))
            return -1;

        // Loops over dataList's length but takes each id from the adapter, so the two must list
        // the same rows in the same order. The first equal id wins.
        for (int i = 0; i < dataList.size(); i++) {
            String tempId = ((BadgeApproveListAdapter) adapter).getApplyId(i);
            if (applyId.equals(tempId))
                return i;
        }

        return -1;
    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        BadgeApproveListAdapter listAdapter = new BadgeApproveListAdapter(context, dataList);
        listAdapter.setListener(selectionListener);
        adapter = listAdapter;
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new BadgeApproveListParser());
        builder.setPath(apiBaseUrl + "api/badge/approve/list/v1");
        RequestParams params = builder.build();
        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            // An error sends null to updateList and reports the error for this fragment. It then
            // hands the unchanged dataList to onListReceived, a step the success path skips.
            @Override
            public void onError(ErrorEntity entity, boolean fromNetwork) {
                updateList(null);
                notifyError(BadgeApproveListFragment.this, entity);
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
                BadgeApproveListAdapter listAdapter = (BadgeApproveListAdapter) adapter;
                // Adapter indexes are one behind list positions, so tapping position 2 opens index
                // 1.
                openApproveDetail(getActivity(), listAdapter.getApplyId(position - 1));
            }
        });
    }

    protected void openApproveDetail(Context context, String applyId) {
        // Needs a non-blank id and an Activity context, since the detail screen is started for a
        // result.
        if (StringMoneyUtils.isBlank(applyId) || !(context instanceof Activity))
            return;

        // Records the opened row's id in selectedId before starting the detail screen with request
        // code 10000.
        selectedId = applyId;
        Intent newIntent = new Intent(context, BadgeApproveDetailActivity.class);
        newIntent.putExtra("applyId", applyId);
        ((Activity) context).startActivityForResult(newIntent, 10000);
    }
}
