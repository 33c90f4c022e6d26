/*
 * Shows work reports in a pull-to-refresh list that sits inside an outer list fragment. The outer
 * fragment adds one page and names "workReport" as its unread type. Its addPages creates the inner
 * fragment, hands it the filter and wraps it in a DetailLoadingController whose retry calls back
 * into the outer retryLoading. The inner fragment fetches the reports, keeps those that match the
 * filter, merges them into reportList, sorts them and publishes them through onListLoaded. Tapping
 * a row opens a draft for editing or a finished report for viewing, and long-pressing the current
 * user's own row offers deletion.
 */
package com.fenrebex.personneltreasure.fragment.workreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.workreport.CreateWorkReportActivity;
import com.fenrebex.personneltreasure.activity.workreport.WorkReportDetailActivity;
import com.fenrebex.personneltreasure.activity.workreport.WorkReportFilterType;
import com.fenrebex.personneltreasure.adapter.feedback.WorkReportAdapter;
import com.fenrebex.personneltreasure.adapter.feedback.WorkReportSimpleAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.WorkReportEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseObserverListFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.workreport.BeReportedWorkReportListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class BeReportedWorkReportListFragment extends BaseObserverListFragment {
    private WorkReportFilterType filter;

    /**
     * The inner fragment built by addPages; null until addPages runs, and replaced by a new one
     * each time it runs.
     */
    private ActualBeReportedWorkReportListFragment actualFragment;

    /**
     * Must be called before addPages runs, because the filter is copied into the inner
     * fragment only at that point; setting it later does not reach the inner fragment.
     */
    public BeReportedWorkReportListFragment setFilter(WorkReportFilterType filter) {
        this.filter = filter;
        return this;
    }

    @Override
    protected void addPages() {
        ActualBeReportedWorkReportListFragment actualFragment = new ActualBeReportedWorkReportListFragment();
        actualFragment.setFilter(this.filter);
        this.actualFragment = actualFragment;
        DetailLoadingController detailLoadingController = new DetailLoadingController(actualFragment,
                new DetailLoadingController.RetryListener() {
                    @Override
                    public void onRetry() {
                        BeReportedWorkReportListFragment.this.retryLoading();
                    }
                });
        // The controller that wraps the inner fragment is registered as the page, so its retry
        // callback stays tied to this outer fragment.
        getFragmentSelectors().add(detailLoadingController);
    }

    @Override
    protected List<String> getUnreadTypes() {
        // A new single-entry list is built on each call, so a caller changing it does not affect
        // later calls.
        List<String> unReadList = new ArrayList<>();
        unReadList.add("workReport");
        return unReadList;
    }

    public static class ActualBeReportedWorkReportListFragment extends BottomPullRefreshListFragment {
        /**
         * Rows for the list; each map holds a WorkReportEntity and an EmployeeEntity under their
         * class names. Other methods only clear, refill, sort or remove from this object.
         */
        private List<Map<String, Object>> reportList;

        /**
         * Decides what filterReports keeps: ALL keeps every report, APPLY only the current user's
         * and APPROVE only other staff's; a null filter or any other value keeps none.
         */
        private WorkReportFilterType filter;

        public ActualBeReportedWorkReportListFragment setFilter(WorkReportFilterType type) {
            this.filter = type;
            return this;
        }

        @Override
        protected void onDialogItemSelected(int requestId, int position, int itemId) {
            // 30101 is the item id of the long-press dialog opened in initListView
            if (requestId == 1
                    && itemId == 30101
                    && super.isValidIndex(reportList, position)) {
                // The delete starts only when that item is picked for a row index still inside
                // reportList.
                deleteReportAt(position);
            }
            // The base handling runs for every selection, whether or not a delete was started.
            super.onDialogItemSelected(requestId, position, itemId);
        }

        @Override
        protected int findPosition(String filterId) {
            // Returns the row whose adapter report id equals filterId, or -1 when the list is
            // empty, the id is blank or nothing matches.
            if (!super.isListEmpty(reportList)) {
                if (!StringMoneyUtils.isBlank(filterId)) {
                    for (int i = 0; i < reportList.size(); i++) {
                        if (filterId.equals(((WorkReportSimpleAdapter) adapter).getReportIdAt(i))) {
                            return i;
                        }
                    }
                }
            }
            return -1;
        }

        @Override
        protected <T> int findIndex(List<T> list, T originItem) {
            // Matches by report id rather than by map identity, so a newly loaded map for the same
            // report is found. Returns -1 for an empty list, a non-Map item or no match. Maps
            // without a WorkReportEntity give an empty id and so match one another.
            if (!super.isListEmpty(list)) {
                if (originItem instanceof Map) {
                    String reportId = getReportId((Map<String, Object>) originItem);
                    for (int i = 0; i < list.size(); i++) {
                        if (reportId.equals(getReportId((Map<String, Object>) list.get(i)))) {
                            return i;
                        }
                    }
                }
            }
            return -1;
        }

        @Override
        protected void initListView(View view) {
            super.initListView(view);
            // applyData and deleteReportAt change this same object in place instead of assigning a
            // new list, so it stays the one handed to the adapter.
            this.reportList = new ArrayList<Map<String, Object>>();
            this.adapter = new WorkReportAdapter(this.context, this.reportList);
            // The request is registered while the view is set up; its callback fills reportList.
            this.addRequest(this.createDataSource());
            final ListView listView = this.getListView();
            listView.setAdapter(this.adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                    // The adapter index is one less than the list-view position, so list-view row
                    // 1 reads report 0. The id and draft flag read there decide which screen
                    // openReport starts.
                    ActualBeReportedWorkReportListFragment.this.openReport(ActualBeReportedWorkReportListFragment.this.context, ((WorkReportAdapter) ActualBeReportedWorkReportListFragment
                            .this.adapter).getReportIdAt(position - 1), ((WorkReportAdapter) ActualBeReportedWorkReportListFragment.this.adapter).isDraftAt(position - 1));
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                    // Only the current user's own reports offer the dialog; for other reports it
                    // returns false, so the long press is not consumed.
                    if (((WorkReportAdapter) ActualBeReportedWorkReportListFragment.this.adapter).isCurrentUserAt(position - 1)) {
                        // The dialog is opened for adapter index position - 1 with item 30101,
                        // which onDialogItemSelected answers by deleting that report.
                        ActualBeReportedWorkReportListFragment.this.showListDialog(position - 1, 30101, null);
                        return true;
                    }
                    return false;
                }
            });
        }

        protected BaseDetailFragment.RequestItem createDataSource() {
            final RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new BeReportedWorkReportListParser());
            // The filter is not put into these params; onSuccess applies it to the response
            // through filterReports.
            builder.setPath(this.apiBaseUrl + "api/workReportAppController/queryAllWorkReportList/v1");
            final RequestParams params = builder.build();
            final ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
                @Override
                public void onError(final ErrorEntity errorEntity, final boolean isCache) {
                    // applyData is still called, with null, so its finishRefresh and onListLoaded
                    // steps run on failure too. The error is then reported and onListReceived gets
                    // reportList.
                    ActualBeReportedWorkReportListFragment.this.applyData(null);
                    ActualBeReportedWorkReportListFragment.this.notifyError(ActualBeReportedWorkReportListFragment.this, errorEntity);
                    ActualBeReportedWorkReportListFragment.this.onListReceived(reportList);
                }

                @Override
                public void onSuccess(final List<Map<String, Object>> maps, final boolean isCache) {
                    // Each response, cached or fresh, is filtered by the current filter before it
                    // is merged.
                    ActualBeReportedWorkReportListFragment.this.applyData(ActualBeReportedWorkReportListFragment.this.filterReports(maps));
                }
            };
            final BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
            item.setCallback(callback);
            item.setRequest(new TimeRangeParams(params));
            return item;
        }

        /**
         * Page 1 results go through mergeToFront and later pages through mergeToEnd. The merged
         * list then replaces reportList's contents in place and is re-sorted with compareReports,
         * so the order shown comes from the sort rather than from the merge.
         */
        protected void applyData(final List<Map<String, Object>> source) {
            final List list = (this.getCurrentPage() == 1) ?
                    mergeToFront(reportList, source) :
                    mergeToEnd(reportList, source);
            this.reportList.clear();
            this.reportList.addAll(list);
            Collections.sort(this.reportList, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(final Map<String, Object> first, final Map<String, Object> second) {
                    return ActualBeReportedWorkReportListFragment.this.compareReports(first, second);
                }
            });
            this.finishRefresh();
            super.onListLoaded(reportList);
        }

        // drafts first, then newest report date first
        private int compareReports(final Map<String, Object> first, final Map<String, Object> second) {
            final WorkReportEntity firstReport = (WorkReportEntity) super.getMapValue(WorkReportEntity.class.getName(), first);
            final WorkReportEntity secondReport = (WorkReportEntity) super.getMapValue(WorkReportEntity.class.getName(), second);
            if (firstReport == null || secondReport == null) {
                // Maps lacking a WorkReportEntity sort after those that have one, and two such
                // maps compare equal.
                return (firstReport == null && secondReport == null) ? 0 : ((firstReport == null) ? 1 : -1);
            }
            // When both have the same draft state, a missing report date sorts last; otherwise the
            // later date comes first. For example, first dated 100 and second dated 200 gives
            // signum(200 - 100) = 1, so the report dated 200 goes ahead. signum turns the
            // difference into -1, 0 or 1 instead of narrowing it to int.
            return super.isTrue(firstReport.getIsDraft()) && !super.isTrue(secondReport.getIsDraft()) ?
                    -1 :
                    ((!super.isTrue(firstReport.getIsDraft()) && super.isTrue(secondReport.getIsDraft())) ?
                            1 :
                            ((secondReport.getReportDate() == null || firstReport.getReportDate() == null) ?
                                    ((firstReport.getReportDate() == null && secondReport.getReportDate() == null) ? 0 : ((firstReport.getReportDate() == null) ? 1 : -1)) :
                                    ((int) Math.signum((double) (secondReport.getReportDate() - firstReport.getReportDate())))));
        }

        private List<Map<String, Object>> filterReports(final List<Map<String, Object>> source) {
            final List<Map<String, Object>> list = new ArrayList<>();
            // A null or empty response yields an empty list for every filter, including ALL.
            if (!CheckUtils.isEmpty(source)) {
                if (WorkReportFilterType.ALL == this.filter) {
                    // ALL returns the response list itself, not a copy.
                    return source;
                }
                for (final Map<String, Object> map : source) {
                    // Entries without an EmployeeEntity are dropped under APPLY and APPROVE.
                    final EmployeeEntity employeeEntity = (EmployeeEntity) map.get(EmployeeEntity.class.getName());
                    if (employeeEntity == null) {
                        continue;
                    }
                    // A report counts as the current user's when its employee staff id equals
                    // app.getStaffId(). APPLY keeps just these, and the APPROVE branch below keeps
                    // just the others.
                    if (this.app.getStaffId().equals(employeeEntity.getStaffId()) && WorkReportFilterType.APPLY == this.filter) {
                        list.add(map);
                    } else {
                        if (WorkReportFilterType.APPROVE != this.filter) {
                            continue;
                        }
                        if (this.app.getStaffId().equals(employeeEntity.getStaffId())) {
                            continue;
                        }
                        list.add(map);
                    }
                }
            }
            return list;
        }

        private void deleteReportAt(final int position) {
            final String reportIdAt = ((WorkReportAdapter) this.adapter).getReportIdAt(position);
            // A row without a report id sends no request.
            if (StringMoneyUtils.isBlank(reportIdAt)) {
                return;
            }
            // The report id is sent as "dataId", and the reply is read as the integer field
            // "responseCode".
            super.sendRequest(new ApiRequest(this.apiBaseUrl + "api/workReportAppController/deleteWorkReport/v2", this.context, super.buildParamMap("dataId", reportIdAt), new IntParser("responseCode")), true, new ResultCallback<Integer>() {
                @Override
                public void onError(final ErrorEntity errorEntity, final boolean isCache) {
                    ActualBeReportedWorkReportListFragment.this.notifyError(ActualBeReportedWorkReportListFragment.this, errorEntity);
                }

                @Override
                public void onSuccess(final Integer responseCode, final boolean isCache) {
                    // The progress is dismissed on every successful reply, and the row is removed
                    // only when responseCode is 0. position was captured when the dialog item was
                    // chosen, so it is checked again against reportList before removal.
                    ActualBeReportedWorkReportListFragment.this.dismissProgress();
                    if (responseCode == 0 && ActualBeReportedWorkReportListFragment.this.isValidIndex(reportList, position)) {
                        ActualBeReportedWorkReportListFragment.this.reportList.remove(position);
                        ActualBeReportedWorkReportListFragment.this.finishRefresh();
                        ActualBeReportedWorkReportListFragment.this.onListLoaded(reportList);
                    }
                }
            });
        }

        private String getReportId(final Map<String, Object> map) {
            final WorkReportEntity workReportEntity = (WorkReportEntity) super.getMapValue(WorkReportEntity.class.getName(), map);
            // Gives an empty id, not null, for a map with no WorkReportEntity.
            return (workReportEntity == null) ? "" : workReportEntity.getId();
        }

        private void openReport(final Context context, final String reportId, final boolean isDraft) {
            // Nothing opens for a blank id, or for a context that is not an Activity, since the
            // draft path casts the context to Activity.
            if (StringMoneyUtils.isBlank(reportId)) {
                return;
            }
            if (!(context instanceof Activity)) {
                return;
            }
            Intent intent;
            if (isDraft) {
                intent = new Intent(context, CreateWorkReportActivity.class);
            } else {
                intent = new Intent(context, WorkReportDetailActivity.class);
            }
            // Both screens receive the report id under "push_detail_id".
            intent.putExtra("push_detail_id", reportId);
            // Only the draft editor is started for a result, under request code 12411, which
            // onActivityResult checks before reloading.
            if (isDraft) {
                ((Activity) context).startActivityForResult(intent, 12411);
            } else {
                context.startActivity(intent);
            }
        }

        @Override
        public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
            // The list reloads only after the draft editor returns OK.
            if (Activity.RESULT_OK == resultCode && requestCode == 12411) {
                this.reload();
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }

        @Override
        public void reload() {
            // reportList is null until initListView runs, so the clear is guarded; clearing first
            // removes the old rows before the base reload runs.
            if (this.reportList != null) {
                this.reportList.clear();
            }
            super.reload();
        }

        @Override
        public boolean isEmpty() {
            return super.isListEmpty(this.reportList);
        }
    }
}
