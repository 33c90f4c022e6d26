/*
 * Form for starting a KPI assessment from a chosen scheme: title, date range, read-only assessment
 * items, approvers with weights, and at most three attachments. The scheme id arrives as the
 * assessId extra. Each onResume requests the scheme's detail and passes it to fillAssessData,
 * which replaces the items every time but leaves attachments, approvers and title alone once the
 * user has some. hasApprover checks the title, both dates and that the weights total exactly 100
 * before deferring to the base check, and onSubmit posts the form; both override
 * BaseApplyActivity. selectedFiles, fileAdapter and approverAdapter are inherited from that base
 * class.
 */
package com.fenrebex.personneltreasure.activity.kpi.scheme;

import android.content.Context;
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
import com.fenrebex.personneltreasure.activity.kpi.bean.AssessEmployee;
import com.fenrebex.personneltreasure.activity.kpi.bean.AssessItem;
import com.fenrebex.personneltreasure.activity.kpi.detail.KpiUnaccessDetailActivity;
import com.fenrebex.personneltreasure.base.BaseApplyActivity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.widget.DateSelectView;
import com.fenrebex.personneltreasure.widget.FixedLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LaunchKpiAssessActivity extends BaseApplyActivity implements View.OnClickListener {

    private ClearEditText             titleEditText;
    private DateSelectView            dateRangeView;
    private TextView                  attachmentCountText;
    private CreateKpiSchemeAdapter    itemAdapter;
    /**
     * Set from the launching intent in onCreate. It is sent as dataId when loading the scheme
     * detail and as assessId on submit.
     */
    private String                    assessId;
    /**
     * The single list handed to itemAdapter. It is cleared and refilled in place on each load, so
     * the adapter keeps referencing the same instance, and onChildClick reads it to flatten item
     * ids.
     */
    private ArrayList<AssessItem>     assessItems = new ArrayList<>();

    /**
     * Callers pass the scheme id chosen on the picker screen; without it, both the detail request
     * and the submission carry a null id.
     */
    public static void launch(Context context, String assessId) {
        Intent intent = new Intent(context, LaunchKpiAssessActivity.class);
        intent.putExtra("assessId", assessId);
        context.startActivity(intent);
    }

    private void initView() {
        FrameLayout backLayout = (FrameLayout) findViewById(R.id.backLayout);
        TextView titleView = (TextView) findViewById(R.id.toolbarTitleText);
        titleEditText = (ClearEditText) findViewById(R.id.edit_assess_title);
        dateRangeView = (DateSelectView) findViewById(R.id.dateRangeView);
        ImageView addImage = (ImageView) findViewById(R.id.add_image);
        RecyclerView itemRecyclerView = (RecyclerView) findViewById(R.id.recycleView);
        ImageView addFileButton = (ImageView) findViewById(R.id.addFileButton);
        LinearLayout noteLine = (LinearLayout) findViewById(R.id.ly_add_apply_note);
        EditText noteEditText = (EditText) findViewById(R.id.edit_note_msg);
        TextView noteTitle = (TextView) findViewById(R.id.text_note_title);
        ImageView ivAddNote = (ImageView) findViewById(R.id.iv_add_note);
        attachmentCountText = (TextView) findViewById(R.id.text_attachment_count);
        noteTitle.setText(R.string.add_attachments);
        // Shows the current attachment count against the fixed cap of 3, e.g. 0 of 3 when the
        // screen opens.
        attachmentCountText.setText(String.format(CommonUtil.getString(R.string.kpi_add_file_tips), selectedFiles.size(), 3));
        // Note entry and the image button from the base layout are hidden, leaving only the file
        // attachment row.
        noteLine.setVisibility(View.GONE);
        ivAddNote.setVisibility(View.GONE);
        noteEditText.setVisibility(View.GONE);
        addImage.setVisibility(View.GONE);

        backLayout.setOnClickListener(this);
        addFileButton.setOnClickListener(this);
        titleView.setText(R.string.kpi_create_assess);

        itemRecyclerView.setLayoutManager(new FixedLinearLayoutManager(this));
        itemRecyclerView.setAdapter(itemAdapter = new CreateKpiSchemeAdapter(this));
        // Start and end are chosen with both date and time to the minute.
        dateRangeView.setFormat("yyyy-MM-dd HH:mm");

        itemAdapter.setItemActionListener(new CreateKpiSchemeAdapter.ItemActionListener() {
            @Override
            public void onChildClick( int position,  int childPosition) {
                // Collects the ids of every sub-item across all groups into one flat list, and
                // counts the sub-items that come before the tapped group. For example, with groups
                // of 2, 3 and 4 sub-items, tapping group 2 child 1 gives count 5 and position 6 in
                // a list of 9 ids.
                ArrayList<String> ids = new ArrayList<>();
                int count = 0;
                for (int i = 0; i != assessItems.size(); i++) {
                    AssessItem item = assessItems.get(i);
                    for ( AssessItem.CategoryItem categoryItem : item.getCategoryItemList()) {
                        ids.add(categoryItem.getAssessItemId());
                    }
                    // count sums the sub-items of the groups before the tapped one.
                    if (i < position) {
                        count += item.getCategoryItemList().size();
                    }

                }
                Intent intent = new Intent(LaunchKpiAssessActivity.this, KpiUnaccessDetailActivity.class);
                intent.putStringArrayListExtra("accessIds", ids);
                intent.putExtra("position", count + childPosition);
                intent.putExtra("isScheme", true);
                startActivityForResult(intent, 26012);

            }

            @Override
            public void onItemLongClick( int position) {
            }

            @Override
            public void onItemClick( int position) {
            }
        });
    }


    public void fillAssessData(AssessDetail assessDetail, List<AssessItem> assessItems,
                               List<EmployeeEntity> approverList, List<ShowedFileEntity> fileList) {
        // Clearing before addAll keeps repeated loads (one per onResume) from duplicating items.
        if (CheckUtils.isNotEmpty(this.assessItems)) {
            this.assessItems.clear();
        }
        this.assessItems.addAll(assessItems);
        itemAdapter.setNewData(this.assessItems);
        // Server attachments are applied only while the user has none, so files picked before a
        // reload are not overwritten.
        if (CheckUtils.isEmpty(selectedFiles)) {
            selectedFiles.addAll(fileList);
            fileAdapter.setNewData(selectedFiles);
        }
        // Turns on the weight display for approvers, which hasApprover later reads through
        // getWeights.
        approverAdapter.setShowWeight(true);
        // Server approvers fill the list only when no staff ids are present, preserving approvers
        // the user already set.
        if (CheckUtils.isEmpty(approverAdapter.getStaffIds())) {
            approverAdapter.setNewData(approverList);
        }
        // The scheme title is a default only; a title the user typed survives the reload.
        if (CheckUtils.isEmpty(titleEditText.getText().toString().trim())) {
            titleEditText.setText(assessDetail.getAssessTitle());
        }
        // The count is refreshed because selectedFiles may have just been filled from the server.
        attachmentCountText.setText(String.format(CommonUtil.getString(R.string.kpi_add_file_tips), selectedFiles.size(), 3));

    }


    @Override
    protected void onSubmit() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("assessId", assessId);
        params.put("assessTitle", titleEditText.getText().toString().trim());
        // Start and end times are sent as read from dateRangeView; hasApprover treats 0 as not
        // chosen.
        params.put("beginDate", dateRangeView.getStartTime());
        params.put("endDate", dateRangeView.getEndTime());
        params.put("assigneeIdList", approverAdapter.getStaffIds());
        params.put("assigneeWeightList", approverAdapter.getWeights());
        showProgressDialog(CommonUtil.getString(R.string.loading));
        // The success toast and finish on response end the flow; onError closes the dialog so the
        // user can retry.
        H5ApiClient.createInstance().postJsonMap("api/kpi/saveKpiSelfStaffResult/v1", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable having) {
                closeProgressDialog();
                super.onError(having);
            }

            @Override
            public void onResponse(String data) {
                ToastUtil.showToast(CommonUtil.getString(R.string.linkout_success));
                finish();
            }
        });
    }

    @Override
    protected boolean hasApprover() {
        if (CheckUtils.isEmpty(titleEditText.getText().toString().trim())) {
            ToastUtil.showToast(CommonUtil.getString(R.string.kpi_tips_input_assess_title));
            return false;
        }
        // 0 is the value taken to mean no start time has been picked; the end time below uses the
        // same rule.
        if (dateRangeView.getStartTime() == 0) {
            ToastUtil.showToast(CommonUtil.getString(R.string.please_select_start_time));
            return false;
        }
        if( dateRangeView.getEndTime() == 0) {
            ToastUtil.showToast(CommonUtil.getString(R.string.please_select_end_time));
            return false;
        }
        // Weights are summed as floats from the approver adapter's text entries.
        float totalWeight = 0;
        List<String> percentages = approverAdapter.getWeights();
        for (String weight : percentages) {
            // An empty weight is rejected before parsing; any other text that is not a number
            // is rejected when parseFloat throws.
            if (CheckUtils.isEmpty(weight)) {
                ToastUtil.showToast(CommonUtil.getString(R.string.please_input_percent));
                return false;
            }
            try {
                totalWeight += Float.parseFloat(weight);
            } catch (NumberFormatException e) {
                ToastUtil.showToast(CommonUtil.getString(R.string.please_input_percent));
                return false;
            }

        }
        // the weights must add up to 100 percent
        if (totalWeight != 100) {
            ToastUtil.showToast(CommonUtil.getString(R.string.percent_sum_fail_tip));
            return false;
        }
        // Only after the title, dates and weights pass does the base class apply its own approver
        // check.
        return super.hasApprover();
    }

    public void loadAssessDetail() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dataId", assessId);
        showProgressDialog();
        H5ApiClient.createInstance().postJsonMap("api/kpi/templateCategoryDetail/v1", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable having) {
                closeProgressDialog();
                super.onError(having);
            }

            @Override
            public void onResponse(String data) {
                closeProgressDialog();
                // The response carries four parts: the detail object plus item, approver and
                // attachment arrays, each parsed under its own key.
                AssessDetail assessDetail = HttpParseUtil.parseObject(data, "assessDetail", AssessDetail.class);
                List<AssessItem> assessITemList = HttpParseUtil.parseArray(data, "assessItemList", AssessItem.class);
                List<AssessEmployee> approverList = HttpParseUtil.parseArray(data, "approveList", AssessEmployee.class);
                List<ShowedFileEntity> fileList = HttpParseUtil.parseArray(data, "accessoryList", ShowedFileEntity.class);
                List<EmployeeEntity> employeeList = new ArrayList<>();
                // Approvers arrive wrapped as AssessEmployee and are unwrapped to the
                // EmployeeEntity type that fillAssessData and the approver adapter take.
                for (AssessEmployee item : approverList) {
                    employeeList.add(item.getEmployeeEntity());
                }

                fillAssessData(assessDetail, assessITemList, employeeList, fileList);

            }
        });

    }

    @Override
    protected void onActivityResult( int requestCode,  int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after any returned activity, including the file picker and the item detail screen,
        // so the count always matches selectedFiles after the base class has handled the result.
        attachmentCountText.setText(String.format(CommonUtil.getString(R.string.kpi_add_file_tips), selectedFiles.size(), 3));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backLayout: {
                onBackPressed();
                break;
            }
            case R.id.addFileButton: {
                // The cap of 3 is checked before opening the picker; at the cap the user only sees
                // a toast.
                if (selectedFiles.size() >= 3) {
                    ToastUtil.showToast(String.format(CommonUtil.getString(R.string.kpi_file_over_count_tip), 3));
                    return;
                }
                Intent intent = new Intent(this, PickFileListActivity.class);
                // The picker is limited to the free slots, e.g. 1 file already attached allows 2
                // more.
                intent.putExtra("maxSelected", 3 - selectedFiles.size());
                startActivityForResult(intent, PickFileListActivity.REQUEST_PICK_FILE);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_kpi_launch_assess);
        initView();
        // assessId is read after initView and before onResume, which is where loadAssessDetail
        // first uses it.
        assessId = getIntent().getStringExtra("assessId");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the detail on every resume. This is safe for edits because fillAssessData keeps
        // existing files, approvers and title and only replaces the items.
        loadAssessDetail();
    }
}
