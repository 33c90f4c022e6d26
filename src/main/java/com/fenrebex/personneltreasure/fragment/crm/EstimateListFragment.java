/*
 * Shows a paged list of CRM estimates for one staff member, optionally narrowed to one client, and
 * lets the user open, create or delete them. initListView creates the shared estimates list,
 * builds the adapter on it and registers the load request from buildLoadConfig. Each page reply
 * goes through updateItems, which merges it into that same list and reports the list to the base
 * class. A row click opens the estimate's detail screen, and a long click on the user's own
 * estimate opens a dialog whose delete choice sends a delete request and removes the row. A
 * successful return from the new-estimate screen reloads the list, and reload clears the rows
 * first.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.crm.EstimateDealDetailActivity;
import com.fenrebex.personneltreasure.activity.crm.NewEstimateDealActivity;
import com.fenrebex.personneltreasure.adapter.crm.EstimateDealAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.crm.EstimateDealEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.crm.EstimateDealListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.params.PageParams;
import com.fenrebex.personneltreasure.params.ParamsSupplier;
import com.fenrebex.personneltreasure.params.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EstimateListFragment extends BottomPullRefreshListFragment {

    /**
     * Rows shown by the list, each a map from which entities are looked up by class name
     * (EstimateDealEntity, EmployeeEntity). The list is created in initListView and handed to the
     * adapter, so it is null until then and must be refilled in place rather than replaced.
     */
    private List<Map<String, Object>> estimates;
    /**
     * Optional filter: when blank it is left out of the list request entirely, while staffId is
     * always sent.
     */
    private String clientId = null;
    private String staffId;

    /**
     * Asks the server to delete the estimate with this id and, on success, removes the row at
     * position from estimates. The position is the one captured when the request was sent, so it
     * must still name the same row when the reply arrives. On error the list is left unchanged.
     */
    private void deleteEstimate(String id, final int position) {
        String url = apiBaseUrl + "api/crm/estimate/delete/v1";
        HashMap<String, Object> param = super.buildParamMap("dataId", id);
        ApiRequest request = new ApiRequest(url, this.context, param, new IntParser("responseCode"));
        ResultCallback<Integer> callback = new ResultCallback<Integer>() {

            @Override
            public void onSuccess(Integer value, boolean isCache) {
                getEstimates().remove(position);
                adapter.notifyDataSetChanged();
                dismissProgress();
                showToast(AppHelper.getString2(2131626916));
            }

            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                dismissProgress();
                notifyError(EstimateListFragment.this, error);
            }
        };
        super.sendRequest(request, true, callback);
    }

    @Override
    public void reload() {
        // Clearing first matters because updateItems merges each result into the existing contents
        // of estimates. Without it, a reload would keep the old rows alongside the new ones.
        if (estimates != null) {
            estimates.clear();
        }
        super.reload();
    }

    /**
     * Builds the paged load for the estimate list endpoint. initListView registers it through
     * addRequest, and a subclass that overrides it changes which endpoint the list loads from.
     */
    protected BaseDetailFragment.RequestItem buildLoadConfig() {
        RequestParams.Builder builder = new RequestParams.Builder();
        EstimateDealListParser parser = new EstimateDealListParser();
        builder.setParser(parser);
        builder.setPath(apiBaseUrl + "api/crm/estimate/list/v1");

        RequestParams pagerParams = builder.build();
        // The supplier reads staffId and clientId each time getParams runs. Values set through
        // setStaffId or setClientId after this config is built are therefore still sent.
        ParamsSupplier supplier = new ParamsSupplier() {

            @Override
            public HashMap<String, Object> getParams() {
                HashMap<String, Object> params = buildParamMap("staffId", staffId);
                if (StringMoneyUtils.isNotBlank(clientId)) {
                    params.put("clientId", clientId);
                }
                return params;
            }
        };

        pagerParams.setParamsSupplier(supplier);
        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {

            @Override
            public void onSuccess(List<Map<String, Object>> data, boolean isCache) {
                updateItems(data);
            }

            // On failure the list still passes through updateItems with null, so the refresh is
            // finished and the current rows are reported. onListReceived is then called with those
            // same rows.
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                updateItems(null);
                notifyError(EstimateListFragment.this, error);
                onListReceived(estimates);
            }
        };

        BaseDetailFragment.RequestItem config = new BaseDetailFragment.RequestItem();
        config.setCallback(callback);
        config.setRequest(new PageParams(pagerParams));
        return config;
    }

    public List<Map<String, Object>> getEstimates() {
        return estimates;
    }

    public String getStaffId() {
        return staffId;
    }

    /**
     * Returns the staff id on the row's EmployeeEntity. It returns null when position is outside
     * estimates or the row has no such entity, which makes the long-click ownership check fail.
     */
    public String getStaffIdAt(int position) {
        boolean ret = super.isValidIndex(estimates, position);
        if (!ret) {
            return null;
        }

        EmployeeEntity emp = (EmployeeEntity) getMapValue(EmployeeEntity.class.getName(), estimates.get(position));
        return emp != null ? emp.getStaffId() : null;
    }

    /**
     * Merges results (null on error) with the current rows, then copies the merged list back into
     * estimates instead of reassigning the field. This is needed because the adapter was built on
     * that exact list instance.
     */
    protected void updateItems(List<Map<String, Object>> results) {

        List<Map<String, Object>> all = mergeToEnd(estimates, results);
        estimates.clear();
        estimates.addAll(all);

        finishRefresh();
        super.onListLoaded(estimates);
    }

    public EstimateListFragment setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public EstimateListFragment setStaffId(String staffId) {
        this.staffId = staffId;
        return this;
    }

    /**
     * Does nothing unless context is an Activity, because only an Activity offers
     * startActivityForResult. 12624 is the request code that onActivityResult matches to trigger a
     * reload.
     */
    public void openNewEstimate(Context context, String clientId) {
        if (!(context instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(context, NewEstimateDealActivity.class);
        intent.putExtra("clientId", clientId);
        ((Activity) context).startActivityForResult(intent, 12624);
    }

    @Override
    protected void onDialogItemSelected(int which, int position, int requestCode) {
        // 1234 is the request code of the delete dialog opened on long click
        if (1 == which && requestCode == 1234) {
            // A blank estimate id ends here without deleting and without reaching super. Every
            // other option or dialog goes to the parent.
            EstimateDealAdapter adapter = (EstimateDealAdapter) this.adapter;
            String estimateId = adapter.getEstimateId(position);
            if (StringMoneyUtils.isNotBlank(estimateId)) {
                deleteEstimate(estimateId, position);
            }
            return;
        }

        super.onDialogItemSelected(which, position, requestCode);
    }

    @Override
    protected int findPosition(String id) {
        // Scans rows in order for one whose EstimateDealEntity id equals id and skips rows without
        // that entity. It returns -1 for an empty list, a blank id or no match.
        if (super.isListEmpty(estimates) || StringMoneyUtils.isBlank(id)) {
            return -1;
        }

        for (int i = 0; i < estimates.size(); i++) {
            Map<String, Object> map = estimates.get(i);
            EstimateDealEntity bean = (EstimateDealEntity) getMapValue(EstimateDealEntity.class.getName(), map);
            if (bean != null && id.equals(bean.getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        // The list must exist before the adapter is built on it and before the load config is
        // registered, since every callback writes into it.
        estimates = new ArrayList<Map<String, Object>>();
        adapter = new EstimateDealAdapter(context, estimates);
        addRequest(buildLoadConfig());

        ListView listView = getListView();
        listView.setAdapter(this.adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EstimateDealAdapter adapter = (EstimateDealAdapter) EstimateListFragment.this.adapter;
                // The click position is shifted down by one before it indexes the adapter, so
                // position 1 opens item 0. Long clicks use the same shift.
                String estimateId = adapter.getEstimateId(position - 1);
                Intent intent = new Intent(getActivity(), EstimateDealDetailActivity.class);
                intent.putExtra("push_detail_id", estimateId);
                intent.putExtra("employee", staffId);
                getActivity().startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the estimate's owner gets the delete dialog: the signed-in staff id must
                // equal the row's staff id. Returning allow leaves the long click unconsumed when
                // they differ.
                String curId = app.getStaffId();
                boolean allow = curId.equals(getStaffIdAt(position - 1));
                if (allow) {
                    showListDialog(position - 1, 1234, null);
                }
                return allow;
            }
        });
    }

    @Override
    protected <T> int findIndex(List<T> items, T t) {
        if (super.isListEmpty(items)) {
            return -1;
        }

        if (!(t instanceof Map<?, ?>)) {
            return -1;
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) t;
        EstimateDealEntity inst = (EstimateDealEntity) getMapValue(EstimateDealEntity.class.getName(), map);
        if (inst == null) {
            return -1;
        }

        for (int i = 0; i < items.size(); i++) {
            T obj = items.get(i);
            @SuppressWarnings("unchecked")
            Map<String, Object> mobj = (Map<String, Object>) obj;
            EstimateDealEntity other = (EstimateDealEntity) getMapValue(EstimateDealEntity.class.getName(), mobj);
            if (inst.equals(other)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the request code used by openNewEstimate. Any other result is passed to the
        // parent.
        if (Activity.RESULT_OK == resultCode && 12624 == requestCode) {
            reload();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isEmpty() {
        return super.isListEmpty(estimates);
    }

}
