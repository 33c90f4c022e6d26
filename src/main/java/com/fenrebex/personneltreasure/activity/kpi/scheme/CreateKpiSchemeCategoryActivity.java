/*
 * Edits a titled group of KPI category rows and returns it to the caller as an AssessItem result.
 * launchForResult puts the calculation type and an existing AssessItem into the Intent. onCreate
 * reads both, binds the views, then builds one CategoryItemHolder row per category item, adding a
 * blank item first when the list is null. addCategory and removeCategory keep categoryHolders and
 * the container's child views in step, and the total weight label is recomputed after each add,
 * remove or weight edit. On submit every row is validated and copied into a new AssessItem, each
 * with a single score reference, and the activity finishes with RESULT_OK.
 */
package com.fenrebex.personneltreasure.activity.kpi.scheme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.kpi.bean.AssessItem;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.d.p.DecimalDigitsInputFilter;
import com.fenrebex.personneltreasure.d.p.SimpleTextWatcher;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.dialog.ListDialog;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the add and submit buttons; each row's remove control gets its
 * own listener in CategoryItemHolder.
 */
public class CreateKpiSchemeCategoryActivity extends ToolbarActivity implements View.OnClickListener {

    private ClearEditText titleInput;
    private LinearLayout categoryContainer;
    private TextView totalPercentText;

    /**
     * Compared against "ADDITION", which hides every weight field; under any other value weights
     * are shown, required and summed. It is read in onCreate before initView, which depends on it.
     */
    private String calculationType;

    /**
     * Rows in display order, matching the child order of categoryContainer because both are
     * appended and removed together. Remove buttons are hidden while only one row exists, so the
     * screen keeps at least one row for the add button's get(size - 1).
     */
    private List<CategoryItemHolder> categoryHolders = new ArrayList<>();

    /**
     * Inflates a row for item and appends it to both the container and the list, then loops over
     * every row to apply the remove-button rule: visible with two or more rows, gone with exactly
     * one, so a lone row can't be deleted. The total label is refreshed last because the new row
     * may arrive with a preset weight.
     */
    private void addCategory(AssessItem.CategoryItem item) {
        CategoryItemHolder itemHolder = new CategoryItemHolder(item);
        categoryContainer.addView(itemHolder.itemView);
        categoryHolders.add(itemHolder);
        for (int i = 0; i < categoryHolders.size(); i++) {
            CategoryItemHolder holder = categoryHolders.get(i);
            itemHolder.updateIndex(i);
            if (categoryHolders.size() > 1) {
                holder.removeButton.setVisibility(View.VISIBLE);
            } else {
                holder.removeButton.setVisibility(View.GONE);
            }
        }
        totalPercentText.setText(getTotalWeight() + "%");
    }

    /**
     * Sums the trimmed weight text of every row and skips empty fields, e.g. rows "30", "" and
     * "45.5" give 75.5. Rows whose weight field is hidden in ADDITION mode still add their text if
     * it is non-empty.
     */
    private float getTotalWeight() {
        float weight = 0;
        for (CategoryItemHolder holder : categoryHolders) {
            String weightText = holder.weightInput.getText().toString().trim();
            if (CheckUtils.isNotEmpty(weightText)) {
                weight += Float.parseFloat(weightText);
            }
        }
        return weight;
    }

