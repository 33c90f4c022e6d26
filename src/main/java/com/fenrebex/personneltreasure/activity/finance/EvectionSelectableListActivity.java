/*
 * Shows a pageable list of evection orders that can be linked and lets the user tick several of
 * them. The choice goes back by being written to JsonCache under "selected_evection_shared_key"
 * before the activity finishes with RESULT_OK. The activity sets the title and installs
 * EvectionSelectableListFragment, which wraps one ActualEvectionSelectableFragment in a
 * DetailLoadingController whose retry calls reload. The inner fragment builds its adapter and its
 * request in initListView, seeding the adapter with the selection last saved under the same key.
 * Each page of results passes through onDataLoaded into evectionOrders, and the select-all box is
 * kept in step whenever the data or the selection changes.
 */
package com.fenrebex.personneltreasure.activity.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.activity.detail.EvectionApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.order.EvectionSelectAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.EvectionOrderEntity;
import com.fenrebex.personneltreasure.d.SelectionListener;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseSelectedAndBottomRefreshFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.SelectedAllItemOKFragment;
import com.fenrebex.personneltreasure.json.parser.applyhistory.EvectionHistoryParser;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择出差关联报销
 */
public class EvectionSelectableListActivity extends BaseNormalListActivity {


    @Override
    protected void initDetailFragment() {
        super.setToolbarMiddleText(AppHelper.getString2(R.string.select_bx_7018));
        super.setupBackNavigation();

        detailFragment = new EvectionSelectableListFragment();
    }

    public static class EvectionSelectableListFragment extends BaseTimeRangeListFragment {
        @Override
        protected void initFragmentSelectors() {

            ActualEvectionSelectableFragment loader = new ActualEvectionSelectableFragment();
            loader.setSelectable(true);
            DetailLoadingController.RetryListener retryListener = new DetailLoadingController.RetryListener() {
                @Override
                public void onRetry() {
                    // A retry from the loading controller reloads this outer list fragment.
                    reload();
                }
            };
            DetailLoadingController controller = new DetailLoadingController(loader, retryListener);

            getFragmentSelectors().add(controller);
        }
    }

    public static class ActualEvectionSelectableFragment extends BaseSelectedAndBottomRefreshFragment {


        /**
         * Backing list for the adapter and for the select-all count. It is created in initListView
         * and refilled in place on each load.
         */
        private List<EvectionOrderEntity> evectionOrders;
        /**
         * Selection read from the cache when the list opens and replaced on confirm; it seeds the
         * adapter's checked rows.
         */
        private List<EvectionOrderEntity> selectedEvections = new ArrayList<>();

        @Override
        public void reload() {
            // The list is null until initListView runs. Clearing it here makes a reload start from
            // an empty list instead of merging into stale rows.
            if (evectionOrders != null) {
                evectionOrders.clear();
            }
            super.reload();
        }

        protected BaseDetailFragment.RequestItem buildLoaderConfig() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new EvectionHistoryParser());
            builder.setPath(baseUrl + "api/attendance/evection/relationable-application/v1");


            RequestParams request = builder.build();

