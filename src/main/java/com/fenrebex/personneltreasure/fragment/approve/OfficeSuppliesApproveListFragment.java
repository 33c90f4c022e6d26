/*
 * Shows office-equipment approval applications from a single request registered in initListView.
 * Success and failure both pass through the base class updateList, with null on failure, and the
 * failure path also reports the error and calls onListReceived. The adapter wraps the shared
 * dataList and provides order ids for clicks and findPosition. A click opens the detail screen for
 * result, with the id as the applyId extra.
 */
package com.fenrebex.personneltreasure.fragment.approve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.OfficeSuppliesApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvelistadapter.OfficeSuppliesApproveListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.approve.OfficeSuppliesApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.List;
import java.util.Map;

public class OfficeSuppliesApproveListFragment extends BaseApproveListFragment {
    @Override
    protected void onItemsChanged() {
        // Decreased on every change, with no check that the counter is above zero.
        super.decreaseUnreadCount("officeEquipmentApprove");
    }

    @Override
    protected int findPosition(String id) {
        // A linear scan returns the first index whose adapter order id equals id. A blank id or an
        // empty list gives -1.
        if (StringMoneyUtils.isBlank(id) || CheckUtils.isEmpty(dataList)) {
            return -1;
        }

        for (int index = 0; index < dataList.size(); ++index) {
            if (id.equals(((OfficeSuppliesApproveListAdapter) adapter).getOrderId(index))) {
                return index;
            }
        }

        return -1;
    }

    @Override
    protected void initListView(View convertView) {
        super.initListView(convertView);
        // The adapter is built over the same dataList that updateList fills.
        OfficeSuppliesApproveListAdapter approveAdapter = new OfficeSuppliesApproveListAdapter(context, this.dataList);
        approveAdapter.setSelectListener(selectionListener);
        this.adapter = approveAdapter;

        RequestParams.Builder builder = new RequestParams.Builder();
        OfficeSuppliesApproveListParser approveListParser = new OfficeSuppliesApproveListParser();
        builder.setParser(approveListParser);
        builder.setPath(apiBaseUrl + "api/office-equipment/approve/list/v1");
        RequestParams params = builder.build();
        ResultCallback<List<Map<String, Object>>> approveCallback
                = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity error, boolean tip) {
                // 即使发生错误，也需要结束刷新状态
                updateList(null);
                // The error is reported after the list is closed with null, and onListReceived
                // follows with the current rows.
                notifyError(OfficeSuppliesApproveListFragment.this, error);
                onListReceived(dataList);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> result, boolean tip) {
                updateList(result);
            }
        };

        BaseDetailFragment.RequestItem approveRequestItem = new BaseDetailFragment.RequestItem();
        approveRequestItem.setCallback(approveCallback);
        approveRequestItem.setParams(params);
        addRequest(approveRequestItem);

        ListView realListView = getListView();
        realListView.setAdapter(adapter);
        realListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is shifted down by one before the lookup, so list row 1 is
                // adapter item 0.
                openDetail(getActivity(),
                        ((OfficeSuppliesApproveListAdapter) adapter).getOrderId(position - 1));
            }
        });
    }

    /**
     * 打开办公用品申请的审批详情
     *
     * @param context 环境参数
     * @param applyId 申请单据id
     */
    protected void openDetail(Context context, String applyId) {
        // Blank ids and contexts that are not an Activity open nothing. Otherwise selectedId,
        // inherited state, is set before the screen starts for result with request code 10000.
        if (StringMoneyUtils.isBlank(applyId) || !(context instanceof Activity)) {
            return;
        }

        this.selectedId = applyId;
        Intent intent = new Intent(context, OfficeSuppliesApproveDetailActivity.class);
        intent.putExtra("applyId", applyId);
        ((Activity) context).startActivityForResult(intent, 10000);
    }
}
