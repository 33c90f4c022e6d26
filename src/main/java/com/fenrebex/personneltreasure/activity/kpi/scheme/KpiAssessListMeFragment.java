/*
 * Shows the current user's KPI results filtered by assessment status. The list is reloaded from
 * the server whenever the spinner selection changes and each time the fragment resumes. The
 * spinner position is stored in selectedPosition and turned into a list of status codes sent as
 * assessmentStatuses. The adapter's empty view moves from loading to error-with-retry or no-data
 * as the request ends. bindViews has to run first, because every load uses the adapter it creates.
 */
package com.fenrebex.personneltreasure.activity.kpi.scheme;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.common.StringArrayAdapter;
import com.fenrebex.personneltreasure.activity.kpi.adapter.KpiAdapter;
import com.fenrebex.personneltreasure.activity.kpi.bean.KpiMeEntity;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KpiAssessListMeFragment extends BaseFragment {

    public Spinner     statusSpinner;
    public RecyclerView recyclerView;

    /**
     * Created in bindViews and bound to recyclerView; loadAssessList and both request callbacks
     * set its data and empty view.
     */
    private KpiAdapter adapter;

    /**
     * Index into the status spinner array; 0 means the unfinished statuses listed in loadAssessList.
     */
    private int selectedPosition = 0;

    private void loadAssessList() {
        HashMap<String, Object> params = new HashMap<>();

        // A position outside 0 to 3 matches no case and sends an empty status list. For example,
        // position 0 sends PROCESSING and WAITING_HR_APPROVAL, while position 3 sends only
        // FINISHED.
        List<String> statusList = new ArrayList<>();
        // Case order must match statusArray in initSpinner: unfinished, processing, waiting for HR
        // approval, finished.
        switch (selectedPosition) {
            case 0: {
                statusList.add("PROCESSING");
                statusList.add("WAITING_HR_APPROVAL");
                break;
            }
            case 1: {
                statusList.add("PROCESSING");
                break;
            }
            case 2: {
                statusList.add("WAITING_HR_APPROVAL");
                break;
            }
            case 3: {
                statusList.add("FINISHED");
                break;
            }
        }

        params.put("assessmentStatuses", statusList);
        // The loading layout becomes the empty view before the request, so a list with no rows
        // shows progress until a callback replaces it.
        adapter.setEmptyView(R.layout.view_progress_loading);
        H5ApiClient.createInstance().postJsonMap("api/kpi/kpiResultList/v1", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable having) {
                super.onError(having);
                // The fragment can be detached by the time the callback arrives; without an
                // activity there is no context to inflate the error view.
                if (null == getActivity()) {
                    return;
                }
                View empty = LayoutInflater.from(getActivity()).inflate(R.layout.view_http_error, null);
                // Retry reruns loadAssessList, which reads selectedPosition again, so it repeats
                // the filter currently chosen.
                empty.findViewById(R.id.reLoadButton).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAssessList();
                    }
                });
                adapter.setEmptyView(empty);
            }

            @Override
            public void onResponse(String data) {
                List<KpiMeEntity> dataList = HttpParseUtil.parseArray(data, "kpiAppravalResultList", KpiMeEntity.class);
                // An empty result sets an empty list first, so rows from a previous filter do not
                // stay on screen under the no-data view.
                if (CheckUtils.isEmpty(dataList)) {
                    adapter.setNewData(new ArrayList<KpiMeEntity>());
                    adapter.setEmptyView(R.layout.view_http_no_data);
                } else {
                    adapter.setNewData(dataList);
                }
            }
        });
    }

    private void initSpinner() {
        // Entries must stay in the same order as the switch cases in loadAssessList, since the
        // chosen index is what gets mapped to status codes.
        String[] statusArray = {
                CommonUtil.getString(R.string.unfinished),
                CommonUtil.getString(R.string.kpi_status_processing),
                CommonUtil.getString(R.string.kpi_status_wait_hr_approve),
                CommonUtil.getString(R.string.finished)
        };
        StringArrayAdapter adapter = new StringArrayAdapter(getActivity(), statusArray);
        statusSpinner.setAdapter(adapter);

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before reloading because loadAssessList takes the filter
                // from this field, not from a parameter.
                selectedPosition = position;
                loadAssessList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void bindViews(View view) {
        statusSpinner = (Spinner) view.findViewById(R.id.spinner_assess_status);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new KpiAdapter();
        adapter.bindToRecyclerView(recyclerView);
    }

    /**
     * Factory with an empty argument bundle; the fragment reads no arguments.
     */
    public static KpiAssessListMeFragment newInstance() {
        Bundle args = new Bundle();
        KpiAssessListMeFragment fragment = new KpiAssessListMeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containar, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_assess_list_me, containar, false);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from another screen. The
        // spinner's selection listener can call loadAssessList too, so one resume may start more
        // than one request.
        loadAssessList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Follows bindViews because the selection listener calls loadAssessList, which needs the
        // adapter created there.
        initSpinner();
    }
}
