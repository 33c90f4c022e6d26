/*
 * Shows a general application to its applicant: serial number, apply time, reason, carbon copies,
 * attachments, images, proposer and approval chain. onCreate sets the title, reads applyId from
 * the Intent and loads the detail. bindDetail splits the reply map by key and binds each part on
 * its own, so a missing order still lets the proposer and approvers appear. refreshAfterCancel
 * reloads the same detail. buildApplyRequest gives the base apply screen a hasten request keyed by
 * the same applyId.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.content.Intent;
import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.GeneralOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.StringParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.GeneralDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GeneralApplyDetailActivity extends BaseBusinessApplyDetailActivity {

    /**
     * Application id from the "applyId" Intent extra. It keys the detail load and the hasten
     * request and is returned by getDetailId.
     */
    private String applyId;

    @Override
    protected String getDetailId() {
        return this.applyId;
    }

    /**
     * 加载详情。
     */
    private void loadDetail() {
        // Posts applyId to the general application detail endpoint. GeneralDetailParser produces
        // the keyed map for bindDetail.
        ApiRequest request = new ApiRequest(
                super.baseUrl + "api/administrative/common/detail/v4",
                context,
                super.createParamMap("applyId", this.applyId),
                new GeneralDetailParser());

        super.executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity errorEntity, boolean isCache) {
                showError(errorEntity);
            }

            @Override
            public void onSuccess(Map<String, Object> response, boolean isCache) {
                // A null map is dropped without showing an error.
                if (response != null) {
                    bindDetail(response);
                }
            }
        });
    }

    /**
     * 从Intent中读取申请id，获取详情。
     */
    private void readIntentAndLoad() {
        Intent intent = getIntent();
        this.applyId = intent.getStringExtra("applyId");
        loadDetail();
    }

    /**
     * 显示申请详情。
     *
     * @param detail
     */
    private void bindDetail(Map<String, Object> detail) {
        // The order, the proposer and the approval list are each bound only if their key is
        // present, and independently of each other.
        if (detail.containsKey("generalApplyDetail")) {
            GeneralOrderEntity generalOrderEntity = (GeneralOrderEntity) detail.get("generalApplyDetail");
            List<EmployeeEntity> carbonCopies = (List<EmployeeEntity>) detail.get("carbonCopyList");
            String carbonCopyName = super.joinEmployeeNames(carbonCopies);
            bindGeneralOrder(generalOrderEntity, carbonCopyName);
        }

        if (detail.containsKey("proposer")) {
            ProposerEntity proposer = (ProposerEntity) detail.get("proposer");
            showProposer(proposer);
        }

        if (detail.containsKey("approveList")) {
            List approveList = (List) detail.get("approveList");
            showApprovalList(approveList);
        }
    }

    /**
     * 显示申请详情。
     *
     * @param generalOrderEntity
     * @param carbonCopies
     */
    private void bindGeneralOrder(GeneralOrderEntity generalOrderEntity, String carbonCopies) {
        // A null order skips the attachments, status image, field rows, images and hasten control.
        if (generalOrderEntity == null) {
            return;
        }

        // 显示后台传回的附件
        super.showAttachments(generalOrderEntity.getAccessoryList());
        super.updateStatusImage(generalOrderEntity.getStatus());

        // Three rows are always added, and a fourth when the carbon-copy names are not blank. The
        // reason row reuses the borrow-reason label.
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        items.add(super.buildParamMap(AppHelper.getString2(R.string.leave_application_serial_no), generalOrderEntity.getApplicationSerialNo()));
        items.add(super.buildParamMap(AppHelper.getString2(R.string.title_approve_detail_apply_time), TimeUtil.longToYearMonthDayTime(generalOrderEntity.getApplyTime())));
        items.add(super.buildParamMap(AppHelper.getString2(R.string.hint_borrow_reason), generalOrderEntity.getReason()));

        if (StringMoneyUtils.isNotBlank(carbonCopies)) {
            items.add(super.buildParamMap(AppHelper.getString2(R.string.carbon_copy_person), carbonCopies));
        }

        this.mainListView.setAdapter(new LocationFieldAdapter(context, items));

        // 图片展示
        List<String> paths = super.convertPaths(generalOrderEntity.getImgIdList());
        super.showImageGrid(paths);

        // The upload control's visibility follows the order's hasten flag and is set on every
        // bind.
        super.setUploadVisible(generalOrderEntity.getIsCouldHastened());
    }

    @Override
    protected void refreshAfterCancel() {
        // Reloads the detail so the status and approval chain show the cancellation.
        loadDetail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setToolbarMiddleText(AppHelper.getString2(R.string.general_application));
        readIntentAndLoad();
    }

    @Override
    protected ApiRequest buildApplyRequest() {
        // Hasten request sent as "applicationId". The reply's "message" field is parsed as a
        // String.
        return new ApiRequest(
                super.baseUrl + "api/hasten/application/hasten/v1",
                context,
                super.createParamMap("applicationId", this.applyId),
                new StringParser("message"));
    }
}
