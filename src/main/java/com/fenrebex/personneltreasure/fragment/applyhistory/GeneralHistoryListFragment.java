/*
 * Shows a paged, time-range-filtered history of general administrative applications. The outer
 * fragment adds one list page, wrapped in a DetailLoadingController that calls the page's reload
 * on retry. The page's orders list, its adapter and the request that fills it are all set up in
 * initListView, which has to come before anything reads the list. Every response is merged in by
 * updateOrders and then reported to the base class. Taps open the general detail screen for the
 * row's applyId, and push updates set a row's status in place.
 */
package com.fenrebex.personneltreasure.fragment.applyhistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.GeneralApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.order.GeneralOrderAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.GeneralOrderEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseApplyHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.applyhistory.GeneralHistoryListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;

public class GeneralHistoryListFragment extends BaseTimeRangeListFragment {

    @Override
    protected void initFragmentSelectors() {
        // Held in a final local so the retry listener can reach this exact page.
        final ActualGeneralHistoryListFragment page = new ActualGeneralHistoryListFragment();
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

    public static class ActualGeneralHistoryListFragment extends BaseApplyHistoryListFragment {
        /**
         * Null until initListView creates it. Its contents are swapped in place, so the adapter's
         * list stays the same object.
         */
        private List<GeneralOrderEntity> orders;

        @Override
        public void reload() {
            // Guards against a reload that comes before the list exists. Clearing lets the next
            // merge start empty.
            if (null != orders) {
                orders.clear();
            }
            super.reload();
        }

        @Override
        protected int findPosition(String applyId) {
            // Returns the first index whose applyId equals the argument. It returns -1 for an
            // empty list, a blank id or no match; with matches at indexes 1 and 5 the result is 1.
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
            // Constructed on the same list that updateOrders refills.
            adapter = new GeneralOrderAdapter(this.context, orders);

            BaseDetailFragment.RequestItem loader = createGeneralLoader();
            // The callback writes into orders, so the request is added only after the list is
            // created.
            addRequest(loader);

            ListView lv = getListView();
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions are one ahead of adapter indexes, so position 1 means index 0. A
                    // null activity after detaching makes openGeneralDetail return.
                    openGeneralDetail(getActivity(), ((GeneralOrderAdapter) adapter).getApplyIdAt(position-1));
                }
            });
        }

        @Override
        protected <T> int findIndex(List<T> list, T entity) {
            if(super.isListEmpty(list)) {
                return -1;
            }
            // Matches by equals on whole entities, never by id. A non-GeneralOrderEntity argument
            // always yields -1.
            if(!(entity instanceof GeneralOrderEntity)) {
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
            // Sets the status on every order with this applyId. Blank ids and empty lists are
            // ignored.
            if(super.isListEmpty(orders) || !StringMoneyUtils.isNotBlank(applyId)) {
                return;
            }
            for(GeneralOrderEntity entity : orders) {
                if(applyId.equals(entity.getApplyId())) {
                    entity.setStatus(status);
                }
            }
        }

        @Override
        public boolean isEmpty() {
            return super.isListEmpty(orders);
        }

        protected BaseDetailFragment.RequestItem createGeneralLoader() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new GeneralHistoryListParser());
            builder.setPath(this.apiBaseUrl + "api/administrative/common/apply/history/v2");
            RequestParams requestParams = builder.build();

            ResultCallback<List<GeneralOrderEntity>> callback = new ResultCallback<List<GeneralOrderEntity>>() {
                @Override
                public void onSuccess(List<GeneralOrderEntity> value, boolean fromCache) {
                    updateOrders(value);
                }

                @Override
                public void onError(ErrorEntity err, boolean fromCache) {
                    // On failure updateOrders still runs with null, so the refresh ends and
                    // onListLoaded fires. Then the error is reported and the existing rows are
                    // passed to onListReceived.
                    updateOrders(null);
                    notifyError(ActualGeneralHistoryListFragment.this, err);
                    onListReceived(orders);
                }
            };

            BaseDetailFragment.RequestItem request = new BaseDetailFragment.RequestItem();
            request.setCallback(callback);
            request.setRequest(new TimeRangeParams(requestParams));
            return request;
        }

        protected void openGeneralDetail(Context context, String applyId) {
            // Nothing starts for a blank id or a context that is null or not an Activity.
            // Otherwise the general detail screen opens for a result, using request code 10999 and
            // the "applyId" extra.
            if(StringMoneyUtils.isBlank(applyId) || !(context instanceof Activity)) {
                return;
            }
            Intent intent = new Intent(context, GeneralApplyDetailActivity.class);
            intent.putExtra("applyId", applyId);
            ((Activity)context).startActivityForResult(intent, 10999);
        }

        protected void updateOrders(List<GeneralOrderEntity> values) {
            // mergeToFront is chosen for page 1 and mergeToEnd for any later page. The merge reads
            // the current rows before the clear, and its result is copied back so the list object
            // never changes.
            List<GeneralOrderEntity> temp = getCurrentPage() == 1 ? mergeToFront(orders, values) : mergeToEnd(orders, values);
            orders.clear();
            orders.addAll(temp);
            finishRefresh();

            super.onListLoaded(orders);
        }
    }

}
