/*
 * Shows a business-trip application to an approver, with its sign-in locations appended as extra
 * field rows, and sends the approval decision. onCreate sets the title and calls
 * readIntentAndLoad, which reads evectionId and requests the detail. bindDetail passes the trip
 * order to bindEvection, which builds a new detailItems list and detailAdapter, and then adds the
 * proposer, the approvers and the sign-location rows. Everything beyond the order is bound only
 * inside the "evectionDetail" branch and after bindEvection, because the sign-location step
 * appends to the list and adapter that bindEvection creates. buildApproveRequest supplies the
 * decision request to the base approve screen.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.content.Intent;
import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.approve.ApproveAction;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.EvectionOrderEntity;
import com.fenrebex.personneltreasure.bean.OutSignLocationEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.EvectionDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvectionApproveDetailActivity extends BaseBusinessApproveDetailActivity {

    /**
     * Trip id from the "evectionId" Intent extra. It is sent under that key when loading and as
     * "id" when approving.
     */
    private String evectionId;
    /**
     * Created by bindEvection and notified again when the sign-location rows are appended.
     */
    private LocationFieldAdapter detailAdapter;
    /**
     * Replaced with a new list on each bindEvection, so earlier rows are dropped on reload.
     */
    private ArrayList<Map<String, String>> detailItems;

    /**
     * 加载详情。
     */
    private void loadDetail() {
        // Same detail endpoint and parser as the applicant's trip screen, keyed by "evectionId".
        ApiRequest request = new ApiRequest(
                super.baseUrl + "api/attendance/evection/application/detail/v6",
                context,
                super.createParamMap("evectionId", this.evectionId),
                new EvectionDetailParser());

        super.executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity errorEntity, boolean isCache) {
                showError(errorEntity);
            }

            @Override
            public void onSuccess(Map<String, Object> response, boolean isCache) {
                if (response != null) {
                    bindDetail(response);
                }
            }
        });
    }

    /**
     * 从Intent中读取出差申请id，获取详情。
     */
    private void readIntentAndLoad() {
        Intent intent = getIntent();
        this.evectionId = intent.getStringExtra("evectionId");
        loadDetail();
    }

    /**
     * 显示出差详情。
     *
     * @param detail
     */
    private void bindDetail(Map<String, Object> detail) {
        if (detail == null) {
            return;
        }

        // Proposer, approvers and sign locations are bound only when the trip order key is
        // present, and always after bindEvection.
        if (detail.containsKey("evectionDetail")) {
            EvectionOrderEntity evectionOrderEntity = (EvectionOrderEntity) detail.get("evectionDetail");
            List<EmployeeEntity> carbonCopies = (List<EmployeeEntity>) detail.get("carbonCopyList");
            String carbonCopyName = super.joinEmployeeNames(carbonCopies);
            bindEvection(evectionOrderEntity, carbonCopyName);

            if (detail.containsKey("proposer")) {
                ProposerEntity proposer = (ProposerEntity) detail.get("proposer");
                showProposer(proposer);
            }

            if (detail.containsKey("approveList")) {
                // The fixed-process flag is read from the order in the same reply.
                super.bindApprovers((List) detail.get("approveList"), evectionOrderEntity.getIsFixedApprovalProcess());
            }

            if (detail.containsKey("signLocationList")) {
                List<OutSignLocationEntity> signLocations = (List<OutSignLocationEntity>) detail.get("signLocationList");
                // buildLocationItems turns the sign locations into extra rows after the order
                // fields in the same list. notifyDataSetChanged then refreshes the adapter that
                // bindEvection set on mainListView.
                this.detailItems.addAll(super.buildLocationItems(signLocations));
                this.detailAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * 显示出差详情。
     *
     * @param evectionOrderEntity
     * @param carbonCopies
     */
    private void bindEvection(EvectionOrderEntity evectionOrderEntity, String carbonCopies) {
        if (evectionOrderEntity == null) {
            return;
        }

        showAttachments(evectionOrderEntity.getAccessoryList()); // 显示后台传回的附件
        super.updateStatusImage(evectionOrderEntity.getStatus());

        // A new list on each bind. The adapter created below wraps this instance, so later
        // additions show through it.
        this.detailItems = new ArrayList<Map<String, String>>();

        this.detailItems.add(super.buildParamMap(AppHelper.getString2(R.string.leave_application_serial_no), evectionOrderEntity.getApplicationSerialNo()));
        this.detailItems.add(super.buildParamMap(AppHelper.getString2(R.string.title_approve_detail_apply_time), TimeUtil.longToYearMonthDayTime(evectionOrderEntity.getApplyTime())));

        String timeStr;
        // When both half-day periods are set, the time row uses dates plus getHelf labels;
        // otherwise it uses full date-times. Both forms add a new line, then the length label and
        // the length.
        if (!CheckUtils.isEmpty(evectionOrderEntity.getStartPeriod()) && !CheckUtils.isEmpty(evectionOrderEntity.getEndPeriod())) {
            timeStr = TimeUtil.longToYearMonthDay(evectionOrderEntity.getStartTime()) + TimeUtil.getHelf(evectionOrderEntity.getStartPeriod())
                    + " " + AppHelper.getString2(R.string.time_to) + " " + TimeUtil.longToYearMonthDay(evectionOrderEntity.getEndTime()) +
                    TimeUtil.getHelf(evectionOrderEntity.getEndPeriod()) + "\n" + AppHelper.getString2(R.string.time_length)
                    + evectionOrderEntity.getLength();
        } else {
            timeStr = TimeUtil.longToYearMonthDayTime(evectionOrderEntity.getStartTime()) + " " + AppHelper.getString2(R.string.time_to) + " " +
                    TimeUtil.longToYearMonthDayTime(evectionOrderEntity.getEndTime()) + "\n" + AppHelper.getString2(R.string.time_length)
                    + evectionOrderEntity.getLength();
        }
        this.detailItems.add(super.buildParamMap(AppHelper.getString2(R.string.field_filed_evection_time), timeStr));
        this.detailItems.add(super.buildParamMap(AppHelper.getString2(R.string.field_name_leave_destination), evectionOrderEntity.getLocation()));
        this.detailItems.add(super.buildParamMap(AppHelper.getString2(R.string.field_name_leave_reason), evectionOrderEntity.getReason()));

        if (StringMoneyUtils.isNotBlank(carbonCopies)) {
            this.detailItems.add(super.buildParamMap(AppHelper.getString2(R.string.carbon_copy_person), carbonCopies));
        }

        // setApplyInfo with the "EVECTION" type and the trip id is applied only when the order
        // reports that it has more detail.
        this.detailAdapter = new LocationFieldAdapter(context, this.detailItems);
        if(evectionOrderEntity.isHasDetail()) {
            this.detailAdapter.setApplyInfo("EVECTION", evectionOrderEntity.getEvectionId());
        }

        // 图片展示
        List<String> paths = super.convertPaths(evectionOrderEntity.getImgIdList());
        super.showImageGrid(paths);

        // The adapter is attached last, after the image grid. bindDetail then appends the
        // sign-location rows to it.
        this.mainListView.setAdapter(this.detailAdapter);

    }

    @Override
    protected ApiRequest buildApproveRequest(ApproveAction action) {
        // The decision type comes from the chosen action and the opinion text is sent as typed.
        // The map passes through buildApproveParams, and the reply's "responseCode" is parsed as
        // an int.
        HashMap<String, Object> params = super.createParamMap("id", this.evectionId);
        params.put("approveType", action.getType());
        params.put("approveResult", this.opinionInput.getText().toString());

        ApiRequest request = new ApiRequest(
                super.baseUrl + "api/attendance/evection/application/approve/v5",
                context,
                super.buildApproveParams(params),
                new IntParser("responseCode"));
        return request;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置界面标题
        super.setToolbarMiddleText(AppHelper.getString2(R.string.out_evection));
        readIntentAndLoad();
    }
}