    private boolean validateScheme() {
        if (CheckUtils.isEmpty(titleInput.getText().toString().trim())) {
            ToastUtil.showToast(CommonUtil.getString(R.string.kpi_validation_title));
            return false;
        }
        // Compares in hundredths so float noise near 100 doesn't matter: 100.0 rounds to 10000 and
        // passes, 100.01 rounds to 10001 and fails. Totals below 100 pass this check.
        if (Math.round(getTotalWeight() * 100) > 10000) {
            ToastUtil.showToast(CommonUtil.getString(2131627201) + CommonUtil.getString(2131625084));
            return false;
        }
        // Rows are checked in order and the first failing row ends the loop, so only one toast
        // appears per submit.
        for (CategoryItemHolder holder : categoryHolders) {
            if (!validateCategory(holder)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks description, reference and score in that order and toasts for the first empty one.
     * Weight is required only while its field is on screen; isShown is false when the row's weight
     * container is GONE in ADDITION mode, so the weight check is skipped there.
     */
    private boolean validateCategory(CategoryItemHolder holder) {
        if (CheckUtils.isEmpty(holder.descriptionInput.getText().toString().trim())) {
            ToastUtil.showToast(CommonUtil.getString(R.string.kpi_validation_category_content));
            return false;
        }
        if (CheckUtils.isEmpty(holder.referenceInput.getText().toString().trim())) {
            ToastUtil.showToast(CommonUtil.getString(R.string.kpi_validation_scoring_content));
            return false;
        }
        if (CheckUtils.isEmpty(holder.scoreInput.getText().toString().trim())) {
            ToastUtil.showToast(CommonUtil.getString(R.string.kpi_validation_score));
            return false;
        }

        if (holder.weightInput.isShown() && CheckUtils.isEmpty(holder.weightInput.getText().toString().trim())) {
            ToastUtil.showToast(getString(R.string.kpi_validation_weight));
            return false;
        }
        return true;
    }

    /**
     * Detaches the row's view and drops its holder, then renumbers the remaining rows from zero
     * and reapplies the remove-button rule, e.g. going from two rows to one hides the last
     * remaining button. The total is recomputed because the removed row's weight no longer counts.
     */
    private void removeCategory(CategoryItemHolder holder) {
        categoryContainer.removeView(holder.itemView);
        categoryHolders.remove(holder);
        for (int i = 0; i < categoryHolders.size(); i++) {
            CategoryItemHolder remainingHolder = categoryHolders.get(i);
            remainingHolder.updateIndex(i);
            if (categoryHolders.size() > 1) {
                remainingHolder.removeButton.setVisibility(View.VISIBLE);
            } else {
                remainingHolder.removeButton.setVisibility(View.GONE);
            }
        }
        ToastUtil.showToast(CommonUtil.getString(R.string.kpi_delete_success));
        totalPercentText.setText(getTotalWeight() + "%");
    }

    /**
     * Uses request code 200; on success the caller receives the edited AssessItem back under the
     * same "ASSESS_ITEM" key it sent.
     */
    public static void launchForResult(Activity activity, String calculationType, AssessItem item) {
        Intent intent = new Intent(activity, CreateKpiSchemeCategoryActivity.class);
        intent.putExtra("CALCULATION_TYPE", calculationType);
        intent.putExtra("ASSESS_ITEM", item);
        activity.startActivityForResult(intent, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_kpi_scheme_category);
        // Read before initView because initView hides the header weight container when the type is
        // "ADDITION".
        calculationType = getIntent().getStringExtra("CALCULATION_TYPE");
        initView();
        // The extra is expected to be present, since its title and list are read straight after.
        AssessItem assessItem = getIntent().getParcelableExtra("ASSESS_ITEM");
        titleInput.setText(assessItem.getCategoryTitle());
        // A null list is given one blank CategoryItem so the screen opens with at least one
        // editable row.
        if (assessItem.getCategoryItemList() == null) {
            ArrayList<AssessItem.CategoryItem> categoryItemList = new ArrayList<>();
            categoryItemList.add(new AssessItem.CategoryItem());
            assessItem.setCategoryItemList(categoryItemList);
        }
        for (AssessItem.CategoryItem item : assessItem.getCategoryItemList()) {
            addCategory(item);
        }
    }

    private void initView() {
        titleInput = (ClearEditText) findViewById(R.id.et_title);
        categoryContainer = (LinearLayout) findViewById(R.id.ll_category_container);
        totalPercentText = (TextView) findViewById(R.id.tv_total_weight);

        LinearLayout weightContainer = (LinearLayout) findViewById(2131297073);
        ImageView createButton = (ImageView) findViewById(R.id.iv_add_category);
        Button submitInput = (Button) findViewById(R.id.btn_submit);
        // In ADDITION mode the header weight block is hidden along with each row's weight field.
        if ("ADDITION".equals(calculationType)) {
            weightContainer.setVisibility(View.GONE);
        }
        setToolbarMiddleText(CommonUtil.getString(R.string.kpi_scheme_category_content));

        createButton.setOnClickListener(this);
        submitInput.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Builds a new AssessItem instead of editing the one received, so only the title and
            // the rows on screen are returned. Each CategoryItem gets a one-entry reference list
            // holding that row's reference, score and weight text; the weight text is copied even
            // when its field is hidden.
            case R.id.btn_submit:
                if (validateScheme()) {
                    AssessItem assessItem = new AssessItem();
                    assessItem.setCategoryTitle(titleInput.getText().toString().trim());
                    ArrayList<AssessItem.CategoryItem> assessItems = new ArrayList<>();
                    for (CategoryItemHolder holder : categoryHolders) {
                        AssessItem.CategoryItem item = new AssessItem.CategoryItem();
                        item.setAssessItemDescription(holder.descriptionInput.getText().toString().trim());
                        ArrayList<AssessItem.CategoryItem.AssessScoreReference> references = new ArrayList<>();
                        AssessItem.CategoryItem.AssessScoreReference reference = new AssessItem.CategoryItem.AssessScoreReference();
                        reference.setAssessItemRef(holder.referenceInput.getText().toString().trim());
                        reference.setAssessItemScore(holder.scoreInput.getText().toString().trim());
                        reference.setAssessItemWeight(holder.weightInput.getText().toString().trim());
                        references.add(reference);
                        item.setAssessScoreReferenceList(references);
                        assessItems.add(item);
                    }
                    assessItem.setCategoryItemList(assessItems);
                    Intent intent = new Intent();
                    intent.putExtra("ASSESS_ITEM", assessItem);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.iv_add_category:
                // A new row is added only when the current last row passes validateCategory, so
                // blank rows can't pile up at the end.
                CategoryItemHolder lastHolder = categoryHolders.get(categoryHolders.size() - 1);
                if (validateCategory(lastHolder)) {
                    addCategory(new AssessItem.CategoryItem());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Owns one inflated category row, binds its inputs to the first score reference of a
     * CategoryItem and wires its remove and weight-change listeners. It is an inner class so it
     * can reach calculationType, categoryContainer and the activity's methods.
     */
    public class CategoryItemHolder {
        public View itemView;
        public TextView removeButton;
        public TextView indexText;
        public ClearEditText descriptionInput;
        public ClearEditText referenceInput;
        public ClearEditText scoreInput;
        public ClearEditText weightInput;
        public LinearLayout weightContainer;

        public CategoryItemHolder(AssessItem.CategoryItem item) {
            // Inflated with the container as parent for layout params but not attached;
            // addCategory adds it to the container.
            itemView = LayoutInflater.from(CreateKpiSchemeCategoryActivity.this).inflate(R.layout.item_create_kpi_scheme_category, categoryContainer, false);
            removeButton = (TextView) itemView.findViewById(R.id.tv_remove);
            indexText = (TextView) itemView.findViewById(R.id.tv_index);
            descriptionInput = (ClearEditText) itemView.findViewById(R.id.et_description);
            referenceInput = (ClearEditText) itemView.findViewById(R.id.et_reference);
            scoreInput = (ClearEditText) itemView.findViewById(R.id.et_score);
            weightInput = (ClearEditText) itemView.findViewById(R.id.et_weight);
            weightContainer = (LinearLayout) itemView.findViewById(R.id.ll_weight_container);
            // setFilters replaces any filters the layout set on these fields with a single
            // DecimalDigitsInputFilter(2).
            scoreInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
            weightInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

            descriptionInput.setText(item.getAssessItemDescription());
            // A null reference list gets one blank reference so the get(0) reads below have an
            // entry to read.
            if (item.getAssessScoreReferenceList() == null) {
                ArrayList<AssessItem.CategoryItem.AssessScoreReference> referenceList = new ArrayList<>();
                referenceList.add(new AssessItem.CategoryItem.AssessScoreReference());
                item.setAssessScoreReferenceList(referenceList);
            }
            referenceInput.setText(item.getAssessScoreReferenceList().get(0).getAssessItemRef());
            scoreInput.setText(item.getAssessScoreReferenceList().get(0).getAssessItemScore());
            weightInput.setText(item.getAssessScoreReferenceList().get(0).getAssessItemWeight());

            // Hiding this row's weight container also makes validateCategory skip the row's weight
            // check, because isShown then returns false.
            if ("ADDITION".equals(calculationType)) {
                weightContainer.setVisibility(View.GONE);
            }

            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows a one-entry menu; selecting it removes this row, whatever position is
                    // reported.
                    ArrayList<String> items = new ArrayList<>();
                    items.add(CommonUtil.getString(R.string.remove));
                    ListDialog listDialog = new ListDialog(CreateKpiSchemeCategoryActivity.this);
                    listDialog.setItems(items);
                    listDialog.setItemSelectListener(new ListDialog.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            removeCategory(CategoryItemHolder.this);
                        }
                    });
                    listDialog.show();
                }
            });

            // Each weight edit refreshes the running total. It is registered after the setText
            // calls above, so filling in the initial values doesn't trigger it.
            weightInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onAfterTextChanged(Editable s) {
                    totalPercentText.setText(getTotalWeight() + "%");
                }
            });
        }

        /**
         * Labels rows counting from one: index 0 shows the item string followed by
         * formatIntegerToChinese(1).
         */
        public void updateIndex(int index) {
            String name = String.format("%s%s", CommonUtil.getString(R.string.item), CommonUtil.formatIntegerToChinese(index + 1));
            indexText.setText(name);
        }
    }
}
