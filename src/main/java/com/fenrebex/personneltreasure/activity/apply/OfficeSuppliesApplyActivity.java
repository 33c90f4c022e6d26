/*
 * Builds an office-supplies application: a list of goods with quantities, a required description,
 * photos, file attachments and approvers from BaseApplyActivity. Goods enter selectedGoods in
 * three ways: from SelectedGoodsListActivity through JsonCache on result 34123, from
 * NewGoodsActivity on result 10015, or from a goods object found in JsonCache when the activity
 * resumes. goodsCounts mirrors each entity's count and is rebuilt by refreshGoodsAdapter after
 * list changes, while the adapter's CartListener changes the counts. Submitting validates the
 * form, asks for confirmation, uploads the selected photos and the attachments, then posts once
 * pendingUploadCount drops to zero.
 */
package com.fenrebex.personneltreasure.activity.apply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NewGoodsActivity;
import com.fenrebex.personneltreasure.activity.base.BaseApplyActivity;
import com.fenrebex.personneltreasure.adapter.GoodsAdapter;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.approve.BusinessType;
import com.fenrebex.personneltreasure.approve.DateTimeHint;
import com.fenrebex.personneltreasure.bean.GoodsEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.dialog.ActionSheetDialog;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.d.CartListener;
import com.fenrebex.personneltreasure.d.SelectionListener;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OfficeSuppliesApplyActivity extends BaseApplyActivity {

    /** 商品数据列表. */
    protected List<GoodsEntity> selectedGoods;
    private ImageView addGoodsButton;
    private NoScrollListView goodsListView;
    protected TextView titleView;
    protected ImageView addAttachmentButton;
    private NoScrollListView fileListView;
    private NoScrollGridView imageGridView;
    private EditText descriptionEdit;
    /**
     * Created on the first submit by uploadImagesAndSubmit and cleared at each submit. It holds
     * the ids reported by onUploadResult.
     */
    private List<String> imageIdList;
    /**
     * Uploads still outstanding. uploadImagesAndSubmit sets it, and both upload callbacks lower
     * it.
     */
    private int pendingUploadCount;
    private GoodsAdapter goodsAdapter;
    /**
     * Quantity per goods entity, shared with goodsAdapter. refreshGoodsAdapter rebuilds it from
     * each entity's getCount, so after a rebuild the entities' own counts decide the values.
     */
    private HashMap<GoodsEntity, Double> goodsCounts;
    /**
     * Path appended to baseUrl in submitApply. setupTitles assigns it, so it stays null until
     * setupTitles runs.
     */
    protected String submitUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initGoodsViews, which passes context to GoodsAdapter.
        context = this;
        View view = inflater.inflate(R.layout.include_apply_form_office_supplies, null);
        actionLayout.addView(view, fullWidthParams);
        addGoodsButton = (ImageView) view.findViewById(R.id.iv_add);
        goodsListView = (NoScrollListView) view.findViewById(R.id.lv_apply_goods);
        goodsListView.setDividerHeight(0);
        titleView = (TextView) view.findViewById(R.id.tv_info_add);
        addAttachmentButton = (ImageView) view.findViewById(R.id.iv_add_img);
        fileListView = (NoScrollListView) view.findViewById(R.id.tv_file_name);

        selectedGoods = new ArrayList<GoodsEntity>();
        goodsCounts = new HashMap<GoodsEntity, Double>();
        // Drops any goods left under this key earlier, so the first onResume cannot add a stale
        // entry.
        JsonCache.remove(false, "create_new_goods_shared_key");
        imageGridView = (NoScrollGridView) view.findViewById(R.id.gv_goods_image);
        descriptionEdit = (EditText) view.findViewById(R.id.et_reason);
        descriptionEdit.setHint(AppHelper.getString2(R.string.please_input_reason));
        // Must follow the view lookups above, because it wires listeners onto those views.
        initGoodsViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A goods object found under this key is appended once. Removing the key afterwards keeps
        // a later onResume from adding it again.
        GoodsEntity newGoods = JsonCache.getObject(false, "create_new_goods_shared_key", GoodsEntity.class);
        if (null != newGoods) {
            selectedGoods.add(newGoods);
            refreshGoodsAdapter();
            goodsAdapter.notifyDataSetChanged();
        }
        JsonCache.remove(false, "create_new_goods_shared_key");
    }

    private void initGoodsViews() {
        maxDays = Integer.MAX_VALUE;
        // Runs first because it sets titleView's text and submitUrl.
        setupTitles();
        photoAdapter.setShowAddButton(false);
        imageGridView.setAdapter(photoAdapter);
        // The adapter gets selectedGoods itself, so changes to that list appear once the adapter
        // is notified or refreshed.
        goodsAdapter = new GoodsAdapter(context, selectedGoods, false);
        goodsAdapter.setItemClickListener(new SelectionListener() {
            @Override
            public void onSelectionChanged(int position) {
                onGoodsEditClicked(position);
            }
        });
        goodsListView.setAdapter(goodsAdapter);
        goodsAdapter.setQuantities(goodsCounts);
        goodsAdapter.notifyDataSetChanged();
        addGoodsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelectedGoodsList();
            }
        });
        goodsAdapter.setQuantityListener(new CartListener() {
            @Override
            public void remove(GoodsEntity goods) {
                decreaseGoodsCount(goods);
            }

            @Override
            public double computeAmount(GoodsEntity goodsEntity, HashMap<GoodsEntity, Double> selGoods) {
                // A row's quantity comes from getGoodsCount, which reads goodsCounts.
                return getGoodsCount(goodsEntity, goodsCounts);
            }

            @Override
            public void add(GoodsEntity goods) {
                increaseGoodsCount(goods);
            }

            @Override
            public void setQuantity(GoodsEntity goods, double count) {
                if (null == goods) {
                    return;
                }
                // Adds one, then decreaseGoodsCount takes one off again. Example: a typed 3 is
                // stored as 4; decrease sees 4 > 1, sets 3, and the rebuilt map holds 3. A typed 0
                // is stored as 1, which shows the remove prompt instead.
                count += 1.0;
                goods.setCount(count);
                goodsCounts.put(goods, count);
                decreaseGoodsCount(goods);
            }
        });

        goodsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long-pressing a goods row opens the choice dialog with request code 2, the code
                // onChoiceSelected matches.
                showChoiceDialog(position, 2);
                return true;
            }
        });
        fileListView.setAdapter(attachmentAdapter);
        addAttachmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsDialog(buildAttachmentOptions());
            }
        });
        imageGridView.setNumColumns(4);
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClick(photoAdapter, position);
            }
        });
        imageGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return ((PhotoGridAdapter) parent.getAdapter()).toggleChecked(parent, view, position, id);
            }
        });
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openShowedFile(attachmentAdapter.getItem(position));
            }
        });
        fileListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showChoiceDialog(position, 10021);
                return true;
            }
        });
    }

    /**
     * Returns 0.0 for null goods; otherwise reads the entity's entry from the goodsCounts field.
     */
    private double getGoodsCount(GoodsEntity goods, HashMap<GoodsEntity, Double> map) {
        if (null == goods) {
            return 0.0;
        }
        return goodsCounts.get(goods).doubleValue();
    }

    private void increaseGoodsCount(GoodsEntity goods) {
        if (null == goods) {
            return;
        }
        // Example: a count of 2 becomes 3 on the entity and in goodsCounts, then the list redraws.
        double count = goodsCounts.get(goods).doubleValue();
        count += 1.0;
        goods.setCount(count);
        goodsCounts.put(goods, count);
        goodsAdapter.notifyDataSetChanged();
    }

    private void decreaseGoodsCount(final GoodsEntity goods) {
        if (null == goods) {
            return;
        }
        Double count = goodsCounts.get(goods);
        // A missing entry, or a count of 1 or less, is not lowered. Instead the user is asked to
        // remove the goods, and only the dialog's negative-button listener removes them from
        // selectedGoods.
        if (null == count || count.doubleValue() <= 1.0) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle(String.format(AppHelper.getString2(R.string.goods_selected_more), goods.getName()));
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedGoods.remove(goods);
                    refreshGoodsAdapter();
                }
            });
            dialog.show();
            return;
        }
        // Example: 3 becomes 2 on the entity, and refreshGoodsAdapter then copies it into
        // goodsCounts.
        count -= 1.0;
        goods.setCount(count);
        refreshGoodsAdapter();
    }

    @Override
    protected boolean validateExtra() {
        // Goods are checked before the description; the first failure shows its toast and stops.
        if (super.isListEmpty(selectedGoods)) {
            super.showToast(AppHelper.getString2(R.string.warning_add_at_least_one_goods));
            return false;
        }

        if (StringMoneyUtils.isBlank(readText(descriptionEdit))) {
            super.showToast(AppHelper.getString2(R.string.please_input_reason));
            return false;
        }
        return true;
    }

    private void submitApply() {
        // The params are built at this moment, so they include every id the callbacks collected.
        super.submitRequest(new ApiRequest(baseUrl + submitUrl, context, buildSubmitParams(),
                new IntParser("responseCode")));
    }

    @Override
    protected void onUploadResult(String id) {
        imageIdList.add(id);
        // Decrements before comparing, and submits when the count reaches zero or below.
        if (0 >= (--pendingUploadCount)) {
            submitApply();
        }
    }

    @Override
    protected void onDateSelected(Date date, DateTimeHint dateTimeHint) {
    }

    @Override
    protected void onUploadFinished(String id) {
        attachmentIds.add(id);
        // Uses the same counter as onUploadResult, so whichever upload reports last posts the
        // form.
        if (0 == (--pendingUploadCount)) {
            submitApply();
        }
    }

    @Override
    protected void onChoiceSelected(int actionId, int position, int requestCode) {
        super.onChoiceSelected(actionId, position, requestCode);
        // Only request code 2 with action id 10001 removes a good. Other choices are left to the
        // base class.
        if (10001 != actionId) {
            return;
        }
        if (2 != requestCode) {
            return;
        }

        removeGoodsAt(position);
    }

    @Override
    protected void onAttachmentsChanged() {
        super.setViewsVisibility((attachmentAdapter.getCount() > 0 ? View.VISIBLE : View.GONE),
                fileListView);
    }

    private void removeGoodsAt(int position) {
        // Positions outside selectedGoods are ignored.
        if (!isValidListPosition(selectedGoods, position)) {
            return;
        }
        selectedGoods.remove(position);
        refreshGoodsAdapter();
    }

    /** 转到添加商品页面. */
    protected void openGoodsEditor(GoodsEntity goods, int position) {
        // Goods that already carry a non-blank id are edited through the selected-goods list. Only
        // goods without an id, or a new entry when goods is null, open NewGoodsActivity with
        // request code 10015.
        Intent intent = new Intent(context, NewGoodsActivity.class);

        if (null != goods) {
            intent.putExtra("goods_information", goods);
            if (StringMoneyUtils.isNotBlank(goods.getId())) {
                // REF:已经保存在列表的,跳转由商品列表完成.
                openSelectedGoodsList();
                return;
            }
        }

        // The position travels as the "id" extra and comes back in onActivityResult, where it
        // decides between replacing and appending.
        intent.putExtra("id", position);
        intent.putExtra("isPurchaseGoods", false);
        startActivityForResult(intent, 10015);
    }

    private void openSelectedGoodsList() {
        // Only goods with a non-blank id are passed on; goods without one stay in selectedGoods
        // and survive mergeSelectedGoods. The list travels through JsonCache and is read back on
        // request 34123.
        List<GoodsEntity> list = new ArrayList<GoodsEntity>();
        if (!isListEmpty(selectedGoods)) {
            for (GoodsEntity entity : selectedGoods) {
                if (StringMoneyUtils.isNotBlank(entity.getId())) {
                    list.add(entity);
                }
            }
        }
        JsonCache.putList(false, "selected_goods_shared_key", list);
        startActivityForResult(new Intent(context, SelectedGoodsListActivity.class),
                34123);
    }

    private void onGoodsEditClicked(int position) {
        // Example: position -1 opens an empty editor, and its result is appended because -1 comes
        // back as the id.
        if (position < 0 || position >= selectedGoods.size()) {
            openGoodsEditor(null, position);
        } else {
            openGoodsEditor(selectedGoods.get(position), position);
        }
    }

    protected void uploadImagesAndSubmit() {
        // Both id lists are emptied so a repeated submit does not resend earlier ids.
        attachmentIds.clear();
        if (null == imageIdList) {
            imageIdList = new ArrayList<String>();
        }
        imageIdList.clear();
        List<String> photos = photoAdapter.getSelectedItems();
        // Counts the photos from getSelectedItems. Example: 1 attachment and 2 selected photos
        // give 3, and the form posts after the third callback.
        pendingUploadCount = attachmentAdapter.getCount() + photos.size();
        super.showProgress(AppHelper.getString2(R.string.sending_form));
        // With nothing to upload no callback would arrive, so submitApply runs directly in the
        // else branch.
        if (pendingUploadCount > 0) {
            super.uploadAttachments();
            for (String path : photos) {
                // Each photo is uploaded separately, and each success comes back through
                // onUploadResult.
                super.uploadPicture(path, "api/common/uploadImage/v1");
            }
        } else {
            submitApply();
        }
    }

    /**
     * Same action sheet as the add button uses: photo items from the photo counts, plus a file
     * item built from the attachment count and the constant 3.
     */
    private List<ActionSheetDialog.ActionItem> buildAttachmentOptions() {
        List<ActionSheetDialog.ActionItem> result =
                createPickOptions(photoAdapter.getPhotoCount(), photoAdapter.getMaxCount());
        result.add(
                createRemainingFileDialog(attachmentAdapter.getCount(), 3));
        return result;
    }

    @Override
    protected void onSubmit() {
        if (validateForm()) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitle(AppHelper.getString2(R.string.submit_form_confirm));
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uploads start only from this dialog button, registered through
                    // setNegativeListener.
                    uploadImagesAndSubmit();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected boolean validateForm() {
        if (!validateExtra()) {
            return false;
        }
        // Approvers are checked only after validateExtra passes, so at most one toast appears.
        if (hasNoApprovers()) {
            showToast(AppHelper.getString2(R.string.please_fill_checker_hint));
            return false;
        }

        return true;
    }

    protected HashMap<String, Object> buildSubmitParams() {
        // createParamMap seeds the map with goodsList, and the base buildSubmitParams adds its
        // shared fields last.
        HashMap<String, Object> params = super.createParamMap("goodsList", selectedGoods);
        params.put("imgIdList", imageIdList);
        params.put("description", readText(descriptionEdit));
        params.put("isFixedApprovalProcess", processApproversActive);
        return super.buildSubmitParams(params);
    }

    private void refreshGoodsAdapter() {
        // REF: 更新商品数量列表.
        goodsCounts.clear();
        for (GoodsEntity g : selectedGoods) {
            goodsCounts.put(g, g.getCount());
        }
        goodsAdapter.setQuantities(goodsCounts);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK != resultCode) {
            // REF: 操作未成功,直接跳过.
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode) {
            case 10015:
                if (null != data && data.hasExtra("goods_information")) {
                    GoodsEntity goods = (GoodsEntity) data.getSerializableExtra("goods_information");
                    int position = data.getIntExtra("id", -1);
                    // The default of -1 appends new goods; an index sent by openGoodsEditor
                    // replaces that entry in place.
                    if (position >= 0) {
                        selectedGoods.set(position, goods);
                    } else {
                        selectedGoods.add(goods);
                    }
                    refreshGoodsAdapter();
                }
                break;

            case 34123:
                // Example: selected goods [A with id, B without] and a returned list [A, C] become
                // [B, A, C].
                mergeSelectedGoods(JsonCache.getList(false, "selected_goods_shared_key", GoodsEntity.class));
                // Removed so that a later result cannot reuse the same list.
                JsonCache.remove(false, "selected_goods_shared_key");
                refreshGoodsAdapter();
                goodsAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }

        // The base class still receives every OK result, after the goods handling above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void mergeSelectedGoods(List<GoodsEntity> list) {
        if (!isListEmpty(selectedGoods)) {
            List<GoodsEntity> left = new ArrayList<GoodsEntity>();
            for (GoodsEntity g : selectedGoods) {
                if (StringMoneyUtils.isNotBlank(g.getId())) {
                    left.add(g);
                }
            }
            // removeAll matches by equals, so every id-bearing entry is replaced by the returned
            // list.
            selectedGoods.removeAll(left);
        }

        if (isListEmpty(list)) {
            return;
        }

        if (null != selectedGoods) {
            selectedGoods.addAll(list);
        }
    }

    /**
     * Sets the toolbar title, the add-goods hint, back navigation and the submit path; it is
     * protected, so an override can change all four.
     */
    protected void setupTitles() {
        super.setToolbarMiddleText(AppHelper.getString2(R.string.home_office_supplies_apply));
        titleView.setText(AppHelper.getString2(R.string.hint_add_goods_action));
        super.setupBackNavigation();
        submitUrl = "api/office-equipment/apply/v8";
    }

    @Override
    protected BusinessType getDefaultProcessType() {
        // The approval business type the base class uses by default for this form.
        return BusinessType.OFFICE_EQUIPMENT;
    }
}
