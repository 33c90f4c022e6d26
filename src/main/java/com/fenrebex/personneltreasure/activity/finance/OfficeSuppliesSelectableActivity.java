/*
 * Lists office-supplies applications that can be linked, lets the user tick them within a time
 * range, and returns the choice through JsonCache. The activity hosts
 * OfficeSuppliesSelectableFragment, which wraps ActualOfficeSuppliesSelectableFragment in a
 * DetailLoadingController whose retry calls reload(). initListView creates the items list the
 * adapter shares, queues the office-equipment request and applies the previously saved selection.
 * Responses and errors both pass through applyLoadedData, which rewrites items in place and
 * re-evaluates the select-all checkbox. Confirming writes the selected entities under
 * selected_officesupplies_shared_key and finishes the activity with RESULT_OK.
 */
package com.fenrebex.personneltreasure.activity.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.activity.detail.OfficeSuppliesApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.order.OfficeSuppliesSelectAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.OfficeSuppliesOrderEntity;
import com.fenrebex.personneltreasure.d.SelectionListener;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseSelectedAndBottomRefreshFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.SelectedAllItemOKFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.applyhistory.OfficeSuppliesHistoryListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 办公用品可关联单据
 */
public class OfficeSuppliesSelectableActivity extends BaseNormalListActivity {
    /**
     * Sets the title and back navigation, then assigns the container fragment that becomes
     * detailFragment.
     */
    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(2131626573));
        super.setupBackNavigation();
        detailFragment = new OfficeSuppliesSelectableFragment();
    }

    /**
     * Its only selector is the office-supplies list, marked selectable before being wrapped in a
     * DetailLoadingController.
     */
    public static class OfficeSuppliesSelectableFragment extends BaseTimeRangeListFragment {
        @Override
        protected void initFragmentSelectors() {
            ActualOfficeSuppliesSelectableFragment contentFragment = new ActualOfficeSuppliesSelectableFragment();
            contentFragment.setSelectable(true);
            DetailLoadingController.RetryListener retryListener = new DetailLoadingController.RetryListener() {
                @Override
                public void onRetry() {
                    // A retry calls reload() rather than creating a new content fragment.
                    reload();
                }
            };
            DetailLoadingController contentController = new DetailLoadingController(contentFragment, retryListener);
            getFragmentSelectors().add(contentController);
        }
    }

    /**
     * Selectable office-supplies list. items is created in initListView and is the same list the
     * adapter displays, so it is changed in place and never reassigned after that.
     */
    public static class ActualOfficeSuppliesSelectableFragment extends BaseSelectedAndBottomRefreshFragment {
        /**
         * Null until initListView; findPosition, getSelectableItems and isEmpty all read this
         * instance.
         */
        private List<OfficeSuppliesOrderEntity> items;
        /**
         * Replaced by the cached selection in initListView and by the adapter's selection in
         * onSelectionConfirmed.
         */
        private List<OfficeSuppliesOrderEntity> selectedItems = new ArrayList<>();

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
         * Builds the one list request. OfficeSuppliesHistoryListParser produces the entities, and
         * the path is joined to apiBaseUrl. TimeRangeParams wraps the built params before they are
         * stored with the callback.
         */
        protected BaseDetailFragment.RequestItem createLoaderConfig() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new OfficeSuppliesHistoryListParser());
            builder.setPath(apiBaseUrl + "api/office-equipment/relationable-application/v1");
            RequestParams request = builder.build();
            ResultCallback<List<OfficeSuppliesOrderEntity>> callback = new ResultCallback<List<OfficeSuppliesOrderEntity>>() {
                @Override
                public void onError(ErrorEntity errorEntity, boolean isCache) {
                    // An error is still fed through applyLoadedData with null, so refresh finishes
                    // and the checkbox is recomputed before notifyError runs and onListReceived
                    // gets the current items.
                    applyLoadedData(null);
                    notifyError(ActualOfficeSuppliesSelectableFragment.this, errorEntity);
                    onListReceived(items);
                }

                @Override
                public void onSuccess(List<OfficeSuppliesOrderEntity> officeSuppliesOrderEntities, boolean isCache) {
                    // Cached and fresh results are handled identically; isCache is not read.
                    applyLoadedData(officeSuppliesOrderEntities);
                }
            };
            BaseDetailFragment.RequestItem config = new BaseDetailFragment.RequestItem();
            config.setCallback(callback);
            config.setRequest(new TimeRangeParams(request));
            return config;
        }

        /**
         * A blank id makes this return without navigating. Otherwise the detail screen receives
         * the id as the applyId extra.
         */
        protected void openDetail(Context context, String id) {
            if (StringMoneyUtils.isBlank(id)) {
                return;
            }
            Intent intent = new Intent(getActivity(), OfficeSuppliesApplyDetailActivity.class);
            intent.putExtra("applyId", id);
            startActivity(intent);
        }

        /**
         * Reached from both callbacks, with null data on error.
         */
        protected void applyLoadedData(List<OfficeSuppliesOrderEntity> data) {
            List<OfficeSuppliesOrderEntity> tmpList = null;
            // The first page is merged with mergeToFront; any later page, for example page 3, is
            // merged with mergeToEnd.
            if (getCurrentPage() == 1) {
                tmpList = mergeToFront(items, data);
            } else {
                tmpList = mergeToEnd(items, data);
            }
            // Rewriting the existing list instead of assigning tmpList keeps the adapter's
            // reference valid before finishRefresh, the checkbox update and onListLoaded run.
            items.clear();
            items.addAll(tmpList);
            finishRefresh();
            updateSelectAllState();
            super.onListLoaded(items);
        }

        @Override
        protected int findPosition(String id) {
            // Linear search by applyId. It returns the first matching index, or -1 for an empty
            // list, a blank id or no match. For ids [x, y] and id y the result is 1.
            if (super.isListEmpty(items) || StringMoneyUtils.isBlank(id)) {
                return -1;
            }
            for (int i = 0; i < items.size(); i++) {
                if (id.equals(items.get(i).getApplyId())) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * The adapter is built before super.initListView, and saved selections are applied before it
         * is attached to the list view. The previous selection is restored from JsonCache.
         */
        @Override
        protected void initListView(View contentView) {
            items = new ArrayList<>();
            // Reads the selection that the last confirm stored under
            // selected_officesupplies_shared_key.
            selectedItems = JsonCache.getList(false, "selected_officesupplies_shared_key", OfficeSuppliesOrderEntity.class);
            OfficeSuppliesSelectAdapter tmpAdapter = new OfficeSuppliesSelectAdapter(context, items, true, 2131099745);
            // Every selection change in the adapter re-evaluates the select-all checkbox.
            tmpAdapter.setSelectionChangeListener(new SelectionListener() {
                @Override
                public void onSelectionChanged(int position) {
                    updateSelectAllState();
                }
            });
            adapter = tmpAdapter;

            super.initListView(contentView);
            // Queued after the base list setup while items is still empty; the callback fills the
            // list later.
            addRequest(createLoaderConfig());

            ListView listView = getListView();
            ((OfficeSuppliesSelectAdapter) adapter).selectEntities(selectedItems);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The ListView position is reduced by one before asking the adapter for the
                    // id, so position 1 maps to adapter index 0.
                    openDetail(getActivity(), ((OfficeSuppliesSelectAdapter) adapter).getApplyIdAt(position - 1));
                }
            });
            // The select-all label uses the "all" text and the OK label the platform OK text.
            SelectedAllItemOKFragment bottomFragment = getSelectedAllFragment();
            bottomFragment.setAllText(AppHelper.getString2(2131624147));
            bottomFragment.setOkText(AppHelper.getString2(android.R.string.ok));
            // Called on every setup, independent of the restored selection.
            getSelectedAllFragment().setAllSelected(true);
        }

        /**
         * Checked only when the selected-id count equals items.size(). With 4 items and 4 selected
         * it is checked; with 4 items and 2 selected it is not. A null bottom fragment fails the
         * instanceof test and is skipped.
         */
        private void updateSelectAllState() {
            if (getSelectedAllFragment() instanceof SelectedAllItemOKFragment) {
                getSelectedAllFragment().setChecked(((OfficeSuppliesSelectAdapter) adapter).getSelectedIds().size() == items.size());
            }
        }

        @Override
        protected void onSelectionConfirmed() {
            // The adapter selection is stored in selectedItems. An empty selection shows a toast
            // and keeps the screen open.
            selectedItems = ((OfficeSuppliesSelectAdapter) adapter).getSelectedEntities();
            if (super.isListEmpty(selectedItems)) {
                super.showToast(AppHelper.getString2(2131627159));
            } else {
                saveSelectionAndFinish();
            }
        }

        private void saveSelectionAndFinish() {
            // Fetches the selection from the adapter again and writes it under the key
            // initListView reads, so reopening restores it.
            JsonCache.putList(false, "selected_officesupplies_shared_key", ((OfficeSuppliesSelectAdapter) adapter).getSelectedEntities());
            // The result Intent has no extras; the chosen applications are passed through the
            // cache entry just written.
            getActivity().setResult(Activity.RESULT_OK, new Intent());
            getActivity().finish();
        }

        @Override
        protected List<?> getSelectableItems() {
            // Returns the live items list, not a copy.
            return items;
        }

        @Override
        public boolean isEmpty() {
            // Based only on loaded items, not on what is selected.
            return super.isListEmpty(items);
        }
    }
}
