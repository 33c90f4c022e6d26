/*
 * Runs the screen that creates an expense reimbursement request, built on BaseApplyActivity's
 * photo, attachment, approver and request plumbing. onCreate must call initReimbursementForm
 * before initData, because initData attaches adapters to list views that the form creates. Picker
 * activities get the current selection through JsonCache keys and return the new one the same way;
 * onActivityResult copies it into the shared lists that back the adapters. Long-pressing an entry
 * removes it through onChoiceSelected. On submit the form is validated and confirmed, then photos
 * and attachments upload, with the diff counter tracking them, and the final post goes out when
 * the count reaches zero.
 */
package com.fenrebex.personneltreasure.activity.finance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseApplyActivity;
import com.fenrebex.personneltreasure.activity.detail.BorrowApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.EvectionApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.GeneralApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.GooutApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.OfficeSuppliesApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.OvertimeApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.detail.PurchaseApplyDetailActivity;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.adapter.SpinnerStringAdapter;
import com.fenrebex.personneltreasure.adapter.finance.BorrowOrderAdapter;
import com.fenrebex.personneltreasure.adapter.finance.ConsumptionAdapter;
import com.fenrebex.personneltreasure.adapter.order.EvectionSelectAdapter;
import com.fenrebex.personneltreasure.adapter.order.GeneralOrderSelectAdapter;
import com.fenrebex.personneltreasure.adapter.order.GooutSelectAdapter;
import com.fenrebex.personneltreasure.adapter.order.OfficeSuppliesSelectAdapter;
import com.fenrebex.personneltreasure.adapter.order.OverTimeOrderAdapter2;
import com.fenrebex.personneltreasure.adapter.order.PurchaseOrderAdapter;
import com.fenrebex.personneltreasure.approve.BusinessType;
import com.fenrebex.personneltreasure.approve.DateTimeHint;
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.bean.ConsumptionEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.EvectionOrderEntity;
import com.fenrebex.personneltreasure.bean.FinanceProjectEntity;
import com.fenrebex.personneltreasure.bean.GeneralOrderEntity;
import com.fenrebex.personneltreasure.bean.GooutOrderEntity;
import com.fenrebex.personneltreasure.bean.OfficeSuppliesOrderEntity;
import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;
import com.fenrebex.personneltreasure.bean.PayeeEntity;
import com.fenrebex.personneltreasure.bean.PurchaseOrderEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.dialog.ActionSheetDialog;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.finance.FinanceProjectListParser;
import com.fenrebex.personneltreasure.json.parser.finance.PayeeParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建费用报销
 *
 */
public class CreateReimbursementActivity extends BaseApplyActivity {

    /**
     * Set by the project spinner through the ids map. It stays null for the placeholder entry at
     * position 0, since that name is never put in ids. It is sent only when non-blank.
     */
    private String projectId;
    /**
     * Spinner labels. Index 0 is the default placeholder and the rest are project names in server
     * order, so a spinner position indexes this list directly.
     */
    private List<String> projectNames = new ArrayList<>();
    /**
     * Maps each project name to its id. Two projects with the same name share one key, so both
     * spinner entries resolve to whichever id was put last.
     */
    private Map<String, String> ids = new HashMap<>();
    private EditText descriptionInput;
    private Spinner projectSpinner;
    private NoScrollGridView attachmentGrid;
    private ImageView addAttachmentButton;
    private NoScrollListView attachmentList;

    private ClearEditText titleInput;
    private TextView payeeNameText;

    private NoScrollListView consumptionList;
    private NoScrollListView borrowList;

    /**
     * Each selection list below is created once in initData and handed to its adapter. Later
     * updates clear, add to and remove from the same instance instead of reassigning it, so the
     * adapter keeps seeing the current contents.
     */
    private List<BorrowOrderEntity> borrowOrders;
    private BorrowOrderAdapter borrowAdapter;

    private List<ConsumptionEntity> consumptionOrders;
    private ConsumptionAdapter consumptionAdapter;

    private NoScrollListView evectionList;
    private NoScrollListView gooutList;
    private NoScrollListView purchaseList;
    private NoScrollListView generalList;
    private NoScrollListView officeSuppliesList;
    private NoScrollListView overtimeList;

    private List<EvectionOrderEntity> evectionOrders;
    private List<GooutOrderEntity> gooutOrders;
    private List<OfficeSuppliesOrderEntity> officeSuppliesOrders;
    private List<GeneralOrderEntity> generalOrders;
    private List<OverTimeOrderEntity> overtimeOrders;
    private List<PurchaseOrderEntity> purchaseOrders;

