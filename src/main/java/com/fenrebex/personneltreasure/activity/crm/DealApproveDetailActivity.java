/*
 * Shows one deal for approval and sends the approve or reject decision. onCreate reads the deal id
 * and staff id, then loadDetail fetches a map keyed by class names, which bindDetail splits into
 * proposer, field rows, a product section and the approver list. buildApproveRequest is the hook
 * the base class uses to build the decision request; it reuses dealId and the opinion text. dealId
 * must be set before loading or approving, so onCreate reads it first.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApproveDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.adapter.crm.ProductAdapter;
import com.fenrebex.personneltreasure.approve.ApproveAction;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.DealContractEntity;
import com.fenrebex.personneltreasure.bean.crm.DealEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.crm.DealDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail of one deal ("push_detail_id") with its contract, products and reported approvers. With
 * has_approved false the approve and reject controls are shown and act on this deal.
 */
public class DealApproveDetailActivity extends BaseBusinessApproveDetailActivity {

    /**
     * Sent as "dataId" when loading and as "id" when approving.
     */
    private String dealId;
    private String employeeId;

    private void loadDetail() {
        HashMap<String, Object> params = createParamMap("dataId", dealId);
        params.put("staffId", employeeId);
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_DEAL_DETAIL, context, params,
                new DealDetailParser());
        executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> result, boolean fromCache) {
                // A null or empty result leaves the screen unbound, with no error shown.
                if (!isMapEmpty(result)) {
                    bindDetail(result);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void bindDetail(Map<String, Object> detail) {
        EmployeeEntity reporter = (EmployeeEntity) detail.get(EmployeeEntity.class.getName());
        if (reporter != null) {
            // The reporter is shown as the proposer only when present.
            showProposer(toProposer(reporter));
        }
        DealEntity deal = (DealEntity) detail.get(DealEntity.class.getName());
        DealContractEntity contract = (DealContractEntity) detail.get(DealContractEntity.class.getName());
        bindDeal((ClientEntity) detail.get(ClientEntity.class.getName()), deal, contract);
        bindProducts(contract);
        // The approver list is bound only when it has entries.
        List<ApproveEntity> approvers = (List<ApproveEntity>) detail.get(DealDetailParser.REPORTED_PERSON_LIST);
        if (!isListEmpty(approvers)) {
            bindApprovers(approvers, false);
        }
    }

    /**
     * Each section adds label/value rows only when its entity is present; with all three null the
     * list is set to an empty adapter.
     */
    private void bindDeal(ClientEntity client, DealEntity deal, DealContractEntity contract) {
        List<Map<String, String>> rows = new ArrayList<>();
        if (client != null) {
            rows.add(buildParamMap(AppHelper.getString2(R.string.crm_client_name), client.getName()));
        }
        if (deal != null) {
            // The status image follows the deal's own status and is left unchanged when there is
            // no deal.
            updateStatusImage(deal.getStatus());
            rows.add(buildParamMap(AppHelper.getString2(R.string.text_deal_cash), StringMoneyUtils.formatMoney(deal.getDealCash())));
            rows.add(buildParamMap(AppHelper.getString2(R.string.deal_time), TimeUtil.longToDay(deal.getDealTime())));
            rows.add(buildParamMap(AppHelper.getString2(R.string.deal_discover_time), TimeUtil.longToDay(deal.getDiscoverTime())));
            rows.add(buildParamMap(AppHelper.getString2(R.string.crm_income_type), deal.getIncomeType()));
            // A null discount skips the row; otherwise two decimals and a percent sign, so 12.5
            // shows as "12.50%"; String.format uses the default locale, so the separator may be a
            // comma.
            if (deal.getDiscount() != null) {
                rows.add(buildParamMap(AppHelper.getString2(R.string.discount), String.format("%.2f", deal.getDiscount()) + "%"));
            }
            rows.add(buildParamMap(AppHelper.getString2(R.string.crm_deduct_detail), deal.getDeductDetail()));
            rows.add(buildParamMap(AppHelper.getString2(R.string.text_detail_record), deal.getDescription()));
        }
        if (contract != null) {
            rows.add(buildParamMap(AppHelper.getString2(R.string.crm_contract_title), contract.getTitle()));
            rows.add(buildParamMap(AppHelper.getString2(R.string.crm_contract_no), contract.getContractNo()));
            rows.add(buildParamMap(AppHelper.getString2(R.string.contract_begin_time), TimeUtil.longToDay(contract.getBeginTime())));
            rows.add(buildParamMap(AppHelper.getString2(R.string.contract_end_time), TimeUtil.longToDay(contract.getEndTime())));
            // Attachments and images are shown only when a contract exists.
            showAttachments(contract.getAccessoryList());
            showImageGrid(convertPaths(contract.getImgIdList()));
        }
        // A fresh adapter replaces any earlier one on each bind.
        mainListView.setAdapter(new LocationFieldAdapter(context, rows));
    }

    /**
     * The contract's products go in a titled section under the fields; none leaves it out.
     */
    private void bindProducts(DealContractEntity contract) {
        // No contract, or a null or empty product list, adds no section.
        if (contract == null || isListEmpty(contract.getProductList())) {
            return;
        }
        View section = inflater.inflate(R.layout.layout_crm_titled_list, null);
        ((TextView) section.findViewById(R.id.line_title)).setText(AppHelper.getString2(R.string.crm_product_list));
        NoScrollListView productList = (NoScrollListView) section.findViewById(R.id.nested_listView);
        productList.setAdapter(new ProductAdapter(context, contract.getProductList()));
        // The section is added after the field list.
        addCustomView(section);
    }

    @Override
    protected ApiRequest buildApproveRequest(ApproveAction action) {
        // The request carries the deal id, the action's type and the typed opinion; IntParser
        // reads the "responseCode" field of the reply.
        HashMap<String, Object> params = createParamMap("id", dealId);
        params.put("approveType", action.getType());
        params.put("approveResult", opinionInput.getText().toString());
        return new ApiRequest(baseUrl + ConstantUtil.HTTP_DEAL_APPROVE, context, buildApproveParams(params),
                new IntParser("responseCode"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarMiddleText(AppHelper.getString2(R.string.crm_deal_detail));
        dealId = getIntent().getStringExtra("push_detail_id");
        employeeId = getIntent().getStringExtra("employee");
        loadDetail();
    }
}
