/*
 * Shows a paged history of badge applications filtered by time range. The outer fragment registers
 * one list page wrapped in a DetailLoadingController, and that controller's retry reloads the same
 * page. The inner page owns the orders list. initListView has to run first, because it creates
 * that list, the adapter over it and the request whose callback fills it. Each response goes
 * through updateOrders, which merges it, finishes the refresh and reports the list upward. Tapping
 * a row opens the badge detail screen, and push updates change a row's status in place.
 */
package com.fenrebex.personneltreasure.fragment.applyhistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.BadgeApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.order.BadgeOrderAdapter;
import com.fenrebex.personneltreasure.bean.BadgeOrderEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseApplyHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.applyhistory.BadgeHistoryListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;

public class BadgeHistoryListFragment extends BaseTimeRangeListFragment {

    @Override
    protected void initFragmentSelectors() {
        // The page is kept in a final local so the anonymous retry listener can call back into the
        // same instance the controller wraps.
        final ActualBadgeHistoryListFragment page = new ActualBadgeHistoryListFragment();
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

    public static class ActualBadgeHistoryListFragment extends BaseApplyHistoryListFragment {
        /**
         * Null until initListView creates it. Later updates replace its contents, not the
         * reference, so the list handed to the adapter stays the one this fragment edits.
         */
        private List<BadgeOrderEntity> orders;

        @Override
        public void reload() {
            // reload can run before initListView, while orders is still null, so the clear is
            // guarded. Clearing first means the next merge starts from no rows.
            if (null != orders) {
                orders.clear();
            }
            super.reload();
        }

        @Override
        protected int findPosition(String applyId) {
            // Linear search for the first order whose applyId equals the argument. It returns -1
            // for an empty list, a blank id or no match. For example, an id found at indexes 2 and
            // 4 gives 2.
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
            // The adapter is built on the same list instance that updateOrders later refills.
            adapter = new BadgeOrderAdapter(this.context, orders);

            BaseDetailFragment.RequestItem loader = createBadgeLoader();
            // The request's callback writes into orders, so it is registered only after the list
            // exists.
            addRequest(loader);

            ListView lv = getListView();
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Click positions run one ahead of adapter indexes, so position 1 maps to the
                    // first order at index 0. getActivity() is null once the fragment is detached,
                    // and openBadgeDetail then returns without starting anything.
                    openBadgeDetail(getActivity(), ((BadgeOrderAdapter) adapter).getApplyIdAt(position-1));
                }
            });
        }

        @Override
        protected <T> int findIndex(List<T> list, T entity) {
            // Unlike findPosition, this compares whole entities with equals. It returns -1 for any
            // entity that is not a BadgeOrderEntity, even if equals would accept it.
            if(super.isListEmpty(list)) {
                return -1;
            }
            if(!(entity instanceof BadgeOrderEntity)) {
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
            // Every order with a matching applyId gets the new status, not only the first. A blank
            // id or an empty list leaves everything unchanged.
            if(super.isListEmpty(orders) || !StringMoneyUtils.isNotBlank(applyId)) {
                return;
            }
            for(BadgeOrderEntity entity : orders) {
                if(applyId.equals(entity.getApplyId())) {
                    entity.setStatus(status);
                }
            }
        }

        @Override
        public boolean isEmpty() {
            return super.isListEmpty(orders);
        }

        protected BaseDetailFragment.RequestItem createBadgeLoader() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new BadgeHistoryListParser());
            // The path has no leading slash, so apiBaseUrl is expected to end with one.
            builder.setPath(this.apiBaseUrl + "api/badge/apply/history/v2");
            RequestParams requestParams = builder.build();

            ResultCallback<List<BadgeOrderEntity>> callback = new ResultCallback<List<BadgeOrderEntity>>() {
                @Override
                public void onSuccess(List<BadgeOrderEntity> value, boolean fromCache) {
                    updateOrders(value);
                }

                @Override
                public void onError(ErrorEntity err, boolean fromCache) {
                    // On error, updateOrders still runs with null so that finishRefresh and
                    // onListLoaded are called. The error is reported next, and the current rows
                    // are then passed to onListReceived.
                    updateOrders(null);
                    notifyError(ActualBadgeHistoryListFragment.this, err);
                    onListReceived(orders);
                }
            };

            BaseDetailFragment.RequestItem request = new BaseDetailFragment.RequestItem();
            request.setCallback(callback);
            request.setRequest(new TimeRangeParams(requestParams));
            return request;
        }

        protected void openBadgeDetail(Context context, String applyId) {
            // Returns for a blank id or a context that is not an Activity; null fails the
            // instanceof check too. Otherwise it starts the detail screen for a result, with
            // request code 10999 and the id under the "applyId" extra.
            if(StringMoneyUtils.isBlank(applyId) || !(context instanceof Activity)) {
                return;
            }
            Intent intent = new Intent(context, BadgeApplyDetailActivity.class);
            intent.putExtra("applyId", applyId);
            ((Activity)context).startActivityForResult(intent, 10999);
        }

        protected void updateOrders(List<BadgeOrderEntity> values) {
            // Page 1 merges through mergeToFront and every later page through mergeToEnd. The
            // merge is computed before orders is cleared because it reads the current rows. The
            // result is then copied back into the same list, so the adapter's reference stays
            // valid.
            List<BadgeOrderEntity> temp = getCurrentPage() == 1 ? mergeToFront(orders, values) : mergeToEnd(orders, values);
            orders.clear();
            orders.addAll(temp);
            finishRefresh();

            super.onListLoaded(orders);
        }
    }
}