    private EvectionSelectAdapter evectionAdapter;
    private GooutSelectAdapter gooutAdapter;
    private PurchaseOrderAdapter purchaseAdapter;
    private GeneralOrderSelectAdapter generalAdapter;
    private OfficeSuppliesSelectAdapter officeSuppliesAdapter;
    private OverTimeOrderAdapter2 overtimeAdapter;

    /**
     * These show the formatted money total of the selected borrow and consumption entries, or an
     * empty string when the matching list is empty.
     */
    private TextView consumptionTotalText;
    private TextView borrowTotalText;

    /**
     * Stays null until the default payee loads or the payee picker returns one. validateExtra
     * blocks submission while it is null, which getPostParams relies on when it calls
     * payee.getId().
     */
    private PayeeEntity payee;

    /**
     * Number of uploads still outstanding. startUploads sets it to photos plus attached files, and
     * each upload callback decrements it. The callback that brings it to zero triggers
     * submitReimbursement.
     */
    private int diff = 0;
    /**
     * Ids of uploaded images, filled by onUploadResult and sent as imgIdList.
     */
    private List<String> uploadedFileIds = new ArrayList<>();


    /**
     * Sums every consumption fee and lets the base class choose approvers by that amount. A null
     * or empty list gives 0. For example, fees 120.5 and 79.5 pass 200.0.
     */
    private void updateApplyers(List<ConsumptionEntity> data) {
        double amount = 0.;
        if (data != null) {
            for(ConsumptionEntity one : data) {
                amount += one.getFee();
            }
        }
        super.updateApproversByAmount(amount);
    }

    /**
     * Builds the submit body from the form. It expects validateExtra to have passed and all
     * uploads to have finished, because it reads payee and the upload id lists as they stand at
     * call time.
     */
    private HashMap<String, Object> getPostParams() {
        HashMap<String, Object> params = super.createParamMap("title", super.readText(titleInput));
        // The request time is the server clock at the moment of submission, not the time shown on
        // the form when it was built.
        params.put("time", AppHelper.getServerTime());
        params.put("consumptionIdList", consumptionAdapter.getAllIds());
        params.put("payeeId", payee.getId());

        // Each related-order list is added only when non-empty, so the server receives no key at
        // all for a kind the user did not select.
        if (!isListEmpty(borrowOrders))
            params.put("borrowIdList", borrowAdapter.getAllApplyIds());

        if (!isListEmpty(evectionOrders))
            params.put("evectionAppicationIdList", evectionAdapter.getAllIds());

        if (!isListEmpty(gooutOrders))
            params.put("gooutAppicationIdList", gooutAdapter.getAllGooutIds());

        if (!isListEmpty(purchaseOrders))
            params.put("purchaseApplicationIdList", purchaseAdapter.getAllOrderIds());

        if (!isListEmpty(generalOrders))
            params.put("generalApplicationIdList", generalAdapter.getAllIds());

        if (!isListEmpty(officeSuppliesOrders))
            params.put("officeApplicationIdList", officeSuppliesAdapter.getAllApplyIds());

        if (!isListEmpty(overtimeOrders))
            params.put("overtimeApplicationIdList", overtimeAdapter.getAllOrderIds());

        // imgIdList and accessoryIdList hold whatever the upload callbacks collected. They are
        // complete only because submitReimbursement is reached once diff hits zero.
        params.put("description", readText(descriptionInput));
        params.put("imgIdList", uploadedFileIds);
        params.put("accessoryIdList", attachmentIds);
        params.put("isFixedApprovalProcess", processApproversActive);

        // Choosing the placeholder project leaves projectId null, so the key is left out.
        if (StringMoneyUtils.isNotBlank(projectId))
            params.put("projectId", projectId);

        return super.buildSubmitParams(params);
    }

    /**
     * Uploads the selected photos and attached files, then submits. If there are none, it submits
     * directly.
     */
    private void startUploads() {
        // Clearing the id lists first means a retry after a failed submit starts fresh and does
        // not send ids from an earlier run twice.
        uploadedFileIds.clear();
        attachmentIds.clear();
        showProgress(AppHelper.getString2(R.string.text_approve_hint_sending));

        // The full count is set before any upload starts. For example, 2 photos and 1 file give 3,
        // the third completion calls submit, and a fast first callback still only takes it to 2.
        diff = photoAdapter.getPhotoCount() + attachedFiles.size();
        if (diff > 0) {
            for (String path : photoAdapter.getSelectedItems()) {
                // Each photo completion arrives through onUploadResult.
                super.uploadPicture(path, "api/common/uploadImage/v1");
            }

            // Attached files are part of diff, and their completions decrement it through
            // onUploadFinished.
            super.uploadAttachments();

        } else {
            // With no photos and no files, diff is 0 and no callback would ever fire, so the post
            // is sent here.
            submitReimbursement();
        }
    }

