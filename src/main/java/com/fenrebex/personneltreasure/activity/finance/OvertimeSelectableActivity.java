/*
 * Presents overtime applications that can be linked as a selectable, time-filtered list, and
 * passes the confirmed choice back through JsonCache. GeneralSelectableListFragment is the
 * container; it wraps ActualOvertimeSelectableListFragment in a DetailLoadingController whose
 * retry calls reload(). initListView creates the items list shared with OverTimeOrderAdapter2,
 * queues the overtime request and restores the cached selection. Every load result, including
 * errors, goes through applyLoadedData, which rewrites items in place and updates the select-all
 * checkbox. Confirming saves the selected orders under selected_overtime_shared_key and ends the
 * activity with RESULT_OK.
 */
package com.fenrebex.personneltreasure.activity.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.activity.detail.OvertimeApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.order.OverTimeOrderAdapter2;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;
import com.fenrebex.personneltreasure.d.SelectionListener;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseSelectedAndBottomRefreshFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.SelectedAllItemOKFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.applyhistory.OverTimeHistoryParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 加班可关联单据
 */
public class OvertimeSelectableActivity extends BaseNormalListActivity {
    /**
     * Sets the toolbar title and back navigation, then assigns the container fragment to
     * detailFragment.
     */
    @Override
    protected void initDetailFragment() {
        super.setToolbarMiddleText(AppHelper.getString2(2131626265));
        super.setupBackNavigation();
        detailFragment = new GeneralSelectableListFragment();
    }

    /**
     * Its single selector is the overtime list, set selectable before it is wrapped in a
     * DetailLoadingController.
     */
    public static class GeneralSelectableListFragment extends BaseTimeRangeListFragment {
        @Override
        protected void initFragmentSelectors() {
            ActualOvertimeSelectableListFragment contentFragment = new ActualOvertimeSelectableListFragment();
            contentFragment.setSelectable(true);
            DetailLoadingController.RetryListener retryListener = new DetailLoadingController.RetryListener() {
                @Override
                public void onRetry() {
                    // A retry calls reload() instead of building a new content fragment.
                    reload();
                }
            };
            DetailLoadingController contentController = new DetailLoadingController(contentFragment, retryListener);
            getFragmentSelectors().add(contentController);
        }
    }

    /**
     * Selectable overtime list. The items list created in initListView is the one the adapter
     * displays, so it is only modified in place afterwards.
     */
    public static class ActualOvertimeSelectableListFragment extends BaseSelectedAndBottomRefreshFragment {
        /**
         * Null until initListView creates it; findPosition, getSelectableItems and isEmpty all use
         * this instance.
         */
        private List<OverTimeOrderEntity> items;
        /**
         * Overwritten by the cached selection in initListView and by the adapter's orders on
         * confirm.
         */
        private List<OverTimeOrderEntity> selectedItems = new ArrayList<>();

        /**
         * Guards against null because reload can run before initListView has created the list.
         */
        @Override
        public void reload() {
            if (items != null) {
                items.clear();
            }
            super.reload();
        }

