/*
 * Lets the user pick approved overtime orders from a list filtered by time range, then returns the
 * picked orders to the calling screen. In onCreate the activity reads the ids chosen earlier from
 * its intent. In onStart, the outer fragment's refreshSelection pushes those ids into the inner
 * list's adapter. The outer fragment wraps the inner list in a loading controller whose retry
 * reloads it. The inner list fetches orders page by page, merges each page into one list it shares
 * with the adapter, and keeps the select-all box matched to the selection. On confirm, the
 * selected orders are stored in JsonCache under a key that travels in the result intent, and the
 * activity finishes.
 */
package com.fenrebex.personneltreasure.activity.apply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.activity.detail.OvertimeApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.order.OverTimeSelectAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseSelectedAndBottomRefreshFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.SelectedAllItemOKFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.applyhistory.OverTimeHistoryParser;
import com.fenrebex.personneltreasure.d.SelectionListener;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;

public class OvertimePassedListActivity extends BaseNormalListActivity {
    /**
     * Ids chosen earlier. onCreate replaces this list with the one from the launching intent, and
     * syncSelection pushes it into the adapter. Because it is static, every instance of this
     * screen shares it and it outlives the screen. An intent without the "selectedOvertimeIds"
     * extra sets it to null.
     */
    private static List<String> selectedIds = new ArrayList<>();

    /**
     * Filled only by onSelectionConfirmed, and read when the result is handed back through JsonCache.
     */
    private static List<OverTimeOrderEntity> selectedOrders = new ArrayList<>();

    /**
     * Outer time-range fragment. It only builds the inner selectable list, wraps it and registers
     * it; the inner fragment does the loading and selection.
     */
    public static class OvertimePassedListFragment extends BaseTimeRangeListFragment {
        private ActualOvertimePassedListFragment listFragment;

        @Override
        protected void initFragmentSelectors() {
            listFragment = new ActualOvertimePassedListFragment();
            // Selectable, so the child list gets its select-all and OK bar.
            listFragment.setSelectable(true);
            // The retry hook reloads the inner list. Its reload clears the current rows before
            // fetching again.
            DetailLoadingController controller = new DetailLoadingController(listFragment, new DetailLoadingController.RetryListener() {

                @Override
                public void onRetry() {
                    listFragment.reload();
                }
            });
            getFragmentSelectors().add(controller);
            super.setHidden(true);
        }

        /**
         * Called from the activity's onStart; does nothing until initFragmentSelectors has created
         * the child.
         */
        public void refreshSelection() {
            if (listFragment != null) {
                listFragment.syncSelection();
            }
        }
    }

    /**
     * Inner list that does the selection. The orders field is the list the adapter displays, so
     * every update changes that list in place instead of replacing it.
     */
    public static class ActualOvertimePassedListFragment extends BaseSelectedAndBottomRefreshFragment {
        private List<OverTimeOrderEntity> orders;

        @Override
        protected int findPosition(String id) {
            // Linear search by overtime id. It returns -1 when there are no rows, the id is blank,
            // or no row matches. Example: id "b" with rows [a, b] returns 1.
            if (!super.isListEmpty(orders) && !StringMoneyUtils.isBlank(id)) {
                for (int i = 0; i < orders.size(); i++) {
                    OverTimeOrderEntity entity = orders.get(i);
                    if (id.equals(entity.getOvertimeId())) {
                        return i;
                    }
                }
            }
            return -1;
        }

