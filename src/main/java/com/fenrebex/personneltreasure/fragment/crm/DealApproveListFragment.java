/*
 * Lists deals awaiting approval. It reuses DealListFragment's list, merging and callbacks, but
 * requests the processingList endpoint with no extra parameters. Tapping a row opens
 * DealApproveDetailActivity with has_approved false under request code 12631, and a RESULT_OK for
 * that code reloads the list. Any other result is handed to DealListFragment, which handles its
 * own code.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenrebex.personneltreasure.activity.crm.DealApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.crm.ClientDealAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.crm.DealListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.PageParams;
import com.fenrebex.personneltreasure.params.RequestParams;

import java.util.List;
import java.util.Map;

public class DealApproveListFragment extends DealListFragment {

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position minus one gives the adapter index, so position 1 maps to the first
                // deal.
                String dealId = ((ClientDealAdapter) adapter).getDealId(position - 1);

                openDealDetail(getActivity(), dealId);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this code with RESULT_OK reloads here. The parent's code 12623 still reaches the
        // parent's handler through the else branch.
        if (12631 == requestCode && resultCode == Activity.RESULT_OK) {
            this.reload();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected BaseDetailFragment.RequestItem createListRequest() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new DealListParser());
        builder.setPath(apiBaseUrl + "api/crm/approval/processingList/v1");

        RequestParams params = builder.build();

        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity error, boolean isPaged) {
                // Passing null still runs finishRefresh and onListLoaded; after that the error is
                // shown and the current list is passed to onListReceived.
                updateDealItems(null);
                notifyError(DealApproveListFragment.this, error);
                onListReceived(getDealItems());
            }

            @Override
            public void onSuccess(List<Map<String, Object>> deals, boolean isPaged) {
                updateDealItems(deals);
            }
        };

        BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
        requestItem.setCallback(callback);
        requestItem.setRequest(new PageParams(params));

        return requestItem;
    }

    @Override
    protected void openDealDetail(Context context, String dealId) {
        // A blank id or a non-Activity context opens nothing. Unlike the parent, no employee extra
        // is sent.
        if (!StringMoneyUtils.isBlank(dealId) && context instanceof Activity) {
            Intent i = new Intent(context, DealApproveDetailActivity.class);
            i.putExtra("has_approved", false);
            i.putExtra("push_detail_id", dealId);
            ((Activity) context).startActivityForResult(i, 12631);
        }
    }
}
