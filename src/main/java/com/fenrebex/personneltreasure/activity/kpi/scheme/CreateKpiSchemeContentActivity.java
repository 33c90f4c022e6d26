/*
 * Edits a single KPI category item on its own screen and hands it back to the caller.
 * launchForResult sends the calculation type and a CategoryItem with request code 100; onCreate
 * fills the fields from the item's first score reference and hides the weight block in ADDITION
 * mode. saveContent checks the fields in order and, when all pass, writes them into that same
 * received item and returns it under "CATEGORY_ITEM" with RESULT_OK.
 */
package com.fenrebex.personneltreasure.activity.kpi.scheme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.kpi.bean.AssessItem;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.d.p.DecimalDigitsInputFilter;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

public class CreateKpiSchemeContentActivity extends ToolbarActivity implements View.OnClickListener {

    private ClearEditText descriptionInput;
    private ClearEditText referenceInput;
    private ClearEditText scoreInput;
    private ClearEditText weightInput;
    private LinearLayout weightContainer;

    /**
     * The item taken from the Intent. saveContent changes it in place and sends it back, so fields
     * this screen doesn't show, including any references after index 0, are returned as they came.
     */
    private AssessItem.CategoryItem category;

    public static void launchForResult(Activity activity, String calculationType, AssessItem.CategoryItem item) {
        Intent intent = new Intent(activity, CreateKpiSchemeContentActivity.class);
        intent.putExtra("CALCULATION_TYPE", calculationType);
        intent.putExtra("CATEGORY_ITEM", item);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_kpi_scheme_content);
        // initView only binds views and sets filters, so it can run before the extras are read.
        initView();
        String calculationType = getIntent().getStringExtra("CALCULATION_TYPE");
        category = getIntent().getParcelableExtra("CATEGORY_ITEM");

        if ("ADDITION".equals(calculationType)) {
            weightContainer.setVisibility(View.GONE);
        }

        descriptionInput.setText(category.getAssessItemDescription());
        // Only the first reference is read here and written in saveContent, so the incoming item
        // must carry a non-empty reference list.
        referenceInput.setText(category.getAssessScoreReferenceList().get(0).getAssessItemRef());
        scoreInput.setText(category.getAssessScoreReferenceList().get(0).getAssessItemScore());
        weightInput.setText(category.getAssessScoreReferenceList().get(0).getAssessItemWeight());
    }

    private void initView( ) {
        TextView removeButton = (TextView) findViewById(R.id.tv_remove);
        descriptionInput = (ClearEditText) findViewById(R.id.et_description);
        referenceInput = (ClearEditText) findViewById(R.id.et_reference);
        scoreInput = (ClearEditText) findViewById(R.id.et_score);
        weightInput = (ClearEditText) findViewById(R.id.et_weight);
        weightContainer = (LinearLayout) findViewById(R.id.ll_weight_container);
        Button button = (Button) findViewById(R.id.btn_save);
        setToolbarMiddleText(CommonUtil.getString(R.string.item));
        button.setOnClickListener(this);

        // The remove control from the layout is hidden because this screen edits exactly one item.
        removeButton.setVisibility(View.GONE);

        // setFilters replaces any filters set in the layout with a single
        // DecimalDigitsInputFilter(2).
        scoreInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        weightInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                saveContent();
                break;
            default:
                break;
        }
    }

    /**
     * Stops at the first empty field and shows its toast. Weight is required only while its field
     * is shown, so in ADDITION mode an empty weight passes; the weight text is still written back,
     * trimmed.
     */
    private void saveContent() {
        if (CheckUtils.isEmpty(descriptionInput.getText().toString().trim())) {
            ToastUtil.showToast(CommonUtil.getString(2131626009));
            return;
        }
        if (CheckUtils.isEmpty(referenceInput.getText().toString().trim())) {
            ToastUtil.showToast(CommonUtil.getString(2131626010));
            return;
        }
        if (CheckUtils.isEmpty(scoreInput.getText().toString().trim())) {
            ToastUtil.showToast(CommonUtil.getString(R.string.kpi_validation_score));
            return;
        }

        if (weightInput.isShown() && CheckUtils.isEmpty(weightInput.getText().toString())) {
            ToastUtil.showToast(CommonUtil.getString(R.string.kpi_validation_weight));
            return;
        }

        Intent intent = new Intent();
        category.setAssessItemDescription(descriptionInput.getText().toString().trim());
        // Changes the first existing reference instead of building a new list, so any other
        // entries in the list are kept.
        AssessItem.CategoryItem.AssessScoreReference reference = category.getAssessScoreReferenceList().get(0);
        reference.setAssessItemRef(referenceInput.getText().toString().trim());
        reference.setAssessItemScore(scoreInput.getText().toString().trim());
        reference.setAssessItemWeight(weightInput.getText().toString().trim());
        intent.putExtra("CATEGORY_ITEM", category);
        setResult(RESULT_OK, intent);
        finish();
    }
}
