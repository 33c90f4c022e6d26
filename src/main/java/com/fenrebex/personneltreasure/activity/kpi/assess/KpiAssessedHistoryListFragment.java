/*
 * Shows the current user's appraiser work: a list of items still awaiting this user's assessment
 * and a paged history of items already assessed. Both are passed to updateList with different
 * AssessState values. initList attaches a KpiUnassessAdapter, then sends the pending request and
 * the first history page together, so the two responses may arrive in either order. Tapping a row
 * opens KpiOtherAssessActivity for a result, and an OK result with request code 26018 calls
 * reload.
 */
package com.fenrebex.personneltreasure.activity.kpi.assess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.kpi.KpiContentAdapter;
import com.fenrebex.personneltreasure.adapter.kpi.KpiUnassessAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.json.parser.kpi.KpiUnassessListParser;
import com.fenrebex.personneltreasure.params.PageParams;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KpiAssessedHistoryListFragment extends KpiSelfAssessedHistoryListFragment {
    @Override
    protected void loadSelfList() {
        // Posts with no parameters, and the parsed rows are passed to updateList with the
        // UN_ASSESSED state.
        H5ApiClient.createInstance().post("api/kpi/appraiserList/v1", new ResultCallback<String>() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // On failure, updateList gets null for the unassessed state, the error is reported
                // with code 100, and onListReceived is called with whatever the result list holds.
                updateList(null, KpiContentAdapter.AssessState.UN_ASSESSED);
                KpiAssessedHistoryListFragment.this.notifyError(KpiAssessedHistoryListFragment.this, new ErrorEntity(throwable.getMessage(), 100));
                onListReceived(getResultList());
            }

            @Override
            public void onResponse(String response) {
                List<Map<String, Object>> assessed = new KpiUnassessListParser().parseJSON(response);
                updateList(assessed, KpiContentAdapter.AssessState.UN_ASSESSED);
            }
        });
    }

    @Override
    protected void initList() {
        // Built over the inherited result list from getResultList.
        adapter = new KpiUnassessAdapter(context, getResultList(), true);
        ListView listView = getListView();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted down by one before the lookup, so row position 1
                // reads adapter entry 0.
                KpiAssessedHistoryListFragment.this.openAssessDetail(context, ((KpiUnassessAdapter) adapter).getAssessId(position - 1));
            }
        });

        this.loadSelfList();

		// The first history page asks for 10 rows from page 1.
		pageParams.setPageSize(10);
        pageParams.setPageNumber(1);
        requestHistory(pageParams);
    }

    protected void openAssessDetail(Context context, String detailId) {
        // Nothing opens for a blank id or when the context is not an Activity.
        if (!StringMoneyUtils.isBlank(detailId) && context instanceof Activity) {
            // Request code 26018 is the one onActivityResult below checks before it reloads.
            Intent intent = new Intent(context, KpiOtherAssessActivity.class);
            intent.putExtra("push_detail_id", detailId);
            ((Activity) context).startActivityForResult(intent, 26018);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Reloads only for an OK result with request code 26018, and super is called for every
            // result.
            if (requestCode == 26018) {
                reload();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void requestHistory(final PageParams params) {
        Map<String, Object> map = new HashMap<>();
        // Sends orderBy 1 with the caller's page number and size.
        map.put("orderBy", 1);
        map.put("pageNumber", params.getPageNumber());
        map.put("pageSize", params.getPageSize());

        H5ApiClient.createInstance().postJsonMap("api/kpi/hasBeenAppraiserList/v1", map, new ResultCallback<String>() {
            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // Follows the same failure path as the pending list, but with the ASSESSED state.
                updateList(null, KpiContentAdapter.AssessState.ASSESSED);
                KpiAssessedHistoryListFragment.this.notifyError(KpiAssessedHistoryListFragment.this, new ErrorEntity(t.getMessage(), 100));
                onListReceived(getResultList());
            }

            @Override
            public void onResponse(String response) {
                List<Map<String, Object>> assessed = new KpiUnassessListParser().parseJSON(response);
                updateList(assessed, KpiContentAdapter.AssessState.ASSESSED);

                // An empty page after the first shows a no-more-data toast, while an empty first
                // page shows nothing.
                if (params.getPageNumber() != 1 && assessed.size() == 0) {
                    ToastUtil.showToast(AppHelper.getString2(R.string.no_more_data));
                }
            }
        });
    }
}
