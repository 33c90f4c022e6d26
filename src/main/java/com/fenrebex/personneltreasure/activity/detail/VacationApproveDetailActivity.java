/*
 * Shows a leave application to an approver and submits the approver's decision. onCreate inflates
 * the two-list layout, reads "vacationId" from the intent and loads the detail. bindDetailData
 * then fills the leave fields, the linked overtime list, the proposer and the approver list.
 * vacationId keys both the detail and the approve requests. agreeSubmitted carries the chosen
 * action from buildApproveRequest to finishWithApproved, and it stays false unless an approve
 * request was built first.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.ApplyRecordAdapter;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.approve.ApproveAction;
import com.fenrebex.personneltreasure.approve.OvertimeType2;
import com.fenrebex.personneltreasure.approve.VacationType;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.VacationOrderEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.VacationDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请假审批详情
 */
public class VacationApproveDetailActivity extends BaseBusinessApproveDetailActivity {

    /**
     * Null when the intent lacks "vacationId"; the detail request sends it as "vacationId" and the
     * approve request as "id".
     */
    private String vacationId;

    private NoScrollListView detailListView;
    private NoScrollListView overtimeListView;
    /**
     * True only while the most recently built approve request was an AGREE; it is read when the
     * screen finishes.
     */
    private boolean agreeSubmitted = false;

    /**
     * Row map for ApplyRecordAdapter under the keys "type" and "applyTime"; it also builds the
     * header row of column labels.
     */
    private Map<String, String> buildItem(String type, String applyTime) {
        Map<String, String> item = new HashMap<>();
        item.put("type", type);
        item.put("applyTime", applyTime);
        return item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setToolbarMiddleText(AppHelper.getString(R.string.text_leave));

        // Both list fields are assigned before any request starts, because the result binding
        // writes to them.
        View view = inflater.inflate(R.layout.activity_vacation, null);
        detailListView = (NoScrollListView) view.findViewById(R.id.listDetail);
        overtimeListView = (NoScrollListView) view.findViewById(R.id.listOvertime);
        super.showContentView(view);

        readIntentAndLoad();
    }

    private void readIntentAndLoad() {
        Intent intent = getIntent();
        // Without the extra no request is made.
        if (!intent.hasExtra("vacationId")) {
            return;
        }

        this.vacationId = intent.getStringExtra("vacationId");
        loadDetail();
    }

