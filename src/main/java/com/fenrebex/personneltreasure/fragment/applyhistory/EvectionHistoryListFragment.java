/*
 * Lists a user's evection applications for a time range, and lets deletable ones be cancelled from
 * a long-press dialog. The outer fragment wraps one list page in a DetailLoadingController that
 * reloads it on retry. The page keys every lookup on evectionId rather than applyId, and
 * initListView must run first to create orders, the adapter and the loading request. Responses are
 * merged by updateOrders. A confirmed cancel reaches onDialogItemSelected, which calls
 * cancelApply; onCancelSuccess then drops the row at that index.
 */
package com.fenrebex.personneltreasure.fragment.applyhistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.detail.EvectionApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.order.EvectionOrderAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.EvectionOrderEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseApplyHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.applyhistory.EvectionHistoryParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;

public class EvectionHistoryListFragment extends BaseTimeRangeListFragment {
    @Override
    protected void initFragmentSelectors() {
        // Kept final so the retry callback reloads the same page instance the controller displays.
        final ActualEvectionHistoryListFragment page = new ActualEvectionHistoryListFragment();
        DetailLoadingController dlc = new DetailLoadingController(page,
                new DetailLoadingController.RetryListener() {
                    @Override
                    public void onRetry() {
                        // reload also clears orders before asking the base class to load again.
                        page.reload();
                    }
                });
        getFragmentSelectors().add(dlc);
    }

    public static class ActualEvectionHistoryListFragment extends BaseApplyHistoryListFragment {
        /**
         * Null before initListView. It is refilled in place and never reassigned, so the adapter
         * built over it stays attached.
         */
        private List<EvectionOrderEntity> orders;

        @Override
        public void reload() {
            // The null check covers a reload that arrives before the list exists.
            if (null != orders) {
                orders.clear();
            }
            super.reload();
        }

        @Override
        protected void onDialogItemSelected(int typeId, int position, int selected) {
            // Acts only for typeId 1 with a valid index. position is used directly as an index
            // into orders, with no one-row shift.
            if (1 == typeId && super.isValidIndex(orders, position)) {
                String evectionId = ((EvectionOrderAdapter)adapter).getEvectionIdAt(position);
                cancelApply(evectionId, position);
            }
        }

        @Override
        protected int findPosition(String applyId) {
            // Searches by evectionId, not applyId, and returns the first matching index. It
            // returns -1 for an empty list, a blank id or no match.
            if(super.isListEmpty(orders) || StringMoneyUtils.isBlank(applyId)) {
                return -1;
            }
            for(int i=0; i<orders.size(); i++) {
                if(applyId.equals(orders.get(i).getEvectionId())) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        protected void initListView(View root) {
            super.initListView(root);
            orders = new ArrayList<>();
            // The adapter and updateOrders share this one list instance.
            adapter = new EvectionOrderAdapter(this.context, orders);

            BaseDetailFragment.RequestItem loader = createEvectionLoader();
            // Registered after orders exists because the callback fills that list.
            addRequest(loader);

            ListView lv = getListView();
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows are offset by one, so click position 1 opens the order at index 0. A
                    // detached fragment gives a null activity, and openEvectionDetail ignores it.
                    openEvectionDetail(getActivity(), ((EvectionOrderAdapter) adapter).getEvectionIdAt(position-1));
                }
            });
            lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only rows the adapter reports as deletable open the dialog, using the
                    // already shifted index. Returning true consumes the long press; false lets
                    // the list handle it as usual.
                    if(((EvectionOrderAdapter)adapter).isDeletable(position - 1)) {
                        showListDialog(position - 1, 0, null);
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        protected <T> int findIndex(List<T> list, T entity) {
            if(super.isListEmpty(list)) {
                return -1;
            }
            // Compares whole entities with equals. Anything that is not an EvectionOrderEntity
            // gives -1.
            if(!(entity instanceof EvectionOrderEntity)) {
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
            // Every order whose evectionId matches takes the new status. A blank id or an empty
            // list changes nothing.
            if(super.isListEmpty(orders) || !StringMoneyUtils.isNotBlank(applyId)) {
                return;
            }
            for(EvectionOrderEntity entity : orders) {
                if(applyId.equals(entity.getEvectionId())) {
                    entity.setStatus(status);
                }
            }
        }

        @Override
        protected void onCancelSuccess(int position) {
            // An out-of-range position is ignored. Otherwise exactly that row is removed and the
            // refresh finished.
            if(super.isValidIndex(orders, position)) {
                orders.remove(position);
                finishRefresh();
            }
        }

        @Override
        public boolean isEmpty() {
            return super.isListEmpty(orders);
        }

        protected BaseDetailFragment.RequestItem createEvectionLoader() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new EvectionHistoryParser());
            builder.setPath(this.apiBaseUrl + "api/attendance/evection/history/v4");
            RequestParams requestParams = builder.build();

            ResultCallback<List<EvectionOrderEntity>> callback = new ResultCallback<List<EvectionOrderEntity>>() {
                @Override
                public void onSuccess(List<EvectionOrderEntity> value, boolean fromCache) {
                    updateOrders(value);
                }

                @Override
                public void onError(ErrorEntity err, boolean fromCache) {
                    // Even on error updateOrders runs, with null, so the refresh is finished and
                    // onListLoaded is called. The error is then reported and the current rows go
                    // to onListReceived.
                    updateOrders(null);
                    notifyError(ActualEvectionHistoryListFragment.this, err);
                    onListReceived(orders);
                }
            };

            BaseDetailFragment.RequestItem request = new BaseDetailFragment.RequestItem();
            request.setCallback(callback);
            request.setRequest(new TimeRangeParams(requestParams));
            return request;
        }

        protected void openEvectionDetail(Context context, String evectionId) {
            // Returns for a blank id or a non-Activity context, including null. Unlike the other
            // history pages, the id travels under the "evectionId" extra, with request code 10999.
            if(StringMoneyUtils.isBlank(evectionId) || !(context instanceof Activity)) {
                return;
            }
            Intent intent = new Intent(context, EvectionApplyDetailActivity.class);
            intent.putExtra("evectionId", evectionId);
            ((Activity)context).startActivityForResult(intent, 10999);
        }

        protected void updateOrders(List<EvectionOrderEntity> values) {
            // The first page merges through mergeToFront and later pages through mergeToEnd. The
            // merge reads orders before it is cleared, and the result is copied back into the same
            // list.
            List<EvectionOrderEntity> temp = getCurrentPage() == 1 ? mergeToFront(orders, values) : mergeToEnd(orders, values);
            orders.clear();
            orders.addAll(temp);
            finishRefresh();

            super.onListLoaded(orders);
        }
    }
}