    /**
     * Fetches the staff member's own bank info as the default payee. Errors are ignored and leave
     * the payee unset.
     */
    private void loadPayeeData() {
        super.executeRequest(new ApiRequest(baseUrl + "api/finance/staffSelf/bankInfo/v1", context, null, new PayeeParser()),
                false, new ResultCallback<PayeeEntity>() {

                    @Override
                    public void onError(ErrorEntity error, boolean fromCache) {
                    }

                    @Override
                    public void onSuccess(PayeeEntity defaultPayee, boolean fromCache) {
                        // The response may arrive after the user has already picked a payee, and
                        // that choice must not be overwritten, so the default applies only while
                        // payee is still null.
                        if (payee == null) {
                            payee = defaultPayee;
                            payeeNameText.setText(payee == null ? "" : payee.getPayeeName());
                        }
                    }
                });

    }

    /**
     * Runs the field checks first, then requires at least one approver. Each failure shows its own
     * toast and returns false.
     */
    @Override
    protected boolean validateForm() {
        if (!validateExtra()) {
            return false;
        }
        if (hasNoApprovers()) {
            showToast(AppHelper.getString2(R.string.approver_empty));
            return false;
        }
        return true;
    }

    /**
     * Builds the add-media options from the photo adapter's current and maximum counts, then
     * appends the file option built from the attachment count and 3.
     */
    private List<ActionSheetDialog.ActionItem> getPhotoChoiceList() {
        List<ActionSheetDialog.ActionItem> list = createPickOptions(photoAdapter.getPhotoCount(), photoAdapter.getMaxCount());
        list.add(createRemainingFileDialog(attachmentAdapter.getCount(), 3));
        return list;
    }

