/*
 * Shows course applications awaiting the current approver and supports batch approval. Each row is
 * a map holding a CourseApplyEntity under that class's name. The approve-list request feeds
 * mergeApproveResults, which merges the page, sorts pending rows before approved ones, clears the
 * selection and updates the select bar. Confirming a non-empty selection opens ApprovalDialog, and
 * its result builds the batch request that submitApproval sends. On success the unread count drops
 * once per selected item, the list reloads and the static sRefreshTarget is notified. An OK result
 * from the detail screen for code 26601 does the same for one item.
 */
package com.fenrebex.personneltreasure.fragment.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.train.CourseApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.train.CourseApproveListAdapter;
import com.fenrebex.personneltreasure.d.FragmentCallback;
import com.fenrebex.personneltreasure.d.SelectableAdapter;
import com.fenrebex.personneltreasure.dialog.ApprovalDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.bean.CourseApplyEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseSelectedAndBottomRefreshFragment;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.train.CourseApproveListParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseApproveListFragment extends BaseSelectedAndBottomRefreshFragment {

    /**
     * Rows are maps. The entity is read with getMapValue under CourseApplyEntity's class name, and
     * rows without one are skipped by the lookups.
     */
    private List<Map<String, Object>> approveItems;
    /**
     * Set from the selection size when the batch request is built. After a successful submit it is
     * the number of times the unread count is decreased.
     */
    private int selectedCount = 0;
    /**
     * Static, so every instance shares it. It is notified after approvals succeed and cleared in
     * onDestroy.
     */
    private static FragmentCallback sRefreshTarget;

    // approved items are sorted behind the pending ones
    private int compareApprovals(Map<String, Object> first, Map<String, Object> second) {
        CourseApplyEntity entity1 = (CourseApplyEntity) getMapValue(CourseApplyEntity.class.getName(), first);
        CourseApplyEntity entity2 = (CourseApplyEntity) getMapValue(CourseApplyEntity.class.getName(), second);

        if (entity1 == null || entity2 == null) {
            // Rows missing an entity compare as equal. Collections.sort is stable, so such rows
            // keep their loaded order.
            return 0;
        }

        // An approved first entry sorts later unless both are approved. Otherwise an approved
        // second entry sorts it earlier. This puts pending rows first, e.g. [approved, pending]
        // becomes [pending, approved].
        if (isTrue(entity1.getIsApproved()) && isTrue(entity2.getIsApproved())) {
            return 0;
        } else if (isTrue(entity1.getIsApproved())) {
            return 1;
        } else if (isTrue(entity2.getIsApproved())) {
            return -1;
        } else {
            return 0;
        }
    }

    private void submitApproval(ApiRequest request) {
        // A null request is ignored, so no progress dismissal or error is reported for it.
        if (request == null) {
            return;
        }

        sendRequest(request, true, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity error, boolean expected) {
                dismissProgress();
                notifyError(CourseApproveListFragment.this, error);
            }

            @Override
            public void onSuccess(Integer result, boolean expected) {
                dismissProgress();
                // For example, with 3 selected applications decreaseUnreadCount("trainApprove")
                // runs 3 times before the reload.
                for (int i = 0; i < selectedCount; i++) {
                    decreaseUnreadCount("trainApprove");
                }
                reload();
                if (sRefreshTarget != null) {
                    sRefreshTarget.onConfirm();
                }
            }
        });
    }

    @Override
    public void reload() {
        // reload may run before initListView creates the list, hence the null check.
        if (approveItems != null) {
            approveItems.clear();
        }

        super.reload();
    }

    /**
     * Loads pending approvals through CourseApproveListParser with TimeRangeParams. Both callbacks
     * end in mergeApproveResults.
     */
    protected BaseDetailFragment.RequestItem buildApproveListRequest() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new CourseApproveListParser());
        builder.setPath(apiBaseUrl + "api/trainingApp/training/approveList/v2");
        RequestParams params = builder.build();

        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity error, boolean expected) {
                // Merging null on error still finishes the refresh, re-sorts and resets the
                // selection before the error is shown.
                mergeApproveResults(null);
                notifyError(CourseApproveListFragment.this, error);
                onListReceived(approveItems);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> result, boolean expected) {
                mergeApproveResults(result);
            }
        };

        BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
        item.setCallback(callback);
        item.setRequest(new TimeRangeParams(params));
        return item;
    }

    /**
     * The first argument is sent as "approveType" and the second as "approveResult", matching the
     * order ApprovalDialog passes them. The selection is sent as "applicationIdList", and the int
     * reply is read from "responseCode".
     */
    protected ApiRequest createBatchApproveTask(String rejectCause, String approveResult) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("approveResult", approveResult);
        params.put("approveType", rejectCause);

        if (adapter instanceof SelectableAdapter) {
            params.put("applicationIdList", ((SelectableAdapter) adapter).getSelection());
            // Stored here so the success callback knows how many unread entries to decrease.
            selectedCount = ((SelectableAdapter) adapter).getSelection().size();
        }

        // This endpoint is built on AppHelper.getBaseUrl(), while the list request uses
        // apiBaseUrl.
        String api = AppHelper.getBaseUrl() + "api/common-application/approve/batch/v1";
        return new ApiRequest(api, getActivity(), params, new IntParser("responseCode"));
    }

    protected void openApproveDetail(Context context, String trainingId) {
        // Nothing opens for a blank id or a non-Activity context. Request code 26601 is the one
        // onActivityResult reacts to.
        if (StringMoneyUtils.isBlank(trainingId)) {
            return;
        }

        if (context instanceof Activity) {
            Intent intent = new Intent(context, CourseApproveDetailActivity.class);
            intent.putExtra("push_detail_id", trainingId);
            intent.putExtra("has_approved", false);
            ((Activity) context).startActivityForResult(intent, 26601);
        }
    }

    protected void mergeApproveResults(List<Map<String, Object>> current) {
        List<Map<String, Object>> temp;
        // Page 1 merges to the front and later pages to the end. The merged copy then replaces the
        // contents of approveItems in place, because the adapter holds that list.
        if (getCurrentPage() == 1) {
            temp = mergeToFront(approveItems, current);
        } else {
            temp = mergeToEnd(approveItems, current);
        }
        approveItems.clear();
        approveItems.addAll(temp);

        // Sorting after each merge keeps pending rows first across pages, e.g. pending rows
        // appended from page 2 move ahead of approved rows from page 1.
        Collections.sort(approveItems, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                return compareApprovals(o1, o2);
            }
        });

        // The selection is reset with setSelection(null) whenever the list changes, so later
        // batches are chosen from the current rows.
        if (adapter instanceof SelectableAdapter) {
            ((SelectableAdapter) adapter).setSelection(null);
        }

        finishRefresh();
        super.onListLoaded(approveItems);
        // Runs after onListLoaded so the adapter's unapproved count reflects the merged list.
        updateSelectState();
    }

    protected void showApproveDialog() {
        // The dialog's result goes straight into a batch request that submitApproval sends.
        final ApprovalDialog dialog = new ApprovalDialog(getActivity());
        dialog.setResultListener(new ApprovalDialog.ApprovalListener() {
            @Override
            public void onResult(String approveType, String approveResult) {
                submitApproval(createBatchApproveTask(approveType, approveResult));
            }
        });
        dialog.show();
    }

    @Override
    protected int findPosition(String leaveId) {
        // Finds the first row whose entity has this training id, skipping rows with no entity. An
        // empty list, a blank id or no match gives -1.
        if (isListEmpty(approveItems) || StringMoneyUtils.isBlank(leaveId)) {
            return -1;
        }

        CourseApplyEntity entity;
        for (int i = 0; i < approveItems.size(); i++) {
            entity = (CourseApplyEntity) getMapValue(CourseApplyEntity.class.getName(), approveItems.get(i));
            if (entity != null && leaveId.equals(entity.getTrainingId())) {
                return i;
            }
        }

        return -1;
    }

    @Override
    protected void initListView(View contentView) {
        // The list and adapter exist before super.initListView and before the request is
        // registered, since the request's callbacks write into approveItems.
        approveItems = new ArrayList<>();
        adapter = new CourseApproveListAdapter(context, approveItems);
        super.initListView(contentView);

        addRequest(buildApproveListRequest());

        ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so shift the position by one
                openApproveDetail(getActivity(), ((CourseApproveListAdapter) adapter).getTrainingIdAt(position - 1));
            }
        });
    }

    @Override
    protected <T> int findIndex(List<T> totals, T value) {
        // Compares the entities extracted from the maps with equals. A non-map value, or a value
        // without an entity, gives -1.
        if (isListEmpty(totals) || !(value instanceof Map)) {
            return -1;
        }

        CourseApplyEntity entity = (CourseApplyEntity) getMapValue(CourseApplyEntity.class.getName(), (Map) value);

        if (entity == null) {
            return -1;
        }

        for (int i = 0; i < totals.size(); i++) {
            CourseApplyEntity target = (CourseApplyEntity) getMapValue(CourseApplyEntity.class.getName(), (Map) totals.get(i));
            if (entity.equals(target)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    protected void onSelectionConfirmed() {
        int selectedSize = 0;
        // An adapter that is not a SelectableAdapter counts as an empty selection, so the toast is
        // shown instead of the dialog.
        if (adapter instanceof SelectableAdapter) {
            selectedSize = ((SelectableAdapter) adapter).getSelection().size();
        }

        if (selectedSize <= 0) {
            showToast(AppHelper.getString2(R.string.bad_request_not_select_items));
            return;
        }

        showApproveDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A decision made on the detail screen covers a single application, so the unread count
        // drops once.
        if (resultCode == Activity.RESULT_OK && requestCode == 26601) {
            decreaseUnreadCount("trainApprove");
            reload();

            if (sRefreshTarget != null) {
                sRefreshTarget.onConfirm();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Clearing the static target keeps a destroyed screen's callback from being notified by
        // later approvals.
        sRefreshTarget = null;
        super.onDestroy();
    }

    @Override
    protected List<?> getSelectableItems() {
        return approveItems;
    }

    /**
     * Called after each merge. It only hides the select bar and never shows it again.
     */
    protected void updateSelectState() {
        // The select bar is hidden once the adapter counts no unapproved items.
        if (adapter != null && ((CourseApproveListAdapter) adapter).countUnapproved() <= 0) {
            hideSelectBar();
        }
    }

    @Override
    public boolean isEmpty() {
        return isListEmpty(approveItems);
    }
}