        /**
         * Builds the single request. OverTimeHistoryParser is created with the fixed string shown,
         * the path is appended to apiBaseUrl, and the params are wrapped in TimeRangeParams.
         */
        protected BaseDetailFragment.RequestItem createLoaderConfig() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new OverTimeHistoryParser("overtimeApproveList"));
            builder.setPath(apiBaseUrl + "api/attendance/overtime/relationable-application/v1");
            RequestParams request = builder.build();
            ResultCallback<List<OverTimeOrderEntity>> callback = new ResultCallback<List<OverTimeOrderEntity>>() {
                @Override
                public void onError(ErrorEntity errorEntity, boolean isCache) {
                    // Failures also run applyLoadedData with null, so refresh ends and the
                    // checkbox is updated before the error is reported and onListReceived gets the
                    // current items.
                    applyLoadedData(null);
                    notifyError(ActualOvertimeSelectableListFragment.this, errorEntity);
                    onListReceived(items);
                }

                @Override
                public void onSuccess(List<OverTimeOrderEntity> overTimeOrderEntities, boolean isCache) {
                    // isCache is ignored, so cached and network lists are merged alike.
                    applyLoadedData(overTimeOrderEntities);
                }
            };
            BaseDetailFragment.RequestItem config = new BaseDetailFragment.RequestItem();
            config.setCallback(callback);
            config.setRequest(new TimeRangeParams(request));
            return config;
        }

        /**
         * A blank id is ignored. Otherwise the detail screen gets the id as the overtimeId extra.
         */
        protected void openDetail(Context context, String id) {
            if (StringMoneyUtils.isBlank(id)) {
                return;
            }
            Intent intent = new Intent(getActivity(), OvertimeApplyDetailActivity.class);
            intent.putExtra("overtimeId", id);
            startActivity(intent);
        }

        /**
         * Called from both callbacks; data is null on the error path.
         */
        protected void applyLoadedData(List<OverTimeOrderEntity> data) {
            List<OverTimeOrderEntity> tmpList = null;
            // Page 1 uses mergeToFront and any other page uses mergeToEnd; a load at page 2 takes
            // the mergeToEnd branch.
            if (getCurrentPage() == 1) {
                tmpList = mergeToFront(items, data);
            } else {
                tmpList = mergeToEnd(items, data);
            }
            // Writing back into items rather than assigning tmpList keeps the adapter's reference,
            // so the following refresh, checkbox and onListLoaded steps see the merged rows.
            items.clear();
            items.addAll(tmpList);
            finishRefresh();
            updateSelectAllState();
            super.onListLoaded(items);
        }

        @Override
        protected int findPosition(String id) {
            // Returns the first index whose overtimeId equals id, or -1 for an empty list, a blank
            // id or no match. For ids [p, q, r] and id r the result is 2.
            if (super.isListEmpty(items) || StringMoneyUtils.isBlank(id)) {
                return -1;
            }
            for (int i = 0; i < items.size(); i++) {
                if (id.equals(items.get(i).getOvertimeId())) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Order of steps: build the adapter on the empty list, call super.initListView, queue the
         * request, then restore the cached selection before attaching the adapter.
         */
        @Override
        protected void initListView(View contentView) {
            items = new ArrayList<>();
            // Loads what the last confirm saved under selected_overtime_shared_key.
            selectedItems = JsonCache.getList(false, "selected_overtime_shared_key", OverTimeOrderEntity.class);
            OverTimeOrderAdapter2 tmpAdapter = new OverTimeOrderAdapter2(context, items, true, 2131099745);
            // Each selection change reported by the adapter re-runs updateSelectAllState.
            tmpAdapter.setSelectionListener(new SelectionListener() {
                @Override
                public void onSelectionChanged(int position) {
                    updateSelectAllState();
                }
            });
            adapter = tmpAdapter;

            super.initListView(contentView);
            addRequest(createLoaderConfig());

            ListView listView = getListView();
            ((OverTimeOrderAdapter2) adapter).selectByOrders(selectedItems);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The ListView position is reduced by one before the adapter lookup, so
                    // position 2 reads the order id at index 1.
                    openDetail(getActivity(), ((OverTimeOrderAdapter2) adapter).getOrderId(position - 1));
                }
            });
            // The select-all label uses the "all" text and the OK label the platform OK text.
            SelectedAllItemOKFragment bottomFragment = getSelectedAllFragment();
            bottomFragment.setAllText(AppHelper.getString2(2131624147));
            bottomFragment.setOkText(AppHelper.getString2(android.R.string.ok));
            // setAllSelected(true) is applied on every setup, whatever selection was restored.
            getSelectedAllFragment().setAllSelected(true);
        }

        /**
         * Checked only when the number of selected ids equals the number of loaded items. For
         * example, 3 items with 3 selected is checked, and 3 items with 1 selected is not.
         * instanceof rejects a null bottom fragment.
         */
        private void updateSelectAllState() {
            if (getSelectedAllFragment() instanceof SelectedAllItemOKFragment) {
                getSelectedAllFragment().setChecked(((OverTimeOrderAdapter2) adapter).getSelectedIds().size() == items.size());
            }
        }

        @Override
        protected void onSelectionConfirmed() {
            // Keeps the adapter's selected orders. An empty list shows a toast and the screen
            // stays open.
            selectedItems = ((OverTimeOrderAdapter2) adapter).getSelectedOrders();
            if (super.isListEmpty(selectedItems)) {
                super.showToast(AppHelper.getString2(2131627100));
            } else {
                saveSelectionAndFinish();
            }
        }

        private void saveSelectionAndFinish() {
            // Reads the selection from the adapter again and stores it under the key initListView
            // reads, so the next opening restores it.
            JsonCache.putList(false, "selected_overtime_shared_key", ((OverTimeOrderAdapter2) adapter).getSelectedOrders());
            // The result Intent has no extras; the chosen orders are passed through the cache
            // entry written above.
            getActivity().setResult(Activity.RESULT_OK, new Intent());
            getActivity().finish();
        }

        @Override
        protected List<?> getSelectableItems() {
            // The live items list is returned, not a copy.
            return items;
        }

        @Override
        public boolean isEmpty() {
            // Reflects loaded items only, not the selection.
            return super.isListEmpty(items);
        }
    }
}
