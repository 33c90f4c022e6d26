/*
 * Shows a paged list of borrow applications from the advance-payment history endpoint, filtered by
 * time range. The outer fragment adds a single list page inside a DetailLoadingController whose
 * retry calls that page's reload. The page keeps its rows in orders, which initListView creates
 * together with the adapter and the request that fills it. updateOrders merges each response into
 * that list before the base class hears about it. A row tap opens the borrow detail screen, and
 * push updates rewrite a row's status.
 */
package com.fenrebex.personneltreasure.fragment.applyhistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.BorrowApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.order.BorrowOrderAdapter;
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseApplyHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.applyhistory.BorrowHistoryListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;

public class BorrowHistoryListFragment extends BaseTimeRangeListFragment {

    @Override
    protected void initFragmentSelectors() {
        // Declared final so the retry listener below refers to exactly the page that the
        // controller holds.
        final ActualBorrowHistoryListFragment page = new ActualBorrowHistoryListFragment();
        DetailLoadingController dlc = new DetailLoadingController(page,
                new DetailLoadingController.RetryListener() {
                    @Override
                    public void onRetry() {
                        // Retry reloads the list page.
                        page.reload();
                    }
                });
        getFragmentSelectors().add(dlc);
    }

    public static class ActualBorrowHistoryListFragment extends BaseApplyHistoryListFragment {
        /**
         * Stays null until initListView runs. After that only its contents change, so the adapter
         * keeps pointing at this same list.
         */
        private List<BorrowOrderEntity> orders;

        @Override
        public void reload() {
            // Guarded because reload may come before initListView has created the list. Emptying
            // it means the following merge has no old rows to keep.
            if (null != orders) {
                orders.clear();
            }
            super.reload();
        }

        @Override
        protected int findPosition(String applyId) {
            // Returns the index of the first order with this applyId, or -1 when the list is
            // empty, the id is blank or no order matches.
            if(super.isListEmpty(orders) || StringMoneyUtils.isBlank(applyId)) {
                return -1;
            }
            for(int i=0; i<orders.size(); i++) {
                if(applyId.equals(orders.get(i).getApplyId())) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        protected void initListView(View root) {
            super.initListView(root);
            orders = new ArrayList<>();
            // The adapter receives the very list that updateOrders refills in place.
            adapter = new BorrowOrderAdapter(this.context, orders);

            BaseDetailFragment.RequestItem loader = createBorrowLoader();
            // Added after orders is created because the loader's callback writes into that list.
            addRequest(loader);

            ListView lv = getListView();
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter index is the clicked position minus one, so the row at position
                    // 3 opens the order at index 2. A null getActivity() makes openBorrowDetail
                    // return early.
                    openBorrowDetail(getActivity(), ((BorrowOrderAdapter) adapter).getApplyIdAt(position-1));
                }
            });
        }

        @Override
        protected <T> int findIndex(List<T> list, T entity) {
            if(super.isListEmpty(list)) {
                return -1;
            }
            // Matches by equals on the whole entity rather than by id. An argument of any other
            // type than BorrowOrderEntity always yields -1.
            if(!(entity instanceof BorrowOrderEntity)) {
                return -1;
            }
            for(int i=0 ; i<list.size(); i++) {
                if(entity.equals(list.get(i))) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        protected void handlePushDetail(String applyId, String status) {
            // Applies the status to all orders sharing the applyId. It returns at once for a blank
            // id or an empty list.
            if(super.isListEmpty(orders) || !StringMoneyUtils.isNotBlank(applyId)) {
                return;
            }
            for(BorrowOrderEntity entity : orders) {
                if(applyId.equals(entity.getApplyId())) {
                    entity.setStatus(status);
                }
            }
        }

        @Override
        public boolean isEmpty() {
            return super.isListEmpty(orders);
        }

        protected BaseDetailFragment.RequestItem createBorrowLoader() {
            RequestParams.Builder builder = new RequestParams.Builder();
            // The parser is built with the name "borrowHistoryList", and its results arrive in the
            // callback as BorrowOrderEntity lists.
            builder.setParser(new BorrowHistoryListParser("borrowHistoryList"));
            builder.setPath(this.apiBaseUrl + "api/finance/advancePayment/list/v1");
            RequestParams requestParams = builder.build();

            ResultCallback<List<BorrowOrderEntity>> callback = new ResultCallback<List<BorrowOrderEntity>>() {
                @Override
                public void onSuccess(List<BorrowOrderEntity> value, boolean fromCache) {
                    updateOrders(value);
                }

                @Override
                public void onError(ErrorEntity err, boolean fromCache) {
                    // A failed load still runs updateOrders with null, so finishRefresh and
                    // onListLoaded happen. It then reports the error and hands the unchanged rows
                    // to onListReceived.
                    updateOrders(null);
                    notifyError(ActualBorrowHistoryListFragment.this, err);
                    onListReceived(orders);
                }
            };

            BaseDetailFragment.RequestItem request = new BaseDetailFragment.RequestItem();
            request.setCallback(callback);
            request.setRequest(new TimeRangeParams(requestParams));
            return request;
        }

        protected void openBorrowDetail(Context context, String applyId) {
            // A blank id, or a context that is null or not an Activity, starts nothing. Otherwise
            // the detail screen is opened for a result with request code 10999 and the "applyId"
            // extra.
            if(StringMoneyUtils.isBlank(applyId) || !(context instanceof Activity)) {
                return;
            }
            Intent intent = new Intent(context, BorrowApplyDetailActivity.class);
            intent.putExtra("applyId", applyId);
            ((Activity)context).startActivityForResult(intent, 10999);
        }

        protected void updateOrders(List<BorrowOrderEntity> values) {
            // mergeToFront is used when the current page is 1 and mergeToEnd otherwise. The merged
            // list is built from the existing rows before they are cleared, then copied back so
            // the same list object stays in use.
            List<BorrowOrderEntity> temp = getCurrentPage() == 1 ? mergeToFront(orders, values) : mergeToEnd(orders, values);
            orders.clear();
            orders.addAll(temp);
            finishRefresh();

            super.onListLoaded(orders);
        }
    }
}
