/*
 * Shows one estimated deal read-only. onCreate sets the title, reads the estimate id and staff id,
 * swaps in the customer avatar and starts loadDetail. A non-empty response is split into the
 * reporter, which fills the header, and the estimate, which becomes label/value rows in the
 * inherited list. initContent is overridden to add nothing.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.os.Bundle;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.crm.EstimateDealEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.crm.EstimateDealDetailInfoParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Read-only detail of one estimated deal ("push_detail_id"), seen as the staff member in
 * "employee": the reporter in the header, then amount, dates, source, stage and description.
 */
public class EstimateDealDetailActivity extends BaseBusinessDetailActivity {

    private String estimateId;
    private String employeeId;

    private void loadDetail() {
        // The estimate id goes as "dataId" and the staff id as "staffId".
        HashMap<String, Object> params = createParamMap("dataId", estimateId);
        params.put("staffId", employeeId);
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_ESTIMATE_DEAL_DETAIL_INFO, context, params,
                new EstimateDealDetailInfoParser());
        executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> result, boolean fromCache) {
                // A null or empty result leaves the screen unbound; otherwise both binds run, and
                // each copes with its own entity being null.
                if (!isMapEmpty(result)) {
                    bindReporter((EmployeeEntity) result.get(EmployeeEntity.class.getName()));
                    bindEstimate((EstimateDealEntity) result.get(EstimateDealEntity.class.getName()));
                }
            }
        });
    }

    /**
     * Hides the status image and clears attachments even when the reporter is null; the name is
     * set only for a non-null reporter.
     */
    private void bindReporter(EmployeeEntity reporter) {
        // An estimate has no approval status and no attachments.
        showAttachments(null);
        statusImage.setVisibility(View.GONE);
        if (reporter != null) {
            nameText.setText(reporter.getStaffName());
        }
    }

    private void bindEstimate(EstimateDealEntity estimate) {
        // No estimate leaves the field list unset.
        if (estimate == null) {
            return;
        }
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(buildParamMap(AppHelper.getString2(R.string.text_estimate_cash),
                estimate.getEstimateDealCash() == null ? "" : StringMoneyUtils.formatMoney(estimate.getEstimateDealCash())));
        rows.add(buildParamMap(AppHelper.getString2(R.string.text_estimate_deal_time),
                TimeUtil.longToDay(estimate.getEstimateDealTime())));
        rows.add(buildParamMap(AppHelper.getString2(R.string.deal_discover_time),
                TimeUtil.longToDay(estimate.getDiscoverTime())));
        rows.add(buildParamMap(AppHelper.getString2(R.string.client_from), estimate.getSource()));
        rows.add(buildParamMap(AppHelper.getString2(R.string.crm_estimate_stage), estimate.getStage()));
        rows.add(buildParamMap(AppHelper.getString2(R.string.text_detail_record), estimate.getDescription()));
        // The create time keeps the time of day; the other dates show the day only.
        rows.add(buildParamMap(AppHelper.getString2(R.string.create_time),
                TimeUtil.longToYearMonthDayTime(estimate.getCreateTime())));
        mainListView.setAdapter(new LocationFieldAdapter(context, rows));
    }

    @Override
    protected void initContent() {
        // Everything is shown in the inherited field list; there is no extra section.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarMiddleText(AppHelper.getString2(R.string.crm_estimate_deal_detail));
        estimateId = getIntent().getStringExtra("push_detail_id");
        employeeId = getIntent().getStringExtra("employee");
        // Set before loading so the header shows the customer avatar while the request runs.
        avatarView.setImageResource(R.drawable.avatar_customer);
        loadDetail();
    }
}
