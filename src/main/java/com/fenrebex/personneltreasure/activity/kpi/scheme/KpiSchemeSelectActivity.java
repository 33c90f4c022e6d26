/*
 * Lets the user pick one KPI scheme from the server's self-template list and go on to launch an
 * assessment with it. onCreate builds the list and the next button, then loads schemes under a
 * progress dialog. Only schemes whose status is APPROVED or WAITING_HR_APPROVAL are listed, and
 * the list container is hidden when none qualify. Tapping next reads the id the adapter holds as
 * selected, opens LaunchKpiAssessActivity with it and closes this screen.
 */
package com.fenrebex.personneltreasure.activity.kpi.scheme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.kpi.adapter.KpiSchemeSelectAdapter;
import com.fenrebex.personneltreasure.activity.kpi.bean.AssessDetail;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class KpiSchemeSelectActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Holds both the displayed schemes and the user's current pick, which onClick reads through
     * getSelectedId.
     */
    private KpiSchemeSelectAdapter adapter;
    /**
     * Made visible only when at least one scheme passes the status filter; it is set to GONE when
     * the no-data view is shown.
     */
    private FrameLayout            listContainer;

    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new KpiSchemeSelectAdapter(this);
        adapter.bindToRecyclerView(recyclerView);

        listContainer = (FrameLayout) findViewById(R.id.listContainer);

        TextView submitText = (TextView) findViewById(R.id.text_submit);
        submitText.setText(CommonUtil.getString(R.string.next));
        submitText.setOnClickListener(this);
    }

    /**
     * Starts this screen with no extras; it needs none because the scheme list comes from the
     * server.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, KpiSchemeSelectActivity.class));
    }

    private void loadSchemeList() {
        // The progress dialog is closed first in both onError and onResponse.
        showProgressDialog();
        H5ApiClient.createInstance().post("api/kpi/selfKpiTemplateList/v1", new ResultCallback<String>() {
            @Override
            public void onError(Throwable having) {
                closeProgressDialog();
                super.onError(having);
            }

            @Override
            public void onResponse(String data) {
                closeProgressDialog();
                List<AssessDetail> dataList = HttpParseUtil.parseArray(data, "kpiSchemeList", AssessDetail.class);
                List<AssessDetail> selectedList = new ArrayList<>();
                // Keeps schemes whose status is exactly APPROVED or WAITING_HR_APPROVAL. Because
                // equals is called on the literal, a scheme with a null status is simply dropped
                // rather than throwing.
                for (AssessDetail assessDetail : dataList) {
                    if ("APPROVED".equals(assessDetail.getStatus()) || "WAITING_HR_APPROVAL".equals(assessDetail.getStatus())) {
                        selectedList.add(assessDetail);
                    }
                }
                // When nothing passes the filter, the standard no-data layout is reused with a
                // message specific to missing approved schemes, and the container is hidden.
                if (CheckUtils.isEmpty(selectedList)) {
                    View empty = LayoutInflater.from(KpiSchemeSelectActivity.this).inflate(R.layout.view_http_no_data, null);
                    TextView textView = (TextView) empty.findViewById(R.id.textView);
                    textView.setText(R.string.kpi_scheme_no_approved);
                    adapter.setEmptyView(empty);
                    listContainer.setVisibility(View.GONE);
                } else {
                    adapter.setNewData(selectedList);
                    listContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_submit: {
                // An empty id means no scheme was chosen; the user gets a prompt and stays on this
                // screen.
                String schemeId = adapter.getSelectedId();
                if (CheckUtils.isEmpty(schemeId)) {
                    ToastUtil.showToast(CommonUtil.getString(R.string.kpi_scheme_select_if));
                    return;
                }
                LaunchKpiAssessActivity.launch(KpiSchemeSelectActivity.this, schemeId);
                // Finishing here means back from the launch screen does not return to this picker.
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kpi_scheme_select);
        setToolbarMiddleText(CommonUtil.getString(R.string.kpi_create_assess));
        initView();

        loadSchemeList();
    }
}
