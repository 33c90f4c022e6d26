/*
 * Shows one client's sell process steps. onCreate builds a ProcessAdapter over the processes list
 * and shows it in the list view, with an empty view. loadProcesses then fetches the steps for the
 * "clientId" and "employee" extras and refills that same list before notifying the adapter.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.os.Bundle;
import android.widget.ListView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.adapter.crm.ProcessAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.crm.SellProcessEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.json.parser.crm.SaleProcessListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ConstantUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The sell process steps of one client ("clientId"), seen as the staff member in "employee", each
 * with its task state.
 */
public class SaleProcessListActivity extends NativeBaseFenrebexActivity {

    /**
     * The adapter is built over this list, so it must only be changed in place.
     */
    private List<SellProcessEntity> processes = new ArrayList<>();
    private ProcessAdapter adapter;

    private void loadProcesses() {
        // Both extras are sent as given; a missing one is sent as null.
        HashMap<String, Object> params = createParamMap("clientId", getIntent().getStringExtra("clientId"));
        params.put("staffId", getIntent().getStringExtra("employee"));
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_SALE_PROCESS_LIST, context, params,
                new SaleProcessListParser());
        executeRequest(request, true, new ResultCallback<List<SellProcessEntity>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                // On failure the list keeps its current content.
                showError(error);
            }

            @Override
            public void onSuccess(List<SellProcessEntity> result, boolean fromCache) {
                closeProgressDialog();
                // The list is refilled in place because the adapter holds it.
                processes.clear();
                // A null or empty result leaves the list empty, which shows the empty view.
                if (!isListEmpty(result)) {
                    processes.addAll(result);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_simple_list);
        setToolbarMiddleText(AppHelper.getString2(R.string.crm_sell_process));
        setupBackNavigation();

        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new ProcessAdapter(context, processes);
        listView.setAdapter(adapter);
        // Shown by the list view whenever the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.empty_text));
        loadProcesses();
    }
}
