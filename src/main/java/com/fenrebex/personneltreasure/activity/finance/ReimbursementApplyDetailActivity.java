/*
 * Shows the detail of one reimbursement application and lets its linked records be opened.
 * onCreate builds the view tree in initContentView, then initData reads the id from the intent and
 * calls loadDetail. The result map goes through bindDetail to fill the info rows, the consumption
 * and borrow lists and six lists of related orders. Sections are switched to visible only when
 * their data is present, and tapping a row starts the detail screen for that record. Cancel and
 * hasten requests are only built here for the base class, and after a cancel the detail is fetched
 * again.
 */
package com.fenrebex.personneltreasure.activity.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.BorrowApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.EvectionApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.GeneralApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.GooutApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.OfficeSuppliesApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.OvertimeApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.PurchaseApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.adapter.finance.BorrowOrderAdapter;
import com.fenrebex.personneltreasure.adapter.finance.ConsumptionAdapter;
import com.fenrebex.personneltreasure.adapter.order.EvectionSelectAdapter;
import com.fenrebex.personneltreasure.adapter.order.GeneralOrderSelectAdapter;
import com.fenrebex.personneltreasure.adapter.order.GooutSelectAdapter;
import com.fenrebex.personneltreasure.adapter.order.OfficeSuppliesSelectAdapter;
import com.fenrebex.personneltreasure.adapter.order.OverTimeOrderAdapter2;
import com.fenrebex.personneltreasure.adapter.order.PurchaseOrderAdapter;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.bean.ConsumptionEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.PayeeEntity;
import com.fenrebex.personneltreasure.bean.ReimbursementEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.BooleanParser;
import com.fenrebex.personneltreasure.json.parser.StringParser;
import com.fenrebex.personneltreasure.json.parser.finance.ReimbursementDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报销单申请详情
 */
public class ReimbursementApplyDetailActivity extends BaseBusinessApplyDetailActivity {

    /**
     * Id of the reimbursement shown. It is set once in initData from the push_detail_id extra,
     * sent as dataId when loading and as applicationId when hastening, and returned to the base
     * class by getDetailId.
     */
    private String detailId;

    /**
     * Section containers that bindDetail, bindBorrowList and bindConsumptionList switch to
     * VISIBLE. Nothing here sets them back, so their starting visibility comes from the inflated
     * layout.
     */
    private LinearLayout consumptionContainer, borrowContainer, relatedContainer;
    /**
     * All view fields are filled in initContentView, so every bind method relies on it having run
     * first.
     */
    private NoScrollListView infoListView, consumptionListView, borrowListView;
    private NoScrollListView evectionListView, goOutListView, officeSuppliesListView;
    private NoScrollListView purchaseListView, generalListView, overtimeListView;
    private TextView consumptionTotalView, borrowTotalView;

    /**
     * Builds the payee cell as three lines: name, card number, bank name. For example name N, card
     * 1234 and bank B give "N\n1234\nB". A null payee gives an empty string, so the row still
     * appears with no value.
     */
    private String formatPayeeInfo(PayeeEntity entity) {
        StringBuilder builder = new StringBuilder();
        if (entity == null) {
            return "";
        }

        return builder.append(entity.getPayeeName()).append("\n" + entity.getBankCardNo())
               .append("\n" + entity.getBankName()).toString();
    }

    /**
     * Fetches the detail by posting dataId set to detailId. The parser turns the response into a
     * map, which bindDetail reads by entity class names and by the parser's list constants.
     */
    private void loadDetail() {
        String url = baseUrl + "api/finance/reimbursement/detail/v4";
        ApiRequest request = new ApiRequest(url, context,
                createParamMap("dataId", detailId), new ReimbursementDetailParser());

        executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result, boolean cacheData) {
                // An empty map leaves whatever is already shown unchanged, so a reload that
                // returns nothing keeps the earlier content.
                if (isMapEmpty(result)) {
                    return;
                }

                bindDetail(result);
            }

