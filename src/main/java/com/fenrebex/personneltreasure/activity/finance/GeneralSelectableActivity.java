/*
 * Shows a pageable list of general applications that can be linked and lets the user tick several
 * of them. The choice goes back by being saved to JsonCache under "selected_general_shared_key",
 * after which the activity finishes with RESULT_OK. The activity sets the title and installs
 * GeneralSelectableListFragment, which wraps one ActualGeneralSelectableListFragment in a
 * DetailLoadingController whose retry reloads the list. In initListView, the inner fragment
 * creates the backing list and the adapter, seeds the adapter with the previously saved selection
 * and registers the request. Every page of results flows through onDataLoaded into generalOrders,
 * and the select-all box is refreshed after loads and after each selection change.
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
import com.fenrebex.personneltreasure.activity.detail.GeneralApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.order.GeneralOrderSelectAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.GeneralOrderEntity;
import com.fenrebex.personneltreasure.d.SelectionListener;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseSelectedAndBottomRefreshFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.SelectedAllItemOKFragment;
import com.fenrebex.personneltreasure.json.parser.applyhistory.GeneralHistoryListParser;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择关联申请单
 */
public class GeneralSelectableActivity extends BaseNormalListActivity {


    @Override
    protected void initDetailFragment() {
        super.setToolbarMiddleText(AppHelper.getString2(R.string.select_sq_7019));
        super.setupBackNavigation();

        detailFragment = new GeneralSelectableListFragment();
    }

    public static class GeneralSelectableListFragment extends BaseTimeRangeListFragment {
        @Override
        protected void initFragmentSelectors() {

            ActualGeneralSelectableListFragment loader = new ActualGeneralSelectableListFragment();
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

    public static class ActualGeneralSelectableListFragment extends BaseSelectedAndBottomRefreshFragment {


        /**
         * Rows shown by the adapter and counted for select-all. The list is created in
         * initListView and refilled in place after each load.
         */
        private List<GeneralOrderEntity> generalOrders;
        /**
         * Selection taken from the cache on opening and replaced on confirm; it marks which rows
         * start checked.
         */
        private List<GeneralOrderEntity> selectedGenerals = new ArrayList<>();

        @Override
        public void reload() {
            // generalOrders does not exist before initListView. Emptying it here means a reload
            // rebuilds the list rather than merging into old rows.
            if (generalOrders != null) {
                generalOrders.clear();
            }
            super.reload();
        }

        protected BaseDetailFragment.RequestItem buildLoaderConfig() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new GeneralHistoryListParser());
            builder.setPath(baseUrl + "api/administrative/common/relationable-application/v1");
            RequestParams request = builder.build();

            ResultCallback<List<GeneralOrderEntity>> callback = new ResultCallback<List<GeneralOrderEntity>>() {
                @Override
                public void onError(ErrorEntity e, boolean fromCache) {
                    // A failed load still calls onDataLoaded with null so finishRefresh and the
                    // select-all update run. The error is then reported and the current rows go to
                    // onListReceived.
                    onDataLoaded(null);
                    notifyError(ActualGeneralSelectableListFragment.this, e);
                    onListReceived(generalOrders);
                }

                @Override
                public void onSuccess(List<GeneralOrderEntity> response, boolean fromCache) {
                    onDataLoaded(response);
                }
            };
            BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
            item.setCallback(callback);
            // The request is wrapped in TimeRangeParams before the base loader gets it.
            item.setRequest(new TimeRangeParams(request));
            return item;
        }

        protected void openApplyDetail(Context context, String id) {
            // A blank apply id opens no detail screen.
            if (StringMoneyUtils.isBlank(id)) {
                return;
            }

            Intent intent = new Intent(getActivity(), GeneralApplyDetailActivity.class);
            intent.putExtra("applyId", id);
            startActivity(intent);
        }

        protected void onDataLoaded(List<GeneralOrderEntity> response) {
            List<GeneralOrderEntity> list;
            // The first page is merged in front of the existing rows; any later page is appended
            // after them.
            if (getCurrentPage() == 1) {
                list = mergeToFront(generalOrders, response);
            } else {
                list = mergeToEnd(generalOrders, response);
            }
            // Cleared and refilled rather than replaced, since the adapter was built around this
            // same list object.
            generalOrders.clear();
            generalOrders.addAll(list);
            finishRefresh();
            // Re-evaluates select-all for the new row count. For example, 4 ticked out of 4 rows
            // stays checked, while a further page of 3 rows leaves 4 of 7 and clears the box.
            refreshSelectAllState();
            super.onListLoaded(generalOrders);
        }

