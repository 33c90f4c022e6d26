/*
 * Shows the approval history items the current user is copied on. The page is a single inner
 * fragment wrapped in a DetailLoadingController. The inner fragment reuses
 * RecruitmentHireApproveHistoryListFragment and replaces only its two request builders. One
 * builder fetches hire carbon-copy items and the other fetches recruitment carbon-copy items, each
 * parsed into a list of maps. Before setHistoryData stores a received list, each map in it is
 * tagged with a HiringListAdapter.ItemType, so one adapter can render both kinds together.
 */
package com.fenrebex.personneltreasure.fragment.recruitment;

import com.fenrebex.personneltreasure.adapter.recruitment.HiringListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseObserverListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.HireApproveListParser;
import com.fenrebex.personneltreasure.json.parser.recruitment.RecruitmentApproveHistoryListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecruitmentHireObserverListFragment extends BaseObserverListFragment {

    @Override
    protected void addPages() {
        // Only one page is registered. Its retry listener calls retryLoading on the outer fragment
        // rather than anything on the inner fragment, so a failed load is restarted from the
        // container.
        getFragmentSelectors().add(new DetailLoadingController(new ActualRecruitmentHireObserverListFragment(),
                new DetailLoadingController.RetryListener() {
                    @Override
                    public void onRetry() {
                        RecruitmentHireObserverListFragment.this.retryLoading();
                    }
                }));
    }

    @Override
    protected List<String> getUnreadTypes() {
        // A new list is built on each call, so a caller that changes it does not affect later
        // results. The hire type comes first, then the recruitment type.
        List<String> types = new ArrayList<>();
        types.add("hireCarbonCopy");
        types.add("recruitCarbonCopy");
        return types;
    }

    public static class ActualRecruitmentHireObserverListFragment
            extends RecruitmentHireApproveHistoryListFragment {

        /**
         * Builds the hire half of the history request: a path relative to apiBaseUrl, parsed by
         * HireApproveListParser and wrapped in TimeRangeParams. The callback writes into the same
         * history data as the recruitment request.
         */
        @Override
        protected BaseDetailFragment.RequestItem buildHireHistoryTask() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new HireApproveListParser());
            String url = apiBaseUrl + "api/resume/queryCarbonCopyList/v1";
            builder.setPath(url);
            RequestParams params = builder.build();
            ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {

                @Override
                public void onError(ErrorEntity entity, boolean cached) {
                    // On failure the stored hire data is cleared with null and the current
                    // combined list is reported. This branch does not call notifyError, unlike the
                    // recruitment branch.
                    setHistoryData(null);
                    onListReceived(getHistoryList());
                }

                @Override
                public void onSuccess(List<Map<String, Object>> list, boolean cached) {
                    // tag each item so the shared adapter knows how to render it
                    if (!isListEmpty(list)) {
                        for (Map<String, Object> map : list) {
                            // The key is the enum's fully qualified class name, so any reader of
                            // the tag must use the same key. A null or empty list skips tagging
                            // and is still passed to setHistoryData.
                            map.put(HiringListAdapter.ItemType.class.getName(), HiringListAdapter.ItemType.HIRE);
                        }
                    }
                    setHistoryData(list);
                }
            };
            BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
            requestItem.setCallback(callback);
            requestItem.setRequest(new TimeRangeParams(params));
            return requestItem;
        }

        @Override
        protected BaseDetailFragment.RequestItem buildRecruitHistoryTask() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new RecruitmentApproveHistoryListParser());
            // Recruitment carbon-copy history comes from its own endpoint and parser. The request
            // is otherwise assembled the same way as the hire task.
            String url = apiBaseUrl + "api/resume/queryBelongCarbonCopyRecruitApplicationHistoryList/v1";
            builder.setPath(url);
            RequestParams params = builder.build();
            ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {

                @Override
                public void onError(ErrorEntity entity, boolean cached) {
                    setHistoryData(null);
                    // The error is reported against the inner fragment before the list is handed
                    // on through onListReceived.
                    notifyError(ActualRecruitmentHireObserverListFragment.this, entity);
                    onListReceived(getHistoryList());
                }

                @Override
                public void onSuccess(List<Map<String, Object>> list, boolean cached) {
                    // These items are tagged RECRUITMENT, so the adapter can tell them apart from
                    // the HIRE items of the other request.
                    if (CheckUtils.isNotEmpty(list)) {
                        for (Map<String, Object> map : list) {
                            map.put(HiringListAdapter.ItemType.class.getName(), HiringListAdapter.ItemType.RECRUITMENT);
                        }
                    }
                    setHistoryData(list);
                }
            };
            BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
            requestItem.setCallback(callback);
            requestItem.setRequest(new TimeRangeParams(params));
            return requestItem;
        }
    }
}
