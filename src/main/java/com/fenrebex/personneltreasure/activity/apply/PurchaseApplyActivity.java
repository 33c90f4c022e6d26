/*
 * Builds the purchase application form: goods edited in a separate screen, photos, file
 * attachments, a description, approvers and people to copy. When launched with an application id,
 * it loads that application and fills the form from it. The two bottom buttons set isDraft and
 * then validate. A draft needs only goods; a submission also needs a description and approvers.
 * After the confirm dialog, every attachment and each selected photo is uploaded. Each upload
 * callback lowers pendingUploadCount, and the last one posts the form to the draft or apply
 * endpoint.
 */
package com.fenrebex.personneltreasure.activity.apply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NewGoodsActivity;
import com.fenrebex.personneltreasure.activity.base.BaseApplyActivity;
import com.fenrebex.personneltreasure.adapter.GoodsAdapter2;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.approve.BusinessType;
import com.fenrebex.personneltreasure.approve.DateTimeHint;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.GoodsEntity;
import com.fenrebex.personneltreasure.bean.PurchaseOrderEntity;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.dialog.ActionSheetDialog;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.applydetail.PurchaseDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseApplyActivity extends BaseApplyActivity {

    /**
     * Request code for the goods editor. onActivityResult acts only on results that carry this
     * code.
     */
    private static final int REQUEST_CODE_GOODS = 34125;
    protected TextView typeLabel;
    private ImageView addGoodsButton;
    private NoScrollListView goodsListView;
    private NoScrollListView fileListView;
    private NoScrollGridView imageGrid;
    private ImageView addFileButton;
    private EditText descriptionEdit;
    private BaseAdapter goodsAdapter;
    /**
     * Rows shown by goodsAdapter. onCreate creates it before setupViews builds the adapter around
     * it, and later code clears or edits it in place.
     */
    protected List<GoodsEntity> goodsList;
    /**
     * Endpoint path for submissions that are not drafts. initTitles sets it and submitApply joins
     * it to baseUrl.
     */
    protected String applyUrl;
    /**
     * Id of an existing application, taken from the launching intent. When it is not blank, the
     * form is loaded from it and the id is sent back with the submission.
     */
    private String applyId;
    /**
     * Image ids collected from upload callbacks and sent as imgIdList. Cleared at the start of
     * each upload round.
     */
    private List<String> uploadedImageIds = new ArrayList<>();
    /**
     * Set by whichever bottom-bar button was pressed last. It decides which fields validateExtra
     * requires, the confirm text, the error text and the endpoint.
     */
    private boolean isDraft = false;
    /**
     * Uploads still outstanding in the current round. Each upload callback lowers it by one.
     */
    private int pendingUploadCount;

    private void removeGoods(int index) {
        // The row is dropped only for a valid position, but visibility and the adapter are
        // refreshed either way. The list is hidden once it is empty.
        if (super.isValidListPosition(goodsList, index)) {
            goodsList.remove(index);
        }
        int visibility = (goodsList.size() > 0) ? View.VISIBLE : View.GONE;
        goodsListView.setVisibility(visibility);
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    protected BusinessType getDefaultProcessType() {
        return BusinessType.PURCHASE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before setupViews and loadDetail, which build adapters, dialogs and requests
        // with this context.
        this.context = this;
        View view = inflater.inflate(2131427811, null);
        actionLayout.addView(view, fullWidthParams);

        addGoodsButton = (ImageView) view.findViewById(R.id.iv_add_goods);
        goodsListView = (NoScrollListView) view.findViewById(R.id.list_goods);
        typeLabel = (TextView) view.findViewById(R.id.tv_type);
        ImageView addPhotoButton = (ImageView) view.findViewById(R.id.iv_add_image);
        addFileButton = (ImageView) view.findViewById(R.id.iv_add_file);
        fileListView = (NoScrollListView) view.findViewById(R.id.file_list);
        imageGrid = (NoScrollGridView) view.findViewById(R.id.id_gridView);
        descriptionEdit = (EditText) view.findViewById(R.id.edt_reason);

        // Must exist before setupViews, which hands it to GoodsAdapter2.
        goodsList = new ArrayList<>();
        setupViews();
        String id = super.getIntent().getStringExtra("push_detail_id");
        applyId = id;
        // Only an existing application is fetched; a blank id leaves a new, empty form.
        if (StringMoneyUtils.isNotBlank(id)) {
            loadDetail();
        }
    }

    private List<ActionSheetDialog.ActionItem> buildFileOptions() {
        // Combines the photo pick options, sized from the current and maximum photo counts, with
        // one file entry built from the current attachment count.
        List<ActionSheetDialog.ActionItem> list = createPickOptions(photoAdapter.getPhotoCount(), photoAdapter.getMaxCount());
        int fileCount = attachmentAdapter.getCount();
        ActionSheetDialog.ActionItem item = createRemainingFileDialog(fileCount, 3);
        list.add(item);
        return list;
    }

    private void loadDetail() {
        // Fetches the application by applyId. Errors go to showError, and a null result leaves the
        // form untouched.
        HashMap<String, Object> params = super.createParamMap("applyId", applyId);
        String url = baseUrl + "api/purchase/detail/v6";
        ApiRequest request =
                new ApiRequest(url, context, params, new PurchaseDetailParser());
        super.executeRequest(request, false, new ResultCallback<Map<String, Object>>() {

            @Override
            public void onError(ErrorEntity error, boolean cache) {
                PurchaseApplyActivity.this.showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> data, boolean cache) {
                if (data == null) {
                    return;
                }
                fillDetail(data);
            }
        });
    }

    private void setupViews() {
        maxDays = Integer.MAX_VALUE;
        initTitles();
        super.setupBackNavigation();
        goodsAdapter = new GoodsAdapter2(context, goodsList, 2131427753);
        goodsListView.setAdapter(goodsAdapter);
        LinearLayout.LayoutParams goodsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        goodsParams.setMargins(0, DeviceUtil.dp2px(context, 10.0F), 0, 0);
        goodsListView.setLayoutParams(goodsParams);
        goodsListView.setDivider(getResources().getDrawable(2131099745));
        goodsListView.setDividerHeight(DeviceUtil.dp2px(context, 5.0F));
        goodsListView.setTop(20);
        // Hidden until at least one goods row exists. removeGoods, fillPurchaseOrder and
        // onActivityResult toggle it from the row count.
        goodsListView.setVisibility(View.GONE);
        addGoodsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // -1 marks a new item: openGoodsEditor passes no goods, and onActivityResult
                // appends the returned goods.
                openGoodsEditor(-1);
            }
        });
        goodsListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openGoodsEditor(position);
            }
        });
        goodsListView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // This code is passed for goods rows, yet onChoiceSelected removes goods only for
                // action id 10001.
                int code = 2;
                PurchaseApplyActivity.this.showChoiceDialog(position, code);
                return true;
            }
        });
        fileListView.setAdapter(attachmentAdapter);
        addFileButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showOptionsDialog(buildFileOptions());
            }
        });
        imageGrid.setNumColumns(4);
        // The grid shows no add cell; photo picking is offered in the option sheet built by
        // buildFileOptions.
        photoAdapter.setShowAddButton(false);
        imageGrid.setAdapter(photoAdapter);
        imageGrid.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PurchaseApplyActivity.this.handleItemClick(photoAdapter, position);
            }
        });
        imageGrid.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoGridAdapter adapter = (PhotoGridAdapter) parent.getAdapter();
                // A long press toggles a photo's checked state. uploadImagesThenSubmit later
                // uploads only the adapter's selected items.
                return adapter.toggleChecked(parent, view, position, id);
            }
        });
        fileListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShowedFileEntity file = attachmentAdapter.getItem(position);
                openShowedFile(file);
            }
        });
        fileListView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 10021 is the request code that onChoiceSelected gets for attachment rows. This
                // class adds nothing for it beyond the super call.
                PurchaseApplyActivity.this.showChoiceDialog(position, 10021);
                return true;
            }
        });
        // The single submit button is swapped for a bottom bar: the right button submits and the
        // left one saves a draft.
        submitButton.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        leftButton.setText(AppHelper.getString2(2131626542));
        rightButton.setText(AppHelper.getString2(2131624083));
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // isDraft is set before validation because validateExtra, the confirm message and
                // the endpoint all read it.
                isDraft = false;
                onSubmit();
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Drafts go through showDraftConfirm, which skips the approver check that
                // validateForm adds.
                isDraft = true;
                showDraftConfirm();
            }
        });
    }

    private void fillDetail(Map<String, Object> data) {
        // Each section applies only if its key is present. The copy list is replaced rather than
        // merged, and approvers are handed to setApproverList.
        if (data.containsKey("purchaseApplyDetail")) {
            PurchaseOrderEntity order = (PurchaseOrderEntity) data.get("purchaseApplyDetail");
            fillPurchaseOrder(order);
        }
        if (data.containsKey("carbonCopyList")) {
            carbonCopyEmployees.clear();
            List list = (List) data.get("carbonCopyList");
            carbonCopyEmployees.addAll(list);
            refreshCarbonCopyView();
        }
        if (data.containsKey("approveList")) {
            List list = (List) data.get("approveList");
            setApproverList(list);
        }
    }

    private void openGoodsEditor(int i) {
        // An index inside the list edits that row. Any other index, such as -1 from the add
        // button, opens an empty editor and is still passed along as the id.
        if (i >= 0 && i < goodsList.size()) {
            startGoodsEdit(goodsList.get(i), i);
        } else {
            startGoodsEdit(null, i);
        }
    }

    private void fillPurchaseOrder(PurchaseOrderEntity order) {
        // The description is overwritten only when the server value is not blank, and the goods
        // are always replaced. Attachments are replaced only when the server list is not empty.
        // Image ids are converted to paths and appended to photoPaths without clearing it first.
        if (order == null) {
            return;
        }
        if (StringMoneyUtils.isNotBlank(order.getDescription())) {
            descriptionEdit.setText(order.getDescription());
        }
        goodsList.clear();
        List<GoodsEntity> goods = order.getGoodsList();
        if (!isListEmpty(goods)) {
            goodsList.addAll(goods);
        }
        goodsAdapter.notifyDataSetChanged();
        int visibility = (goodsList.size() > 0) ? View.VISIBLE : View.GONE;
        goodsListView.setVisibility(visibility);
        List<ServerFileEntity> fileList = order.getAccessoryList();
        if (!isListEmpty(fileList)) {
            attachedFiles.clear();
            for (ServerFileEntity entity : fileList) {
                ShowedFileEntity file = ShowedFileEntity.serverFile2ShowedFile(entity);
                attachedFiles.add(file);
            }
            attachmentAdapter.notifyDataSetChanged();
            onAttachmentsChanged();
        }
        List<String> picturesIds = order.getImgIdList();
        if (!isListEmpty(picturesIds)) {
            List<String> pics = convertPaths(picturesIds);
            photoPaths.addAll(pics);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 校验与表单提交前校验
     */
    @Override
    protected boolean validateForm() {
        // Goods and description checks run first. So a form missing both goods and approvers shows
        // the goods toast, not the approver toast.
        boolean valid = validateExtra();
        if (!valid) {
            return false;
        }
        if (hasNoApprovers()) {
            showToast(AppHelper.getString2(2131627077));
            return false;
        }
        return true;
    }

    /**
     * Used on its own for drafts and as the first step of validateForm. Goods are required in both
     * cases.
     */
    @Override
    protected boolean validateExtra() {
        // 物品
        if (super.isListEmpty(goodsList)) {
            super.showToast(AppHelper.getString2(2131627131));
            return false;
        }
        // 非草稿时校验采购原因
        if (!isDraft && StringMoneyUtils.isBlank(readText(descriptionEdit))) {
            super.showToast(AppHelper.getString2(2131624268));
            return false;
        }
        return true;
    }

    @Override
    protected void onDateSelected(Date date, DateTimeHint dateTimeHint) {
    }

    @Override
    protected void showErrorToast() {
        // The draft flag chooses which failure message is shown.
        showToast(AppHelper.getString2(isDraft ? 2131626917 : 2131626880));
    }

    /**
     * Receives an uploaded image id, which submitApply sends as imgIdList. When the count reaches
     * zero or below, the form is posted. Example: one attachment and two photos start the count at
     * 3, and the third callback submits.
     */
    @Override
    protected void onUploadResult(String id) {
        uploadedImageIds.add(id);
        pendingUploadCount--;
        if (pendingUploadCount <= 0) {
            submitApply();
        }
    }

    /**
     * Adds an attachment id to attachmentIds. This path submits only when the count is exactly
     * zero.
     */
    @Override
    protected void onUploadFinished(String id) {
        attachmentIds.add(id);
        pendingUploadCount--;
        if (pendingUploadCount == 0) {
            submitApply();
        }
    }

    @Override
    protected void onChoiceSelected(int actionId, int position, int requestCode) {
        super.onChoiceSelected(actionId, position, requestCode);
        // 物品
        if (actionId == 10001 && requestCode == 2) {
            removeGoods(position);
        }
    }

    private void showDraftConfirm() {
        // Draft path: only validateExtra runs, then the same confirm dialog as onSubmit. The
        // dialog's negative-button listener starts the upload.
        boolean validate = validateExtra();
        if (validate) {
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            String message = getConfirmMessage();
            confirmDialog.setTitle(message);
            confirmDialog.setNegativeListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // 上传附件
                    uploadImagesThenSubmit();
                }
            });
            confirmDialog.show();
        }
    }

    protected String getConfirmMessage() {
        // The confirm title depends on isDraft, so both buttons share this dialog text logic.
        String message = isDraft ? AppHelper.getString2(2131626688) : AppHelper.getString2(2131626686);
        return message;
    }

    @Override
    protected void onAttachmentsChanged() {
        // Hides the attachment list when the adapter holds no files.
        int visibility = (attachmentAdapter.getCount() > 0) ? View.VISIBLE : View.GONE;
        super.setViewsVisibility(visibility, fileListView);
    }

    protected void startGoodsEdit(GoodsEntity goods, int position) {
        // The position travels as the "id" extra. onActivityResult reads it back to replace that
        // row, or appends when it is negative.
        Intent intent = new Intent(context, NewGoodsActivity.class);
        // 空或用已存商品信息填充编辑界面
        if (goods != null) {
            intent.putExtra("goods_information", goods);
        }
        intent.putExtra("id", position);
        intent.putExtra("isPurchaseGood", true);
        startActivityForResult(intent, REQUEST_CODE_GOODS);
    }

    /**
     * Sets the title, the type label and applyUrl. It uses typeLabel, so it must run after
     * onCreate has found the views.
     */
    protected void initTitles() {
        maxDays = Integer.MAX_VALUE;
        String header = AppHelper.getString2(2131626376);
        super.setToolbarMiddleText(header);
        String type = AppHelper.getString2(2131626380);
        typeLabel.setText(type);
        applyUrl = "api/purchase/apply/v7";
    }

    @Override
    protected void onSubmit() {
        // Full submission path: validateForm adds the approver check to validateExtra before the
        // confirm dialog appears.
        boolean validate = validateForm();
        if (validate) {
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            String message = getConfirmMessage();
            confirmDialog.setTitle(message);
            confirmDialog.setNegativeListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // 上传附件
                    uploadImagesThenSubmit();
                }
            });
            confirmDialog.show();
        }
    }

    protected HashMap<String, Object> buildParams() {
        // Request body: goods, uploaded image ids, description and the fixed-process flag, plus
        // applyId only when editing. buildSubmitParams then completes it.
        HashMap<String, Object> params = super.createParamMap("goodsList", goodsList);
        params.put("imgIdList", uploadedImageIds);
        params.put("description", readText(descriptionEdit));
        params.put("isFixedApprovalProcess", processApproversActive);
        if (StringMoneyUtils.isNotBlank(applyId)) {
            params.put("applyId", applyId);
        }
        return super.buildSubmitParams(params);
    }

    private void submitApply() {
        HashMap<String, Object> params = buildParams();
        // Drafts go to the draft endpoint and submissions to applyUrl. The response is parsed for
        // its responseCode integer.
        String path = isDraft ? "api/purchase/draft/v3" : applyUrl;
        String url = baseUrl + path;
        ApiRequest request = new ApiRequest(url, context, params, new IntParser("responseCode"));
        super.submitRequest(request);
    }

    protected void uploadImagesThenSubmit() {
        // Clears ids from any earlier round so a repeated submit does not send old ids. It then
        // counts every attachment plus each selected photo. Example: 2 attachments and 3 selected
        // photos mean 5 callbacks before posting; with none, the form is posted at once.
        attachmentIds.clear();
        uploadedImageIds.clear();
        List<String> localPaths = photoAdapter.getSelectedItems();
        pendingUploadCount = attachmentAdapter.getCount() + localPaths.size();
        super.showProgress(AppHelper.getString2(2131624183));
        if (pendingUploadCount > 0) {
            // 附件
            super.uploadAttachments();
            // 图片
            for (String path : localPaths) {
                // Each selected local photo is uploaded separately, so each one produces its own
                // callback that lowers the count.
                super.uploadPicture(path, "api/common/uploadImage/v1");
            }
        } else {
            submitApply();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on an OK result from the goods editor that carries goods. A non-negative id
        // replaces that row; otherwise the goods are appended. super.onActivityResult runs in
        // every case.
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_GOODS == requestCode && data != null && data.hasExtra("goods_information")) {
            GoodsEntity goods = (GoodsEntity) data.getSerializableExtra("goods_information");
            int index = data.getIntExtra("id", -1);
            if (index >= 0) {
                goodsList.set(index, goods);
            } else {
                goodsList.add(goods);
            }
            int visibility = (goodsList.size() > 0) ? View.VISIBLE : View.GONE;
            goodsListView.setVisibility(visibility);
            goodsAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
