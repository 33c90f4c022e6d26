/*
 * Builds a KPI scheme: a title, an assessment cycle, a calculation type, assessment items with
 * nested category items, up to 3 attachments and approvers. It also edits an existing scheme when
 * started with an assessId. Items and category items are edited in child screens. Their results
 * come back through onActivityResult and are merged into assessItems using editingItemIndex and
 * categoryIndex, which the adapter callbacks set before launching. KpiTemplatePresenter loads an
 * existing scheme, which arrives back through showAssessData, and receives the submission.
 * hasApprover validates the form before onSubmit builds the parameter map. Cycle and calculation
 * types are kept as list indexes and turned into code strings only when loading or submitting.
 */
package com.fenrebex.personneltreasure.activity.kpi.scheme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.filemanager.PickFileListActivity;
import com.fenrebex.personneltreasure.activity.kpi.adapter.CreateKpiSchemeAdapter;
import com.fenrebex.personneltreasure.activity.kpi.bean.AssessDetail;
import com.fenrebex.personneltreasure.activity.kpi.bean.AssessItem;
import com.fenrebex.personneltreasure.base.BaseApplyActivity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.dialog.ListDialog;
import com.fenrebex.personneltreasure.dialog.WheelPickerDialog;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.widget.FixedLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类 <code>CreateKpiSchemeActivity</code> 是一个Activity。
 *
 * @ClassName CreateKpiSchemeActivity
 */
public class CreateKpiSchemeActivity extends BaseApplyActivity implements View.OnClickListener, AssessDataView {

    private ClearEditText titleEdit;

    private TextView cycleView;
    /**
     * Index into cycleNames. Values 0 to 4 map to WEEK, MONTH, QUARTER, HALF_A_YEAR and YEAR in
     * getCycleTypeValue and parseCycleType.
     */
    private int cycleTypeIndex;

    private TextView calcTypeView;
    private ArrayList<String> calcTypeNames = new ArrayList<>();
    /**
     * 0 means ADDITION and 1 means WEIGHTED. The weight section is visible only for 1.
     */
    private int calcTypeIndex;

    private CreateKpiSchemeAdapter adapter;
    private ArrayList<AssessItem> assessItems = new ArrayList<>();
    private LinearLayout weightLayout;

    private KpiTemplatePresenter presenter;
    private ArrayList<String> cycleNames = new ArrayList<>();
    /**
     * Integer.MAX_VALUE means no existing item is being edited, so a returned item is appended. It
     * is reset after every activity result.
     */
    private int editingItemIndex = Integer.MAX_VALUE;

    /**
     * Only meaningful together with editingItemIndex. It picks which category item a returned
     * CATEGORY_ITEM replaces.
     */
    private int categoryIndex;
    private boolean isModify;

    private TextView fileCountView;
    private TextView scoreSumView;

    /**
     * Adds up the weight of the first score reference of every category item and skips empty
     * weights. Example: weights "40", "60" and "" give 100.0. Each category item must have at
     * least one score reference, and each non-empty weight must parse as a double.
     */
    private double getTotalWeight() {
        double sum = 0;
        for (AssessItem item : assessItems) {
            List<AssessItem.CategoryItem> categoryItems = item.getCategoryItemList();
            for (AssessItem.CategoryItem categoryItem : categoryItems) {
                String weightStr = categoryItem.getAssessScoreReferenceList().get(0).getAssessItemWeight();
                if (CheckUtils.isNotEmpty(weightStr)) {
                    sum += Double.parseDouble(weightStr);
                }
            }
        }
        return sum;
    }

    /**
     * Returns null when every weight is filled. Otherwise it returns a message for the last
     * category item with an empty weight, because later matches overwrite earlier ones.
     */
    private String findMissingWeightError() {
        String error = null;
        for (AssessItem item : assessItems) {
            List<AssessItem.CategoryItem> categoryItems = item.getCategoryItemList();
            for (AssessItem.CategoryItem categoryItem : categoryItems) {
                String weight = categoryItem.getAssessScoreReferenceList().get(0).getAssessItemWeight();
                if (CheckUtils.isEmpty(weight)) {
                    error = categoryItem.getAssessItemDescription() + CommonUtil.getString(2131625046);
                }
            }
        }
        return error;
    }

