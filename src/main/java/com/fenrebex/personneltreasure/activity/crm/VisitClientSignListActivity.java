/*
 * Shows the signed-in user's visits in a paged pull-to-refresh list fragment nested in the
 * activity. The fragment registers one request in initListView. Its callback merges each page into
 * the visits list, which the adapter also holds, so that list is only ever changed in place. Rows
 * are maps holding the client and the sign record, and rows are matched by the sign record
 * instance rather than by an id.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.content.Intent;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.adapter.crm.ClientVisitAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.VisitSignEntity;
import com.fenrebex.personneltreasure.d.OnItemActionListener;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.json.parser.crm.VisitListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.PageParams;
import com.fenrebex.personneltreasure.params.ParamsSupplier;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.util.ConstantUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's client visits (sign-ins at a client), newest first. A tap on a visit opens
 * that client's deal overview; the map icon shows where the visit was signed.
 */
public class VisitClientSignListActivity extends BaseNormalListActivity {

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(R.string.c_v));
        super.setupBackNavigation();

        detailFragment = new VisitSignListFragment();
    }

    /**
     * Paged list of visits; each row is a map of the client and the sign record.
     */
    public static class VisitSignListFragment extends BottomPullRefreshListFragment {

        private List<Map<String, Object>> visits;

        @Override
        public void reload() {
            // visits is null before initListView. It is emptied before super.reload so the reload
            // starts from no rows instead of merging into the old ones.
            if (visits != null) {
                visits.clear();
            }
            super.reload();
        }

        @Override
        protected int findPosition(String id) {
            // Visits carry no id of their own, so no row is looked up by id.
            return -1;
        }

        @Override
        protected <T> int findIndex(List<T> list, T item) {
            // Two rows are the same visit when they hold the same sign record instance.
            if (super.isListEmpty(list) || !(item instanceof Map)) {
                // An empty list, or an item that is not a row map, has no index.
                return -1;
            }
            Object sign = ((Map) item).get(VisitSignEntity.class.getName());
            if (sign == null) {
                // A row without a sign record matches nothing, not even another row without one.
                return -1;
            }
            for (int i = 0; i < list.size(); i++) {
                // == compares references, so an equal but separately parsed sign record counts as
                // a different visit.
                if (sign == ((Map) list.get(i)).get(VisitSignEntity.class.getName())) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        protected void initListView(View rootView) {
            super.initListView(rootView);
            // This list instance is handed to the adapter, which is why updateVisits refills it
            // instead of assigning a new list.
            visits = new ArrayList<>();
            final ClientVisitAdapter visitAdapter = new ClientVisitAdapter(context, visits);
            visitAdapter.setListener(new OnItemActionListener() {
                @Override
                public void onIndexSelected(int index) {
                    // A row without a client is ignored. Otherwise the client summary opens for
                    // that client, with the signed-in staff id passed as the employee.
                    ClientEntity client = visitAdapter.getClientEntity(index);
                    if (client == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ClientSummaryActivity.class);
                    intent.putExtra("clientId", client.getId());
                    intent.putExtra("employee", app.getStaffId());
                    getActivity().startActivity(intent);
                }
            });
            adapter = visitAdapter;
            addRequest(createRequest());
            getListView().setAdapter(adapter);
        }

        @Override
        public boolean isEmpty() {
            // Empty means no visit rows are held, whatever the base class holds.
            return super.isListEmpty(visits);
        }

        protected BaseDetailFragment.RequestItem createRequest() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new VisitListParser());
            builder.setPath(apiBaseUrl + ConstantUtil.HTTP_VISIT_SIGN_LIST);
            RequestParams params = builder.build();
            // The staff id is read inside getParams, when the parameters are asked for, not when
            // the request is built.
            params.setParamsSupplier(new ParamsSupplier() {
                @Override
                public HashMap<String, Object> getParams() {
                    return buildParamMap("staffId", app.getStaffId());
                }
            });

            ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
                @Override
                public void onError(ErrorEntity error, boolean fromCache) {
                    // A failed page merges nothing; then the error is reported and the rows
                    // already held are passed to onListReceived.
                    updateVisits(null);
                    notifyError(VisitSignListFragment.this, error);
                    onListReceived(visits);
                }

                @Override
                public void onSuccess(List<Map<String, Object>> result, boolean fromCache) {
                    updateVisits(result);
                }
            };

            BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
            item.setCallback(callback);
            item.setRequest(new PageParams(params));
            return item;
        }

        protected void updateVisits(List<Map<String, Object>> result) {
            // The merge reads visits, so it is taken before visits is cleared; the merged rows
            // then replace the contents of the same list.
            List<Map<String, Object>> merged = mergeToEnd(visits, result);
            visits.clear();
            visits.addAll(merged);
            // The pull refresh is ended on error as well as on success, since onError also passes
            // through here.
            finishRefresh();
            super.onListLoaded(visits);
        }
    }
}