    private void loadDetail() {
        // Uses the same endpoint and parser as the applicant's screen, so the same map keys are
        // read.
        ApiRequest request = new ApiRequest(baseUrl + "api/vacation/application/detail/v7", context,
                super.createParamMap("vacationId", vacationId),
                new VacationDetailParser());

        super.executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> data, boolean fromCache) {
                // A null result leaves the screen as it is.
                if (data != null) {
                    bindDetailData(data);
                }
            }
        });
    }

    private void bindDetailData(Map<String, Object> data) {
        if (data.containsKey("vacationDetail")) {
            VacationOrderEntity vacationOrder = (VacationOrderEntity) data.get("vacationDetail");
            // An absent key gives null, which the downstream isListEmpty checks receive.
            List<OverTimeOrderEntity> overtimeList = data.containsKey("overtimeList") ? (List<OverTimeOrderEntity>) data.get("overtimeList") : null;
            List carbonCopyList = (List) data.get("carbonCopyList");
            String carbonCopyNames = super.joinEmployeeNames(carbonCopyList);
            showVacationDetail(vacationOrder, overtimeList, carbonCopyNames);

            // The proposer and approver sections sit inside the "vacationDetail" branch, so a
            // response without that key shows none of them.
            if (data.containsKey("proposer")) {
                ProposerEntity proposer = (ProposerEntity) data.get("proposer");
                super.showProposer(proposer);
            }

            if (data.containsKey("approveList")) {
                List approveList = (List) data.get("approveList");
                // The approvers are bound with the order's fixed-approval-process flag, where the
                // renewal screen passes false.
                super.bindApprovers(approveList, vacationOrder.getIsFixedApprovalProcess());
            }
        }
    }

    private void showOvertimeList(List<OverTimeOrderEntity> overtimeList) {
        // An empty overtime list leaves the overtime view untouched.
        if (super.isListEmpty(overtimeList)) {
            return;
        }

        List<Map<String, String>> items = new ArrayList<>();
        // The header row comes first, then one row per overtime with the type name from
        // OvertimeType2 and a "<start> to <end>" date-time range.
        items.add(buildItem(AppHelper.getString(R.string.text_overtime_type),
                AppHelper.getString(R.string.text_apply_time)));
        for (OverTimeOrderEntity overtime : overtimeList) {
            items.add(
                    buildItem(
                            OvertimeType2.getNameByType(overtime.getOvertimeType()),
                            TimeUtil.longToYearMonthDayTime(overtime.getStartTime()) + " " + AppHelper.getString(R.string.text_to) + " " + TimeUtil.longToYearMonthDayTime(overtime.getEndTime())
                    )
            );
        }

        // Shown only once there are rows to display.
        overtimeListView.setVisibility(View.VISIBLE);
        overtimeListView.setAdapter(new ApplyRecordAdapter(context, items));
    }

    private void showVacationDetail(VacationOrderEntity vacationOrder, List<OverTimeOrderEntity> overtimeList, String carbonCopyNames) {
        if (vacationOrder == null) {
            return;
        }

        super.showAttachments(vacationOrder.getAccessoryList());
        super.updateStatusImage(vacationOrder.getStatus());

        List<Map<String, String>> items = new ArrayList<>();

        items.add(super.buildParamMap(AppHelper.getString(R.string.text_card_out_sn),
                vacationOrder.getApplicationSerialNo()));

        items.add(super.buildParamMap(AppHelper.getString(R.string.text_applicants_time),
                TimeUtil.longToYearMonthDayTime(vacationOrder.getApplyTime())));

        StringBuilder vacationSb = new StringBuilder();

        // An unknown type gives null, and the row shows the order's leave name instead.
        VacationType vacationType = VacationType.fromType(vacationOrder.getType());
        if (vacationType != null) {
            items.add(super.buildParamMap(AppHelper.getString(R.string.text_vacation_type),
                    vacationType.getName()));
        } else {
            items.add(super.buildParamMap(AppHelper.getString(R.string.text_vacation_type),
                    vacationOrder.getLeaveName()));
        }

        // Lactation leave with start hours shows the day range and a daily time window, with no
        // total line.
        if (vacationType == VacationType.LACTATION_VACATION && vacationOrder.getStartHours() != null) {
            vacationSb.append(TimeUtil.longToDay(vacationOrder.getStartTime()));
            vacationSb.append(" " + AppHelper.getString(R.string.text_to) + " ");
            vacationSb.append(TimeUtil.longToDay(vacationOrder.getEndTime()));
            vacationSb.append("，");
            vacationSb.append(AppHelper.getString(R.string.key_text_daily));
            vacationSb.append(TimeUtil.longToMinute(vacationOrder.getStartHours()));
            vacationSb.append(" " + AppHelper.getString(R.string.text_to) + " ");
            vacationSb.append(TimeUtil.longToMinute(vacationOrder.getEndHours()));
        } else {
            // With no end type, a "Day" standard unit in any case and a smallest unit of at least
            // 1 show plain dates, for example unit "DAY" with smallest unit 1; otherwise start and
            // end include the time.
            if (vacationOrder.getLeaveEndType() == null) {
                if ("Day".equalsIgnoreCase(vacationOrder.getStandardUnit()) && vacationOrder.getSmallestUnit() >= 1) {
                    vacationSb.append(TimeUtil.longToDay(vacationOrder.getStartTime()));
                    vacationSb.append(" " + AppHelper.getString(R.string.text_to) + " ");
                    vacationSb.append(TimeUtil.longToDay(vacationOrder.getEndTime()));
                } else {
                    vacationSb.append(TimeUtil.longToYearMonthDayTime(vacationOrder.getStartTime()));
                    vacationSb.append(" " + AppHelper.getString(R.string.text_to) + " ");
                    vacationSb.append(TimeUtil.longToYearMonthDayTime(vacationOrder.getEndTime()));
                }
            } else {
                vacationSb.append(TimeUtil.longToDay(vacationOrder.getStartTime()));
                // Any start or end type other than "MORNING", in any case, gets the afternoon
                // label.
                vacationSb.append("MORNING".equalsIgnoreCase(vacationOrder.getLeaveStartType()) ? AppHelper.getString(R.string.text_vacation_turn_morning) : AppHelper.getString(R.string.text_vacation_turn_afternoon));
                vacationSb.append(" " + AppHelper.getString(R.string.text_to) + " ");
                vacationSb.append(TimeUtil.longToDay(vacationOrder.getEndTime()));
                vacationSb.append("MORNING".equalsIgnoreCase(vacationOrder.getLeaveEndType()) ? AppHelper.getString(R.string.text_vacation_turn_morning) : AppHelper.getString(R.string.text_vacation_turn_afternoon));
            }
            // Every non-lactation text adds a second line with the total label and the order's
            // length as returned.
            vacationSb.append("\n");
            vacationSb.append(AppHelper.getString(R.string.text_total));
            vacationSb.append(vacationOrder.getLength());
        }


        items.add(super.buildParamMap(AppHelper.getString(R.string.text_leave_time),
                vacationSb.toString()));

        if (StringMoneyUtils.isNotBlank(vacationOrder.getNotice())) {
            items.add(super.buildParamMap(AppHelper.getString(R.string.text_leave_notice),
                    vacationOrder.getNotice()));
        }

        // The reason row uses the text_reason2 label, where the applicant's screen uses
        // text_applicants_reason.
        items.add(super.buildParamMap(AppHelper.getString(R.string.text_reason2),
                vacationOrder.getReason()));

        if (StringMoneyUtils.isNotBlank(carbonCopyNames)) {
            items.add(super.buildParamMap(AppHelper.getString(R.string.key_text_carbon_copy_people),
                    carbonCopyNames));
        }

        // 关联加班
        if (!super.isListEmpty(overtimeList)) {
            // Row with an empty value, placed just above the separate overtime list.
            items.add(super.buildParamMap(AppHelper.getString(R.string.text_relative_overtime), ""));
        }

        LocationFieldAdapter adapter = new LocationFieldAdapter(context, items);
        // Apply info tagged "VACATION" with the order's id is attached only when the order reports
        // having detail.
        if (vacationOrder.isHasDetail()) {
            adapter.setApplyInfo("VACATION", vacationOrder.getVacationId());
        }
        detailListView.setAdapter(adapter);

        showOvertimeList(overtimeList);

        // Images come from the converted paths after both lists are set.
        super.showImageGrid(super.convertPaths(vacationOrder.getImgList()));
    }

    @Override
    protected void finishWithApproved() {
        // The toast shows only when the request that led here was an agreement; the base finish
        // runs either way.
        if (agreeSubmitted) {
            showToast(AppHelper.getString(R.string.text_approve_form_submitted));
        }

        super.finishWithApproved();
    }

    @Override
    protected ApiRequest buildApproveRequest(ApproveAction action) {
        // The id goes under "id" here, and the opinion is read from the input as the request is
        // built.
        HashMap<String,Object> paramMap = super.createParamMap("id", vacationId);
        paramMap.put("approveType", action.getType());
        paramMap.put("approveResult", opinionInput.getText().toString());

        // Recorded when the request is built, so a later build with another action overwrites it
        // before finishWithApproved reads it.
        agreeSubmitted = action == ApproveAction.AGREE;

        return new ApiRequest(baseUrl + "api/vacation/application/approve/v6", context,
                super.buildApproveParams(paramMap), new IntParser("responseCode"));
    }
}
