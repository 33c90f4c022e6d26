/*
 * Builds the shared approval-request screen: onCreate sets a fixed layout, binds its header,
 * attachment, approver, copy and submit views, sets up four lists and caches recent approver and
 * copy contacts for the pickers. Subclasses inflate their own form into the container with
 * addContentView and implement onSubmit. onSubmit runs from the confirm dialog's negative
 * listener, and that dialog is shown only when hasApprover passes. Approver and copy selections
 * travel through JsonCache under one shared key, which is written before a picker opens, then read
 * back and removed in onActivityResult. Picked images and files arrive through the MediaActivity
 * callbacks and replace the contents of the picture and file lists.
 */
package com.fenrebex.personneltreasure.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.contact.SelectableApproverActivity;
import com.fenrebex.personneltreasure.activity.contact.SelectableContactActivity;
import com.fenrebex.personneltreasure.approve.SharedRecentlyType;
import com.fenrebex.personneltreasure.base.adapter.ApplyApprovalAdapter;
import com.fenrebex.personneltreasure.base.adapter.ApplyCopyAdapter;
import com.fenrebex.personneltreasure.base.adapter.ApplyFileAdapter;
import com.fenrebex.personneltreasure.base.adapter.ApplyPictureAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.widget.FixedGridLayoutManager;
import com.fenrebex.personneltreasure.widget.FixedLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplyActivity extends MediaActivity {

    /**
     * Receives the subclass form added by addContentView.
     */
    private FrameLayout contentContainer;

    private RecyclerView approverRecyclerView;

    private RecyclerView copyRecyclerView;

    protected ApplyApprovalAdapter approverAdapter;

    protected ApplyCopyAdapter copyAdapter;

    private RecyclerView pictureRecyclerView;

    protected ApplyPictureAdapter pictureAdapter;

    private RecyclerView fileRecyclerView;

    protected ApplyFileAdapter fileAdapter;

    /**
     * Set by showApprovers when it receives a non-empty list; clearFormData does not reset it.
     */
    protected boolean approverLoaded;

    /**
     * Add-approver button; hidden once approvers are shown and made visible again by
     * clearFormData.
     */
    protected ImageView addApproverView;

    private TextView submitButton;
    private TextView titleView;
    private TextView extraActionView;

    /**
     * Must run after bindViews because it uses the RecyclerViews found there. The approver, copy
     * and picture lists use grid managers built with 4, and the file list uses a linear manager.
     */
    private void initRecyclerViews() {
        approverRecyclerView.setLayoutManager(new FixedGridLayoutManager(this, 4));
        approverAdapter = new ApplyApprovalAdapter();
        approverRecyclerView.setAdapter(approverAdapter);

        copyRecyclerView.setLayoutManager(new FixedGridLayoutManager(this, 4));
        copyAdapter = new ApplyCopyAdapter();
        copyRecyclerView.setAdapter(copyAdapter);

        pictureRecyclerView.setLayoutManager(new FixedGridLayoutManager(this, 4));
        pictureAdapter = new ApplyPictureAdapter(this);
        pictureRecyclerView.setAdapter(pictureAdapter);

        fileRecyclerView.setLayoutManager(new FixedLinearLayoutManager(this));
        fileAdapter = new ApplyFileAdapter(this);
        fileRecyclerView.setAdapter(fileAdapter);
    }

    /**
     * Looks up every view in activity_base_apply, so setContentView must already have run; it then
     * wires the back, add-attachment, add-approver, add-copy, submit and header action clicks.
     */
    private void bindViews() {
        FrameLayout headerBackView = (FrameLayout) findViewById(R.id.header_back_view);
        titleView = (TextView) findViewById(R.id.header_title_view);
        contentContainer = (FrameLayout) findViewById(R.id.container_view);
        ImageView addPicFileView = (ImageView) findViewById(R.id.iv_add_file);
        pictureRecyclerView = (RecyclerView) findViewById(R.id.rv_picture);
        fileRecyclerView = (RecyclerView) findViewById(R.id.rv_file);
        addApproverView = (ImageView) findViewById(R.id.iv_add_approver);
        approverRecyclerView = (RecyclerView) findViewById(R.id.rv_approver);
        ImageView addCopyView = (ImageView) findViewById(R.id.iv_add_copy);
        copyRecyclerView = (RecyclerView) findViewById(R.id.rv_copy);
        submitButton = (TextView) findViewById(R.id.tv_submit_apply);
        extraActionView = (TextView) findViewById(R.id.header_action_view);

        headerBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        addPicFileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current image and file counts, with the fixed values 9 and 3, to the
                // pick dialog inherited from MediaActivity.
                showPickDialog(selectedImagePaths.size(), 9, selectedFiles.size(), 3);
            }
        });

        addApproverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseApplyActivity.this, SelectableApproverActivity.class);
                intent.putExtra("searchEmployeeType", SharedRecentlyType.APPROVER.name());
                // Caches the current approvers under "selectedEmployeeList" so the picker can
                // start from them; request code 20010 routes the result back to the approver list
                // in onActivityResult.
                JsonCache.putList(true, "selectedEmployeeList", approverAdapter.getData());
                startActivityForResult(intent, 20010);
            }
        });

        addCopyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseApplyActivity.this, SelectableContactActivity.class);
                intent.putExtra("searchEmployeeType", SharedRecentlyType.CARBON_COPY.name());
                // Same handoff as for approvers, but with the copy list and request code 20011.
                JsonCache.putList(true, "selectedEmployeeList", copyAdapter.getData());
                startActivityForResult(intent, 20011);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an approver, hasApprover shows a toast and no dialog appears.
                if (hasApprover()) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(BaseApplyActivity.this);
                    confirmDialog.setTitle(CommonUtil.getString(R.string.ihr360_app_overtime_00046));
                    confirmDialog.setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSubmit();
                        }
                    });
                    confirmDialog.show();
                }
            }
        });
        extraActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExtraAction();
            }
        });
    }

    /**
     * Sends two independent requests, one for recent approvers and one for recent copy recipients.
     * Each caches the parsed "employees" array under its SharedRecentlyType key, or removes that
     * key when the array is empty, so an empty reply clears older entries.
     */
    private void loadRecentContacts() {
        H5ApiClient.createInstance().post("api/common-application/recent-approve-list/v1", new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                List<EmployeeEntity> approvers = HttpParseUtil.parseArray(response, "employees", EmployeeEntity.class);
                if (!CheckUtils.isEmpty(approvers)) {
                    JsonCache.putList(true, SharedRecentlyType.APPROVER.getLocalSharedKey(), approvers);
                } else {
                    JsonCache.remove(true, SharedRecentlyType.APPROVER.getLocalSharedKey());
                }
            }
        });

        H5ApiClient.createInstance().post("api/common-application/recent-cc-list/v1", new ResultCallback<String>() {
            @Override public void onResponse(String response) {
                List<EmployeeEntity> approvers = HttpParseUtil.parseArray(response, "employees", EmployeeEntity.class);
                if (!CheckUtils.isEmpty(approvers)) {
                    JsonCache.putList(true, SharedRecentlyType.CARBON_COPY.getLocalSharedKey(), approvers);
                } else {
                    JsonCache.remove(true, SharedRecentlyType.CARBON_COPY.getLocalSharedKey());
                }
            }
        });
    }

    @Override
    protected void onFilesSelected(List<ShowedFileEntity> selectedFiles) {
        // Each callback replaces the list contents with the whole selection instead of appending
        // to it.
        fileAdapter.setNewData(selectedFiles);
    }

    @Override protected void onImagesSelected(List<String> imagePaths) {
        pictureAdapter.setNewData(imagePaths);
    }

    @Override
    protected void onPhotoTaken(String photoPath) {
        // Refreshes the picture list from the inherited selectedImagePaths list.
        pictureAdapter.setNewData(selectedImagePaths);
    }

    protected void addContentView(int layoutResId) {
        // The form is inflated with no parent and then appended to the container; each call adds
        // one more view.
        View contentView = LayoutInflater.from(this).inflate(layoutResId, null);
        contentContainer.addView(contentView);
    }

    protected abstract void onSubmit();

    /**
     * Empties all four lists and shows the add-approver button again; approverLoaded and the
     * approver list's visibility are left unchanged.
     */
    protected void clearFormData() {
        addApproverView.setVisibility(View.VISIBLE);
        approverAdapter.setNewData(new ArrayList<EmployeeEntity>());
        copyAdapter.setNewData(new ArrayList<EmployeeEntity>());
        pictureAdapter.setNewData(new ArrayList<String>());
        fileAdapter.setNewData(new ArrayList<ShowedFileEntity>());
    }

    protected boolean hasApprover() {
        // Checks the staff ids held by the approver adapter; an empty or missing list shows a
        // toast and returns false.
        List<String> approverIds = approverAdapter.getStaffIds();
        if (CheckUtils.isEmpty(approverIds)) {
            ToastUtil.showToast(CommonUtil.getString(R.string.ihr360_app_last_use_apply_00008));
            return false;
        }
        return true;
    }

    protected void showApprovers(List<EmployeeEntity> approvers) {
        // Ignores null or empty input; otherwise hides the add button, shows the list, sets
        // approverLoaded and replaces the adapter data.
        if (CheckUtils.isNotEmpty(approvers)) {
            addApproverView.setVisibility(View.GONE);
            approverRecyclerView.setVisibility(View.VISIBLE);
            approverLoaded = true;
            approverAdapter.setNewData(approvers);
        }
    }

    protected void setTitleText(String title) {
        titleView.setText(title);
    }

    protected void setExtraActionText(String actionText) {
        // The header action view is made visible only here; its taps go to onExtraAction, which is
        // empty by default.
        extraActionView.setVisibility(View.VISIBLE);
        extraActionView.setText(actionText);
    }

    protected void setSubmitText(String submitText) {
        submitButton.setText(submitText);
    }

    protected void onExtraAction() { }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes read the shared "selectedEmployeeList" cache whatever the resultCode
        // is, then remove it so that the next picker starts from fresh data.
        if (requestCode == 20010) {
            List<EmployeeEntity> selected = JsonCache.getList(true, "selectedEmployeeList", EmployeeEntity.class);
            approverAdapter.setNewData(selected);
            JsonCache.remove(true, "selectedEmployeeList");
        } else if (requestCode == 20011) {
            List<EmployeeEntity> selected = JsonCache.getList(true, "selectedEmployeeList", EmployeeEntity.class);
            copyAdapter.setNewData(selected);
            JsonCache.remove(true, "selectedEmployeeList");
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order is required: the layout first, then the view lookup, then the adapters, since
        // each step uses the one before; recent contacts are requested last.
        setContentView(R.layout.activity_base_apply);

        bindViews();

        initRecyclerViews();

        loadRecentContacts();
    }
}
