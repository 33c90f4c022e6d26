/*
 * Shows the applicant's own leave application and lets them hasten it. onCreate inflates a layout
 * with two non-scrolling lists, one for the leave fields and one for linked overtime, then reads
 * "vacationId" from the intent and loads the detail. The parsed map is split by key into the
 * order, the proposer and the approval records. showVacationDetail builds a leave-time text whose
 * shape depends on the leave type and units, then fills both lists. vacationId is the shared key
 * for the detail request, the hasten request, getDetailId and the reload after a cancel.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.ApplyRecordAdapter;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.approve.OvertimeType2;
import com.fenrebex.personneltreasure.approve.VacationType;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.VacationOrderEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.StringParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.VacationDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VacationApplyDetailActivity extends BaseBusinessApplyDetailActivity {

    /**
     * Null until readIntentAndLoad finds the extra; every request built here sends it as it is.
     */
    private String vacationId;

    private NoScrollListView detailListView;
    private NoScrollListView overtimeListView;

    /**
     * Builds one row for ApplyRecordAdapter under the keys "type" and "applyTime";
     * showOvertimeList also uses it for the header row by passing the two column labels.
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

        // The list fields are assigned here, before any load starts, because bindDetailData writes
        // to them when the result arrives.
        View view = inflater.inflate(R.layout.activity_vacation, null);
        detailListView = (NoScrollListView) view.findViewById(R.id.listDetail);
        overtimeListView = (NoScrollListView) view.findViewById(R.id.listOvertime);
        super.showContentView(view);

        readIntentAndLoad();
    }

    @Override
    protected void refreshAfterCancel() {
        loadDetail();
    }

    @Override
    protected ApiRequest buildApplyRequest() {
        // The leave id goes under "applicationId" here, not the "vacationId" key of the detail
        // request, and the reply is read as the string field "message".
        return new ApiRequest(baseUrl + "api/hasten/application/hasten/v1", context,
                super.createParamMap("applicationId", vacationId),
                new StringParser("message"));
    }

    private void readIntentAndLoad() {
        Intent intent = getIntent();
        // A missing extra leaves vacationId null and skips loading.
        if (!intent.hasExtra("vacationId")) {
            return;
        }

        this.vacationId = intent.getStringExtra("vacationId");
        loadDetail();
    }

    @Override
    protected String getDetailId() {
        return vacationId;
    }

    private void loadDetail() {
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
                // Null data is ignored, leaving the current view untouched.
                if (data != null) {
                    bindDetailData(data);
                }
            }
        });
    }

    private void bindDetailData(Map<String, Object> data) {
        if (data.containsKey("vacationDetail")) {
            VacationOrderEntity vacationOrder = (VacationOrderEntity) data.get("vacationDetail");
            // The unchecked cast relies on VacationDetailParser storing a list of overtime orders;
            // when the key is absent, null is passed on to the isListEmpty checks downstream.
            List<OverTimeOrderEntity> overtimeList = data.containsKey("overtimeList") ? (List<OverTimeOrderEntity>) data.get("overtimeList") : null;
            List carbonCopyList = (List) data.get("carbonCopyList");
            String carbonCopyNames = super.joinEmployeeNames(carbonCopyList);
            showVacationDetail(vacationOrder, overtimeList, carbonCopyNames);
        }

        // Unlike the approve screen, the proposer and approval records here are bound even when
        // "vacationDetail" is absent.
        if (data.containsKey("proposer")) {
            ProposerEntity proposer = (ProposerEntity) data.get("proposer");
            super.showProposer(proposer);
        }

        if (data.containsKey("approveList")) {
            List approveList = (List) data.get("approveList");
            showApprovalList(approveList);
        }
    }

    private void showOvertimeList(List<OverTimeOrderEntity> overtimeList) {
        // When the list is empty nothing is added and the overtime view keeps its layout
        // visibility.
        if (super.isListEmpty(overtimeList)) {
            return;
        }

        List<Map<String, String>> items = new ArrayList<>();
        // The first row is a header of the two column labels, followed by one row per overtime
        // with its type name and a date-time range.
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

        // Made visible only once rows exist.
        overtimeListView.setVisibility(View.VISIBLE);
        overtimeListView.setAdapter(new ApplyRecordAdapter(context, items));
    }

    private void showVacationDetail(VacationOrderEntity vacationOrder, List<OverTimeOrderEntity> overtimeList, String carbonCopyNames) {
        if (vacationOrder == null) {
            return;
        }

        // Attachments and the status image are set from the order before any rows are built.
        super.showAttachments(vacationOrder.getAccessoryList());
        super.updateStatusImage(vacationOrder.getStatus());

        List<Map<String, String>> items = new ArrayList<>();

        items.add(super.buildParamMap(AppHelper.getString(R.string.text_card_out_sn),
                vacationOrder.getApplicationSerialNo()));

        items.add(super.buildParamMap(AppHelper.getString(R.string.text_applicants_time),
                TimeUtil.longToYearMonthDayTime(vacationOrder.getApplyTime())));

        // fromType gives null for a type it does not know, and the row then falls back to the
        // order's own leave name.
        VacationType vacationType = VacationType.fromType(vacationOrder.getType());
        if (vacationType != null) {
            items.add(super.buildParamMap(AppHelper.getString(R.string.text_vacation_type),
                    vacationType.getName()));
        } else {
            items.add(super.buildParamMap(AppHelper.getString(R.string.text_vacation_type),
                    vacationOrder.getLeaveName()));
        }

        StringBuilder vacationSb = new StringBuilder();

        // Lactation leave with start hours gives "<start day> to <end day>，<daily label><start
        // time> to <end time>", with none of the total line that other leave gets.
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
            // With no end type the range uses plain dates when the standard unit is "Day" in any
            // case and the smallest unit is at least 1, for example unit "day" with smallest unit
            // 1; a smaller value or another unit uses date-time instead.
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
                // With an end type each date gets a half-day suffix: "MORNING" in any case maps to
                // the morning label, and every other value, null included, maps to the afternoon
                // label.
                vacationSb.append(TimeUtil.longToDay(vacationOrder.getStartTime()));
                vacationSb.append("MORNING".equalsIgnoreCase(vacationOrder.getLeaveStartType()) ? AppHelper.getString(R.string.text_vacation_turn_morning) : AppHelper.getString(R.string.text_vacation_turn_afternoon));
                vacationSb.append(" " + AppHelper.getString(R.string.text_to) + " ");
                vacationSb.append(TimeUtil.longToDay(vacationOrder.getEndTime()));
                vacationSb.append("MORNING".equalsIgnoreCase(vacationOrder.getLeaveEndType()) ? AppHelper.getString(R.string.text_vacation_turn_morning) : AppHelper.getString(R.string.text_vacation_turn_afternoon));
            }
            // Every non-lactation text ends with a second line holding the total label and the raw
            // length value.
            vacationSb.append("\n");
            vacationSb.append(AppHelper.getString(R.string.text_total));
            vacationSb.append(vacationOrder.getLength());
        }

        items.add(super.buildParamMap(AppHelper.getString(R.string.text_leave_time),
                vacationSb.toString()));

        // The notice row appears only when the notice is not blank.
        if (StringMoneyUtils.isNotBlank(vacationOrder.getNotice())) {
            items.add(super.buildParamMap(AppHelper.getString(R.string.text_leave_notice),
                    vacationOrder.getNotice()));
        }

        items.add(super.buildParamMap(AppHelper.getString(R.string.text_applicants_reason),
                vacationOrder.getReason()));

        if (StringMoneyUtils.isNotBlank(carbonCopyNames)) {
            items.add(super.buildParamMap(AppHelper.getString(R.string.key_text_carbon_copy_people),
                    carbonCopyNames));
        }

        // 关联加班
        if (!super.isListEmpty(overtimeList)) {
            // This row has an empty value and serves as a heading above the separate overtime
            // list.
            items.add(super.buildParamMap(AppHelper.getString(R.string.text_relative_overtime), ""));
        }

        LocationFieldAdapter adapter = new LocationFieldAdapter(context, items);
        // Apply info tagged "VACATION" with the order's id is attached only to orders flagged as
        // having detail.
        if (vacationOrder.isHasDetail()) {
            adapter.setApplyInfo("VACATION", vacationOrder.getVacationId());
        }
        detailListView.setAdapter(adapter);

        // The overtime list is filled after the field list is attached.
        showOvertimeList(overtimeList);

        super.showImageGrid(super.convertPaths(vacationOrder.getImgList()));
        // The visibility of this control follows the order's could-be-hastened flag.
        super.setUploadVisible(vacationOrder.getIsCouldHastened());
    }
}
