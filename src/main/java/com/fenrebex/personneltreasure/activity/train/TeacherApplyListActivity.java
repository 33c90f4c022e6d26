/*
 * Hosts a time-range list of the user's teaching applications, under a top button that opens
 * CreateTeacherApplyActivity. initDetailFragment sets the toolbar and the button and installs
 * TeacherApplyListFragment. That fragment's single DetailLoadingController wraps
 * ActualTeacherApplyListFragment and calls switchFragment again on retry. The inner fragment owns
 * applyItems, the list its TeacherApplyAdapter was built on. The callback from buildHistoryRequest
 * merges each loaded page into that list through mergeApplyResults, reload empties it first, and a
 * row tap opens TeacherApplyDetailActivity with the row's id. findPosition, findIndex and
 * handlePushDetail all match entries by trainer apply id.
 */
package com.fenrebex.personneltreasure.activity.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.adapter.train.TeacherApplyAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.TeacherApplyEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseApplyHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.train.TeacherApplyHistoryListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 讲师申请记录: the user's applications to teach, by time range, with a button that starts a new
 * one.
 */
public class TeacherApplyListActivity extends BaseNormalListActivity {

    /**
     * The code CreateTeacherApplyActivity.start answers under; the list reloads on it.
     */
    private static final int REQUEST_CREATE_TEACHER_APPLY = 27001;

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(R.string.teacher_apply_history));
        super.setupBackNavigation();
        detailFragment = new TeacherApplyListFragment();
        // The add_request view from activity_list_top_has_button is relabelled and used as the
        // new-application button.
        TextView req = (TextView) findViewById(R.id.add_request);
        req.setText(AppHelper.getString2(R.string.teacher_apply));
        req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateTeacherApplyActivity.start(TeacherApplyListActivity.this);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_list_top_has_button;
    }

    /**
     * One time-filtered tab holding the application list.
     */
    public static class TeacherApplyListFragment extends BaseTimeRangeListFragment {
        @Override
        protected void initFragmentSelectors() {
            getFragmentSelectors().add(new DetailLoadingController(new ActualTeacherApplyListFragment(),
                    new DetailLoadingController.RetryListener() {
                        @Override
                        public void onRetry() {
                            // A retry runs switchFragment on the outer fragment again, so the
                            // wrapped list is loaded anew.
                            TeacherApplyListFragment.this.switchFragment();
                        }
                    }));
        }
    }

    public static class ActualTeacherApplyListFragment extends BaseApplyHistoryListFragment {

        private List<TeacherApplyEntity> applyItems;

        @Override
        public void reload() {
            // applyItems is null until initListView runs, so an earlier reload only runs the base
            // reload.
            if (applyItems != null) {
                applyItems.clear();
            }
            super.reload();
        }

        @Override
        protected int findPosition(String applyId) {
            // Returns -1 for an empty list, a blank id or no match. When ids repeat, the first
            // matching position wins.
            if (isListEmpty(applyItems) || StringMoneyUtils.isBlank(applyId)) {
                return -1;
            }
            for (int i = 0; i < applyItems.size(); i++) {
                if (applyId.equals(applyItems.get(i).getTrainerApplyId())) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        protected void initListView(View contentView) {
            super.initListView(contentView);
            // The adapter keeps this list instance, so loaded pages are merged into it in place.
            applyItems = new ArrayList<>();
            adapter = new TeacherApplyAdapter(context, applyItems);
            // The history request is registered before the adapter is attached. Its callback fills
            // applyItems through mergeApplyResults.
            addRequest(buildHistoryRequest());
            ListView listView = getListView();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // the list has a header row, so shift the position by one
                    openApplyDetail(getActivity(), ((TeacherApplyAdapter) adapter).getTrainerApplyIdAt(position - 1));
                }
            });
        }

        @Override
        protected <T> int findIndex(List<T> totals, T value) {
            // Returns -1 for an empty list or a value that is not a TeacherApplyEntity. A value
            // with a null id never matches, and null entries in totals are skipped.
            if (isListEmpty(totals) || !(value instanceof TeacherApplyEntity)) {
                return -1;
            }
            String applyId = ((TeacherApplyEntity) value).getTrainerApplyId();
            for (int i = 0; i < totals.size(); i++) {
                TeacherApplyEntity target = (TeacherApplyEntity) totals.get(i);
                if (target != null && applyId != null && applyId.equals(target.getTrainerApplyId())) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        protected void handlePushDetail(String applyId, String status) {
            // Every application with the id takes the new status the detail screen reports.
            if (!isListEmpty(applyItems) && StringMoneyUtils.isNotBlank(applyId)) {
                for (TeacherApplyEntity entity : applyItems) {
                    if (applyId.equals(entity.getTrainerApplyId())) {
                        entity.setStatus(status);
                    }
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only a successful create result triggers a reload. Every result is still passed to
            // the base handler afterwards.
            if (Activity.RESULT_OK == resultCode && REQUEST_CREATE_TEACHER_APPLY == requestCode) {
                reload();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public boolean isEmpty() {
            // Emptiness is judged from applyItems alone.
            return isListEmpty(applyItems);
        }

        protected BaseDetailFragment.RequestItem buildHistoryRequest() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new TeacherApplyHistoryListParser());
            builder.setPath(apiBaseUrl + "api/trainingApp/trainer/history/v1");
            RequestParams params = builder.build();
            ResultCallback<List<TeacherApplyEntity>> callback = new ResultCallback<List<TeacherApplyEntity>>() {
                @Override
                public void onError(ErrorEntity error, boolean isCache) {
                    // On error, null is merged as the page, so the refresh still finishes and
                    // onListLoaded still runs. The error is then reported and onListReceived
                    // receives the items already held.
                    mergeApplyResults(null);
                    notifyError(ActualTeacherApplyListFragment.this, error);
                    onListReceived(applyItems);
                }

                @Override
                public void onSuccess(List<TeacherApplyEntity> result, boolean isCache) {
                    mergeApplyResults(result);
                }
            };
            BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
            item.setCallback(callback);
            item.setRequest(new TimeRangeParams(params));
            return item;
        }

        protected void openApplyDetail(Context context, String applyId) {
            // Blank ids and contexts that are not an Activity open nothing, because
            // startActivityForResult is only available on an Activity.
            if (StringMoneyUtils.isBlank(applyId) || !(context instanceof Activity)) {
                return;
            }
            Intent intent = new Intent(context, TeacherApplyDetailActivity.class);
            intent.putExtra("push_detail_id", applyId);
            ((Activity) context).startActivityForResult(intent, 10999);
        }

        /**
         * Page 1 merges to the front, later pages append.
         */
        protected void mergeApplyResults(List<TeacherApplyEntity> current) {
            // getCurrentPage chooses the merge. On page 1 the new results are merged in front of
            // the kept items; on any later page they go after them.
            List<TeacherApplyEntity> merged = getCurrentPage() == 1
                    ? mergeToFront(applyItems, current) : mergeToEnd(applyItems, current);
            // The merged items are copied back into applyItems instead of replacing the field,
            // because the adapter holds that list instance. finishRefresh then runs before the
            // base onListLoaded sees the result.
            applyItems.clear();
            applyItems.addAll(merged);
            finishRefresh();
            super.onListLoaded(applyItems);
        }
    }
}
