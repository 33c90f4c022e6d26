/*
 * Shows applicants their own overtime application, with controls to hasten it or cancel it.
 * onCreate sets the title and fetches the detail only when the intent carries "overtimeId". The
 * parsed map is split by key into the field list, proposer, approval list and monthly overtime
 * history. The base class calls getDetailId, refreshAfterCancel and buildApplyRequest, which all
 * use the same overtimeId, and a successful cancel simply reloads the detail.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.attendance.bean.OvertimeHistory;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.approve.OvertimeType2;
import com.fenrebex.personneltreasure.json.parser.StringParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.OvertimeDetailParser;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.SpannableStringUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加班申请详情
 */
public class OvertimeApplyDetailActivity extends BaseBusinessApplyDetailActivity {

    /**
     * Set once from the intent; stays null when the extra is missing, and in that case no detail
     * request is sent.
     */
    private String overtimeId;

    @Override
    protected String getDetailId() {
        return overtimeId;
    }

    /**
     * After a cancel the whole detail is fetched again, so the status stamp, menu and hasten state
     * are rebuilt from the server's reply.
     */
    @Override
    protected void refreshAfterCancel() {
        requestDetail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarMiddleText(CommonUtil.getString(R.string.overtime_order));
        loadFromIntent();
    }

    private void loadFromIntent() {
        Intent intent = getIntent();
        boolean isValid = intent.hasExtra("overtimeId");
        // Without the extra the screen keeps its title but loads nothing.
        if (!isValid) {
            return;
        }
        overtimeId = intent.getStringExtra("overtimeId");
        requestDetail();
    }

    private void requestDetail() {
        final String api = baseUrl + "api/attendance/overtime/application/detail/v6";
        final HashMap<String, Object> params = createParamMap("overtimeId", overtimeId);
        // The parser yields a map keyed by section name; a null map on success is dropped and the
        // screen is left as it was.
        super.executeRequest(new ApiRequest(api, context, params, new OvertimeDetailParser()), false, new ResultCallback<Map<String, Object>>() {

            @Override
            public void onError(ErrorEntity errorEntity, boolean isCache) {
                showError(errorEntity);
            }

            @Override
            public void onSuccess(Map<String, Object> resultMap, boolean isCacheData) {
                if (resultMap != null) {
                    showDetail(resultMap);
                }
            }
        });
    }

    private void showDetail(Map<String, Object> result) {
        // Each section is handled on its own: a missing key leaves that part of the screen
        // untouched, and the proposer and approval list are shown even when the overtime detail
        // itself is absent.
        if (result.containsKey("overtimeDetail")) {
            bindOvertimeDetail((OverTimeOrderEntity) result.get("overtimeDetail"), joinEmployeeNames((List) result.get("carbonCopyList")));
        }
        if (result.containsKey("proposer")) {
            ProposerEntity entity = (ProposerEntity) result.get("proposer");
            showProposer(entity);
        }
        if (result.containsKey("approveList")) {
            List approveEntityList = (List) result.get("approveList");

            showApprovalList(approveEntityList);
        }
        if (result.containsKey("overtimeHistory")) {
            showOvertimeHistory((OvertimeHistory) result.get("overtimeHistory"));
        }
    }

    private void showOvertimeHistory(OvertimeHistory overtimeHistory) {
        // A null history leaves the history view as it was.
        if (overtimeHistory == null) return;
        TextView tvHistoryData = (TextView) findViewById(R.id.tv_history_data);
        // Visibility follows the server's flag, but the text below is set either way.
        if (overtimeHistory.isShowHistoryHours()) {
            tvHistoryData.setVisibility(View.VISIBLE);
        } else {
            tvHistoryData.setVisibility(View.GONE);
        }
        // Builds one sentence from string resources, with the four hour counts coloured red. For
        // example, totalHours 12, workdayHours 8, dayoffHours 4 and holidayHours 0 give the red
        // pieces "12", "8", "4" and "0". Each follows the formatted month or its own label
        // resource.
        tvHistoryData.setText(new SpannableStringBuilder(CommonUtil.getString(R.string.select_time_your))
                .append(TimeUtil.longToMonth(overtimeHistory.getMonth()))
                .append(CommonUtil.getString(R.string.select_time_overtime))
                .append(SpannableStringUtil.addForeColorSpan(new SpannableStringBuilder(String.valueOf(overtimeHistory.getTotalHours())), CommonUtil.getColor(R.color.red_error)))
                .append(CommonUtil.getString(R.string.select_time_have))
                .append(SpannableStringUtil.addForeColorSpan(new SpannableStringBuilder(String.valueOf(overtimeHistory.getWorkdayHours())), CommonUtil.getColor(R.color.red_error)))
                .append(CommonUtil.getString(R.string.select_time_work))
                .append(SpannableStringUtil.addForeColorSpan(new SpannableStringBuilder(String.valueOf(overtimeHistory.getDayoffHours())), CommonUtil.getColor(R.color.red_error)))
                .append(CommonUtil.getString(R.string.select_time_restday))
                .append(SpannableStringUtil.addForeColorSpan(new SpannableStringBuilder(String.valueOf(overtimeHistory.getHolidayHours())), CommonUtil.getColor(R.color.red_error)))
                .append(CommonUtil.getString(R.string.select_time_vacation)));
    }