            @Override
            public void onError(ErrorEntity error, boolean cacheData) {
                // Errors go to the base class display, and no view here is reset.
                showError(error);
            }
        });
    }

    /**
     * Uses the id passed in by the base class rather than detailId. The parser reads the boolean
     * answer from the booleanValue field.
     */
    @Override
    protected ApiRequest buildCancelRequest(String id) {
        String url = baseUrl + "api/finance/application/cancel/v1";
        return new ApiRequest(url, context, createParamMap("dataId", id), new BooleanParser("booleanValue"));
    }

    @Override
    protected void refreshAfterCancel() {
        // Reloading refreshes the status image, rows and lists after a cancel. Sections that are
        // already visible stay visible, because binding only ever shows them.
        loadDetail();
    }

    @Override
    protected ApiRequest buildApplyRequest() {
        String url = baseUrl + "api/finance/application/hasten/v1";
        // The hasten endpoint takes the id under applicationId, while the detail and cancel
        // endpoints use dataId. The reply is read from the message field.
        HashMap<String, Object> param = createParamMap("applicationId", detailId);
        StringParser parser = new StringParser("message");

        return new ApiRequest(url, context, param, parser);
    }

    @Override
    protected void updateStatusImage(String status) {
        // The base class handles the image first. If PaymentStatus.fromType then gives PASSED or
        // PAYED, the right-hand menu is also hidden; any other result leaves the menu as it is.
        super.updateStatusImage(status);

        PaymentStatus paymentStatus = PaymentStatus.fromType(status);
        if (paymentStatus == PaymentStatus.PASSED || paymentStatus == PaymentStatus.PAYED) {
            hideRightMenu();
        }
    }

    @Override
    protected String getDetailId() {
        return detailId;
    }

    /**
     * Each part of the detail is bound only when its key is present or its list has items, so a
     * response missing a part leaves that part as it was. The main entity and the proposer are
     * keyed by their class names, and approvals by the parser's APPROVE constant.
     */
    @SuppressWarnings("unchecked")
    private void bindDetail(Map<String, Object> map) {
        if (map.containsKey(ReimbursementEntity.class.getName())) {
            ReimbursementEntity entity = (ReimbursementEntity) map.get(ReimbursementEntity.class.getName());

            // The carbon-copy names are joined here and passed on. bindReimbursement adds their
            // row only when the joined text is not blank.
            String carbonCopyNames = joinEmployeeNames((List) map.get("carbonCopyList"));
            bindReimbursement(entity, carbonCopyNames);
        }

        if (map.containsKey(EmployeeEntity.class.getName())) {
            EmployeeEntity entity = (EmployeeEntity) map.get(EmployeeEntity.class.getName());
            showProposer(toProposer(entity));
        }

        if (map.containsKey(ReimbursementDetailParser.APPROVE)) {
            showApprovalList((List) map.get(ReimbursementDetailParser.APPROVE));
        }

        // The six related-order blocks below follow one pattern. A non-empty list shows its own
        // list view together with the shared relatedContainer, and gets an adapter built with the
        // same false flag and layout resource. relatedContainer therefore becomes visible as soon
        // as any one of them has items. map.get gives null for an absent key, and that null is
        // what reaches isListEmpty.
        List evectionList = (List) map.get(ReimbursementDetailParser.EVECTION_LIST);
        if (!isListEmpty(evectionList)) {
            setViewsVisibility(View.VISIBLE, evectionListView, relatedContainer);
            EvectionSelectAdapter adapter =
                    new EvectionSelectAdapter(context, evectionList, false,
                            2131099759);
            evectionListView.setAdapter(adapter);
        }

        List gooutList = (List) map.get(ReimbursementDetailParser.GOOUT_LIST);
        if (!isListEmpty(gooutList)) {
            setViewsVisibility(View.VISIBLE, goOutListView, relatedContainer);
            GooutSelectAdapter adapter =
                    new GooutSelectAdapter(context, gooutList, false, 2131099759);
            goOutListView.setAdapter(adapter);
        }

        List officeSuppliesList = (List) map.get(ReimbursementDetailParser.OFFICE_LIST);
        if (!isListEmpty(officeSuppliesList)) {
            setViewsVisibility(View.VISIBLE, officeSuppliesListView, relatedContainer);
            OfficeSuppliesSelectAdapter adapter =
                    new OfficeSuppliesSelectAdapter(context, officeSuppliesList, false,
                            2131099759);
            officeSuppliesListView.setAdapter(adapter);
        }

        List purchaseList = (List) map.get(ReimbursementDetailParser.PURCHASE_LIST);
        if (!isListEmpty(purchaseList)) {
            setViewsVisibility(View.VISIBLE, purchaseListView, relatedContainer);
            PurchaseOrderAdapter adapter =
                    new PurchaseOrderAdapter(context, purchaseList, false,
                            2131099759);
            purchaseListView.setAdapter(adapter);
        }

        List generalList = (List) map.get(ReimbursementDetailParser.GENERAL_LIST);
        if (!isListEmpty(generalList)) {
            setViewsVisibility(View.VISIBLE, generalListView, relatedContainer);
            GeneralOrderSelectAdapter adapter =
                    new GeneralOrderSelectAdapter(context, generalList, false,
                            2131099759);
            generalListView.setAdapter(adapter);
        }

        // The adapter type set here must match the cast in the overtime click listener in
        // initContentView; the same holds for every list.
        List overTimeList = (List) map.get(ReimbursementDetailParser.OVERTIME_LIST);
        if (!isListEmpty(overTimeList)) {
            setViewsVisibility(View.VISIBLE, overtimeListView, relatedContainer);
            OverTimeOrderAdapter2 adapter =
                    new OverTimeOrderAdapter2(context, overTimeList, false,
                            2131099759);
            overtimeListView.setAdapter(adapter);
        }
    }

    /**
     * The total shown comes from the entity's advanced payment amount, not from a sum over the
     * list. An empty list returns early and leaves the section untouched.
     */
    private void bindBorrowList(List<BorrowOrderEntity> list, double borrowTotalAmount) {
        if (isListEmpty(list)) {
            return;
        }

        setViewsVisibility(View.VISIBLE, borrowContainer, borrowListView);
        borrowTotalView.setText(StringMoneyUtils.formatMoney(borrowTotalAmount));

        BorrowOrderAdapter adapter =
                new BorrowOrderAdapter(context, list, false, 2131099759);
        borrowListView.setAdapter(adapter);
    }

    /**
     * Works like bindBorrowList. The total text is the entity's reimburse total formatted by
     * StringMoneyUtils, and no rows means an early return.
     */
    private void bindConsumptionList(List<ConsumptionEntity> list, double reimburseTotalAmount) {
        if (isListEmpty(list)) {
            return;
        }

        setViewsVisibility(View.VISIBLE, consumptionContainer, consumptionListView);
        consumptionTotalView.setText(StringMoneyUtils.formatMoney(reimburseTotalAmount));

        ConsumptionAdapter adapter =
                new ConsumptionAdapter(context, list, false, 2131099759);
        consumptionListView.setAdapter(adapter);
    }

    /**
     * 绑定数据
     */
    private void bindReimbursement(ReimbursementEntity entity, String carbonCopyNames) {
        // A null entity skips all the info rows, the images, the attachments and both money lists.
        if (entity == null) {
            return;
        }

        // Goes through the overridden updateStatusImage, so the menu may be hidden here before any
        // rows are built.
        updateStatusImage(entity.getStatus());
        // Rows pair a label resource with a value, in this order: serial number, title, project
        // when not blank, department, formatted time, payee, description, and carbon-copy names
        // when not blank.
        List<Map<String, String>> list = new ArrayList<>();
        list.add(buildParamMap(AppHelper.getString(2131626597),
                entity.getApplicationSerialNo()));
        list.add(
                buildParamMap(AppHelper.getString(2131626444), entity.getTitle()));

        if (StringMoneyUtils.isNotBlank(entity.getProjectName())) {
            list.add(buildParamMap(AppHelper.getString(2131625760), entity.getProjectName()));
        }
        list.add(buildParamMap(AppHelper.getString(2131626436),
                entity.getDepartmentName()));
        // The time is a long value, converted to a date-and-time string by TimeUtil.
        list.add(buildParamMap(AppHelper.getString(2131626442),
                TimeUtil.longToYearMonthDayTime(entity.getTime())));
        list.add(buildParamMap(AppHelper.getString(2131626285),
                formatPayeeInfo(entity.getPayeeInfo())));
        list.add(
                buildParamMap(AppHelper.getString(2131625576), entity.getDescription()));

        if (StringMoneyUtils.isNotBlank(carbonCopyNames)) {
            list.add(buildParamMap(AppHelper.getString(2131625674), carbonCopyNames));
        }

        LocationFieldAdapter adapter = new LocationFieldAdapter(context, list);
        infoListView.setAdapter(adapter);
        infoListView.setVisibility(View.VISIBLE);

        // The entity's hasten flag decides visibility through setUploadVisible. Images are shown
        // from converted id paths, and attachments as given.
        setUploadVisible(entity.getIsCouldHastened());
        showImageGrid(convertPaths(entity.getImgIdList()));
        showAttachments(entity.getAccessoryList());

        // Both totals come from entity fields rather than from the lists, so they show whatever
        // the entity carries.
        bindConsumptionList(entity.getConsumptionList(), entity.getReimburseTotalAmount());
        bindBorrowList(entity.getBorrowList(), entity.getAdvancedPaymentTotalAmount());
    }

    /**
     * Inflates the layout with no parent, looks up every field, attaches the click listeners and
     * then hands the tree to showContentView. It must run before loadDetail, because the bind
     * methods write into these views.
     */
    private void initContentView() {
        View contentView = inflater.inflate(2131427723, null);

        relatedContainer = (LinearLayout) contentView.findViewById(R.id.relation_related_container);
        consumptionContainer = (LinearLayout) contentView.findViewById(R.id.consumption_container);
        infoListView = (NoScrollListView) contentView.findViewById(R.id.reimbursement_info_listView);
        consumptionListView =
                (NoScrollListView) contentView.findViewById(R.id.consumption_listView);
        consumptionTotalView = (TextView) contentView.findViewById(R.id.consumption_total_textView);

        // Opens the consumption detail and passes the row id under push_detail_id, with
        // has_approved set to true. The cast holds because bindConsumptionList is the only place
        // that sets this list's adapter.
        consumptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ReimbursementApplyDetailActivity.this, ConsumptionDetailActivity.class);
                ConsumptionAdapter adapter = (ConsumptionAdapter) parent.getAdapter();
                intent.putExtra("push_detail_id", adapter.getIdAt(position));
                intent.putExtra("has_approved", true);
                startActivity(intent);
            }
        });

        borrowTotalView = (TextView) contentView.findViewById(R.id.borrow_total_textView);
        borrowListView = (NoScrollListView) contentView.findViewById(R.id.borrow_listView);
        // Opens the borrow approval detail for the tapped row, with its apply id and has_approved
        // set to true.
        borrowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ReimbursementApplyDetailActivity.this, BorrowApproveDetailActivity.class);
                BorrowOrderAdapter adapter = (BorrowOrderAdapter) parent.getAdapter();
                intent.putExtra("applyId", adapter.getApplyIdAt(position));
                intent.putExtra("has_approved", true);
                startActivity(intent);
            }
        });

        borrowContainer = (LinearLayout) contentView.findViewById(R.id.borrow_container);

        evectionListView = (NoScrollListView) contentView.findViewById(R.id.evection_listView);
        goOutListView = (NoScrollListView) contentView.findViewById(R.id.goout_listView);
        officeSuppliesListView =
                (NoScrollListView) contentView.findViewById(R.id.office_supplies_listView);
        purchaseListView = (NoScrollListView) contentView.findViewById(R.id.purchase_listView);
        generalListView = (NoScrollListView) contentView.findViewById(R.id.general_listView);
        overtimeListView = (NoScrollListView) contentView.findViewById(R.id.overtime_listView);

        // Each related-order listener below casts the adapter to the type bindDetail gives that
        // list and passes that row's id to the target screen. The extra keys differ between them:
        // overtimeId, evectionId, gooutId and applyId.
        overtimeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, OvertimeApplyDetailActivity.class);
                OverTimeOrderAdapter2 adapter = (OverTimeOrderAdapter2) parent.getAdapter();
                intent.putExtra("overtimeId", adapter.getOrderId(position));
                startActivity(intent);
            }
        });

        evectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, EvectionApplyDetailActivity.class);
                EvectionSelectAdapter adapter = (EvectionSelectAdapter) parent.getAdapter();
                intent.putExtra("evectionId", adapter.getEvectionIdAt(position));
                startActivity(intent);
            }
        });

        goOutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, GooutApplyDetailActivity.class);
                GooutSelectAdapter adapter = (GooutSelectAdapter) parent.getAdapter();
                intent.putExtra("gooutId", adapter.getGooutIdAt(position));
                startActivity(intent);
            }
        });

        generalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, GeneralApplyDetailActivity.class);
                GeneralOrderSelectAdapter adapter = (GeneralOrderSelectAdapter) parent.getAdapter();
                intent.putExtra("applyId", adapter.getApplyIdAt(position));
                startActivity(intent);
            }
        });

        purchaseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, PurchaseApplyDetailActivity.class);
                PurchaseOrderAdapter adapter = (PurchaseOrderAdapter) parent.getAdapter();
                // The purchase adapter supplies the id through getOrderId, but the id travels
                // under applyId.
                intent.putExtra("applyId", adapter.getOrderId(position));
                startActivity(intent);
            }
        });

        officeSuppliesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, OfficeSuppliesApplyDetailActivity.class);
                OfficeSuppliesSelectAdapter adapter = (OfficeSuppliesSelectAdapter) parent.getAdapter();
                intent.putExtra("applyId", adapter.getApplyIdAt(position));
                startActivity(intent);
            }
        });

        super.showContentView(contentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the base setup runs first, then the title, then the views, and only then
        // the data load that binds into them.
        super.onCreate(savedInstanceState);
        setToolbarMiddleText(AppHelper.getString(2131626433));

        initContentView();
        initData();
    }

    private void initData() {
        // Reads the same extra key that the consumption rows pass to ConsumptionDetailActivity.
        detailId = getIntent().getStringExtra("push_detail_id");
        loadDetail();
    }

}
