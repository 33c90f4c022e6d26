/*
 * Shows one contract-renewal application to an approver and sends the approver's decision.
 * onCreate titles the toolbar and reads the extension id from the launching intent. Only when that
 * extra exists does loadDetail fetch the detail, and bindDetailData splits the parsed map into the
 * order rows, the proposer and the approver list. The extensionId field is shared state: the
 * detail request and the later approve request both key on it, so the decision is sent for
 * whatever id the intent supplied. Rows are built through base-class helpers and shown by a
 * LocationFieldAdapter on mainListView.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.content.Intent;
import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.approve.ApproveAction;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.RenewContractOrderEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.RenewContractDetailParser;
import com.fenrebex.personneltreasure.json.parser.approve.RenewContractApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenewContractApproveDetailActivity extends BaseBusinessApproveDetailActivity {

    /**
     * Set once from the intent and reused by both the detail request and buildApproveRequest; it
     * stays null when the intent lacks the extra.
     */
    private String extensionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setToolbarMiddleText(AppHelper.getString(R.string.text_attendance_history_renew_contract));
        readIntentAndLoad();
    }

    private void readIntentAndLoad() {
        Intent intent = getIntent();
        // Without the extra nothing is requested, so the screen keeps only its title.
        if (!intent.hasExtra(RenewContractApproveListParser.EXTENSION_ID)) {
            return;
        }

        this.extensionId = intent.getStringExtra(RenewContractApproveListParser.EXTENSION_ID);
        loadDetail();
    }

    private void loadDetail() {
        // The parameter map holds one entry named by the list parser's EXTENSION_ID constant, the
        // same key used to read the intent.
        ApiRequest request = new ApiRequest(baseUrl + "api/contract/renew/application/detail/v7", context,
                super.createParamMap(RenewContractApproveListParser.EXTENSION_ID, extensionId),
                new RenewContractDetailParser());

        super.executeRequest(request,false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> data, boolean fromCache) {
                // A null result is dropped without a message, leaving the current content in
                // place.
                if (data != null) {
                    bindDetailData(data);
                }
            }
        });
    }

    /**
     * Each of the three sections is shown only if its key is present, so a response missing
     * "proposer" still renders the order and the approvers.
     */
    private void bindDetailData(Map<String, Object> data) {
        if (data.containsKey("extensionDetail")) {
            RenewContractOrderEntity contractOrder = (RenewContractOrderEntity) data.get("extensionDetail");
            // The carbon-copy list may be absent; joinEmployeeNames gets whatever get returns,
            // null included, and its result decides below whether a carbon-copy row appears.
            List carbonCopyList = (List) data.get("carbonCopyList");
            String carbonCopyNames = super.joinEmployeeNames(carbonCopyList);
            showExtensionDetail(contractOrder, carbonCopyNames);
        }

        if (data.containsKey("proposer")) {
            ProposerEntity proposer = (ProposerEntity) data.get("proposer");
            super.showProposer(proposer);
        }

        if (data.containsKey("approveList")) {
            List approveList = (List) data.get("approveList");
            // Passes false as the second argument, where the vacation approve screen passes the
            // order's fixed-approval-process flag.
            super.bindApprovers(approveList, false);
        }
    }

    private void showExtensionDetail(RenewContractOrderEntity contractOrder, String carbonCopyNames) {
        if (contractOrder == null) {
            return;
        }

        super.showAttachments(contractOrder.getAccessoryList());
        super.updateStatusImage(contractOrder.getStatus());

        // Each entry is a label/value map from buildParamMap, and the order of adds is the display
        // order.
        List<Map<String, String>> items = new ArrayList<>();

        items.add(super.buildParamMap(AppHelper.getString(R.string.text_card_out_sn),
                contractOrder.getApplicationSerialNo()));

        items.add(super.buildParamMap(AppHelper.getString(R.string.text_applicants_time),
                TimeUtil.longToYearMonthDayTime(contractOrder.getApplyTime())));

        items.add(super.buildParamMap(AppHelper.getString(R.string.text_expire_time),
                TimeUtil.longToDay(contractOrder.getDeadline())));

        // The end date is formatted once just to test it; when it formats to empty the range shows
        // as "<begin> to -", otherwise as "<begin> to <end>".
        if (CheckUtils.isEmpty(TimeUtil.longToDay(contractOrder.getEndTime()))) {
            items.add(
                    super.buildParamMap(
                            AppHelper.getString(R.string.text_renew_time),
                            TimeUtil.longToDay(contractOrder.getBeginTime()) + " " + AppHelper.getString(R.string.text_to) + " -"
                    )
            );
        } else {
            items.add(
                    super.buildParamMap(
                            AppHelper.getString(R.string.text_renew_time),
                            TimeUtil.longToDay(contractOrder.getBeginTime()) + " " + AppHelper.getString(R.string.text_to) + " " + TimeUtil.longToDay(contractOrder.getEndTime())
                    )
            );
        }

        items.add(super.buildParamMap(AppHelper.getString(R.string.text_reason),
                contractOrder.getReason()));

        // The carbon-copy row is added only when the joined names are not blank.
        if (StringMoneyUtils.isNotBlank(carbonCopyNames)) {
            items.add(super.buildParamMap(AppHelper.getString(R.string.key_text_carbon_copy_people),
                    carbonCopyNames));
        }

        // Images are shown from the converted id paths before the field adapter is attached.
        super.showImageGrid(super.convertPaths(contractOrder.getImgIdList()));
        LocationFieldAdapter adapter = new LocationFieldAdapter(context, items);
        mainListView.setAdapter(adapter);
    }

    @Override
    protected ApiRequest buildApproveRequest(ApproveAction action) {
        // The opinion text is read when the request is built, so it carries what the input holds
        // at submission; the reply is parsed as an integer under "responseCode".
        HashMap<String,Object> paramMap = super.createParamMap(RenewContractApproveListParser.EXTENSION_ID, extensionId);
        paramMap.put("approveType", action.getType());
        paramMap.put("approveResult", opinionInput.getText().toString());
        return new ApiRequest(baseUrl + "api/contract/renew/application/approve/v4", context,
                super.buildApproveParams(paramMap), new IntParser("responseCode"));
    }
}