    private void bindOvertimeDetail(OverTimeOrderEntity entity, String carbonCopyNames) {
        if (entity == null) {
            return;
        }
        // 附件
        showAttachments(entity.getAccessoryList());

        // 公章
        updateStatusImage(entity.getStatus());

        // Label and value pairs in display order, rendered by LocationFieldAdapter below.
        List<Map<String, String>> dataList = new ArrayList<>();
        dataList.add(buildParamMap(CommonUtil.getString(R.string.label_order_no), entity.getApplicationSerialNo()));
        dataList.add(buildParamMap(CommonUtil.getString(R.string.apply_time), TimeUtil.longToYearMonthDayTime(entity.getApplyTime().longValue())));
        // Start and end are joined by the "to" hint, and the overtime length goes on a second line
        // under its own label.
        dataList.add(buildParamMap(CommonUtil.getString(R.string.label_evection_start_end_time), TimeUtil.longToYearMonthDayTime(entity.getStartTime().longValue()) + " " + CommonUtil.getString(R.string.hint_evection_to) + " " + TimeUtil.longToYearMonthDayTime(entity.getEndTime().longValue()) + "\n" + CommonUtil.getString(R.string.label_evection_long) + entity.getLength()));
        // The placeholder stays when both sign times are zero.
        String signTime = " - ";
        // When both are nonzero the result is "start - end"; when only one is nonzero, both values
        // are formatted and joined with no separator.
        if (entity.getSignStartTime() != 0 || entity.getSignEndTime() != 0) {
            if (entity.getSignStartTime() != 0 && entity.getSignEndTime() != 0) {
                signTime = TimeUtil.longToYearMonthDayTime(entity.getSignStartTime()) + " - " + TimeUtil.longToYearMonthDayTime(entity.getSignEndTime());
            } else {
                signTime = TimeUtil.longToYearMonthDayTime(entity.getSignStartTime()) + TimeUtil.longToYearMonthDayTime(entity.getSignEndTime());
            }
        }
        if (CheckUtils.isNotEmpty(entity.getSignLength())) {
            // When signed hours fall short of applied hours, a slash goes between the label and
            // the signed length: signHours 2, applyHours 4 and signLength "2" give the label, then
            // "/2", on a new line.
            if (entity.getSignHours() < entity.getApplyHours()) {
                signTime = signTime + '\n' + CommonUtil.getString(R.string.sign_length) + "/" + entity.getSignLength();
            } else {
                signTime = signTime + '\n' + CommonUtil.getString(R.string.sign_length) + entity.getSignLength();
            }
        }
        dataList.add(buildParamMap(CommonUtil.getString(R.string.sign_time), signTime));
        dataList.add(buildParamMap(CommonUtil.getString(R.string.label_overtime_type), OvertimeType2.getNameByType(entity.getOvertimeType())));
        // The compensation row is added only when it has a value, and its label gets a full-width
        // colon appended here.
        if (CheckUtils.isNotEmpty(entity.getOvertimeApplyCompensateValue())) {
            dataList.add(buildParamMap(CommonUtil.getString(R.string.label_restday_type) + "：", entity.getOvertimeApplyCompensateValue()));
        }
        dataList.add(buildParamMap(CommonUtil.getString(R.string.reason), entity.getReason()));
        // The copy-receiver row is added only when the joined names are not blank.
        if (StringMoneyUtils.isNotBlank(carbonCopyNames)) {
            dataList.add(buildParamMap(CommonUtil.getString(R.string.label_carbon_copy_receiver), carbonCopyNames));
        }
        mainListView.setAdapter(new LocationFieldAdapter(context, dataList));
        showImageGrid(convertPaths(entity.getImgIdList()));

        // 设置加急按钮的显示状态
        setUploadVisible(entity.getIsCouldHastened());
        // 是否可以撤销
        boolean isCanCancel = isTrue(entity.getCanCancel());
        // This only hides the right menu; nothing in this class shows it again after a reload.
        if (!isCanCancel) {
            hideRightMenu();
        }
    }

    @Override
    protected ApiRequest buildApplyRequest() {
        // The hasten request posts the id as "applicationId" and reads the "message" string from
        // the reply.
        String api = baseUrl + "api/hasten/application/hasten/v1";
        HashMap<String, Object> params = createParamMap("applicationId", overtimeId);
        return new ApiRequest(api, context, params, new StringParser("message"));
    }

}