            ResultCallback<List<EvectionOrderEntity>> callback = new ResultCallback<List<EvectionOrderEntity>>() {
                @Override
                public void onError(ErrorEntity e, boolean fromCache) {
                    // Errors still run onDataLoaded with null, so finishRefresh and the select-all
                    // update happen. The error is then reported and the current list is passed to
                    // onListReceived.
                    onDataLoaded(null);
                    notifyError(ActualEvectionSelectableFragment.this, e);
                    onListReceived(evectionOrders);
                }

                @Override
                public void onSuccess(List<EvectionOrderEntity> response, boolean fromCache) {
                    onDataLoaded(response);
                }
            };
            BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
            item.setCallback(callback);
            // The built request is wrapped in TimeRangeParams before the base loader receives it.
            item.setRequest(new TimeRangeParams(request));
            return item;
        }

        protected void openApplyDetail(Context context, String id) {
            // A row without an id opens nothing.
            if (StringMoneyUtils.isBlank(id)) {
                return;
            }

            Intent intent = new Intent(getActivity(), EvectionApplyDetailActivity.class);
            intent.putExtra("evectionId", id);
            startActivity(intent);
        }

        protected void onDataLoaded(List<EvectionOrderEntity> response) {
            List<EvectionOrderEntity> list;
            // Page 1 merges the reply in front of the existing rows, and every later page appends
            // it at the end.
            if (getCurrentPage() == 1) {
                list = mergeToFront(evectionOrders, response);
            } else {
                list = mergeToEnd(evectionOrders, response);
            }
            // The list is refilled in place because the adapter was constructed with this same
            // list object in initListView.
            evectionOrders.clear();
            evectionOrders.addAll(list);
            finishRefresh();
            // Rechecks select-all against the new row count. For example, 3 ticked out of 3 rows
            // stays checked, but after a page adds 2 more rows the box becomes unchecked.
            refreshSelectAllState();
            super.onListLoaded(evectionOrders);
        }

        @Override
        protected int findPosition(String id) {
            // Returns -1 for an empty list, a blank id or an id that is not present; otherwise it
            // returns the first index whose evection id matches.
            if (super.isListEmpty(evectionOrders) || StringMoneyUtils.isBlank(id)) {
                return -1;
            }
            for (int index = 0; index < evectionOrders.size(); index++) {
                EvectionOrderEntity bean = evectionOrders.get(index);
                if (id.equals(bean.getEvectionId())) {

                    return index;
                }
            }
            return -1;
        }

        @Override
        protected void initListView(View view) {
            // The list, the cached selection and the adapter are set up before super.initListView
            // runs, and the request is added after it.
            evectionOrders = new ArrayList<>();
            selectedEvections = JsonCache.getList(false, "selected_evection_shared_key", EvectionOrderEntity.class);

            adapter = new EvectionSelectAdapter(context, evectionOrders, true, R.drawable.image_check_bordered);
            EvectionSelectAdapter selectAdapter = (EvectionSelectAdapter) adapter;
            selectAdapter.setSelectionListener(new SelectionListener() {
                @Override
                public void onSelectionChanged(int selectionSize) {
                    // Every tick or untick re-evaluates the select-all box.
                    refreshSelectAllState();
                }
            });


            super.initListView(view);


            addRequest(buildLoaderConfig());
            ListView listView = getListView();
            EvectionSelectAdapter adapter = (EvectionSelectAdapter) this.adapter;
            // Previously saved selections are handed to the adapter so that those rows start out
            // checked.
            adapter.setSelectedOrders(selectedEvections);
            listView.setAdapter(this.adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EvectionSelectAdapter selectAdapter = (EvectionSelectAdapter) ActualEvectionSelectableFragment.this.adapter;
                    // The click position is shifted down by one before the lookup, so list row 1
                    // maps to adapter entry 0.
                    String evectionId = selectAdapter.getEvectionIdAt(position - 1);
                    openApplyDetail(getActivity(), evectionId);
                }
            });

            SelectedAllItemOKFragment fragment = getSelectedAllFragment();
            fragment.setAllText(AppHelper.getString2(R.string.global_all_228));
            // The confirm button shows the platform OK text.
            fragment.setOkText(context.getString(android.R.string.ok));
            getSelectedAllFragment().setAllSelected(true);
        }

        @Override
        protected void onSelectionConfirmed() {
            EvectionSelectAdapter adapter = (EvectionSelectAdapter) this.adapter;
            // Keeps the adapter's current picks. If there are none, a toast asks for a selection
            // and the screen stays open.
            List<EvectionOrderEntity> selections = adapter.getSelectedEntities();
            this.selectedEvections = selections;
            if (super.isListEmpty(selections)) {
                super.showToast(AppHelper.getString2(R.string.select_order_5037));
                return;
            }
            finishWithSelection();
        }

        @Override
        protected List<?> getSelectableItems() {
            // Hands the live backing list to the base class, not a copy.
            return evectionOrders;
        }

        @Override
        public boolean isEmpty() {
            return super.isListEmpty(evectionOrders);
        }

        private void finishWithSelection() {
            EvectionSelectAdapter adapter = (EvectionSelectAdapter) this.adapter;
            List<EvectionOrderEntity> selections = adapter.getSelectedEntities();
            // Saves the picks under the same key that initListView reads, so the next opening
            // starts with them checked. The result Intent is empty, so the selection is carried
            // only by this cache entry.
            JsonCache.putList(false, "selected_evection_shared_key", selections);
            getActivity().setResult(Activity.RESULT_OK, new Intent());
            getActivity().finish();
        }

        private void refreshSelectAllState() {
            // The instanceof test is also false while no select-all fragment is present, which
            // skips the update in that case.
            if (getSelectedAllFragment() instanceof SelectedAllItemOKFragment) {
                EvectionSelectAdapter adapter = (EvectionSelectAdapter) this.adapter;
                // Compares the number of selected ids with the rows loaded. 3 of 3 checks the box
                // and 2 of 3 clears it; with no rows and no picks, 0 equals 0, so the box is
                // checked.
                boolean isAllSelected = adapter.getSelectedIds().size() == evectionOrders.size();
                getSelectedAllFragment().setChecked(isAllSelected);
            }
        }
    }

}
