/*
 * Shows outing (fieldwork) applications from a single request, sorted newest start time first.
 * Each response, including a failure with no rows, runs through appendApproveItems. That method
 * tags rows with OutingType, appends them to the shared dataList, re-sorts it and ends the
 * refresh. The adapter wraps that dataList and supplies order ids for clicks and findPosition. A
 * click opens the detail screen for result, with the id as the gooutId extra.
 */
package com.fenrebex.personneltreasure.fragment.approve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.GooutApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvelistadapter.BusinessOutApproveListAdapter;
import com.fenrebex.personneltreasure.approve.OutingType;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.GooutOrderEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.approve.GooutApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.receiver.UnReadCountReceiver;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Description: 外出审批列表自业务
 */
public class GooutApproveListFragment extends BaseApproveListFragment {
    /**
     * 添加审批项
     *
     * @param result 新增的审批项列表
     */
    private void appendApproveItems(List<Map<String, Object>> result, OutingType type) {
        // A null or empty result adds no rows but still triggers the sort, finishRefresh and
        // onListLoaded, which the error callback relies on.
        if (!super.isListEmpty(result)) {
            for (Map<String, Object> map : result) {
                // Each row is tagged with its outing type, keyed by the enum's class name; this
                // class only ever passes GOOUT.
                map.put(OutingType.class.getName(), type);
                dataList.add(map);
            }
        }
        Collections.sort(dataList, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                // Sorts descending by start time, computed in double and reduced by signum so a
                // long difference is never truncated by the int cast. Example: lhs at 5000 ms and
                // rhs at 2000 ms give signum(-3000) = -1, so lhs stays ahead.
                return (int) Math.signum(getStartTime(rhs) - getStartTime(lhs));
            }
        });
        finishRefresh();
        onListLoaded(dataList);
    }

    /**
     * 获取开始时间
     *
     * @param map 一则审批项
     * @return 开始时间 毫秒数
     */
    private double getStartTime(Map<String, Object> map) {
        GooutOrderEntity entity = (GooutOrderEntity) map.get(GooutOrderEntity.class.getName());
        // A missing entity or start time uses AppHelper.getServerTime() instead, so every row has
        // a comparable value.
        if (entity == null || entity.getStartTime() == null) {
            return AppHelper.getServerTime();
        }

        return entity.getStartTime();
    }

    /**
     * 打开外出业务详情
     *
     * @param context 环境参数
     * @param applyId 外出业务id
     */
    protected void openDetail(Context context, String applyId) {
        if (StringMoneyUtils.isBlank(applyId) || !(context instanceof Activity)) {
            return;
        }

        // selectedId is inherited state, set only once the id and context pass the checks above;
        // the screen then starts with request code 10000.
        this.selectedId = applyId;

        Intent intent = new Intent(context, GooutApproveDetailActivity.class);
        intent.putExtra("gooutId", applyId);
        ((Activity) context).startActivityForResult(intent, 10000);
    }

    @Override
    protected void onItemsChanged() {
        // The counter is lowered only while it is above zero.
        if (UnReadCountReceiver.getNameCount("gooutApprove") > 0) {
            super.decreaseUnreadCount("gooutApprove");
        }
    }

    @Override
    protected int findPosition(String id) {
        // A linear scan returns the first index whose adapter order id equals id. A blank id or an
        // empty list gives -1.
        if (StringMoneyUtils.isBlank(id) || CheckUtils.isEmpty(dataList)) {
            return -1;
        }

        for (int index = 0; index < dataList.size(); ++index) {
            if (id.equals(((BusinessOutApproveListAdapter) adapter).getOrderId(index))) {
                return index;
            }
        }

        return -1;
    }

    @Override
    protected void initListView(View convertView) {
        super.initListView(convertView);
        // The adapter wraps the same dataList that appendApproveItems fills and sorts.
        BusinessOutApproveListAdapter approveAdapter = new BusinessOutApproveListAdapter(context, this.dataList);
        approveAdapter.setSelectionListener(selectionListener);
        this.adapter = approveAdapter;

        RequestParams.Builder builder = new RequestParams.Builder();
        GooutApproveListParser approveListParser = new GooutApproveListParser();
        builder.setParser(approveListParser);
        builder.setPath(apiBaseUrl + "api/attendance/fieldwork/applications/v2");
        RequestParams params = builder.build();
        ResultCallback<List<Map<String, Object>>> approveCallback
                = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity error, boolean tip) {
                // 即使发生错误，也需要结束刷新状态
                appendApproveItems(null, OutingType.GOOUT);
                // The refresh is already closed by the empty append above, and onListReceived then
                // gets the current rows.
                onListReceived(dataList);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> result, boolean tip) {
                appendApproveItems(result, OutingType.GOOUT);
            }
        };

        addRequest(new BaseDetailFragment.RequestItem(params, approveCallback));

        ListView realListView = getListView();
        realListView.setAdapter(adapter);
        realListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is shifted down by one before the adapter lookup, so list
                // row 1 maps to item 0.
                openDetail(getActivity(), ((BusinessOutApproveListAdapter) adapter).getOrderId(position - 1));
            }
        });
    }
}
