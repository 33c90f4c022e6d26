/*
 * Lists shift adjustment applications that are waiting for approval. initListView builds an
 * adapter over the base class's shared dataList and registers a request whose callbacks feed
 * updateList. Tapping a row records its id in selectedId and opens the adjustment detail screen.
 * onItemsChanged lowers the unread count kept under adjustApprove.
 */
package com.fenrebex.personneltreasure.fragment.approve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.AdjustApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvelistadapter.AdjustApproveListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.approve.AdjustApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.List;
import java.util.Map;

/**
 * A fragment for adjust shift approve items.
 */
public class AdjustApproveListFragment extends BaseApproveListFragment {

    @Override
    protected void onItemsChanged() {
        super.decreaseUnreadCount("adjustApprove");
    }

    @Override
    protected int findPosition(String adjustId) {
        // A blank id or an empty dataList returns -1 straight away.
        if (StringMoneyUtils.isBlank(adjustId) || CheckUtils.isEmpty(dataList))
            return -1;

        // The loop runs to dataList's size but reads ids through the adapter, so both must hold
        // the same rows in the same order. It returns the first matching index, or -1 when no row
        // matches.
        for (int i = 0; i < dataList.size(); i++) {
            String tempId = ((AdjustApproveListAdapter) adapter).getAdjustId(i);
            if (adjustId.equals(tempId))
                return i;
        }

        return -1;
    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        AdjustApproveListAdapter listAdapter = new AdjustApproveListAdapter(context, dataList);
        listAdapter.setSelectionListener(selectionListener);
        adapter = listAdapter;
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new AdjustApproveListParser());
        builder.setPath(apiBaseUrl + "api/roster/adjustment/applications/v2");
        RequestParams params = builder.build();
        // On failure updateList gets null and the error is reported for this fragment. The current
        // dataList is then passed to onListReceived, which the success path does not do.
        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity entity, boolean fromNetwork) {
                updateList(null);
                notifyError(AdjustApproveListFragment.this, entity);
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
                AdjustApproveListAdapter listAdapter = (AdjustApproveListAdapter) adapter;
                // List positions run one ahead of adapter indexes, so position 1 opens the entry
                // at index 0.
                openApproveDetail(getActivity(), listAdapter.getAdjustId(position - 1));
            }
        });
    }

    protected void openApproveDetail(Context context, String adjustId) {
        // A blank id or a context that is not an Activity does nothing, because
        // startActivityForResult needs an Activity.
        if (StringMoneyUtils.isBlank(adjustId) || !(context instanceof Activity))
            return;

        // selectedId keeps the id of the last row whose detail was opened. The detail screen is
        // started with request code 10000.
        selectedId = adjustId;
        Intent newIntent = new Intent(context, AdjustApproveDetailActivity.class);
        newIntent.putExtra("adjustId", adjustId);
        ((Activity) context).startActivityForResult(newIntent, 10000);
    }
}
