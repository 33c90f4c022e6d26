/*
 * Shows one list that mixes borrow-order records and consumption records, filled by two separate
 * time-range requests. The outer fragment only wraps the inner list fragment in a
 * DetailLoadingController, whose retry action calls reload. Each response becomes a set of
 * one-entry maps keyed by MixedRecordAdapter.RecordType. Those maps are merged into the shared
 * items list (to the front on page 1, at the end on later pages), sorted by time and handed to
 * onListLoaded. getItemId gives every row an id: the apply id for borrow rows and the record id
 * for consumption rows. Tapping a row opens its detail screen, and a long press on a consumption
 * row offers deletion.
 */
package com.fenrebex.personneltreasure.fragment.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.BorrowApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.finance.ConsumptionDetailActivity;
import com.fenrebex.personneltreasure.adapter.finance.MixedRecordAdapter;
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.bean.ConsumptionEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseApplyHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.applyhistory.BorrowHistoryListParser;
import com.fenrebex.personneltreasure.json.parser.finance.ConsumptionListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BorrowConsumptionApplyListFragment extends BaseTimeRangeListFragment {
    /**
     * Wraps each borrow entity in its own one-entry map under BORROW_TYPE so it can sit in one
     * list with consumption rows. A null or empty input gives an empty list, never null.
     */
    private static List<Map<MixedRecordAdapter.RecordType, Object>> buildBorrowItems(final List<BorrowOrderEntity> beans) {
        final List<Map<MixedRecordAdapter.RecordType, Object>> items = new ArrayList<>();
        if (beans != null && beans.size() > 0) {
            for (BorrowOrderEntity bean : beans) {
                final Map<MixedRecordAdapter.RecordType, Object> item = new HashMap<>();
                item.put(MixedRecordAdapter.RecordType.BORROW_TYPE, bean);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Same wrapping as buildBorrowItems, but under CONSUMPTION_TYPE. Null or empty input gives an
     * empty list.
     */
    private static List<Map<MixedRecordAdapter.RecordType, Object>> buildConsumptionItems(final List<ConsumptionEntity> beans) {
        final List<Map<MixedRecordAdapter.RecordType, Object>> items = new ArrayList<>();
        if (beans != null && beans.size() > 0) {
            for (ConsumptionEntity bean : beans) {
                final Map<MixedRecordAdapter.RecordType, Object> item = new HashMap<>();
                item.put(MixedRecordAdapter.RecordType.CONSUMPTION_TYPE, bean);
                items.add(item);
            }
        }
        return items;
    }

    @Override
    protected void initFragmentSelectors() {
        // The inner fragment does the loading and display. The controller's retry action calls
        // this outer fragment's reload.
        final DetailLoadingController controller = new DetailLoadingController(new ActualBorrowConsumptionApplyListFragment(),
                new DetailLoadingController.RetryListener() {
                    @Override
                    public void onRetry() {
                        reload();
                    }
                });

        getFragmentSelectors().add(controller);
    }

    public static class ActualBorrowConsumptionApplyListFragment extends BaseApplyHistoryListFragment {
        /**
         * Backing list shared with MixedRecordAdapter. It is created once in initListView and
         * afterwards only cleared and refilled in place, so the adapter keeps seeing the same
         * instance. It is null until initListView runs, which is why reload checks it.
         */
        private List<Map<MixedRecordAdapter.RecordType, Object>> items;

        @Override
        public void reload() {
            if (items != null) {
                items.clear();
            }
            super.reload();
        }

        @Override
        protected int findPosition(final String dataId) {
            // Linear search by id across both record kinds, returning -1 for an empty list or a
            // blank id. Borrow apply ids and consumption ids are compared in one space, so the
            // first match wins.
            if (super.isListEmpty(items) || StringMoneyUtils.isBlank(dataId)) return -1;

            for (int i = 0; i < items.size(); i++) {
                if (dataId.equals(getItemId(items.get(i)))) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        protected void initListView(View convertView) {
            super.initListView(convertView);
            items = new ArrayList<>();
            adapter = new MixedRecordAdapter(context, items);
            // Both requests are registered against the same items list. Each callback merges only
            // its own results, so the two responses arrive independently and the list is re-sorted
            // after each one.
            addRequest(createBorrowRequest());
            addRequest(createConsumptionRequest());

            final ListView lv = getListView();
            lv.setAdapter(adapter);
            // positions are shifted by one for the list header
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onListItemClick(position - 1);
                }
            });
            lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only consumption rows get the long-press menu. Returning false for any other
                    // row leaves the event unconsumed.
                    final Map<MixedRecordAdapter.RecordType, Object> item = (Map<MixedRecordAdapter.RecordType, Object>) adapter.getItem(position - 1);
                    if (item != null && item.containsKey(MixedRecordAdapter.RecordType.CONSUMPTION_TYPE)) {
                        // The item id 12605 is the one onDialogItemSelected matches to start a
                        // deletion. The already shifted position is passed so that it indexes
                        // items directly.
                        showListDialog(position - 1, 12605, null);
                        return true;
                    }

                    return false;
                }
            });
        }

        @Override
        protected <T> int findIndex(List<T> source, T target) {
            // Matches by item id rather than by map equality, so a newly built map wrapping a
            // record with the same id counts as found. Non-map targets, blank ids and empty
            // sources give -1.
            if (!super.isListEmpty(source) && target instanceof Map) {
                final String dataId = getItemId((Map) target);
                if (StringMoneyUtils.isBlank(dataId)) return -1;

                for (int i = 0; i < source.size(); i++) {
                    if (dataId.equals(getItemId((Map) source.get(i)))) {
                        return i;
                    }
                }
            }

            return -1;
        }

        @Override
        protected void handlePushDetail(String dataId, String status) {
            // Both id and status must be non-blank. Every borrow entry whose apply id matches gets
            // its status set in place, and consumption entries are never touched.
            if (StringMoneyUtils.isBlank(dataId) || StringMoneyUtils.isBlank(status)) return;

            if (!super.isListEmpty(items)) {
                for (int i = 0; i < items.size(); i++) {
                    final Map<MixedRecordAdapter.RecordType, Object> item = items.get(i);
                    if (item.containsKey(MixedRecordAdapter.RecordType.BORROW_TYPE)) {
                        final BorrowOrderEntity bean = (BorrowOrderEntity) item.get(MixedRecordAdapter.RecordType.BORROW_TYPE);
                        if (dataId.equals(bean.getApplyId())) {
                            bean.setStatus(status);
                        }
                    }
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A RESULT_OK for any of these three request codes triggers a full reload. The
            // superclass handler still runs afterwards in every case.
            if (resultCode == android.app.Activity.RESULT_OK &&
                    (requestCode == 10139 ||
                            requestCode == 10189 ||
                            requestCode == 22121)) {
                reload();
            }

            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public boolean isEmpty() {
            return super.isListEmpty(items);
        }

        protected BaseDetailFragment.RequestItem createBorrowRequest() {
            final RequestParams.Builder builder = new RequestParams.Builder();
            // Borrow entries are parsed from the "borrowList" field of the response.
            builder.setParser(new BorrowHistoryListParser("borrowList"));
            builder.setPath(apiBaseUrl + "api/finance/advancePayment/list/v1");

            final RequestParams params = builder.build();

            final ResultCallback callback = new ResultCallback<List<BorrowOrderEntity>>() {
                @Override
                public void onSuccess(List<BorrowOrderEntity> beans, boolean cache) {
                    // resetLoadedCount is called only here, after a successful borrow merge; the
                    // consumption callback does not call it.
                    updateItems(buildBorrowItems(beans));
                    resetLoadedCount();
                }

                @Override
                public void onError(ErrorEntity error, boolean cache) {
                    // On failure updateItems(null) still runs, so the finishRefresh and
                    // onListLoaded steps happen. The error is then reported and onListReceived
                    // gets the current items.
                    updateItems(null);
                    notifyError(ActualBorrowConsumptionApplyListFragment.this, error);
                    onListReceived(items);
                }
            };

            final BaseDetailFragment.RequestItem config = new BaseDetailFragment.RequestItem();
            config.setCallback(callback);
            final TimeRangeParams trp = new TimeRangeParams(params);
            config.setRequest(trp);
            return config;
        }

        private BaseDetailFragment.RequestItem createConsumptionRequest() {
            final RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new ConsumptionListParser());
            builder.setPath(apiBaseUrl + "api/finance/consume/record/list/v1");

            final RequestParams params = builder.build();

            final ResultCallback callback = new ResultCallback<List<ConsumptionEntity>>() {
                @Override
                public void onSuccess(List<ConsumptionEntity> beans, boolean cache) {
                    updateItems(buildConsumptionItems(beans));
                }

                @Override
                public void onError(ErrorEntity error, boolean cache) {
                    updateItems(null);
                    notifyError(ActualBorrowConsumptionApplyListFragment.this, error);
                    onListReceived(items);
                }
            };

            final BaseDetailFragment.RequestItem config = new BaseDetailFragment.RequestItem();
            config.setCallback(callback);
            final TimeRangeParams trp = new TimeRangeParams(params);
            config.setRequest(trp);
            return config;
        }

        private void onListItemClick(final int position) {
            // Dispatches on which key the map holds. Consumption rows open
            // ConsumptionDetailActivity with the record id, and borrow rows open
            // BorrowApplyDetailActivity with the apply id. A null item opens nothing.
            final Map<MixedRecordAdapter.RecordType, Object> item = (Map<MixedRecordAdapter.RecordType, Object>) this.adapter.getItem(position);
            if (item != null) {
                if (item.containsKey(MixedRecordAdapter.RecordType.CONSUMPTION_TYPE)) {
                    openConsumptionDetail(context, getItemId(item));
                }

                if (item.containsKey(MixedRecordAdapter.RecordType.BORROW_TYPE)) {
                    openBorrowDetail(context, getItemId(item));
                }
            }
        }

        @Override
        protected void onDialogItemSelected(int titleResId, int position, int itemId) {
            // Handles only the delete entry (12605) under title id 1, and only while position is
            // still a valid index into items. Every other selection goes to the superclass.
            if (1 == titleResId && itemId == 12605 && isValidIndex(items, position)) {
                final String dataId = getItemId(items.get(position));
                deleteConsumeRecord(dataId, position);
            } else {
                super.onDialogItemSelected(titleResId, position, itemId);
            }
        }

        protected void updateItems(List<Map<MixedRecordAdapter.RecordType, Object>> beans) {
            // Page 1 results are merged to the front and later pages to the end. The result is
            // copied back into the same items instance, because the adapter holds that instance.
            List<Map<MixedRecordAdapter.RecordType, Object>> result = getCurrentPage() == 1 ?
                    mergeToFront(items, beans) : mergeToEnd(items, beans);
            items.clear();
            items.addAll(result);

            // newest first
            Collections.sort(items, new Comparator<Map<MixedRecordAdapter.RecordType, Object>>() {
                @Override
                public int compare(Map<MixedRecordAdapter.RecordType, Object> lhs, Map<MixedRecordAdapter.RecordType, Object> rhs) {
                    // getItemTime returns doubles, so the difference is reduced to its sign before
                    // the int cast. For example, rhs at 2000 and lhs at 1000 gives signum(1000) =
                    // 1, so rhs sorts before lhs.
                    return (int) Math.signum(getItemTime(rhs) - getItemTime(lhs));
                }
            });

            // The list is sorted before onListLoaded runs, so the loaded list is already in time
            // order.
            finishRefresh();
            super.onListLoaded(items);
        }

        private void openConsumptionDetail(final Context context, final String dataId) {
            if (!StringMoneyUtils.isBlank(dataId) && context instanceof Activity) {
                final Intent intent = new Intent(context, ConsumptionDetailActivity.class);
                // Consumption detail gets the id under "push_detail_id", while borrow detail below
                // uses "applyId". Both screens are started with request code 10999.
                intent.putExtra("push_detail_id", dataId);
                ((Activity) context).startActivityForResult(intent, 10999);
            }
        }

        private void openBorrowDetail(final Context context, final String dataId) {
            // Does nothing for a blank apply id or a context that is not an Activity, because
            // startActivityForResult needs an Activity.
            if (!StringMoneyUtils.isBlank(dataId) && context instanceof Activity) {
                final Intent intent = new Intent(context, BorrowApplyDetailActivity.class);
                intent.putExtra("applyId", dataId);
                ((Activity) context).startActivityForResult(intent, 10999);
            }
        }

        private void deleteConsumeRecord(final String dataId, final int pos) {
            // Sends the record id as "dataId" and reads the integer "responseCode" field from the
            // reply.
            final ApiRequest request = new ApiRequest(apiBaseUrl + "api/finance/delete/consume/record/v1", context,
                    super.buildParamMap("dataId", dataId), new IntParser("responseCode"));

            super.sendRequest(request, false, new ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer responseCode, boolean isCache) {
                    // A code of 0 removes the row at the index chosen in the dialog; the int
                    // overload of remove deletes by position. The list is then refreshed. Any
                    // other code leaves the list unchanged.
                    if (responseCode.intValue() == 0) {
                        items.remove(pos);
                        finishRefresh();
                        onListLoaded(items);
                    }
                }

                @Override
                public void onError(ErrorEntity error, boolean isCache) {
                    // A failed delete only reports the error, and the row stays in the list.
                    notifyError(ActualBorrowConsumptionApplyListFragment.this, error);
                }
            });
        }

        /**
         * Borrow rows use the apply time and consumption rows use the start time. A missing entity
         * or a null time falls back to AppHelper.getServerTime(). Any map without a BORROW_TYPE
         * key is read as a consumption row.
         */
        private double getItemTime(final Map<MixedRecordAdapter.RecordType, Object> item) {
            long result;
            if (item.containsKey(MixedRecordAdapter.RecordType.BORROW_TYPE)) {
                final BorrowOrderEntity entity = (BorrowOrderEntity) item.get(MixedRecordAdapter.RecordType.BORROW_TYPE);
                result = entity == null || entity.getApplyTime() == null ? AppHelper.getServerTime() : entity.getApplyTime();
            } else {
                final ConsumptionEntity entity = (ConsumptionEntity) item.get(MixedRecordAdapter.RecordType.CONSUMPTION_TYPE);
                result = entity == null || entity.getStartTime() == null ? AppHelper.getServerTime() : entity.getStartTime();
            }

            return result;
        }

        /**
         * Returns "" for a null map or one with neither key, so callers can test the result with
         * isBlank.
         */
        private String getItemId(final Map<MixedRecordAdapter.RecordType, Object> item) {
            if (item == null) return "";

            if (item.containsKey(MixedRecordAdapter.RecordType.BORROW_TYPE)) {
                return ((BorrowOrderEntity) item.get(MixedRecordAdapter.RecordType.BORROW_TYPE)).getApplyId();
            } else if (item.containsKey(MixedRecordAdapter.RecordType.CONSUMPTION_TYPE)) {
                return ((ConsumptionEntity) item.get(MixedRecordAdapter.RecordType.CONSUMPTION_TYPE)).getId();
            }

            return "";
        }
    }
}
