/*
 * Shows an overtime application to an approver, sends the approval decision and can send a reward
 * tied to the same application. onCreate sets the title and fetches the detail only when
 * "overtimeId" is in the intent. showDetail then fills the field list, proposer, approvers and
 * monthly history, but only when the overtime detail key is present. The base class builds both
 * outgoing requests through buildApproveRequest and createRewardRequest, and both are keyed by the
 * overtimeId loaded here.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.attendance.bean.OvertimeHistory;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.approve.ApproveAction;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.approve.OvertimeType2;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.OvertimeDetailParser;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.SpannableStringUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OvertimeApproveDetailActivity extends BaseBusinessApproveDetailActivity {

    /**
     * From the intent; sent as "overtimeId" to the detail endpoint, "id" to the approve endpoint
     * and "eventId" to the reward endpoint.
     */
    private String overtimeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarMiddleText(CommonUtil.getString(R.string.overtime_order));
        loadFromIntent();
    }

    @Override
    protected ApiRequest buildApproveRequest(ApproveAction action) {
        // The decision request carries the id, the action's type and the current opinion text, run
        // through the inherited buildApproveParams; the reply is parsed for its integer
        // "responseCode".
        final String api = baseUrl + "api/attendance/overtime/application/approve/v5";
        final HashMap params = createParamMap("id", overtimeId);
        params.put("approveType", action.getType());
        // Read when the base class asks for the request, so it sends whatever the approver has
        // typed at that moment.
        params.put("approveResult", opinionInput.getText().toString());
        return new ApiRequest(api, context, buildApproveParams(params), new IntParser("responseCode"));
    }

    private void loadFromIntent() {
        Intent intent = getIntent();
        boolean isValid = intent.hasExtra("overtimeId");
        // Without the extra nothing is loaded and overtimeId stays null.
        if (!isValid) {
            return;
        }
        overtimeId = intent.getStringExtra("overtimeId");
        requestDetail();
    }

    private void requestDetail() {
        final String api = baseUrl + "api/attendance/overtime/application/detail/v6";
        final HashMap<String, Object> params = createParamMap("overtimeId", overtimeId);
        // The parser yields a map keyed by section name; a null map on success is ignored.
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
        // Every other section is nested under this check, because the approver list needs the
        // entity's fixed-approval-process flag.
        if (result.containsKey("overtimeDetail")) {
            OverTimeOrderEntity orderEntity = (OverTimeOrderEntity) result.get("overtimeDetail");
            bindOvertimeDetail(orderEntity, joinEmployeeNames((List) result.get("carbonCopyList")));
            if (result.containsKey("proposer")) {
                ProposerEntity entity = (ProposerEntity) result.get("proposer");
                // The proposer is bound under the proposer-name label, and emptyText is given that
                // same label.
                bindProposer(entity, CommonUtil.getString(R.string.proposer_name));
                emptyText.setText(CommonUtil.getString(R.string.proposer_name));
            }
            if (result.containsKey("approveList")) {
                List approveEntityList = (List) result.get("approveList");
                bindApprovers(approveEntityList, orderEntity.getIsFixedApprovalProcess());
            }
            if (result.containsKey("overtimeHistory")) {
                showOvertimeHistory((OvertimeHistory) result.get("overtimeHistory"));
            }
        }
    }

    private void showOvertimeHistory(OvertimeHistory overtimeHistory) {
        // A null history leaves the history view untouched.
        if (overtimeHistory == null) return;
        TextView tvHistoryData = (TextView) findViewById(R.id.tv_history_data);
        // The server's flag decides visibility only; the sentence is rebuilt either way.
        if (overtimeHistory.isShowHistoryHours()) {
            tvHistoryData.setVisibility(View.VISIBLE);
        } else {
            tvHistoryData.setVisibility(View.GONE);
        }
        // Assembles one sentence from string resources around the formatted month, with each hour
        // count coloured red. For example, totalHours 7, workdayHours 3, dayoffHours 4 and
        // holidayHours 0 produce red "7", "3", "4" and "0", each followed by its own label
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

        // Rows of label and value in display order, handed to LocationFieldAdapter once complete.
        List<Map<String, String>> dataList = new ArrayList<>();
        dataList.add(buildParamMap(CommonUtil.getString(R.string.label_order_no), entity.getApplicationSerialNo()));
        dataList.add(buildParamMap(CommonUtil.getString(R.string.apply_time), TimeUtil.longToYearMonthDayTime(entity.getApplyTime().longValue())));
        // One row holds start "to" end on the first line and the labelled length on the second.
        dataList.add(buildParamMap(CommonUtil.getString(R.string.label_evection_start_end_time), TimeUtil.longToYearMonthDayTime(entity.getStartTime().longValue()) + " " + CommonUtil.getString(R.string.hint_evection_to) + " " + TimeUtil.longToYearMonthDayTime(entity.getEndTime().longValue()) + "\n" + CommonUtil.getString(R.string.label_evection_long) + entity.getLength()));
        // Kept as the sign time when neither sign-in value is set.
        String signTime = " - ";
        // Both nonzero gives "start - end"; if only one is nonzero, both values are formatted and
        // concatenated directly.
        if (entity.getSignStartTime() != 0 || entity.getSignEndTime() != 0) {
            if (entity.getSignStartTime() != 0 && entity.getSignEndTime() != 0) {
                signTime = TimeUtil.longToYearMonthDayTime(entity.getSignStartTime()) + " - " + TimeUtil.longToYearMonthDayTime(entity.getSignEndTime());
            } else {
                signTime = TimeUtil.longToYearMonthDayTime(entity.getSignStartTime()) + TimeUtil.longToYearMonthDayTime(entity.getSignEndTime());
            }
        }
        // A sign-length line is added only when signLength is not empty.
        if (CheckUtils.isNotEmpty(entity.getSignLength()) && CheckUtils.isNotEmpty(entity.getSignLength())) {
            // A slash is put before the length when signed hours are below applied hours:
            // signHours 1, applyHours 3 and signLength "1" give the label followed by "/1".
            if (entity.getSignHours() < entity.getApplyHours()) {
                signTime = signTime + '\n' + CommonUtil.getString(R.string.sign_length) + "/" + entity.getSignLength();
            } else {
                signTime = signTime + '\n' + CommonUtil.getString(R.string.sign_length) + entity.getSignLength();
            }
        }
        dataList.add(buildParamMap(CommonUtil.getString(R.string.sign_time), signTime));
        dataList.add(buildParamMap(CommonUtil.getString(R.string.label_overtime_type), OvertimeType2.getNameByType(entity.getOvertimeType())));
        // The compensation row appears only when a value exists, with a full-width colon added to
        // its label.
        if (CheckUtils.isNotEmpty(entity.getOvertimeApplyCompensateValue())) {
            dataList.add(buildParamMap(CommonUtil.getString(R.string.label_restday_type) + "：", entity.getOvertimeApplyCompensateValue()));
        }
        dataList.add(buildParamMap(CommonUtil.getString(R.string.reason), entity.getReason()));
        // The copy-receiver row appears only for non-blank joined names.
        if (StringMoneyUtils.isNotBlank(carbonCopyNames)) {
            dataList.add(buildParamMap(CommonUtil.getString(R.string.label_carbon_copy_receiver), carbonCopyNames));
        }
        // Images are converted from ids to paths and shown after the field list.
        mainListView.setAdapter(new LocationFieldAdapter(context, dataList));
        showImageGrid(convertPaths(entity.getImgIdList()));
    }


    @Override
    protected ApiRequest createRewardRequest(String remark, int rewardCount, List<String> imgIds) {
        // The reward request takes its remark, count and image ids from buildRewardParams; eventId
        // links the reward to this overtime application, and the reply is parsed for its integer
        // "responseCode".
        final String api = baseUrl + "api/honour/senderOverTimeHonour/v1";
        HashMap params = buildRewardParams(remark, rewardCount, imgIds);
        params.put("eventId", overtimeId);
        return new ApiRequest(api, context, params, new IntParser("responseCode"));
    }
}
