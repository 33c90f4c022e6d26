/*
 * Shows a time-range list of outing orders that the user can tick, fetched from the fieldwork
 * relationable-application endpoint, and hands the confirmed choice back through JsonCache. The
 * activity installs GooutSelectableListFragment, whose single selector wraps
 * ActualGooutSelectableFragment in a DetailLoadingController so that a retry calls reload(). In
 * the inner fragment, initListView creates the shared items list and the adapter, queues the
 * request and restores the cached selection. Every response then passes through applyLoadedData,
 * which rewrites items in place and refreshes the select-all checkbox. Confirming stores the
 * adapter's selected entities under selected_goout_shared_key and finishes with RESULT_OK.
 */
package com.fenrebex.personneltreasure.activity.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.activity.detail.GooutApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.order.GooutSelectAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.GooutOrderEntity;
import com.fenrebex.personneltreasure.d.SelectionListener;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseSelectedAndBottomRefreshFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.SelectedAllItemOKFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.applyhistory.GooutHistoryParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 外出可关联单据
 */
public class GooutSelectableListActivity extends BaseNormalListActivity {
    /**
     * Sets the toolbar title from a string resource and enables back navigation, then assigns the
     * container fragment to detailFragment.
     */
    @Override
    protected void initDetailFragment() {
        super.setToolbarMiddleText(AppHelper.getString2(2131626565));
        super.setupBackNavigation();
        detailFragment = new GooutSelectableListFragment();
    }

    /**
     * Container whose only selector is the outing list. The content fragment is marked selectable
     * before it is wrapped in a DetailLoadingController.
     */
    public static class GooutSelectableListFragment extends BaseTimeRangeListFragment {
        @Override
        protected void initFragmentSelectors() {
            ActualGooutSelectableFragment contentFragment = new ActualGooutSelectableFragment();
            contentFragment.setSelectable(true);
            DetailLoadingController.RetryListener retryListener = new DetailLoadingController.RetryListener() {
                @Override
                public void onRetry() {
                    // A retry from the loading controller calls reload() instead of building a new
                    // content fragment.
                    reload();
                }
            };
            DetailLoadingController contentController = new DetailLoadingController(contentFragment, retryListener);
            getFragmentSelectors().add(contentController);
        }
    }

