/*
 * Shows an attendance adjustment application to an approver and builds the request that records
 * the approver's decision. onCreate inflates layout_adjust_detail into the base class's
 * contentContainer and caches its rows. It then calls readIntentAndLoad, which takes "adjustId"
 * from the intent and fetches the detail. AdjustDetailParser turns the response into a map keyed
 * by field name. bindDetail reads that map: it shows the proposer, approvers and attachments
 * through base-class helpers, and makes each optional row visible only when its key is present.
 * buildApproveRequest is the base class's hook for the approve step; it reuses adjustId, so the
 * detail must have been read from the intent first.
 */
package com.fenrebex.personneltreasure.activity.detail;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.AdjustItemAdapter;
import com.fenrebex.personneltreasure.approve.ApproveAction;
import com.fenrebex.personneltreasure.bean.AdjustItemEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.AdjustDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdjustApproveDetailActivity extends BaseBusinessApproveDetailActivity {

    private TextView serialNoText;

    private LinearLayout serialNoLayout;

    private TextView timeText;

    private LinearLayout timeLayout;

    private TextView adjustReasonText;

    private LinearLayout reasonLayout;

    private TextView applyTimeText;

    private LinearLayout applyTimeLayout;

    private TextView carbonCopyText;

    private LinearLayout carbonCopyLayout;

    /**
     * This stays null when the intent has no "adjustId" extra, because readIntentAndLoad then
     * returns before assigning it.
     */
    private String adjustId;

    /**
     * Full width and wrapped height are applied when the inflated detail view is added to
     * contentContainer in onCreate.
     */
    private final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

    private void loadDetail() {
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("adjustId", adjustId);

        ApiRequest request = new ApiRequest(baseUrl + "api/roster/adjustment/application/detail/v7", context, parameter, new AdjustDetailParser());
        super.executeRequest(request, false, new ResultCallback<Map<String, Object>>() {

            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> response, boolean fromCache) {
                // A null parsed response is ignored, leaving the screen with only the rows set up
                // in onCreate.
                if (response != null) {
                    bindDetail(response);
                }
            }
        });
    }

    private void readIntentAndLoad() {
        Intent intent = super.getIntent();
        // Without the extra, no request is sent and no detail is bound.
        if (!intent.hasExtra("adjustId")) {
            return;
        }
        adjustId = intent.getStringExtra("adjustId");

        loadDetail();
    }

    /**
     * The map values are cast to the types AdjustDetailParser stores under each key; a different
     * stored type would fail with ClassCastException here.
     */
    @SuppressWarnings("unchecked")
    private void bindDetail(Map<String, Object> detail) {
        if (detail.containsKey("proposer")) {
            ProposerEntity proposer = (ProposerEntity) detail.get("proposer");
            super.showProposer(proposer);
        }
        if (detail.containsKey("approveList")) {
            List approvalProcesses = (List) detail.get("approveList");
            // The false flag is passed to bindApprovers. The badge approve screen in this document
            // passes the order's fixed-process flag instead.
            super.bindApprovers(approvalProcesses, false);
        }
        // This key is read without a containsKey check, so a missing key passes null to
        // showAttachments.
        List accessoryEntities = (List) detail.get("accessoryList");
        super.showAttachments(accessoryEntities);

        // Everything below runs only when "adjustItemList" is present, including the time, serial,
        // apply time, reason, carbon copy, status, images and item adapter.
        if (detail.containsKey("adjustItemList")) {
            List<AdjustItemEntity> itemList = (List<AdjustItemEntity>) detail.get("adjustItemList");
            // The header row is inserted into the list taken from the map itself, and only when
            // that list has items.
            if (!(itemList == null || itemList.isEmpty())) {
                // header row labelling the before/after columns
                AdjustItemEntity head = new AdjustItemEntity();
                head.setAfter(AppHelper.getString2(R.string.adjust_after));
                head.setBefore(AppHelper.getString2(R.string.adjust_before));
                // An empty name leaves the first column of the header row blank above the item
                // names.
                head.setName("");
                itemList.add(0, head);
            }

            if (detail.containsKey("time")) {
                // The value must be a Long in the map for this cast and for longToDay to work.
                timeText.setText(TimeUtil.longToDay((Long) detail.get("time")));
                // contentContainer is shown together with the row, so the first row with data also
                // makes the whole block visible.
                super.setViewsVisibility(View.VISIBLE, this.contentContainer, this.timeLayout);
            }

            if (detail.containsKey("applicationSerialNo")) {
                serialNoText.setVisibility(View.VISIBLE);
                // toString is called on whatever object is stored under the key, so a stored null
                // would throw here.
                serialNoText.setText(detail.get("applicationSerialNo").toString());
                super.setViewsVisibility(View.VISIBLE, contentContainer, serialNoLayout);
            }

            if (detail.containsKey("applyTime")) {
                applyTimeText.setText(TimeUtil.longToYearMonthDayTime((Long) detail.get("applyTime")));
                super.setViewsVisibility(View.VISIBLE, contentContainer, applyTimeLayout);
            }

            if (detail.containsKey("adjustReason")) {
                adjustReasonText.setText((String) detail.get("adjustReason"));
                super.setViewsVisibility(View.VISIBLE, contentContainer, reasonLayout);
            }

            // The carbon copy names are joined from "carbonCopyList"; a blank result keeps that
            // row hidden.
            String carbonCopy = super.joinEmployeeNames((List) detail.get("carbonCopyList"));
            if (StringMoneyUtils.isNotBlank(carbonCopy)) {
                carbonCopyText.setText(carbonCopy);
                // Unlike the other rows, this call makes the carbon copy layout and text visible
                // but does not touch contentContainer.
                super.setViewsVisibility(View.VISIBLE, carbonCopyLayout, carbonCopyText);
            }

            if (detail.containsKey("status")) {
                super.updateStatusImage((String) detail.get("status"));
            }

            if (detail.containsKey("imgIdList")) {
                List<String> fileIds = (List<String>) detail.get("imgIdList");
                List<String> paths = super.convertPaths(fileIds);
                super.showImageGrid(paths);
            }

            // The adapter receives the list as it is: with the header row first when items exist,
            // and empty or null otherwise.
            AdjustItemAdapter adapter = new AdjustItemAdapter(context, itemList);
            mainListView.setAdapter(adapter);
        }
    }

    @Override
    protected ApiRequest buildApproveRequest(ApproveAction action) {
        HashMap<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("adjustId", adjustId);
        parameter.put("approveType", action.getType());
        parameter.put("approveResult", opinionInput.getText().toString());
        ApiRequest request = new ApiRequest(baseUrl + "api/roster/adjustment/application/approve/v4", context,
                super.buildApproveParams(parameter), new IntParser("responseCode"));
        return request;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with a null parent drops the layout root's own layout params; the layoutParams
        // field supplies them when the view is added.
        View view = inflater.inflate(R.layout.layout_adjust_detail, null);

        serialNoLayout = (LinearLayout) view.findViewById(R.id.layout_serial_no);
        timeLayout = (LinearLayout) view.findViewById(R.id.layout_last_time);
        reasonLayout = (LinearLayout) view.findViewById(R.id.layout_adjust_reason);
        applyTimeLayout = (LinearLayout) view.findViewById(R.id.layout_apply_time);

        serialNoText = (TextView) view.findViewById(R.id.text_serial_no);
        applyTimeText = (TextView) view.findViewById(R.id.text_apply_time);
        timeText = (TextView) view.findViewById(R.id.text_last_time);
        adjustReasonText = (TextView) view.findViewById(R.id.text_adjust_reason);

        carbonCopyLayout = (LinearLayout) view.findViewById(R.id.layout_carbon_copy);
        carbonCopyText = (TextView) view.findViewById(R.id.text_carbon_copy);

        contentContainer.addView(view, layoutParams);
        super.setToolbarMiddleText(AppHelper.getString2(R.string.attendance_adjust));
        // This default reason text stays on screen unless the loaded detail has an "adjustReason"
        // value.
        adjustReasonText.setText(AppHelper.getString2(R.string.adjust_reason_text));

        // Loading starts only after every view field is assigned, because the response callback
        // writes into those views.
        readIntentAndLoad();
    }

}
