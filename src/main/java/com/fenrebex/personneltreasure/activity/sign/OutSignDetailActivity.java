/*
 * Shows one out-sign application fetched by id, lets an approver act on it and lets the applicant
 * appeal a rejected one. onCreate calls readIntent, which stores the id and a fallback date and
 * posts to the out-sign detail endpoint. bindData reads the parsed map by class-name and list
 * keys. The employee entry decides canEdit, meaning the viewer is the applicant. The OutSignEntity
 * entry fills the field list, images and appeal button, and "approveList" fills the approvers.
 * Approve actions show only when the viewer is not the applicant and has not approved yet, and
 * buildApproveRequest shapes the approval call for a chosen ApproveAction.
 */
package com.fenrebex.personneltreasure.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.approve.ApproveAction;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.sign.OutSignEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.sign.OutSignDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutSignDetailActivity extends BaseBusinessApproveDetailActivity {

    private String detailId;
    /**
     * Starts true, so approval actions stay hidden until bindData learns who the applicant is.
     */
    private boolean canEdit = true;
    private Button appealButton;
    /**
     * Fallback appeal date, used only when the record carries no sign date of its own.
     */
    private Long signDate;

    /**
     * Builds one sign-time row whose value is the month-day-time and, when a location exists, a
     * newline and the place name; latitude and longitude are added as strings to the same row map
     * that LocationFieldAdapter receives.
     */
    private Map<String, String> buildTimeItem(Long date, LocationEntity location) {
        Map<String, String> result;

        if (location != null) {
            result = super.buildParamMap(AppHelper.getString2(R.string.attendance_sign_time),
                    TimeUtil.longToMonthDayTime(date) + "\n" + location.getLocationName());

            result.put("latitude", location.getLatitude() + "");
            result.put("longitude", location.getLongitude() + "");
        } else {
            result = super.buildParamMap(AppHelper.getString2(R.string.attendance_sign_time),
                    TimeUtil.longToMonthDayTime(date));
        }

        return result;
    }

    private void loadDetail() {
        // The request body carries only outSignId.
        ApiRequest request = new ApiRequest(super.baseUrl + "api/attendance/outSign/detail/h5", context,
                super.createParamMap("outSignId", detailId), new OutSignDetailParser());

        super.executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean isCanceled) {
                showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> result, boolean fromCache) {
                // A null result leaves the screen unchanged and shows no error.
                if (result != null) {
                    bindData(result);
                }
            }
        });
    }

    private void readIntent() {
        Intent intent = getIntent();

        detailId = intent.getStringExtra("push_detail_id");
        // signDate is only passed on to the appeal screen when the record has no sign date of its
        // own. startDetail never puts "signDate", so a launch from there falls back to the server time.
        signDate = intent.getLongExtra("signDate", AppHelper.getServerTime());

        loadDetail();
    }

    private void bindData(Map<String, Object> result) {
        // Stays false when the entity key is missing or its value is null.
        boolean isFixedApprovalProcess = false;

        if (result.containsKey(EmployeeEntity.class.getName())) {
            EmployeeEntity employee = (EmployeeEntity) result.get(EmployeeEntity.class.getName());
            // canEdit becomes true when the viewer is the applicant; if the employee key is
            // absent, canEdit keeps its earlier value, which starts as true.
            canEdit = isCurrentUser(employee);

            super.showProposer(toProposer(employee));
        }

        if (result.containsKey(OutSignEntity.class.getName())) {
            OutSignEntity entity = (OutSignEntity) result.get(OutSignEntity.class.getName());
            // Copied employees are joined into one string first; a blank result leaves out the cc
            // row.
            bindOutSign(entity, super.joinEmployeeNames((List) result.get("carbonCopyList")));

            isFixedApprovalProcess = entity != null && entity.getIsFixedApprovalProcess();
        }

        if (result.containsKey("approveList")) {
            super.bindApprovers((List) result.get("approveList"), isFixedApprovalProcess);
        }

        // Evaluated after all bindings, so it uses the canEdit just set; for example, a viewer who
        // is not the applicant and has not approved sees the actions.
        setActionsVisible(canApprove());
    }

    private boolean canApprove() {
        return !canEdit && !hasApproved;
    }

    private void bindOutSign(OutSignEntity entity, String cc) {
        if (entity == null) {
            return;
        }

        super.showAttachments(entity.getAccessoryList());
        updateStatusImage(entity.getStatus());
        List<Map<String, String>> data = new ArrayList<>();

        data.add(super.buildParamMap(AppHelper.getString2(R.string.sign_number),
                entity.getApplicationSerialNo()));

        if (entity.getSignDate() != null) {
            data.add(super.buildParamMap(AppHelper.getString2(R.string.sign_date),
                    TimeUtil.longToDay(entity.getSignDate())));
        }

        String content = entity.getSignInOutType();

        // The sign type row is added only when both start and end times are non-zero; otherwise
        // the type is not shown at all, for example a type with a zero end time gets no row.
        if (entity.getStartTime() != 0 && entity.getEndTime() != 0) {
            content += "(" + TimeUtil.SignScheduleTime(entity.getSignTime(), entity.getStartTime(), entity.getEndTime()) + ")";
            data.add(super.buildParamMap(AppHelper.getString2(R.string.sign_type), content));
        }

        data.add(buildTimeItem(entity.getSignTime(), entity.getLocation()));
        data.add(super.buildParamMap(AppHelper.getString2(R.string.apply_reason), entity.getDescription()));

        if (StringMoneyUtils.isNotBlank(cc)) {
            data.add(super.buildParamMap(AppHelper.getString2(R.string.apply_cc_list), cc));
        }

        mainListView.setAdapter(new LocationFieldAdapter(context, data));
        // Hidden first so it stays hidden for non-applicants; the canEdit branch below shows it
        // again only for a rejected record.
        super.setViewsVisibility(View.GONE, appealButton);

        super.showImageGrid(convertPaths(entity.getImgIdList()));

        if (canEdit) {
            // Only a rejected record can be appealed
            super.setViewsVisibility(PaymentStatus.REJECTED == PaymentStatus.fromType(entity.getStatus()) ?
                    View.VISIBLE : View.GONE, appealButton);

            // Copied to a final local so the listener can capture it, preferring the record's own
            // date over the intent fallback.
            final Long appealDate = entity.getSignDate() != null ? entity.getSignDate() : signDate;
            appealButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignAppealActivity.launch(context, appealDate, AppPreferences.getInstance().buildEmployee());
                }
            });
        }
    }

    public static void startDetail(Context context, String detailId, boolean hasApproved) {
        // Returns without launching when the context is null or the id is empty; no "signDate"
        // extra is set, so readIntent uses the server time.
        if (context == null | CheckUtils.isEmpty(detailId)) {
            return;
        }

        Intent intent = new Intent(context, OutSignDetailActivity.class);

        intent.putExtra("push_detail_id", detailId);
        intent.putExtra("has_approved", hasApproved);

        context.startActivity(intent);
    }

    @Override
    protected ApiRequest buildApproveRequest(ApproveAction action) {
        // The id, action type and typed opinion go through buildApproveParams, and the reply is
        // parsed as the integer under "responseCode".
        HashMap<String, Object> result = new HashMap<>();

        result.put("id", detailId);
        result.put("approveType", action.getType());
        result.put("approveResult", opinionInput.getText().toString());

        return new ApiRequest(baseUrl + "api/attendance/outSign/approve/h5",
                context, super.buildApproveParams(result), new IntParser("responseCode"));
    }

    @Override
    protected void updateStatusImage(String statusKey) {
        // The right menu is hidden each time the status image is updated.
        super.updateStatusImage(statusKey);
        hideRightMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setToolbarMiddleText(AppHelper.getString2(R.string.choose_sign_out));
        readIntent();
        // The bottom bar holding the appeal button is inflated without a parent and attached
        // through addCustomView.
        View bottomView = inflater.inflate(R.layout.part_detail_submit, null);
        appealButton = (Button) bottomView.findViewById(R.id.btn_next);

        addCustomView(bottomView);

        appealButton.setText(AppHelper.getString2(R.string.appeal));
        appealButton.setVisibility(View.GONE);

        // canEdit still holds its default of true here, so the actions stay hidden until bindData
        // re-evaluates them.
        setActionsVisible(canApprove());
    }
}