        @Override
        protected void initListView(View view) {
            // Created here and handed to the adapter. showOrders and reload change this same list,
            // so the adapter sees their changes.
            orders = new ArrayList<>();
            final OverTimeSelectAdapter overtimeAdapter = new OverTimeSelectAdapter(context, orders);
            overtimeAdapter.setSelectionChangeListener(new SelectionListener() {

                @Override
                public void onSelectionChanged(int selectedCount) {
                    if (getSelectedAllFragment() != null) {
                        // Checked when the selected count equals the row count. So 3 of 3 checks
                        // it, 2 of 3 clears it, and 0 selected with 0 rows also checks it.
                        getSelectedAllFragment().setChecked(selectedCount == orders.size());
                    }
                }
            });
            adapter = overtimeAdapter;
            super.initListView(view);
            // The request is registered after super.initListView, so the base view is built before
            // loading starts.
            addRequest(createDataSource());
            ListView listView = getListView();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click position is one ahead of the adapter index, so position 1 reads
                    // adapter item 0. A blank id is ignored by openOrderDetail.
                    String overtimeId = ((OverTimeSelectAdapter) adapter).getOvertimeIdAt(position - 1);
                    openOrderDetail(getActivity(), overtimeId);
                }
            });
            SelectedAllItemOKFragment selectAllFragment = getSelectedAllFragment();
            // The select-all label uses the "all" text and the OK label the platform OK text.
            selectAllFragment.setAllText(AppHelper.getString2(2131624147));
            selectAllFragment.setOkText(AppHelper.getString2(android.R.string.ok));
            // 是否全选
            getSelectedAllFragment().setAllSelected(true);
        }

        @Override
        protected <T> int findIndex(List<T> orderList, T t) {
            // Returns -1 for an empty list or for a value that is not an OverTimeOrderEntity.
            // Otherwise it returns the first index whose element equals t by equals().
            if (super.isListEmpty(orderList)) {
                return -1;
            }
            if (!(t instanceof OverTimeOrderEntity)) {
                return -1;
            }
            for (int i = 0; i < orderList.size(); i++) {
                if (t.equals(orderList.get(i))) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        protected void onSelectionConfirmed() {
            // Overwrites the shared static list on each confirm. An empty selection shows a toast
            // and leaves the screen open without setting a result.
            selectedOrders = ((OverTimeSelectAdapter) adapter).getSelectedEntities();
            if (super.isListEmpty(selectedOrders)) {
                super.showToast(AppHelper.getString2(2131627100));
                return;
            }
            finishWithSelection();
        }

        @Override
        protected List<?> getSelectableItems() {
            return orders;
        }

        @Override
        public boolean isEmpty() {
            return super.isListEmpty(orders);
        }

        protected BaseDetailFragment.RequestItem createDataSource() {
            // Builds the one request for this list. The parser and path go into RequestParams,
            // TimeRangeParams wraps them, and the callback sends results into showOrders.
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new OverTimeHistoryParser());
            String url = apiBaseUrl + "api/attendance/overtime/relationable-application/v1";
            builder.setPath(url);
            RequestParams originalParams = builder.build();
            ResultCallback<List<OverTimeOrderEntity>> callback = new ResultCallback<List<OverTimeOrderEntity>>() {

                @Override
                public void onError(ErrorEntity error, boolean isCache) {
                    // On error the current rows are shown again with no new items, the error is
                    // reported to this fragment, and the list is still passed to onListReceived.
                    showOrders(null);
                    ActualOvertimePassedListFragment.this.notifyError(ActualOvertimePassedListFragment.this, error);
                    onListReceived(orders);
                }

                @Override
                public void onSuccess(List<OverTimeOrderEntity> data, boolean isCache) {
                    showOrders(data);
                }
            };
            BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
            item.setCallback(callback);
            item.setRequest(new TimeRangeParams(originalParams));
            return item;
        }

        @Override
        public void reload() {
            // Rows are cleared first, so the page-1 merge after super.reload starts from an empty
            // list. The field is null only before initListView.
            if (orders != null) {
                orders.clear();
            }
            super.reload();
        }

        protected void openOrderDetail(Context context, String id) {
            if (StringMoneyUtils.isBlank(id)) {
                return;
            }
            Intent intent = new Intent(getActivity(), OvertimeApplyDetailActivity.class);
            intent.putExtra("overtimeId", id);
            startActivity(intent);
        }

        protected void showOrders(List<OverTimeOrderEntity> items) {
            List<OverTimeOrderEntity> newOrders;
            // Page 1 merges new items to the front of the current rows; later pages merge to the
            // end. The merged result is copied back into orders because the adapter holds that
            // list.
            if (getCurrentPage() == 1) {
                newOrders = mergeToFront(orders, items);
            } else {
                newOrders = mergeToEnd(orders, items);
            }
            orders.clear();
            orders.addAll(newOrders);
            finishRefresh();
            // Compares counts only, not which ids. Example: 4 rows and 4 selected ids check
            // select-all.
            boolean all = ((OverTimeSelectAdapter) adapter).getSelectedIds().size() == orders.size();
            getSelectedAllFragment().setChecked(all);
            super.onListLoaded(orders);
        }

        public void syncSelection() {
            // Hands the static selectedIds to the adapter. Does nothing before initListView has
            // set the adapter.
            if (adapter != null) {
                ((OverTimeSelectAdapter) adapter).setSelectedIds(selectedIds);
            }
        }

        private void finishWithSelection() {
            // The result intent carries only the cache key, under "overtime". The caller loads the
            // orders from JsonCache with that key.
            Intent intent = new Intent();
            String key = "overtimeList";
            intent.putExtra("overtime", key);
            JsonCache.putList(true, key, selectedOrders);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * If there is no intent, selectedIds is left as it was; otherwise it is replaced with the
     * intent's id list.
     */
    private void readSelectedIds() {
        Intent intent = super.getIntent();
        if (intent == null) {
            return;
        }
        selectedIds = intent.getStringArrayListExtra("selectedOvertimeIds");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readSelectedIds();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ((OvertimePassedListFragment) super.detailFragment).refreshSelection();
    }

    @Override
    protected void initDetailFragment() {
        // 设置TOOLBAR中部文字内容
        super.setToolbarMiddleText(AppHelper.getString2(2131626265));
        // 后退监听
        super.setupBackNavigation();
        // onStart casts detailFragment to this type, so it must stay an
        // OvertimePassedListFragment.
        detailFragment = new OvertimePassedListFragment();
    }
}
