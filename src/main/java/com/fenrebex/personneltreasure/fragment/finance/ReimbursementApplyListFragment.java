/*
 * Shows reimbursement applications in a list backed by ReimbursementAdapter and loaded by one
 * time-range request. The outer fragment wraps the inner one in a DetailLoadingController whose
 * retry calls reload. Responses go through updateItems, which merges page 1 results to the front
 * and later pages to the end of the shared items list, then calls onListLoaded. Tapping a row
 * opens ReimbursementApplyDetailActivity for that row's id, and a RESULT_OK for request code 10139
 * reloads the list.
 */
package com.fenrebex.personneltreasure.fragment.finance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.finance.ReimbursementApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.finance.ReimbursementAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ReimbursementEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseApplyHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.json.parser.finance.ReimbursementApplyListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.ArrayList;
import java.util.List;

public class ReimbursementApplyListFragment extends BaseTimeRangeListFragment {
    @Override
    protected void initFragmentSelectors() {
        final DetailLoadingController controller = new DetailLoadingController(new ActualReimbursementApplyListFragment(),
                new DetailLoadingController.RetryListener() {
                    @Override
                    public void onRetry() {
                        reload();
                    }
                });
        getFragmentSelectors().add(controller);
    }

    public static class ActualReimbursementApplyListFragment extends BaseApplyHistoryListFragment {
        /**
         * Shared with ReimbursementAdapter and refilled in place. It is null until initListView
         * runs, which is why reload checks it.
         */
        private List<ReimbursementEntity> items;

        @Override
        public void reload() {
            if (items != null) {
                items.clear();
            }
            super.reload();
        }

        @Override
        protected int findPosition(final String dataId) {
            // Returns -1 for an empty list or a blank id; otherwise it returns the index of the
            // first entry whose getId matches.
            if (super.isListEmpty(items) || StringMoneyUtils.isBlank(dataId)) return -1;

            for (int i = 0; i < items.size(); i++) {
                if (dataId.equals(items.get(i).getId())) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        protected void initListView(View convertView) {
            super.initListView(convertView);
            items = new ArrayList<>();
            adapter = new ReimbursementAdapter(context, items);
            // Only one request is registered, so every response goes through the single callback
            // built in createRequest.
            addRequest(createRequest());

            final ListView lv = getListView();
            lv.setAdapter(adapter);
            // positions are shifted by one for the list header
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter resolves the id at the shifted position. openDetail ignores a
                    // blank id or a non-Activity context.
                    openDetail(getActivity(), ((ReimbursementAdapter) adapter).getIdAt(position - 1));
                }
            });

        }

        @Override
        protected <T> int findIndex(List<T> source, T target) {
            // Unlike findPosition, this matches with ReimbursementEntity.equals rather than by id,
            // so the result depends on how that class defines equality. Non-entity targets and
            // empty sources give -1.
            if (!super.isListEmpty(source) && target instanceof ReimbursementEntity) {
                for (int i = 0; i < source.size(); i++) {
                    if (target.equals(source.get(i))) {
                        return i;
                    }
                }
            }

            return -1;
        }

        @Override
        protected void handlePushDetail(String dataId, String status) {
            // Exits when the list is empty or the id is blank. The status itself is not checked,
            // so whatever value arrives is written. Every entry with a matching id is updated in
            // place.
            if (super.isListEmpty(items) || !StringMoneyUtils.isNotBlank(dataId)) return;

            for (ReimbursementEntity item : items) {
                if (dataId.equals(item.getId())) {
                    item.setStatus(status);
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only request code 10139 with RESULT_OK reloads. The superclass handler runs in every
            // case.
            if (resultCode == android.app.Activity.RESULT_OK &&
                    requestCode == 10139) {
                reload();
            }

            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public boolean isEmpty() {
            return super.isListEmpty(items);
        }

        protected BaseDetailFragment.RequestItem createRequest() {
            final RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new ReimbursementApplyListParser());
            builder.setPath(apiBaseUrl + "api/finance/reimbursement/list/v1");

            final RequestParams params = builder.build();

            final ResultCallback callback = new ResultCallback<List<ReimbursementEntity>>() {
                @Override
                public void onSuccess(List<ReimbursementEntity> beans, boolean cache) {
                    updateItems(beans);
                }

                @Override
                public void onError(ErrorEntity error, boolean cache) {
                    // On failure updateItems(null) still runs, so the refresh finishes and
                    // onListLoaded is called. The error is then reported and onListReceived gets
                    // the current items.
                    updateItems(null);
                    notifyError(ActualReimbursementApplyListFragment.this, error);
                    onListReceived(items);
                }
            };

            final BaseDetailFragment.RequestItem config = new BaseDetailFragment.RequestItem();
            config.setCallback(callback);
            final TimeRangeParams trp = new TimeRangeParams(params);
            config.setRequest(trp);
            return config;
        }

        protected void openDetail(final Context context, final String dataId) {
            if (!StringMoneyUtils.isBlank(dataId) && context instanceof Activity) {
                final Intent intent = new Intent(context, ReimbursementApplyDetailActivity.class);
                // Passes the id under "push_detail_id" and starts the screen with request code
                // 10999.
                intent.putExtra("push_detail_id", dataId);
                ((Activity) context).startActivityForResult(intent, 10999);
            }
        }

        protected void updateItems(List<ReimbursementEntity> beans) {
            // No sorting follows, so the order is whatever the merge produces. Copying into the
            // existing list keeps the adapter's reference to items valid.
            List<ReimbursementEntity> result = getCurrentPage() == 1 ? mergeToFront(items, beans) : mergeToEnd(items, beans);
            items.clear();
            items.addAll(result);

            finishRefresh();
            super.onListLoaded(items);
        }
    }
}
