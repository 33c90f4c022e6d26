/*
 * Shows reimbursement records on which the user is copied, as a single page inside the base
 * observer list. addPages wraps one ActualReimbursementObserverListFragment in a
 * DetailLoadingController whose retry calls retryLoading. getUnreadTypes ties the page to the
 * "reimbursementCarbonCopy" unread counter. The inner fragment reuses all of the history list's
 * merging, sorting and detail handling and changes only the endpoint it requests.
 */
package com.fenrebex.personneltreasure.fragment.finance;

import com.fenrebex.personneltreasure.approve.ExpenseType2;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseObserverListFragment;
import com.fenrebex.personneltreasure.json.parser.finance.ReimbursementApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReimbursementObserverListFragment extends BaseObserverListFragment {

	@Override
	protected void addPages() {
		// Exactly one page is added; a retry from the controller reloads through the base class's
		// retryLoading.
		DetailLoadingController controller = new DetailLoadingController(new ActualReimbursementObserverListFragment(), new DetailLoadingController.RetryListener() {
			@Override
			public void onRetry() {
				retryLoading();
			}
		});
		getFragmentSelectors().add(controller);
	}

	@Override
	protected List<String> getUnreadTypes() {
		List<String> result = new ArrayList<String>();
		result.add("reimbursementCarbonCopy");
		return result;
	}

	public static class ActualReimbursementObserverListFragment extends ReimbursementApproveHistoryListFragment {

		@Override
		protected BaseDetailFragment.RequestItem createRequestConfig() {
			RequestParams.Builder builder = new RequestParams.Builder();
			builder.setParser(new ReimbursementApproveListParser());
			builder.setPath(apiBaseUrl + "api/finance/reimbursement/approve/carbon/list/v1");
			RequestParams params = builder.build();
			ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
				@Override
				public void onSuccess(List<Map<String, Object>> result, boolean isCache) {
					refreshItems(result, ExpenseType2.REIMBURSEMENT);
				}

				@Override
				public void onError(ErrorEntity error, boolean isCache) {
					refreshItems(null, ExpenseType2.REIMBURSEMENT);
					notifyError(ActualReimbursementObserverListFragment.this, error);
					// The rows come from getItems() because the items field is private to the
					// history class.
					onListReceived(getItems());
				}
			};
			BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
			requestItem.setCallback(callback);
			requestItem.setRequest(new TimeRangeParams(params));
			return requestItem;
		}
	}
}