    /**
     * Selectable list of outing orders. The items list is created in initListView and is also the
     * list the adapter shows, so it must be changed in place and never replaced.
     */
    public static class ActualGooutSelectableFragment extends BaseSelectedAndBottomRefreshFragment {
        /**
         * Null until initListView runs. After that, this one instance backs the adapter,
         * findPosition, getSelectableItems and isEmpty.
         */
        private List<GooutOrderEntity> items;
        /**
         * The empty default is overwritten twice: by the cached selection in initListView, and by
         * the adapter's selection on confirm.
         */
        private List<GooutOrderEntity> selectedItems = new ArrayList<>();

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
         * Describes the single list request. GooutHistoryParser turns the response into
         * GooutOrderEntity objects, and the path is appended to apiBaseUrl. The params are wrapped
         * in TimeRangeParams before being paired with the callback.
         */
        protected BaseDetailFragment.RequestItem createLoaderConfig() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new GooutHistoryParser());
            builder.setPath(apiBaseUrl + "api/attendance/fieldwork/relationable-application/v1");
            RequestParams request = builder.build();
            ResultCallback<List<GooutOrderEntity>> callback = new ResultCallback<List<GooutOrderEntity>>() {
                @Override
                public void onError(ErrorEntity errorEntity, boolean isCache) {
                    // On failure the list still goes through applyLoadedData with null. Refresh
                    // therefore ends and the select-all state is recomputed before the error is
                    // reported and the current items reach onListReceived.
                    applyLoadedData(null);
                    notifyError(ActualGooutSelectableFragment.this, errorEntity);
                    onListReceived(items);
                }

                @Override
                public void onSuccess(List<GooutOrderEntity> gooutOrders, boolean isCache) {
                    // The isCache flag is not consulted, so cached and network results are merged
                    // the same way.
                    applyLoadedData(gooutOrders);
                }
            };
            BaseDetailFragment.RequestItem config = new BaseDetailFragment.RequestItem();
            config.setCallback(callback);
            config.setRequest(new TimeRangeParams(request));
            return config;
        }

        /**
         * A blank id returns without starting anything, so a row without an id opens no detail.
         * Otherwise the id goes to the detail screen under the gooutId extra.
         */
        protected void openDetail(Context context, String id) {
            if (StringMoneyUtils.isBlank(id)) {
                return;
            }
            Intent intent = new Intent(getActivity(), GooutApplyDetailActivity.class);
            intent.putExtra("gooutId", id);
            startActivity(intent);
        }

        /**
         * Shared by both callbacks; data is null when it is reached from onError.
         */
        protected void applyLoadedData(List<GooutOrderEntity> data) {
            List<GooutOrderEntity> tmpList = null;
            // Page 1 goes through mergeToFront and every other page through mergeToEnd. For
            // example, a load while getCurrentPage() returns 2 takes the mergeToEnd branch.
            if (getCurrentPage() == 1) {
                tmpList = mergeToFront(items, data);
            } else {
                tmpList = mergeToEnd(items, data);
            }
            // Clearing and then adding keeps the reference the adapter holds. finishRefresh, the
            // select-all update and onListLoaded then all see the merged contents.
            items.clear();
            items.addAll(tmpList);
            finishRefresh();
            updateSelectAllState();
            super.onListLoaded(items);
        }

        @Override
        protected int findPosition(String id) {
            // Returns the index of the first item whose gooutId equals id. It returns -1 when the
            // list is empty, when the id is blank, or when nothing matches. For ids [a, b, b] and
            // id b the result is 1.
            if (super.isListEmpty(items) || StringMoneyUtils.isBlank(id)) {
                return -1;
            }
            for (int i = 0; i < items.size(); i++) {
                if (id.equals(items.get(i).getGooutId())) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * The order of steps matters here. The adapter is built on the empty items list before
         * super.initListView. Saved selections are applied before the adapter is attached to the
         * list view. The saved selection is read from JsonCache, so reopening the screen restores
         * what was confirmed last time.
         */
        @Override
        protected void initListView(View contentView) {
            items = new ArrayList<>();
            // Loads whatever the last confirm stored under selected_goout_shared_key.
            selectedItems = JsonCache.getList(false, "selected_goout_shared_key", GooutOrderEntity.class);
            GooutSelectAdapter tmpAdapter = new GooutSelectAdapter(context, items, true, 2131099745);
            // Each selection change reported by the adapter re-runs updateSelectAllState, so the
            // bottom checkbox follows the rows.
            tmpAdapter.setSelectionChangeListener(new SelectionListener() {
                @Override
                public void onSelectionChanged(int position) {
                    updateSelectAllState();
                }
            });
            adapter = tmpAdapter;

            super.initListView(contentView);
            // The request is registered after the base list setup, while items is still empty. Its
            // callback fills items later.
            addRequest(createLoaderConfig());

            ListView listView = getListView();
            ((GooutSelectAdapter) adapter).selectEntities(selectedItems);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The ListView position is reduced by one before the adapter lookup, so a tap
                    // reported at position 3 reads the id at adapter index 2.
                    openDetail(getActivity(), ((GooutSelectAdapter) adapter).getGooutIdAt(position - 1));
                }
            });
            // The select-all label uses the "all" text and the OK label the platform OK text.
            SelectedAllItemOKFragment bottomFragment = getSelectedAllFragment();
            bottomFragment.setAllText(AppHelper.getString2(2131624147));
            bottomFragment.setOkText(AppHelper.getString2(android.R.string.ok));
            // setAllSelected(true) is called on every setup, whatever selection was restored
            // above.
            getSelectedAllFragment().setAllSelected(true);
        }

        /**
         * The checkbox is checked exactly when the adapter's selected-id count equals the number
         * of loaded items. With 5 items and 5 selected it is checked; with 5 items and 4 selected
         * it is not. instanceof is false for null, so a missing bottom fragment is skipped.
         */
        private void updateSelectAllState() {
            if (getSelectedAllFragment() instanceof SelectedAllItemOKFragment) {
                getSelectedAllFragment().setChecked(((GooutSelectAdapter) adapter).getSelectedIds().size() == items.size());
            }
        }

        @Override
        protected void onSelectionConfirmed() {
            // The selection is kept in selectedItems. If it is empty, a toast is shown and the
            // screen stays open instead of finishing.
            selectedItems = ((GooutSelectAdapter) adapter).getSelectedEntities();
            if (super.isListEmpty(selectedItems)) {
                super.showToast(AppHelper.getString2(2131627099));
            } else {
                saveSelectionAndFinish();
            }
        }

        private void saveSelectionAndFinish() {
            // Reads the adapter selection again rather than reusing selectedItems. It stores the
            // selection under the same key initListView reads, so the next opening restores it.
            List<GooutOrderEntity> selectedList = ((GooutSelectAdapter) adapter).getSelectedEntities();
            JsonCache.putList(false, "selected_goout_shared_key", selectedList);
            // The result Intent has no extras, so the chosen orders travel through the cache entry
            // written above, not through the Intent.
            getActivity().setResult(Activity.RESULT_OK, new Intent());
            getActivity().finish();
        }

        @Override
        protected List<?> getSelectableItems() {
            // Gives the base class the live items list, not a copy.
            return items;
        }

        @Override
        public boolean isEmpty() {
            // Empty refers to loaded items only; the selection is not considered.
            return super.isListEmpty(items);
        }
    }
}
