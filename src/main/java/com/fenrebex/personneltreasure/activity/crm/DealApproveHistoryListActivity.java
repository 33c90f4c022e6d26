/*
 * Opens a list of deals the signed-in user approved or was copied on. onCreate defers to the base
 * list activity, whose initDetailFragment hook sets the title and back button and installs the
 * nested fragment as detailFragment. The fragment reuses DealListFragment and only swaps the
 * request: a paged call to the approve-history path parsed by DealListParser, with a callback that
 * writes results into the shared deal items.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.crm.DealListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.json.parser.crm.DealListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.PageParams;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.util.ConstantUtil;

import java.util.List;
import java.util.Map;

/**
 * Deals the signed-in user has already approved, or was copied on. Each opens read-only.
 */
public class DealApproveHistoryListActivity extends BaseNormalListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jumpToNextActivity();
    }

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(R.string.crm_deal_approve_history));
        super.setupBackNavigation();

        // The base class works through detailFragment, so this assignment installs the list.
        detailFragment = new DealApproveHistoryListFragment();
    }

    /**
     * The approved deals, loaded page by page; a tap opens the detail with has_approved true, as
     * the plain deal list does.
     */
    public static class DealApproveHistoryListFragment extends DealListFragment {

        @Override
        protected BaseDetailFragment.RequestItem createListRequest() {
            // Only the parser and path are set; no client or staff filter goes into the request.
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new DealListParser());
            builder.setPath(apiBaseUrl + ConstantUtil.HTTP_DEAL_APPROVE_HISTORY_LIST);

            RequestParams params = builder.build();

            ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
                @Override
                public void onError(ErrorEntity error, boolean isPaged) {
                    // The items are reset first, so onListReceived gets the list as it stands
                    // after the reset and the error.
                    updateDealItems(null);
                    notifyError(DealApproveHistoryListFragment.this, error);
                    onListReceived(getDealItems());
                }

                @Override
                public void onSuccess(List<Map<String, Object>> deals, boolean fromCache) {
                    // Success only stores the deals; it does not call onListReceived.
                    updateDealItems(deals);
                }
            };

            BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
            requestItem.setCallback(callback);
            // PageParams wraps the request so the list can load page by page.
            requestItem.setRequest(new PageParams(params));
            return requestItem;
        }
    }
}
