/*
 * Shows the user's own course applications as a paged list that is refreshed from the server.
 * initListView creates the applyItems list and its adapter, then registers a history request whose
 * callbacks pass each page to mergeApplyResults. mergeApplyResults merges the page into applyItems
 * and hands the list back to the base class. Tapping a row opens the detail screen for a result,
 * and an OK result for request code 26103 reloads the list. findPosition and handlePushDetail find
 * or update entries by training id.
 */
package com.fenrebex.personneltreasure.fragment.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.train.CourseApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.train.CourseApplyAdapter;
import com.fenrebex.personneltreasure.bean.CourseApplyEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;
import com.fenrebex.personneltreasure.fragment.base.BaseApplyHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.json.parser.train.CourseApplyListParser;

import java.util.ArrayList;
import java.util.List;

public class CourseApplyListFragment extends BaseApplyHistoryListFragment {

    /**
     * Backing list shared with the adapter; it is null until initListView runs. Merges replace its
     * contents in place rather than the reference, so the adapter keeps showing this same
     * instance.
     */
    private List<CourseApplyEntity> applyItems;

    @Override
    public void reload() {
        // reload can run before initListView has created the list, hence the null check.
        if (applyItems != null) {
            applyItems.clear();
        }
        super.reload();
    }

    @Override
    protected int findPosition(String leaveId) {
        // Returns the index of the first entry whose training id equals leaveId. An empty list, a
        // blank id or no match gives -1, e.g. ids [A, B, C] and "B" give 1.
        if (isListEmpty(applyItems) || StringMoneyUtils.isBlank(leaveId)) {
            return -1;
        }

        for (int i = 0; i < applyItems.size(); i++) {
            if (leaveId.equals(applyItems.get(i).getTrainingId())) {
                return i;
            }
        }

        return -1;
    }

    @Override
    protected void initListView(View contentView) {
        super.initListView(contentView);
        // The list and adapter are created before the request is registered, because that
        // request's callbacks clear and refill applyItems.
        applyItems = new ArrayList<>();
        adapter = new CourseApplyAdapter(context, applyItems);

        addRequest(buildHistoryRequest());

        ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so shift the position by one
                openApplyDetail(getActivity(), ((CourseApplyAdapter) adapter).getTrainingIdAt(position - 1));
            }
        });
    }

    @Override
    protected <T> int findIndex(List<T> totals, T value) {
        // Matches whole entities with equals, not by id. Any value that is not a CourseApplyEntity
        // gives -1.
        if (isListEmpty(totals) || !(value instanceof CourseApplyEntity)) {
            return -1;
        }

        for (int i = 0; i < totals.size(); i++) {
            if (value.equals(totals.get(i))) {
                return i;
            }
        }

        return -1;
    }

    @Override
    protected void handlePushDetail(String id, String status) {
        // Unlike findPosition, this sets the status on every entry with a matching training id,
        // not only the first.
        if (!isListEmpty(applyItems) && StringMoneyUtils.isNotBlank(id)) {
            for (CourseApplyEntity entity : applyItems) {
                if (id.equals(entity.getTrainingId())) {
                    entity.setStatus(status);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 26103 triggers a reload. The base class still
        // receives every result afterwards.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 26103:
                    reload();
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isEmpty() {
        return isListEmpty(applyItems);
    }

    /**
     * The request reads history through CourseApplyListParser, wraps its parameters in
     * TimeRangeParams, and routes both callbacks into mergeApplyResults.
     */
    protected BaseDetailFragment.RequestItem buildHistoryRequest() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new CourseApplyListParser());
        builder.setPath(apiBaseUrl + "api/trainingApp/training/history/v1");
        RequestParams params = builder.build();

        ResultCallback<List<CourseApplyEntity>> callback = new ResultCallback<List<CourseApplyEntity>>() {
            @Override
            public void onError(ErrorEntity error, boolean expected) {
                // Merging null on error still runs finishRefresh and onListLoaded with the items
                // already held, so the refresh state ends before the error is reported.
                mergeApplyResults(null);
                notifyError(CourseApplyListFragment.this, error);
                onListReceived(applyItems);
            }

            @Override
            public void onSuccess(List<CourseApplyEntity> result, boolean expected) {
                mergeApplyResults(result);
            }
        };

        BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
        item.setCallback(callback);
        item.setRequest(new TimeRangeParams(params));
        return item;
    }

    protected void openApplyDetail(Context context, String trainingId) {
        // Nothing happens for a blank id or a non-Activity context. Otherwise the id goes under
        // "push_detail_id" and the result comes back with request code 10999.
        if (StringMoneyUtils.isBlank(trainingId)) {
            return;
        }

        if (context instanceof Activity) {
            Intent intent = new Intent(context, CourseApplyDetailActivity.class);
            intent.putExtra("push_detail_id", trainingId);
            ((Activity) context).startActivityForResult(intent, 10999);
        }
    }

    protected void mergeApplyResults(List<CourseApplyEntity> current) {
        List<CourseApplyEntity> temp;

        // Page 1 results go through mergeToFront and later pages through mergeToEnd. For example,
        // a pull to refresh merges ahead of the held items, while loading page 3 appends after
        // them.
        if (getCurrentPage() == 1) {
            temp = mergeToFront(applyItems, current);
        } else {
            temp = mergeToEnd(applyItems, current);
        }

        // temp is copied into the existing list instead of being assigned, because the adapter
        // holds a reference to applyItems.
        applyItems.clear();
        applyItems.addAll(temp);
        finishRefresh();
        super.onListLoaded(applyItems);
    }
}
