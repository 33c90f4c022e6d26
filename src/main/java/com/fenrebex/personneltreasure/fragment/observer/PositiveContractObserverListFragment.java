/*
 * Reuses the regularization approval history list and overrides only buildRequest, so rows come
 * from the regularization query-other-list endpoint. Unlike the overtime, purchase and vacation
 * observer lists, it is not wrapped in a DetailLoadingController and declares no unread types.
 */
package com.fenrebex.personneltreasure.fragment.observer;

import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.approvehistory.PositiveContractApproveHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.json.parser.approve.PositiveContractApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.List;
import java.util.Map;

/**
 * 转正审批列表.
 *
 */
public class PositiveContractObserverListFragment extends PositiveContractApproveHistoryListFragment {

    @Override
    protected BaseDetailFragment.RequestItem buildRequest() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new PositiveContractApproveListParser());
        builder.setPath(apiBaseUrl + "api/contract/regularization/query-other-list/v1");
        final RequestParams request = builder.build();

        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onSuccess(List<Map<String, Object>> data, boolean showTips) {
                mergeItems(data);
            }

            @Override
            public void onError(ErrorEntity error, boolean refresh) {
                // On failure null is merged and the error is reported against this fragment. The
                // items already held then go to onListReceived, so the list still gets a result.
                mergeItems(null);
                notifyError(PositiveContractObserverListFragment.this, error);
                onListReceived(getItems());
            }
        };
        BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
        item.setCallback(callback);
        item.setRequest(new TimeRangeParams(request));
        return item;
    }

}
