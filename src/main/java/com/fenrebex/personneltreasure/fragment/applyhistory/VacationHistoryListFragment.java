/*
 * Shows the user's own vacation applications in a time-range list. The outer fragment registers
 * one selector: the inner list fragment wrapped in a retry controller. The inner fragment owns the
 * vacations list behind its adapter. initListView creates that list, the adapter and the history
 * request. onDataLoaded merges each response into the list, and reload, push updates and
 * cancellation change the same list in place.
 */
package com.fenrebex.personneltreasure.fragment.applyhistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.VacationApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.order.VacationOrderAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.VacationOrderEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseApplyHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.applyhistory.VacationHistoryParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 请假历史列表
 */
public class VacationHistoryListFragment extends BaseTimeRangeListFragment {

    /**
     * Registers the only selector this screen has.
     */
    @Override
    protected void initFragmentSelectors() {
        // The list page is wrapped in a DetailLoadingController so that load failures can offer a
        // retry, and the retry reloads that list page.
        final ActualVacationHistoryListFragment fragment = new ActualVacationHistoryListFragment();
        DetailLoadingController controller = new DetailLoadingController(fragment, new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                fragment.reload();
            }
        });
        getFragmentSelectors().add(controller);
    }

    public static class ActualVacationHistoryListFragment extends BaseApplyHistoryListFragment {

        /**
         * Rows shown by the adapter, in adapter index order. Only initListView assigns this field,
         * so the adapter and this field keep pointing at one list.
         */
        private List<VacationOrderEntity> vacations;

        /**
         * Drops the current rows before the base reload, so the next first page is merged into an
         * empty list rather than onto stale rows. The null check covers a reload that happens
         * before initListView has created the list.
         */
        @Override
        public void reload() {
            if (vacations != null) {
                vacations.clear();
            }
            super.reload();
        }

        /**
         * Acts only for dialog type 1 with an index that is valid for the current rows. It reads
         * the vacation id at that index from the adapter and passes both the id and the index to
         * cancelApply.
         */
        @Override
        protected void onDialogItemSelected(int dialogType, int index, int which) {
            if (1 == dialogType && super.isValidIndex(vacations, index)) {
                VacationOrderAdapter vacationAdapter = (VacationOrderAdapter) adapter;
                String vacationId = vacationAdapter.getVacationIdAt(index);
                cancelApply(vacationId, index);
            }
        }

        /**
         * Scans the rows in order and returns the first whose vacation id equals applyId, or -1
         * for an empty list or a blank id. Calling equals on applyId means a row with a null id
         * cannot throw.
         */
        @Override
        protected int findPosition(String applyId) {
            if (super.isListEmpty(vacations) || StringMoneyUtils.isBlank(applyId)) {
                return -1;
            }
            int position;
            for (position = 0; position < vacations.size(); position++) {
                String temp = vacations.get(position).getVacationId();
                if (applyId.equals(temp)) {
                    return position;
                }
            }
            return -1;
        }

        /**
         * The list and adapter are created before the request is registered, so the list that
         * onDataLoaded writes to already exists.
         */
        @Override
        protected void initListView(View rootView) {
            super.initListView(rootView);
            vacations = new ArrayList<>();
            adapter = new VacationOrderAdapter(context, vacations);
            BaseDetailFragment.RequestItem item = createRequestConfig();
            addRequest(item);
            ListView listView = getListView();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VacationOrderAdapter vacationAdapter = (VacationOrderAdapter) adapter;
                    // List positions run one ahead of adapter indexes, so tapping position 3 opens
                    // the vacation at index 2.
                    openVacationDetail(getActivity(), vacationAdapter.getVacationIdAt(position - 1));
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    VacationOrderAdapter vacationAdapter = (VacationOrderAdapter) adapter;
                    // The dialog opens only for rows the adapter reports as cancelled, and
                    // returning true consumes the press. Returning false leaves the press
                    // unconsumed.
                    int index = position - 1;
                    if (vacationAdapter.isCancelled(index)) {
                        showListDialog(index, 0, null);
                        return true;
                    }

                    return false;
                }
            });
        }

        /**
         * Matches with equals and returns the first hit. Any item that is not a
         * VacationOrderEntity, null included, gives -1 without a scan.
         */
        @Override
        protected <T> int findIndex(List<T> list, T item) {
            if (super.isListEmpty(list) || !(item instanceof VacationOrderEntity))
                return -1;

            for (int i = 0; i < list.size(); i++) {
                if (item.equals(list.get(i)))
                    return i;
            }

            return -1;
        }

        /**
         * Sets the status on every row with a matching id, not only the first. The rows are
         * changed in place, and nothing happens for an empty list or a blank id.
         */
        @Override
        protected void handlePushDetail(String applyId, String status) {
            if (super.isListEmpty(vacations) || !StringMoneyUtils.isNotBlank(applyId)) {
                return;
            }
            for (VacationOrderEntity entity : vacations) {
                if (applyId.equals(entity.getVacationId())) {
                    entity.setStatus(status);
                }
            }
        }

        /**
         * An out-of-range index is ignored. Otherwise the row is removed from the backing list
         * before finishRefresh runs.
         */
        @Override
        protected void onCancelSuccess(int index) {
            if (super.isValidIndex(vacations, index)) {
                vacations.remove(index);
                finishRefresh();
            }
        }

        @Override
        public boolean isEmpty() {
            return super.isListEmpty(vacations);
        }

        /**
         * The params are wrapped in TimeRangeParams. Both callback paths go through onDataLoaded,
         * so an error also runs the merge and finishRefresh step, with null in place of new items.
         */
        protected BaseDetailFragment.RequestItem createRequestConfig() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new VacationHistoryParser());
            builder.setPath(apiBaseUrl + "api/vacation/history/v4");
            RequestParams params = builder.build();
            ResultCallback<List<VacationOrderEntity>> callback = new ResultCallback<List<VacationOrderEntity>>() {
                @Override
                public void onError(ErrorEntity entity, boolean fromNetwork) {
                    onDataLoaded(null);
                    notifyError(ActualVacationHistoryListFragment.this, entity);
                    onListReceived(vacations);
                }

                @Override
                public void onSuccess(List<VacationOrderEntity> list, boolean fromNetwork) {
                    onDataLoaded(list);
                }
            };

            BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
            item.setCallback(callback);
            item.setRequest(new TimeRangeParams(params));
            return item;
        }

        /**
         * A blank id or a context that is not an Activity returns silently; getActivity() is null
         * once the fragment is detached. Otherwise the detail screen starts for a result with
         * request code 10999.
         */
        protected void openVacationDetail(Context context, String vacationId) {
            if (StringMoneyUtils.isBlank(vacationId) || !(context instanceof Activity)) {
                return;
            }

            Intent intent = new Intent(context, VacationApplyDetailActivity.class);
            intent.putExtra("vacationId", vacationId);
            ((Activity) context).startActivityForResult(intent, 10999);
        }

        protected void onDataLoaded(List<VacationOrderEntity> list) {
            // Page 1 merges new items in front of the current rows, and any later page appends
            // them at the end.
            if (getCurrentPage() == 1) { // First page
                list = mergeToFront(vacations, list);
            } else {
                list = mergeToEnd(vacations, list);
            }

            // The list is refilled in place rather than reassigned, so the adapter and
            // onListLoaded keep the same list object.
            vacations.clear();
            vacations.addAll(list);
            finishRefresh();
            super.onListLoaded(vacations);
        }
    }
}
