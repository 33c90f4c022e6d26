/*
 * Shows one approval list that merges regularization and renewal contract applications, each
 * fetched by its own request registered in initListView. Every response, success or failure, runs
 * through appendApproveItems. That method tags each row map with its ContractChangeType, appends
 * it to the shared dataList and re-sorts the whole list, so the final order does not depend on
 * which response arrives first. The adapter wraps that same dataList. It supplies per-row ids and
 * types for clicks, position lookup and the batch approval request, which splits the selected ids
 * by type.
 */
package com.fenrebex.personneltreasure.fragment.approve;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.FenrebexBaseActivity;
import com.fenrebex.personneltreasure.activity.detail.PositiveContractApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.RenewContractApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.approvelistadapter.ContractApproveListAdapter;
import com.fenrebex.personneltreasure.approve.ContractChangeType;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.PositiveContractOrderEntity;
import com.fenrebex.personneltreasure.bean.RenewContractOrderEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.approve.PositiveContractApproveListParser;
import com.fenrebex.personneltreasure.json.parser.approve.RenewContractApproveListParser;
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

/**
 * Description: 合同审批列表界面
 */
public class ContractApproveListFragment extends BaseApproveListFragment {
    /**
     * 添加审批项
     *
     * @param result 新增的审批项列表
     */
    private void appendApproveItems(
            List<Map<String, Object>> result,
            ContractChangeType type) {
        // A null or empty result adds no rows but still reaches the sort, finishRefresh and
        // onListLoaded, which is how the error callbacks close the refresh state.
        if (!super.isListEmpty(result)) {
            for (Map<String, Object> map : result) {
                // The type tag is stored with the enum's class name as key. getApplyTime reads it
                // back to choose the entity key, so a row without the tag is read as a renewal.
                map.put(ContractChangeType.class.getName(), type);
                dataList.add(map);
            }
        }
        // The full list is re-sorted after every append: self-assessment rows first, then all
        // other rows newest apply time first. Collections.sort is stable, so rows that compare
        // equal keep their insertion order.
        Collections.sort(dataList, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                // Self-assessment items go first. If both sides are self-assessment, they compare
                // equal and keep their current relative order.
                if (isSelfAssessment(lhs)) {
                    return isSelfAssessment(rhs) ? 0 : -1;
                }

                if (isSelfAssessment(rhs)) {
                    return 1;
                }

                // Sorts descending by apply time. The difference is taken in double and reduced
                // with signum, so a large long gap cannot overflow when cast to int. Example: lhs
                // at 1000 ms and rhs at 3000 ms give signum(2000) = 1, so rhs sorts ahead of lhs.
                return (int) Math.signum(getApplyTime(rhs) - getApplyTime(lhs));
            }
        });
        finishRefresh();
        onListLoaded(dataList);
        // Select-all is shown only while the adapter counts at least one selectable row, checked
        // after the new rows are in.
        super.setSelectAllVisibility(((ContractApproveListAdapter) adapter).countSelectable() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取申请时间
     *
     * @param map 一则审批项
     * @return 申请时间 毫秒数
     */
    private double getApplyTime(Map<String, Object> map) {
        // The entity key is chosen by the type tag set in appendApproveItems. POSITIVE rows are
        // read as PositiveContractOrderEntity, and every other row, including one with no tag, is
        // read as RenewContractOrderEntity.
        ContractChangeType type = (ContractChangeType) map.get(ContractChangeType.class.getName());
        long applyTime;
        if (type == ContractChangeType.POSITIVE) {
            PositiveContractOrderEntity entity =
                    (PositiveContractOrderEntity) map.get(PositiveContractOrderEntity.class.getName());
            // A missing entity or apply time falls back to AppHelper.getServerTime(), so the row
            // still gets a comparable value instead of unboxing null.
            applyTime = (entity == null || entity.getApplyTime() == null) ?
                    AppHelper.getServerTime() :
                    entity.getApplyTime();
        } else {
            RenewContractOrderEntity entity = (RenewContractOrderEntity) map.get(RenewContractOrderEntity.class.getName());
            applyTime = (entity == null || entity.getApplyTime() == null) ?
                    AppHelper.getServerTime() :
                    entity.getApplyTime();
        }

        // The long widens to double for the signum-based comparison in the sort.
        return applyTime;
    }

    /**
     * 打开审批单详情
     *
     * @param context 环境参数
     * @param id      详情Id
     * @param type    {@link ContractChangeType#POSITIVE} 或 {@link ContractChangeType#RENEW}
     */
    private void openDetail(Context context, String id, ContractChangeType type) {
        // Blank ids and contexts that are not an FenrebexBaseActivity are ignored, so no detail
        // screen opens.
        if (StringMoneyUtils.isBlank(id) || !(context instanceof FenrebexBaseActivity)) {
            return;
        }

        // selectedId is inherited state, set only for ids and contexts that passed the checks
        // above.
        this.selectedId = id;

        Intent intent;
        // Each type opens its own detail screen, and the id travels under the extra key defined by
        // that type's list parser. Any non-POSITIVE type goes to the renewal screen.
        if (ContractChangeType.POSITIVE == type) {
            intent = new Intent(context, PositiveContractApproveDetailActivity.class);
            intent.putExtra(PositiveContractApproveListParser.CONVERT_ID, id);
        } else {
            intent = new Intent(context, RenewContractApproveDetailActivity.class);
            intent.putExtra(RenewContractApproveListParser.EXTENSION_ID, id);
        }

        FenrebexBaseActivity activity = (FenrebexBaseActivity) context;
        // Started for result with request code 10000 through the hosting activity, so the result
        // is delivered to that activity.
        activity.startActivityForResult(intent, 10000);
    }

    /**
     * 此节点是否属于自考类型
     *
     * @return TRUE：是
     */
    private boolean isSelfAssessment(Map<String, Object> data) {
        // Only a positive-contract row can be self-assessment. Empty maps, renewal rows and rows
        // without that entity return false.
        if (isMapEmpty(data)) {
            return false;
        }

        PositiveContractOrderEntity entity =
                (PositiveContractOrderEntity) data.get(PositiveContractOrderEntity.class.getName());
        if (entity == null) {
            return false;
        }

        return super.isTrue(entity.getIsSelfAssessment());
    }

    /**
     * Each call lowers at most one unread counter, and none when both are already zero.
     */
    @Override
    protected void onItemsChanged() {
        // 优先减少续签的未读数，否则减少转正的未读数
        if (UnReadCountReceiver.getNameCount("renewContractApprove") > 0) {
            super.decreaseUnreadCount("renewContractApprove");
        } else if (UnReadCountReceiver.getNameCount("positiveContractApprove") > 0) {
            super.decreaseUnreadCount("positiveContractApprove");
        }
    }

    @Override
    protected int findPosition(String id) {
        // Returns the index of the first row whose contract record id, read through the adapter
        // over this same dataList, equals id. A blank id or an empty list gives -1.
        if (StringMoneyUtils.isBlank(id) || CheckUtils.isEmpty(dataList)) {
            return -1;
        }

        for (int index = 0; index < dataList.size(); ++index) {
            if (id.equals(((ContractApproveListAdapter) adapter).getContractRecordIdAt(index))) {
                return index;
            }
        }

        return -1;
    }

    @Override
    protected void initListView(View convertView) {
        super.initListView(convertView);
        // The adapter is given the same dataList that appendApproveItems fills and sorts.
        ContractApproveListAdapter approveAdapter = new ContractApproveListAdapter(context, dataList);
        approveAdapter.setSelectCountListener(selectionListener);
        this.adapter = approveAdapter;

        // First request: regularization applications, tagged POSITIVE when they arrive.
        RequestParams.Builder builder = new RequestParams.Builder();
        PositiveContractApproveListParser approveListParser = new PositiveContractApproveListParser();
        builder.setParser(approveListParser);
        builder.setPath(apiBaseUrl + "api/contract/regularization/applications/v3");
        RequestParams params = builder.build();
        ResultCallback<List<Map<String, Object>>> approveCallback
                = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity error, boolean tip) {
                // 即使发生错误，也需要结束刷新状态
                appendApproveItems(null, ContractChangeType.POSITIVE);
                // On this error path onListReceived follows the empty append; the success path
                // stops after appendApproveItems.
                onListReceived(dataList);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> result, boolean tip) {
                appendApproveItems(result, ContractChangeType.POSITIVE);
            }
        };

        // Second request: renewal applications, tagged RENEW; both requests feed the same dataList
        // independently.
        RequestParams.Builder approveParamsBuilder = new RequestParams.Builder();
        RenewContractApproveListParser renewContractApproveListParser = new RenewContractApproveListParser();
        approveParamsBuilder.setParser(renewContractApproveListParser);
        approveParamsBuilder.setPath(apiBaseUrl + "api/contract/renew/applications/v3");
        RequestParams approveParams = approveParamsBuilder.build();
        ResultCallback<List<Map<String, Object>>> renewApproveCallback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity error, boolean tip) {
                // 即使发生错误，也需要结束刷新状态
                appendApproveItems(null, ContractChangeType.RENEW);
                onListReceived(dataList);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> result, boolean tip) {
                appendApproveItems(result, ContractChangeType.RENEW);
            }
        };

        // Both requests are queued with the base class. Because each callback re-sorts the whole
        // list, their completion order does not change the final order.
        addRequest(new BaseDetailFragment.RequestItem(params, approveCallback));
        addRequest(new BaseDetailFragment.RequestItem(approveParams, renewApproveCallback));

        ListView realListView = getListView();
        realListView.setAdapter(adapter);
        realListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is shifted down by one before the adapter lookup, so list
                // row 1 maps to adapter item 0. The row's own type picks the detail screen.
                ContractApproveListFragment.this.openDetail(ContractApproveListFragment.this.getActivity(), ((ContractApproveListAdapter) ContractApproveListFragment.this.adapter).getContractRecordIdAt(position - 1),
                        ((ContractApproveListAdapter) ContractApproveListFragment.this.adapter).getContractType(position - 1));
            }
        });
    }

    @Override
    public <T> void removeItemById(String id, List<T> list) {
        super.removeItemById(id, list);
        // Removing a row can drop the last selectable one, so select-all visibility is recomputed
        // afterwards.
        super.setSelectAllVisibility(((ContractApproveListAdapter) adapter).countSelectable() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected ApiRequest buildBatchRequest(String recordType, String opinion) {
        ContractApproveListAdapter approveAdapter = (ContractApproveListAdapter) adapter;
        HashMap<String, Object> map = new HashMap<>();
        map.put("approveResult", opinion);
        map.put("approveType", recordType);
        // Selected ids are split by type: positive rows go in regularizationIdList and every other
        // selected row in renewIdList, sent with the opinion and record type. The reply is read as
        // an int from responseCode.
        map.put("regularizationIdList", approveAdapter.getPositiveSelectedIds());
        map.put("renewIdList", approveAdapter.getNonPositiveSelectedIds());
        return new ApiRequest(AppHelper.getBaseUrl() + "api/common-application/approve/batch/contract/v1",
                getActivity(), map, new IntParser("responseCode"));
    }
}