        @Override
        protected int findPosition(String id) {
            // Yields -1 when the list is empty, the id is blank or no row matches; otherwise it
            // yields the index of the first row with that apply id.
            if (super.isListEmpty(generalOrders) || StringMoneyUtils.isBlank(id)) {
                return -1;
            }
            for (int index = 0; index < generalOrders.size(); index++) {
                GeneralOrderEntity bean = generalOrders.get(index);
                if (id.equals(bean.getApplyId())) {

                    return index;
                }
            }
            return -1;
        }

        @Override
        protected void initListView(View view) {
            // The rows, the cached selection and the adapter are prepared before
            // super.initListView, and the request is added only after it.
            generalOrders = new ArrayList<>();
            selectedGenerals = JsonCache.getList(false, "selected_general_shared_key", GeneralOrderEntity.class);

            adapter = new GeneralOrderSelectAdapter(context, generalOrders, true, R.drawable.image_check_bordered);
            GeneralOrderSelectAdapter selectAdapter = (GeneralOrderSelectAdapter) adapter;
            selectAdapter.setSelectionListener(new SelectionListener() {
                @Override
                public void onSelectionChanged(int selectionSize) {
                    // Each change in ticked rows rechecks the select-all box.
                    refreshSelectAllState();
                }
            });


            super.initListView(view);


            addRequest(buildLoaderConfig());
            ListView listView = getListView();
            GeneralOrderSelectAdapter adapter = (GeneralOrderSelectAdapter) this.adapter;
            // The saved selection is applied to the adapter so those rows appear checked.
            adapter.setSelectedOrders(selectedGenerals);
            listView.setAdapter(this.adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GeneralOrderSelectAdapter selectAdapter = (GeneralOrderSelectAdapter) ActualGeneralSelectableListFragment.this.adapter;
                    // One is subtracted from the click position, so list row 1 maps to adapter
                    // entry 0.
                    String applyId = selectAdapter.getApplyIdAt(position - 1);
                    openApplyDetail(getActivity(), applyId);
                }
            });

            SelectedAllItemOKFragment fragment = getSelectedAllFragment();
            fragment.setAllText(AppHelper.getString2(R.string.global_all_228));
            // The confirm button shows the platform OK text.
            fragment.setOkText(AppHelper.getString2(android.R.string.ok));
            getSelectedAllFragment().setAllSelected(true);
        }

        @Override
        protected void onSelectionConfirmed() {
            GeneralOrderSelectAdapter adapter = (GeneralOrderSelectAdapter) this.adapter;
            // Records the current picks. When nothing is ticked, a toast asks for a selection and
            // the screen stays open.
            List<GeneralOrderEntity> selections = adapter.getSelectedEntities();
            this.selectedGenerals = selections;
            if (super.isListEmpty(selections)) {
                super.showToast(AppHelper.getString2(R.string.select_order_5037));
                return;
            }
            finishWithSelection();
        }

        @Override
        protected List<?> getSelectableItems() {
            // Returns the live list of rows rather than a copy.
            return generalOrders;
        }

        @Override
        public boolean isEmpty() {
            return super.isListEmpty(generalOrders);
        }

        private void finishWithSelection() {


            GeneralOrderSelectAdapter adapter = (GeneralOrderSelectAdapter) this.adapter;
            List<GeneralOrderEntity> selections = adapter.getSelectedEntities();
            // Stores the picks under the key initListView reads, so they are preselected on the
            // next opening. The result Intent holds nothing, so the picks travel only through this
            // cache entry.
            JsonCache.putList(false, "selected_general_shared_key", selections);
            getActivity().setResult(Activity.RESULT_OK, new Intent());
            getActivity().finish();

        }

        private void refreshSelectAllState() {
            // instanceof also fails when no select-all fragment exists, which skips the update in
            // that case.
            if (getSelectedAllFragment() instanceof SelectedAllItemOKFragment) {
                GeneralOrderSelectAdapter adapter = (GeneralOrderSelectAdapter) this.adapter;
                // Compares the count of selected ids with the rows loaded. 5 of 5 checks the box
                // and 1 of 5 clears it; with an empty list and no picks, 0 equals 0, so the box is
                // checked.
                boolean isAllSelected = adapter.getSelectedIds().size() == generalOrders.size();
                getSelectedAllFragment().setChecked(isAllSelected);
            }
        }
    }

}
