/*
 * Shows a business-trip application to its applicant, lists the sign-ins made during the trip and
 * posts new ones. onCreate creates the sign-location list and its adapter and attaches them to
 * attachmentList, then reads evectionId from the Intent and loads the detail. bindDetail fills the
 * field rows through bindEvection and replaces the contents of the sign-location list. doSubmit
 * posts a sign-in and, when the result code is zero, appends it to the local list with the server
 * time instead of reloading. getDetailId, refreshAfterCancel, doSubmit and buildApplyRequest are
 * overrides called by the base apply screen, and refreshAfterCancel reloads the whole detail.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.adapter.OutSignLocationAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.EvectionOrderEntity;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.OutSignLocationEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.StringParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.EvectionDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvectionApplyDetailActivity extends BaseBusinessApplyDetailActivity {

    /**
     * Trip application id from the "evectionId" Intent extra. It keys the detail load, each
     * sign-in and the hasten request.
     */
    private String evectionId;
    /**
     * A new adapter is created on each bindEvection, always wrapping the current detailItems.
     */
    private LocationFieldAdapter detailAdapter;
    /**
     * Created once in onCreate and reused across reloads: bindEvection clears it and refills it.
     */
    private ArrayList<Map<String, String>> detailItems;
    private OutSignLocationAdapter signLocationAdapter;
    /**
     * Backing list of signLocationAdapter. The same instance is changed in place, so
     * notifyDataSetChanged is enough to show additions and removals.
     */
    private List<OutSignLocationEntity> signLocations;

    @Override
    protected String getDetailId() {
        // Returns null until readIntentAndLoad has read the extra.
        return this.evectionId;
    }

    /**
     * 加载详情。
     */
    private void loadDetail() {
        // Posts evectionId to the trip detail endpoint. EvectionDetailParser produces the keyed
        // map that bindDetail reads.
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

    @Override
    protected void refreshAfterCancel() {
        // Reloads the full detail after a cancel. detailItems is cleared in bindEvection, and the
        // sign locations are cleared whenever the reply carries "signLocationList", so those rows
        // are replaced rather than duplicated.
        loadDetail();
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
        // The attachment area is switched on before any key is checked, so it is visible even when
        // the reply has no trip detail.
        super.setAttachmentVisible(true);

        // The proposer, approvers and sign locations below are bound whether or not
        // "evectionDetail" is present.
        if (detail.containsKey("evectionDetail")) {
            EvectionOrderEntity evectionOrderEntity = (EvectionOrderEntity) detail.get("evectionDetail");
            List<EmployeeEntity> carbonCopies = (List<EmployeeEntity>) detail.get("carbonCopyList");
            String carbonCopyName = super.joinEmployeeNames(carbonCopies);
            bindEvection(evectionOrderEntity, carbonCopyName);
        }

        if (detail.containsKey("proposer")) {
            ProposerEntity proposer = (ProposerEntity) detail.get("proposer");
            showProposer(proposer);
        }

        if (detail.containsKey("approveList")) {
            List approveList = (List) detail.get("approveList");
            showApprovalList(approveList);
        }

        if (detail.containsKey("signLocationList")) {
            // The list is emptied first so a reload replaces earlier sign-ins instead of appending
            // to them. It is refilled from the reply only when that list is not empty.
            this.signLocations.clear();
            List<OutSignLocationEntity> signLocations = (List<OutSignLocationEntity>) detail.get("signLocationList");
            if (CheckUtils.isNotEmpty(signLocations)) {
                this.signLocations.addAll(signLocations);
                this.signLocationAdapter.notifyDataSetChanged();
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
        // Cleared only after the null check, so a null order keeps the rows from the previous
        // bind.
        this.detailItems.clear();

        showAttachments(evectionOrderEntity.getAccessoryList()); // 显示后台传回的附件
        super.updateStatusImage(evectionOrderEntity.getStatus());

        this.detailItems.add(super.buildParamMap(AppHelper.getString2(R.string.leave_application_serial_no), evectionOrderEntity.getApplicationSerialNo()));
        this.detailItems.add(super.buildParamMap(AppHelper.getString2(R.string.title_approve_detail_apply_time), TimeUtil.longToYearMonthDayTime(evectionOrderEntity.getApplyTime())));

        String timeStr;
        // When both half-day periods are set, dates are shown with getHelf labels, as in "<start
        // date><start half> <to> <end date><end half>" followed by a new line with the length
        // label and length. Otherwise full date-times are used in the same pattern.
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

        // setApplyInfo with the "EVECTION" type and the trip id is called only when the order
        // reports that it has more detail.
        this.detailAdapter = new LocationFieldAdapter(context, this.detailItems);
        if(evectionOrderEntity.isHasDetail()) {
            this.detailAdapter.setApplyInfo("EVECTION", evectionOrderEntity.getEvectionId());
        }
        this.mainListView.setAdapter(this.detailAdapter);

        // 图片展示
        List<String> paths = super.convertPaths(evectionOrderEntity.getImgIdList());
        super.showImageGrid(paths);

        // uploadIcon is shown only when the order can be hastened. It is explicitly hidden
        // otherwise, so a reload can remove it.
        if (evectionOrderEntity.getIsCouldHastened()) {
            uploadIcon.setVisibility(View.VISIBLE);
        } else {
            uploadIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void doSubmit(LocationEntity signLocation, String reason, List<String> imageIds, List<String> attachmentIds) {
        // Sends the sign location, reason, image ids and attachment ids to the sign endpoint. The
        // reply's "responseCode" is parsed as an Integer.
        HashMap<String, Object> params = super.createParamMap("evectionId", this.evectionId);
        params.put("signLocation", signLocation);
        params.put("reason", reason);
        params.put("accessoryIdList", attachmentIds);
        params.put("imageIdList", imageIds);

        ApiRequest request = new ApiRequest(
                super.baseUrl + "api/attendance/evection/sign/v2",
                context, params,
                new IntParser("responseCode"));

        // Copy of the submitted values, declared final so the callback can build the local row
        // from it after success.
        final OutSignLocationEntity tempEntity = new OutSignLocationEntity(signLocation, reason, imageIds, attachmentIds);

        super.executeRequest(request, true, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Integer code, boolean isCache) {
                // The dialog closes before the code is checked, so it closes for both accepted and
                // rejected sign-ins.
                closeProgressDialog();
                // Any non-zero code leaves the list unchanged. Only code 0 adds a row.
                if (code != 0) {
                    return;
                }
                OutSignLocationEntity location = new OutSignLocationEntity(tempEntity);
                // The reply is parsed to an int only, so the new row is built locally and stamped
                // with getServerTime.
                location.setSignTime(AppHelper.getServerTime());
                signLocations.add(location);
                signLocationAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置界面标题
        super.setToolbarMiddleText(AppHelper.getString2(R.string.out_evection));
        // The lists and the adapter must exist before readIntentAndLoad runs, because bindDetail
        // and doSubmit write into them.
        this.detailItems = new ArrayList<Map<String, String>>();
        this.signLocations = new ArrayList<OutSignLocationEntity>();
        this.signLocationAdapter = new OutSignLocationAdapter(context, this.signLocations);
        this.attachmentList.setAdapter(this.signLocationAdapter);
        readIntentAndLoad();
    }

    @Override
    protected ApiRequest buildApplyRequest() {
        // Hasten request keyed by "applicationId". The reply's "message" field is parsed as a
        // String.
        return new ApiRequest(
                super.baseUrl + "api/hasten/application/hasten/v1",
                context,
                super.createParamMap("applicationId", this.evectionId),
                new StringParser("message"));
    }
}
