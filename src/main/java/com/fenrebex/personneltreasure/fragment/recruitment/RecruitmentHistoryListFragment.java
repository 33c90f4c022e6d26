/*
 * Lists the user's own recruitment applications inside a time-range container that holds one page
 * wrapped in a DetailLoadingController; a retry re-runs the container's switchFragment. The inner
 * fragment owns vacancyList, which is created in initListView and shared with VacancyDetailAdapter
 * by reference. After that the list is only changed in place, so the adapter keeps reading the
 * same list object. A single request, built by buildHistoryConfig and registered with addRequest,
 * feeds applyLoadedData. That method merges new results to the front on page 1 and to the end on
 * later pages. Push updates change the status of matching rows, and tapping a row opens the
 * application detail screen.
 */
package com.fenrebex.personneltreasure.fragment.recruitment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.recruitment.RecruitmentApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.recruitment.VacancyDetailAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.VacancyDetailEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseApplyHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.recruitment.VacancyApplyHistoryListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;

public class RecruitmentHistoryListFragment extends BaseTimeRangeListFragment {

    @Override
    protected void initFragmentSelectors() {
        getFragmentSelectors().add(new DetailLoadingController(new ActualRecruitmentHistoryListFragment(),
                new DetailLoadingController.RetryListener() {
                    @Override
                    public void onRetry() {
                        RecruitmentHistoryListFragment.this.switchFragment();
                    }
                }));
    }

    public static class ActualRecruitmentHistoryListFragment extends BaseApplyHistoryListFragment {

        /**
         * This is null until initListView runs; reload checks for null before clearing it.
         */
        private List<VacancyDetailEntity> vacancyList;

        @Override
        public void reload() {
            // Rows are cleared before the base reload, so the next page-1 result is not merged
            // with stale rows.
            if (null != vacancyList) {
                vacancyList.clear();
            }
            super.reload();
        }

        @Override
        protected int findPosition(String vacancyId) {
            // Returns the first index whose entity id equals vacancyId. It returns -1 for an empty
            // list, a blank id or no match; for example, ids [a, b, b] with vacancyId b give 1.
            int position = -1;
            if (!isListEmpty(vacancyList) && !StringMoneyUtils.isBlank(vacancyId)) {
                for (int index = 0; index < vacancyList.size(); index ++) {
                    VacancyDetailEntity entity = vacancyList.get(index);
                    if (vacancyId.equals(entity.getId())) {
                        position = index;
                        break;
                    }
                }
            }
            return position;
        }

        @Override
        protected void initListView(View rootView) {
            super.initListView(rootView);
            // The list must exist before the adapter is built on it and before the request is
            // added, because the request callbacks write into this same list.
            vacancyList = new ArrayList<>();
            adapter = new VacancyDetailAdapter(context, vacancyList);
            addRequest(buildHistoryConfig());
            ListView listView = getListView();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // the list has a header row, so item positions are shifted by one
                    openApplyDetail(getActivity(),
                            ((VacancyDetailAdapter) adapter).getVacancyIdAt(position - 1));
                }
            });
        }

        @Override
        protected <T> int findIndex(List<T> list, T item) {
            int index = -1;
            // Matching uses equals on the elements, and only when the searched item is a
            // VacancyDetailEntity. Any other item type returns -1 without a scan.
            if (!isListEmpty(list) && item instanceof VacancyDetailEntity) {
                for (int idx = 0; idx < list.size(); idx++) {
                    T target = list.get(idx);
                    if (item.equals(target)) {
                        index = idx;
                        break;
                    }
                }
            }
            return index;
        }

        @Override
        protected void handlePushDetail(String vacancyId, String status) {
            // Unlike findPosition, this sets the new status on every entity with the id, not only
            // the first.
            if (!isListEmpty(vacancyList) && StringMoneyUtils.isNotBlank(vacancyId)) {
                for (VacancyDetailEntity entity : vacancyList) {
                    if (vacancyId.equals(entity.getId())) {
                        entity.setStatus(status);
                    }
                }
            }
        }

        @Override
        public boolean isEmpty() {
            // Emptiness is judged from vacancyList alone, so it reflects what the adapter holds
            // after the last merge.
            return isListEmpty(vacancyList);
        }

        protected BaseDetailFragment.RequestItem buildHistoryConfig() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new VacancyApplyHistoryListParser());
            String url = apiBaseUrl + "api/resume/queryRecruitApplicationHistory/v1";
            builder.setPath(url);
            RequestParams params = builder.build();
            ResultCallback<List<VacancyDetailEntity>> callback = new ResultCallback<List<VacancyDetailEntity>>() {

                @Override
                public void onError(ErrorEntity entity, boolean cached) {
                    // A failure passes null through applyLoadedData, so the merge, finishRefresh
                    // and onListLoaded steps run as they do on success. The error is then shown
                    // and the list is reported again through onListReceived.
                    applyLoadedData(null);
                    notifyError(ActualRecruitmentHistoryListFragment.this, entity);
                    onListReceived(vacancyList);
                }

                @Override
                public void onSuccess(List<VacancyDetailEntity> list, boolean cached) {
                    applyLoadedData(list);
                }
            };
            BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
            requestItem.setCallback(callback);
            requestItem.setRequest(new TimeRangeParams(params));
            return requestItem;
        }

        protected void openApplyDetail(Context context, String vacancyId) {
            // Nothing opens for a blank id or for a context that is not an Activity. The id is
            // sent as the push_detail_id extra, and the result comes back with request code 10999.
            if (!StringMoneyUtils.isBlank(vacancyId) && (context instanceof Activity)) {
                Intent intent = new Intent(context, RecruitmentApplyDetailActivity.class);
                intent.putExtra("push_detail_id", vacancyId);
                ((Activity) context).startActivityForResult(intent, 10999);
            }
        }

        protected void applyLoadedData(List<VacancyDetailEntity> loadedList) {
            List<VacancyDetailEntity> needRecycleList = null;
            // On page 1 the loaded rows are merged ahead of the existing ones; on later pages they
            // are appended after them.
            if (getCurrentPage() == 1) {
                needRecycleList = mergeToFront(vacancyList, loadedList);
            } else {
                needRecycleList = mergeToEnd(vacancyList, loadedList);
            }
            // The merge result is copied back into vacancyList instead of replacing the reference,
            // so the adapter built on this list sees the new rows.
            vacancyList.clear();
            vacancyList.addAll(needRecycleList);
            finishRefresh();
            // The merged list is handed to the base onListLoaded only after the refresh indicator
            // has been finished.
            super.onListLoaded(vacancyList);
        }
    }
}