    /**
     * Loads reimbursement projects into the spinner. On an error, or a null or empty result, the
     * spinner never gets an adapter, so the listener never sets projectId and no project is sent.
     */
    private void loadProjects() {
        ApiRequest request = new ApiRequest(baseUrl + "api/finance/getReimbursementProjectList/v1",  context, null, new FinanceProjectListParser());
        super.executeRequest(request, false, new ResultCallback<List<FinanceProjectEntity>>() {

            @Override
            public void onSuccess(List<FinanceProjectEntity> projects, boolean fromCache) {
                if (isListEmpty(projects))
                    return;

                final int len = projects.size();
                // The placeholder goes in first so that position 0 maps to no project id.
                projectNames.add(AppHelper.getString2(R.string.project_default));

                for (int i = 0; i < len; i++) {
                    projectNames.add(projects.get(i).getProjectName());
                    ids.put(projects.get(i).getProjectName(), projects.get(i).getId());
                }

                // The adapter is built over projectNames itself, so spinner positions match that
                // list's indices.
                projectSpinner.setAdapter(new SpinnerStringAdapter(context, R.layout.item_edit, projectNames));
            }

            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
            }
        });
    }

    /**
     * Inflates the reimbursement form into actionLayout and wires the payee, consumption, borrow
     * and related-application sections, the attachment grid and list, and their click and
     * long-press handlers.
     */
    private void initReimbursementForm() {
        View group = inflater.inflate(R.layout.act_corrected_reimbursement, null);
        projectSpinner = group.findViewById(R.id.spinner_project);
        projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Resolves the label to an id. The placeholder label is absent from ids, so it
                // yields null.
                projectId = ids.get(projectNames.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The group must be attached here, before the activity-level findViewById calls further
        // down, because those lookups find the related-application lists only once this layout is
        // part of the activity's views.
        actionLayout.addView(group, fullWidthParams);

        titleInput = group.findViewById(R.id.clear_edit_title);

        TextView timeText = group.findViewById(R.id.text_time);
        // The displayed date comes from the server clock when the form is built.
        timeText.setText(TimeUtil.longToDay(AppHelper.getServerTime()));

        View payeeGroup = group.findViewById(R.id.group_payee);
        ((TextView) payeeGroup.findViewById(R.id.title_text)).setText(AppHelper.getString2(R.string.apply_payee_title));
        payeeGroup.findViewById(R.id.desc_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current payee is passed along so the picker can show it. The result comes
                // back under request code 10168.
                Intent intent = new Intent(CreateReimbursementActivity.this.context, PayeeSelectableActivity.class);
                if (payee != null)
                    intent.putExtra(PayeeEntity.class.getName(), payee);

                startActivityForResult(intent, 10168);
            }
        });

        payeeNameText = (TextView) payeeGroup.findViewById(R.id.auxiliary_text);

        View consumptionGroup = group.findViewById(R.id.group_protected);
        ((TextView) consumptionGroup.findViewById(R.id.title_text)).setText(AppHelper.getString2(R.string.apply_consumption_title));
        consumptionGroup.findViewById(R.id.desc_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CreateReimbursementActivity.this.context, ConsumptionSelectableActivity.class);
                // The current selection is written to the shared key before the picker launches so
                // it can start from it. onActivityResult reads the same key back and then removes
                // it.
                JsonCache.putList(false, ConsumptionSelectableActivity.SELECTED_CONSUMPTION_KEY, consumptionOrders);
                startActivityForResult(intent, 10144);
            }
        });
        consumptionTotalText = (TextView) consumptionGroup.findViewById(R.id.auxiliary_text);
        consumptionList = (NoScrollListView) consumptionGroup.findViewById(R.id.list_view);

        View borrowGroup = group.findViewById(R.id.group_borrow);
        ((TextView) borrowGroup.findViewById(R.id.title_text)).setText(AppHelper.getString2(R.string.apply_borrow_title));
        borrowGroup.findViewById(R.id.desc_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateReimbursementActivity.this.context, BorrowSelectableActivity.class);
                // Same exchange as for consumptions, using the borrow key and request code 10145.
                JsonCache.putList(false, "selected_borrow_shared_key", borrowOrders);
                startActivityForResult(intent, 10145);
            }
        });
        borrowTotalText = (TextView) borrowGroup.findViewById(R.id.auxiliary_text);
        borrowList = (NoScrollListView) borrowGroup.findViewById(R.id.list_view);

        // Both total labels are drawn in the error-alert color.
        borrowTotalText.setTextColor(context.getApplicationContext().getResources().getColor(R.color.red_error_alert));
        consumptionTotalText.setTextColor(context.getApplicationContext().getResources().getColor(R.color.red_error_alert));

        borrowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CreateReimbursementActivity.this.context, BorrowApproveDetailActivity.class);
                // Opens the borrow detail with the apply id of the tapped row, flagged as already
                // approved.
                intent.putExtra("has_approved", true);
                intent.putExtra("applyId", borrowAdapter.getApplyIdAt(position));
                startActivity(intent);
            }
        });

        consumptionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CreateReimbursementActivity.this.context, ConsumptionDetailActivity.class);
                intent.putExtra("push_detail_id", consumptionAdapter.getIdAt(position));
                startActivity(intent);
            }
        });

        // One picker handles all six related-application kinds. It receives and returns each kind
        // under its own JsonCache key.
        View relativeGroup = group.findViewById(R.id.group_relative);
        ((TextView) relativeGroup.findViewById(R.id.title_text)).setText(AppHelper.getString2(R.string.relative_application_title));

        relativeGroup.findViewById(R.id.desc_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateReimbursementActivity.this.context, RelativeApprovedActivity.class);
                // All six lists are written before launch. onActivityResult case 18006 reads each
                // back and removes every key.
                JsonCache.putList(false, "selected_evection_shared_key", evectionOrders);
                JsonCache.putList(false, "selected_goout_shared_key", gooutOrders);
                JsonCache.putList(false, "selected_officesupplies_shared_key", officeSuppliesOrders);
                JsonCache.putList(false, "selected_general_shared_key", generalOrders);
                JsonCache.putList(false, "selected_purchase_shared_key", purchaseOrders);
                JsonCache.putList(false, "selected_overtime_shared_key", overtimeOrders);
                startActivityForResult(intent, 18006);
            }
        });

        // The evection list is this section's own list view, and its padding is zeroed. The other
        // five lists are looked up below.
        evectionList = (NoScrollListView) relativeGroup.findViewById(R.id.list_view);
        evectionList.setPadding(0, 0, 0, 0);
        // These five lookups go through the activity rather than group, which works only because
        // group was added to actionLayout above.
        gooutList = (NoScrollListView) findViewById(R.id.list_view_goout);
        generalList = (NoScrollListView) findViewById(R.id.list_view_general);
        officeSuppliesList = (NoScrollListView) findViewById(R.id.list_view_officesupplies);
        purchaseList = (NoScrollListView) findViewById(R.id.list_view_purchase);
        overtimeList = (NoScrollListView) findViewById(R.id.list_view_overtime);

        evectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CreateReimbursementActivity.this.context, EvectionApplyDetailActivity.class);
                intent.putExtra("evectionId", evectionAdapter.getEvectionIdAt(position));
                startActivity(intent);
            }
        });

        overtimeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CreateReimbursementActivity.this.context, OvertimeApplyDetailActivity.class);
                intent.putExtra("overtimeId", overtimeAdapter.getOrderId(position));
                startActivity(intent);
            }
        });

        gooutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CreateReimbursementActivity.this.context, GooutApplyDetailActivity.class);
                intent.putExtra("gooutId", gooutAdapter.getGooutIdAt(position));
                startActivity(intent);
            }
        });

        generalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CreateReimbursementActivity.this.context, GeneralApplyDetailActivity.class);
                intent.putExtra("applyId", generalAdapter.getApplyIdAt(position));
                startActivity(intent);
            }
        });

        purchaseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CreateReimbursementActivity.this.context, PurchaseApplyDetailActivity.class);
                intent.putExtra("applyId", purchaseAdapter.getOrderId(position));
                startActivity(intent);
            }
        });

        officeSuppliesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CreateReimbursementActivity.this.context, OfficeSuppliesApplyDetailActivity.class);
                intent.putExtra("applyId", officeSuppliesAdapter.getApplyIdAt(position));
                startActivity(intent);
            }
        });

        // Each list long-press passes its own request code: 11 consumption, 12 borrow, 13
        // evection, 14 goout, 15 purchase, 16 general, 17 office supplies, 18 overtime.
        // onChoiceSelected uses the code to pick the list. Returning true consumes the press so
        // the item click does not also open the detail.
        consumptionList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showChoiceDialog(position, 11);
                return true;
            }
        });

        borrowList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showChoiceDialog(position, 12);
                return true;
            }
        });

        evectionList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showChoiceDialog(position, 13);
                return true;
            }
        });

        overtimeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showChoiceDialog(position, 18);
                return true;
            }
        });

        gooutList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showChoiceDialog(position, 14);
                return true;
            }
        });

        purchaseList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showChoiceDialog(position, 15);
                return true;
            }
        });

        officeSuppliesList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showChoiceDialog(position, 17);
                return true;
            }
        });

        generalList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showChoiceDialog(position, 16);
                return true;
            }
        });
        // Makes the related section and five of its lists visible.
        super.setViewsVisibility(View.VISIBLE, relativeGroup, officeSuppliesList,
                generalList, gooutList, evectionList, purchaseList);

        attachmentGrid = (NoScrollGridView) group.findViewById(R.id.photo_grid_view);
        descriptionInput = (EditText) group.findViewById(R.id.edit_text);
        attachmentList = (NoScrollListView) group.findViewById(R.id.list_view_attachment);
        addAttachmentButton = (ImageView) group.findViewById(R.id.view_add);

        attachmentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Photo taps are handled by the base class through the shared photo adapter.
                handleItemClick(photoAdapter, position);
            }
        });

        attachmentGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long-press toggles the tapped photo's checked state in the grid adapter and
                // returns the adapter's result as the handled flag.
                return ((PhotoGridAdapter) parent.getAdapter()).toggleChecked(parent, view, position, id);
            }
        });

        // The grid's built-in add cell is hidden because addAttachmentButton opens the add-media
        // options instead.
        photoAdapter.setShowAddButton(false);

        attachmentGrid.setAdapter(photoAdapter);
        attachmentList.setAdapter(attachmentAdapter);
        addAttachmentButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The options list is rebuilt on every tap, so the counts reflect the photos and
                // files present at that moment.
                showOptionsDialog(getPhotoChoiceList());
            }
        });
        attachmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openShowedFile(attachmentAdapter.getItem(position));
            }
        });

        attachmentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Code 10021 falls outside the 11 to 18 cases in onChoiceSelected here, so only
                // the superclass call at its end acts on it.
                showChoiceDialog(position, 10021);
                return true;
            }
        });
    }

    /**
     * Posts the reimbursement and reads responseCode from the reply. A code of 0 returns RESULT_OK
     * and closes the screen. A non-zero code or an error sets canShowProgress back to true so the
     * user can submit again.
     */
    private void submitReimbursement() {
        // getPostParams runs here, after every upload callback has added its id.
        ApiRequest request = new ApiRequest(baseUrl + "api/finance/create/reimbursement/v6", context, getPostParams(), new IntParser("responseCode"));
        request.setNode(super.createTextRequest(AppHelper.getString2(R.string.text_approve_hint_sending)));

        super.executeRequest(request, true, new ResultCallback<Integer>() {

            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                canShowProgress = true;
                showError(error);
            }

            @Override
            public void onSuccess(Integer responseCode, boolean fromCache) {
                closeProgressDialog();
                // Only a zero code counts as success. Any other value keeps the form open with its
                // data intact.
                if (0 == responseCode.intValue()) {
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                } else {
                    canShowProgress = true;
                }
            }
        });
    }

    /*****************************************************RefreshProgress*****************************************************/

    private void refreshBorrowList() {
        // Shows the formatted sum of the borrow amounts, or a blank when nothing is selected, then
        // hides the list view while the list is empty.
        borrowTotalText.setText(isListEmpty(borrowOrders) ? "" : StringMoneyUtils.formatMoney(borrowAdapter.sumAllCash()));
        borrowAdapter.notifyDataSetChanged();

        super.setViewsVisibility((isListEmpty(borrowOrders) ? View.GONE : View.VISIBLE), borrowList);
    }

    private void refreshConsumptionList() {
        // Same as the borrow refresh, but it sums the consumption fees.
        consumptionTotalText.setText(isListEmpty(consumptionOrders) ? "" : StringMoneyUtils.formatMoney(consumptionAdapter.sumAllFee()));
        consumptionAdapter.notifyDataSetChanged();

        super.setViewsVisibility((isListEmpty(consumptionOrders) ? View.GONE : View.VISIBLE), consumptionList);
    }

    /**
     * The related-application refreshes below only redraw and toggle visibility, because these
     * sections show no total.
     */
    private void refreshEvectionList() {
        evectionAdapter.notifyDataSetChanged();

        super.setViewsVisibility((isListEmpty(evectionOrders) ? View.GONE : View.VISIBLE), evectionList);
    }

    private void refreshGeneralList() {
        generalAdapter.notifyDataSetChanged();

        super.setViewsVisibility((isListEmpty(generalOrders) ? View.GONE : View.VISIBLE), generalList);
    }

    private void refreshGooutList() {
        gooutAdapter.notifyDataSetChanged();

        super.setViewsVisibility((isListEmpty(gooutOrders) ? View.GONE : View.VISIBLE), gooutList);
    }

    private void refreshOfficeSuppliesList() {
        officeSuppliesAdapter.notifyDataSetChanged();
        super.setViewsVisibility((isListEmpty(officeSuppliesOrders) ? View.GONE : View.VISIBLE), officeSuppliesList);
    }

    private void refreshOvertimeList() {
        overtimeAdapter.notifyDataSetChanged();
        super.setViewsVisibility((isListEmpty(overtimeOrders) ? View.GONE : View.VISIBLE), overtimeList);
    }

    /**
     * Creates the selection lists and their adapters and attaches them to the list views built by
     * initReimbursementForm, so it has to run after that method.
     */
    private void initData() {
        // The payee and project requests start here, but views from initReimbursementForm must already exist
        // for their callbacks to update them.
        loadPayeeData();
        loadProjects();

        // These exact instances back the adapters created below, and every later update mutates
        // them in place.
        borrowOrders = new ArrayList<>();
        consumptionOrders = new ArrayList<>();
        evectionOrders = new ArrayList<>();
        gooutOrders = new ArrayList<>();
        purchaseOrders = new ArrayList<>();
        officeSuppliesOrders = new ArrayList<>();
        overtimeOrders = new ArrayList<>();
        generalOrders = new ArrayList<>();

        consumptionAdapter = new ConsumptionAdapter(context, consumptionOrders, false, R.color.text_black_common);
        borrowAdapter = new BorrowOrderAdapter(context, borrowOrders, false, R.color.text_black_common);
        evectionAdapter = new EvectionSelectAdapter(context, evectionOrders, false, R.color.text_black_common);
        gooutAdapter = new GooutSelectAdapter(context, gooutOrders, false, R.color.text_black_common);
        purchaseAdapter = new PurchaseOrderAdapter(context, purchaseOrders, false, R.color.text_black_common);
        officeSuppliesAdapter = new OfficeSuppliesSelectAdapter(context, officeSuppliesOrders, false, R.color.text_black_common);
        generalAdapter = new GeneralOrderSelectAdapter(context, generalOrders, false, R.color.text_black_common);
        overtimeAdapter = new OverTimeOrderAdapter2(context, overtimeOrders, false, R.color.text_black_common);

        consumptionList.setAdapter(consumptionAdapter);
        borrowList.setAdapter(borrowAdapter);
        evectionList.setAdapter(evectionAdapter);
        gooutList.setAdapter(gooutAdapter);
        purchaseList.setAdapter(purchaseAdapter);
        officeSuppliesList.setAdapter(officeSuppliesAdapter);
        generalList.setAdapter(generalAdapter);
        overtimeList.setAdapter(overtimeAdapter);
    }

    /**
     * Tells the base class which approval process type this form uses.
     */
    @Override
    protected BusinessType getDefaultProcessType() {
        return BusinessType.REIMBURSE;
    }

    @Override
    protected void onDateSelected(Date date, DateTimeHint hint) {
        // not implementation
    }

    /**
     * Checks the fields in a fixed order: title, payee, at least one consumption, then
     * description. Only the first failure shows a toast.
     */
    @Override
    protected boolean validateExtra() {
        if (StringMoneyUtils.isBlank(super.readText(titleInput))) {
            showToast(AppHelper.getString2(R.string.error_apply_reimbursement_title));
            return false;
        }

        if (payee == null) {
            showToast(AppHelper.getString2(R.string.select_payee));
            return false;
        }

        if (isListEmpty(consumptionOrders)) {
            showToast(AppHelper.getString2(R.string.consumption_empty_error_hint));
            return false;
        }

        if (StringMoneyUtils.isBlank(readText(descriptionInput))) {
            showToast(AppHelper.getString2(R.string.input_description_hint));
            return false;
        }

        return true;
    }

    /**
     * Records an uploaded image id and counts down diff. This and onUploadFinished share the
     * counter, so whichever completion arrives last sends the submit exactly once.
     */
    @Override
    protected void onUploadResult(String objectKey) {
        uploadedFileIds.add(objectKey);
        if (--diff == 0) {
            submitReimbursement();
        }
    }

    /**
     * Records an uploaded attachment id and counts down the same counter that onUploadResult uses.
     */
    @Override
    protected void onUploadFinished(String fileId) {
        attachmentIds.add(fileId);
        if (--diff == 0) {
            submitReimbursement();
        }
    }

    /**
     * Only actionId 10001 removes an entry here. Every call, including other action ids and code
     * 10021, is then passed to the superclass.
     */
    @Override
    protected void onChoiceSelected(int actionId, int position, int requestCode) {
        // request codes match those passed to showChoiceDialog by the long-click handlers
        if (10001 == actionId) {
            // isValidListPosition guards each removal, so a stale position from a list that has
            // since changed removes nothing.
            switch (requestCode) {
                case 12:
                    if (isValidListPosition(borrowOrders, position)) {
                        borrowOrders.remove(position);
                        refreshBorrowList();
                    }
                    break;
                case 11:
                    if (isValidListPosition(consumptionOrders, position)) {
                        consumptionOrders.remove(position);
                        // Removing a consumption changes the fee total, so approvers are
                        // recomputed before the list redraws.
                        updateApplyers(consumptionOrders);
                        refreshConsumptionList();
                    }
                    break;

                case 13:
                    if (isValidListPosition(evectionOrders, position)) {
                        evectionOrders.remove(position);
                        refreshEvectionList();
                    }
                    break;

                case 14:
                    if (isValidListPosition(gooutOrders, position)) {
                        gooutOrders.remove(position);
                        refreshGooutList();
                    }
                    break;
                case 15:
                    if (isValidListPosition(purchaseOrders, position)) {
                        purchaseOrders.remove(position);
                        // The purchase and overtime cases only notify their adapters and do not
                        // toggle list visibility.
                        purchaseAdapter.notifyDataSetChanged();
                    }
                    break;

                case 16:
                    if (isValidListPosition(generalOrders, position)) {
                        generalOrders.remove(position);
                        refreshGeneralList();
                    }
                    break;

                case 17:
                    if (isValidListPosition(officeSuppliesOrders, position)) {
                        officeSuppliesOrders.remove(position);
                        refreshOfficeSuppliesList();
                    }
                    break;

                case 18:
                    if (isValidListPosition(overtimeOrders, position)) {
                        overtimeOrders.remove(position);
                        overtimeAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

        super.onChoiceSelected(actionId, position, requestCode);
    }

    /**
     * Shows the attachment list only while it has at least one item.
     */
    @Override
    protected void onAttachmentsChanged() {
        super.setViewsVisibility((attachmentAdapter.getCount() > 0 ? View.VISIBLE : View.GONE), attachmentList);
    }

    @Override
    protected void onSubmit() {
        // canShowProgress is set to false once the upload flow starts, so a repeated tap cannot
        // start a second upload and submit. It is set back to true when the submit request fails
        // or returns a non-zero response code.
        if (validateForm() && canShowProgress) {
            // The upload and submit flow starts from the dialog's negative listener.
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitle(AppHelper.getString2(R.string.approve_process_promt));
            dialog.setNegativeListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cleared before the uploads start so that a second tap during upload fails
                    // the canShowProgress check in onSubmit.
                    CreateReimbursementActivity.this.canShowProgress = false;
                    startUploads();
                }
            });
            dialog.show();
        }
    }

    /**
     * Applies a picker's result only when it returns RESULT_OK. A cancelled picker leaves every
     * list as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            List<BorrowOrderEntity> borrowOrderEntityList;
            List<ConsumptionEntity> consumptionEntityList;
            List<EvectionOrderEntity> evectionOrderEntityList;
            List<GooutOrderEntity> gooutOrderEntityList;
            List<GeneralOrderEntity> generalOrderEntityList;
            List<OfficeSuppliesOrderEntity> officeSuppliesOrderEntityList;
            List<OverTimeOrderEntity> overTimeOrderEntityList;
            List<PurchaseOrderEntity> purchaseOrderEntityList;
            switch (requestCode) {
                case 10145: // borrow select
                    // Each case replaces the list's contents with the returned selection. A
                    // missing or empty result leaves the list empty, and the shared key is removed
                    // afterwards so a stale selection is not picked up next time.
                    borrowOrderEntityList = JsonCache.getList(false, "selected_borrow_shared_key", BorrowOrderEntity.class);

                    borrowOrders.clear();

                    if (!isListEmpty(borrowOrderEntityList)) {
                        borrowOrders.addAll(borrowOrderEntityList);
                    }
                    refreshBorrowList();
                    JsonCache.remove(false, "selected_borrow_shared_key");
                    break;
                case 10144: // consumption select
                    consumptionEntityList = JsonCache.getList(false, ConsumptionSelectableActivity.SELECTED_CONSUMPTION_KEY, ConsumptionEntity.class);
                    consumptionOrders.clear();

                    if (!isListEmpty(consumptionEntityList)) {
                        consumptionOrders.addAll(consumptionEntityList);
                    }

                    // The approvers depend on the consumption total, so they are recomputed from
                    // the new selection.
                    updateApplyers(consumptionOrders);
                    refreshConsumptionList();
                    JsonCache.remove(false, ConsumptionSelectableActivity.SELECTED_CONSUMPTION_KEY);
                    break;
                case 18006:// relative apply select
                    // All six related kinds return together from one picker, so each list is
                    // replaced even when the user changed only one of them.
                    evectionOrderEntityList = JsonCache.getList(false, "selected_evection_shared_key", EvectionOrderEntity.class);
                    evectionOrders.clear();

                    if (!isListEmpty(evectionOrderEntityList)) {
                        evectionOrders.addAll(evectionOrderEntityList);
                    }
                    refreshEvectionList();

                    gooutOrderEntityList = JsonCache.getList(false, "selected_goout_shared_key", GooutOrderEntity.class);
                    gooutOrders.clear();
                    if (!isListEmpty(gooutOrderEntityList)) {
                        gooutOrders.addAll(gooutOrderEntityList);
                    }
                    refreshGooutList();

                    generalOrderEntityList = JsonCache.getList(false, "selected_general_shared_key", GeneralOrderEntity.class);
                    generalOrders.clear();
                    if (!isListEmpty(generalOrderEntityList)) {
                        generalOrders.addAll(generalOrderEntityList);
                    }
                    refreshGeneralList();

                    officeSuppliesOrderEntityList = JsonCache.getList(false, "selected_officesupplies_shared_key", OfficeSuppliesOrderEntity.class);
                    officeSuppliesOrders.clear();
                    if (!isListEmpty(officeSuppliesOrderEntityList)) {
                        officeSuppliesOrders.addAll(officeSuppliesOrderEntityList);
                    }
                    refreshOfficeSuppliesList();

                    overTimeOrderEntityList = JsonCache.getList(false, "selected_overtime_shared_key", OverTimeOrderEntity.class);
                    overtimeOrders.clear();
                    if (!isListEmpty(overTimeOrderEntityList)) {
                        overtimeOrders.addAll(overTimeOrderEntityList);
                    }
                    refreshOvertimeList();

                    purchaseOrderEntityList = JsonCache.getList(false, "selected_purchase_shared_key", PurchaseOrderEntity.class);
                    purchaseOrders.clear();
                    if (!isListEmpty(purchaseOrderEntityList)) {
                        purchaseOrders.addAll(purchaseOrderEntityList);
                    }
                    // Purchase orders only notify the adapter, without the visibility refresh used
                    // for the other kinds.
                    purchaseAdapter.notifyDataSetChanged();

                    JsonCache.remove(false, "selected_evection_shared_key");
                    JsonCache.remove(false, "selected_goout_shared_key");
                    JsonCache.remove(false, "selected_general_shared_key");
                    JsonCache.remove(false, "selected_officesupplies_shared_key");
                    JsonCache.remove(false, "selected_purchase_shared_key");
                    JsonCache.remove(false, "selected_overtime_shared_key");
                    break;
                case 10168: // payee select
                    // A missing extra sets payee to null and blanks the name, and validateExtra
                    // then blocks submission until a payee is chosen.
                    payee = (PayeeEntity) data.getSerializableExtra(PayeeEntity.class.getName());
                    payeeNameText.setText(payee == null ? "" : payee.getPayeeName());
                    break;
            }
        }

        // Every result, whatever its code, is still passed to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is set up first so that photoAdapter and the other inherited members
        // exist before they are used below.
        super.onCreate(savedInstanceState);

        super.setToolbarMiddleText(AppHelper.getString2(R.string.apply_title_reimbursement));

        photoAdapter.setShowAddButton(false);
        super.setupBackNavigation();
        // The form is built before initData, because initData attaches adapters to the list views
        // that this method creates.
        initReimbursementForm();
        initData();
    }

}