    private void initView() {
        FrameLayout closeButton = findViewById(R.id.fl_close);
        TextView titleText = findViewById(R.id.tv_title);
        titleEdit = findViewById(R.id.edt_title);
        cycleView = findViewById(R.id.tv_cycle);
        RecyclerView recyclerView = findViewById(R.id.rv_category);
        calcTypeView = findViewById(R.id.tv_calc_type);
        ImageView addButton = findViewById(R.id.iv_add_category);
        LinearLayout detailLayout = findViewById(R.id.ll_info_container);
        EditText detailEditText = findViewById(R.id.edt_detail);
        weightLayout = findViewById(R.id.ll_weight);
        TextView fileTitleView = findViewById(R.id.tv_upload_files);
        ImageView uploadIcon = findViewById(2131296756);
        fileCountView = findViewById(R.id.tv_file_count);
        scoreSumView = findViewById(R.id.tv_score_sum);
        ImageView addFileIcon = findViewById(R.id.iv_add_file);

        fileTitleView.setText(2131626569);
        // Shows the number of selected files against the limit of 3.
        fileCountView.setText(String.format(CommonUtil.getString(2131625511), selectedFiles.size(), 3));


        detailLayout.setVisibility(View.GONE);
        uploadIcon.setVisibility(View.GONE);
        detailEditText.setVisibility(View.GONE);
        // The weight section starts hidden, matching the default calculation type index 0.
        weightLayout.setVisibility(View.GONE);

        closeButton.setOnClickListener(this);
        titleText.setText(2131625774);
        addButton.setOnClickListener(this);
        cycleView.setOnClickListener(this);
        calcTypeView.setOnClickListener(this);
        addFileIcon.setOnClickListener(this);
        // List order must match the index mappings: calcTypeNames 0 and 1 are ADDITION and
        // WEIGHTED, and cycleNames 0 to 4 run from WEEK to YEAR.
        calcTypeNames.add(CommonUtil.getString(2131624031));
        calcTypeNames.add(CommonUtil.getString(2131627213));

        cycleNames.add(CommonUtil.getString(2131626814));
        cycleNames.add(CommonUtil.getString(2131626132));
        cycleNames.add(CommonUtil.getString(2131626554));
        cycleNames.add(CommonUtil.getString(2131625956));
        cycleNames.add(CommonUtil.getString(2131626838));

        cycleView.setText(cycleNames.get(cycleTypeIndex));
        calcTypeView.setText(calcTypeNames.get(calcTypeIndex));

        scoreSumView.setText(getTotalWeight() + "%");

        recyclerView.setLayoutManager(new FixedLinearLayoutManager(this));
        adapter = new CreateKpiSchemeAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setItemActionListener(new CreateKpiSchemeAdapter.ItemActionListener() {
            @Override
            public void onItemClick(int position) {
                // Remembers the tapped item so the returned ASSESS_ITEM replaces it instead of
                // being appended.
                editingItemIndex = position;
                AssessItem item = assessItems.get(position);
                CreateKpiSchemeCategoryActivity.launchForResult(CreateKpiSchemeActivity.this, getCalcTypeValue(), item);
            }

            @Override
            public void onChildClick(int groupPosition, int childPosition) {
                // Both indexes are needed to put the returned category item back into the same
                // group and slot.
                editingItemIndex = groupPosition;
                categoryIndex = childPosition;
                AssessItem.CategoryItem item = assessItems.get(groupPosition).getCategoryItemList().get(childPosition);
                CreateKpiSchemeContentActivity.launchForResult(CreateKpiSchemeActivity.this, getCalcTypeValue(), item);
            }

            @Override
            public void onItemLongClick(final int position) {
                // The dialog has a single option, so any selection removes the long-pressed item.
                ArrayList<String> items = new ArrayList<>();
                items.add(CommonUtil.getString(2131625828));
                ListDialog dialog = new ListDialog(CreateKpiSchemeActivity.this);
                dialog.setItems(items);
                dialog.setItemSelectListener(new ListDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int index) {
                        assessItems.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Any index other than 1 yields ADDITION.
     */
    private String getCalcTypeValue() {
        String calcType;
        switch (calcTypeIndex) {
            case 1:
                calcType = "WEIGHTED";
                break;
            case 0:
            default:
                calcType = "ADDITION";
        }
        return calcType;
    }

    /**
     * A null or unrecognised code falls back to 0, the ADDITION index.
     */
    private int parseCalcType(String calcType) {
        if (calcType == null) {
            return 0;
        }
        int calcTypeIndex;
        switch (calcType) {
            case "WEIGHTED":
                calcTypeIndex = 1;
                break;
            case "ADDITION":
            default:
                calcTypeIndex = 0;
        }

        return calcTypeIndex;
    }

    private int parseCycleType(String cycleType) {
        // WEEK, null and unknown codes all give 0.
        int cycleTypeIndex = 0;
        if (cycleType == null) {
            return 0;
        }
        switch (cycleType) {
            case "MONTH":
                cycleTypeIndex = 1;
                break;
            case "QUARTER":
                cycleTypeIndex = 2;
                break;
            case "HALF_A_YEAR":
                cycleTypeIndex = 3;
                break;
            case "YEAR":
                cycleTypeIndex = 4;
                break;
            case "WEEK":
            default:
                break;
        }
        return cycleTypeIndex;
    }

    private void setCalcType(int index) {
        calcTypeView.setText(calcTypeNames.get(index));
        // The label is always refreshed, but the weight section changes only when the index
        // actually differs. Picking the current type again changes nothing else.
        if (calcTypeIndex != index) {
            calcTypeIndex = index;
            if (index == 0) {
                weightLayout.setVisibility(View.GONE);
            } else {
                weightLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both starters use request code 300, so the caller can recognise the result.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CreateKpiSchemeActivity.class);
        activity.startActivityForResult(intent, 300);
    }

    public static void startForModify(Activity activity, String assessId, boolean isModify) {
        Intent intent = new Intent(activity, CreateKpiSchemeActivity.class);
        intent.putExtra("assessId", assessId);
        intent.putExtra("isModify", isModify);
        activity.startActivityForResult(intent, 300);
    }

    @Override
    public void showAssessData(AssessDetail detail, List<AssessItem> list, List<EmployeeEntity> employees, List<ShowedFileEntity> files) {
        // Unknown or null codes fall back to index 0 (WEEK or ADDITION). weightLayout visibility
        // is updated here to match the loaded calculation type.
        cycleTypeIndex = parseCycleType(detail.getCycleType());
        calcTypeIndex = parseCalcType(detail.getKpiCalculationType());
        weightLayout.setVisibility(calcTypeIndex == 1 ? View.VISIBLE : View.GONE);
        // Appends to the current lists, which start empty. Calling this twice would duplicate
        // items and files.
        assessItems.addAll(list);
        selectedFiles.addAll(files);

        titleEdit.setText(detail.getAssessTitle());
        cycleView.setText(cycleNames.get(cycleTypeIndex));
        calcTypeView.setText(calcTypeNames.get(calcTypeIndex));
        adapter.setNewData(assessItems);
        fileAdapter.setNewData(selectedFiles);
        approverAdapter.setNewData(employees);
    }

    @Override
    protected void onSubmit() {
        // assessItems goes into the map as the live list object, not a copy. The presenter
        // receives the map together with the selected files for upload.
        HashMap param = new HashMap();
        param.put("assessTitle", titleEdit.getText().toString().trim());
        param.put("cycleType", this.getCycleTypeValue(this.cycleTypeIndex));
        param.put("kpiCalculationType", this.getCalcTypeValue());
        param.put("assessItemList", this.assessItems);
        param.put("assigneeIdList", this.approverAdapter.getStaffIds());
        this.presenter.uploadAttachments(param, this.selectedFiles);
    }

    @Override
    protected boolean hasApprover() {
        if (CheckUtils.isEmpty(this.titleEdit.getText().toString().trim())) {
            ToastUtil.showToast(CommonUtil.getString(2131626961));
            return false;
        } else if (CheckUtils.isEmpty(this.assessItems)) {
            ToastUtil.showToast(CommonUtil.getString(2131626960));
            return false;
        } else if (this.weightLayout.isShown() && this.getTotalWeight() != 100.0D) {
            ToastUtil.showToast(CommonUtil.getString(2131627201) + CommonUtil.getString(2131625083));
            return false;
        } else {
            String weightError = this.findMissingWeightError();
            if (this.weightLayout.isShown() && CheckUtils.isNotEmpty(weightError)) {
                ToastUtil.showToast(weightError);
                return false;
            } else if (CheckUtils.isEmpty(this.approverAdapter.getStaffIds())) {
                ToastUtil.showToast(CommonUtil.getString(2131625215));
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public void onDataEmpty() {
        // Closes with RESULT_OK so the caller treats the screen as finished rather than cancelled.
        ToastUtil.showToast(CommonUtil.getString(2131626880));
        this.setResult(RESULT_OK);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            AssessItem item;
            switch (requestCode) {
                // Code 200 carries an ASSESS_ITEM. It replaces the item being edited, or is
                // appended when editingItemIndex is the sentinel.
                case 200:
                    item = data.getParcelableExtra("ASSESS_ITEM");

                    if (this.editingItemIndex != Integer.MAX_VALUE) {
                        this.assessItems.set(this.editingItemIndex, item);
                    } else {
                        this.assessItems.add(item);
                    }

                    this.adapter.setNewData(this.assessItems);
                    break;
                case 100:
                    AssessItem.CategoryItem categoryItem = data.getParcelableExtra("CATEGORY_ITEM");
                    // Code 100 carries a CATEGORY_ITEM. It is applied only when an item index was
                    // recorded, and goes into the slot given by categoryIndex.
                    if (this.editingItemIndex != Integer.MAX_VALUE) {
                        item = this.assessItems.get(this.editingItemIndex);
                        List<AssessItem.CategoryItem> categoryItems = item.getCategoryItemList();
                        categoryItems.set(this.categoryIndex, categoryItem);
                        item.setCategoryItemList(categoryItems);
                        this.assessItems.set(this.editingItemIndex, item);
                    }
                    this.adapter.setNewData(this.assessItems);
                    break;
            }
        }

        // Reset even after a cancelled result, so a later add does not overwrite a stale position.
        this.editingItemIndex = Integer.MAX_VALUE;


        // Refreshed after every result, including the file picker's REQUEST_PICK_FILE that the base
        // class handles.
        this.fileCountView.setText(String.format(CommonUtil.getString(2131625511), this.selectedFiles.size(), 3));
        this.scoreSumView.setText(this.getTotalWeight() + "%");
    }

    /**
     * The inverse of parseCycleType. Any unknown index yields WEEK.
     */
    private String getCycleTypeValue(int index) {
        String cycleType;
        switch (index) {
            case 1:
                cycleType = "MONTH";
                break;
            case 2:
                cycleType = "QUARTER";
                break;
            case 3:
                cycleType = "HALF_A_YEAR";
                break;
            case 4:
                cycleType = "YEAR";
                break;
            case 0:
            default:
                cycleType = "WEEK";
        }

        return cycleType;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_close:
                ConfirmDialog dialog = new ConfirmDialog(this);
                // The negative button closes the screen without saving. The dialog title depends
                // on isModify.
                dialog.setTitle(CommonUtil.getString(this.isModify ? 2131624201 : 2131624200));
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CreateKpiSchemeActivity.this.finish();
                    }
                });
                dialog.show();
                return;
            case R.id.iv_add_category:
                // A fresh AssessItem is passed while editingItemIndex is still the sentinel, so
                // the returned item is appended.
                CreateKpiSchemeCategoryActivity.launchForResult(this, this.getCalcTypeValue(), new AssessItem());
                break;
            case R.id.tv_cycle:
                WheelPickerDialog cycleDialog = new WheelPickerDialog(this);
                cycleDialog.setItems(this.cycleNames);
                cycleDialog.setListener(new WheelPickerDialog.OnItemChosenListener() {
                    @Override
                    public void onItemSelected(int index) {
                        CreateKpiSchemeActivity.this.cycleTypeIndex = index;
                        CreateKpiSchemeActivity.this.cycleView.setText((CharSequence) CreateKpiSchemeActivity.this.cycleNames.get(CreateKpiSchemeActivity.this.cycleTypeIndex));
                    }
                });

                cycleDialog.show();
                break;
            case R.id.tv_calc_type:
                WheelPickerDialog pickerDialog = new WheelPickerDialog(this);
                pickerDialog.setItems(this.calcTypeNames);
                pickerDialog.setListener(new WheelPickerDialog.OnItemChosenListener() {
                    @Override
                    public void onItemSelected(int index) {
                        CreateKpiSchemeActivity.this.setCalcType(index);
                    }
                });

                pickerDialog.show();
                break;
            case R.id.iv_add_file:
                // At most 3 files. The picker is told how many slots remain; for example, 1
                // selected file gives a maxSelected of 2.
                if (this.selectedFiles.size() >= 3) {
                    ToastUtil.showToast(String.format(CommonUtil.getString(2131626898), 3));
                    return;
                }

                Intent intent = new Intent(this, PickFileListActivity.class);
                intent.putExtra("maxSelected", 3 - this.selectedFiles.size());
                this.startActivityForResult(intent, PickFileListActivity.REQUEST_PICK_FILE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(2131427394);
        String assessId = getIntent().getStringExtra("assessId");
        isModify = getIntent().getBooleanExtra("isModify", false);

        // The views must exist before the presenter is created, because a detail load calls back
        // into showAssessData, which writes to them.
        initView();
        presenter = new KpiTemplatePresenter(this, isModify);
        // Only a non-empty assessId triggers loading an existing scheme. Otherwise the form starts
        // empty.
        if (CheckUtils.isNotEmpty(assessId)) {
            presenter.loadDetail(assessId);
        }
    }
}
