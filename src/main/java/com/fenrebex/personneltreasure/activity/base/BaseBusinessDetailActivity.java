package com.fenrebex.personneltreasure.activity.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.ApproveDetailAdapter;
import com.fenrebex.personneltreasure.adapter.FileListAdapter;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.approve.ApprovalStatus;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail screen of a business item (an application, an approval, a client, an assessment): the
 * proposer on top with the status stamp, the fields in mainListView, pictures and attachments,
 * the approvals done and the steps still to come, and footer views that subclasses add.
 */
public abstract class BaseBusinessDetailActivity extends BaseAddPictureActivity {

    protected LayoutInflater layoutInflater;

    protected ImageView avatarView;
    protected TextView nameText;
    protected TextView deptPositionText;
    protected ImageView statusImage;

    /**
     * Holds mainListView and the views added by showContentView and addDetailView.
     */
    protected LinearLayout contentContainer;
    /**
     * Rows built with buildParamMap, shown by a LocationFieldAdapter.
     */
    protected NoScrollListView mainListView;

    protected NoScrollListView approvalListView;
    private NoScrollListView processListView;
    private LinearLayout processContainer;

    private NoScrollGridView imageGridView;
    private NoScrollListView attachmentListView;
    private LinearLayout footerContainer;

    /**
     * The proposer last shown by showProposer.
     */
    protected ProposerEntity proposer;

    /**
     * These lists are handed to the adapters in onCreate and only ever refilled in place.
     * Assigning a new list would cut it off from its adapter.
     */
    private final List<ApproveEntity> approvals = new ArrayList<>();
    private final List<ApproveEntity> processes = new ArrayList<>();
    private final List<String> imagePaths = new ArrayList<>();
    private final List<ShowedFileEntity> attachments = new ArrayList<>();
    private ApproveDetailAdapter approvalAdapter;
    private ApproveDetailAdapter processAdapter;
    private PhotoGridAdapter imageAdapter;
    private FileListAdapter attachmentAdapter;

    /**
     * Builds the screen's own views; runs at the end of onCreate, once the common views exist.
     */
    protected abstract void initContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups below, and every view field here comes from
        // it.
        setContentView(R.layout.activity_base_business_detail);
        layoutInflater = LayoutInflater.from(this);

        avatarView = (ImageView) findViewById(R.id.iv_detail_avatar);
        nameText = (TextView) findViewById(R.id.tv_detail_name);
        deptPositionText = (TextView) findViewById(R.id.tv_detail_dept_position);
        statusImage = (ImageView) findViewById(R.id.iv_detail_status);
        contentContainer = (LinearLayout) findViewById(R.id.detail_content_container);
        mainListView = (NoScrollListView) findViewById(R.id.detail_main_list);
        approvalListView = (NoScrollListView) findViewById(R.id.detail_approval_list);
        processListView = (NoScrollListView) findViewById(R.id.detail_process_list);
        processContainer = (LinearLayout) findViewById(R.id.detail_process_container);
        imageGridView = (NoScrollGridView) findViewById(R.id.detail_image_grid);
        attachmentListView = (NoScrollListView) findViewById(R.id.detail_attachment_list);
        footerContainer = (LinearLayout) findViewById(R.id.detail_footer_container);

        approvalAdapter = new ApproveDetailAdapter(this, approvals);
        approvalListView.setAdapter(approvalAdapter);
        processAdapter = new ApproveDetailAdapter(this, processes);
        processListView.setAdapter(processAdapter);

        imageAdapter = new PhotoGridAdapter(this, imagePaths, 9);
        // The grid only shows pictures and offers no add button.
        imageAdapter.setShowAddButton(false);
        imageGridView.setAdapter(imageAdapter);
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The viewer gets a copy, so it does not share the list that showImageGrid clears
                // and refills.
                openBigPicture(new ArrayList<>(imagePaths), position);
            }
        });

        attachmentAdapter = new FileListAdapter(this, attachments);
        attachmentListView.setAdapter(attachmentAdapter);
        attachmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes attachments, the same list the adapter draws.
                openShowedFile(attachments.get(position));
            }
        });

        // Optional parts start hidden, and each show method reveals its own part once it has data.
        // The header, mainListView and footer stay as laid out.
        setViewsVisibility(View.GONE, statusImage, imageGridView, attachmentListView,
                approvalListView, processContainer);
        setupBackNavigation();
        // This runs last, so a subclass finds every common view and adapter ready.
        initContent();
    }

    /**
     * A row for mainListView: the label and the value as text (a null value stays null).
     */
    protected Map<String, String> buildParamMap(String label, Object value) {
        Map<String, String> map = new HashMap<>();
        // These two keys must match the ones read by the adapter of mainListView.
        map.put("fenrebex_value_label", label);
        // A null value stays null; String.valueOf would otherwise turn it into the text "null".
        map.put("fenrebex_value", value == null ? null : String.valueOf(value));
        return map;
    }

    /**
     * The employees' names joined by commas; an empty string for a null or empty list.
     */
    protected String joinEmployeeNames(List<EmployeeEntity> employees) {
        StringBuilder builder = new StringBuilder();
        if (employees != null) {
            for (EmployeeEntity employee : employees) {
                // Null entries and blank names are skipped, so no empty slot or doubled comma
                // appears: [A, null, B] gives "A, B".
                if (employee == null || StringMoneyUtils.isBlank(employee.getStaffName())) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(employee.getStaffName());
            }
        }
        return builder.toString();
    }

    protected void showProposer(ProposerEntity proposer) {
        this.proposer = proposer;
        // A null proposer is still stored, but the header keeps whatever it showed before.
        if (proposer == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(proposer.getImgUrl()), avatarView,
                ImageLoaderOptionsUtil.getUserPhotoOptions());
        nameText.setText(proposer.getName());
        // Department and position are joined by two spaces only when both are present. Either one
        // alone is shown with no separator.
        StringBuilder deptPosition = new StringBuilder();
        if (StringMoneyUtils.isNotBlank(proposer.getDept())) {
            deptPosition.append(proposer.getDept());
        }
        if (StringMoneyUtils.isNotBlank(proposer.getPosition())) {
            if (deptPosition.length() > 0) {
                deptPosition.append("  ");
            }
            deptPosition.append(proposer.getPosition());
        }
        deptPositionText.setText(deptPosition.toString());
    }

    /**
     * The approvals already acted on, in their order; the steps still waiting (not approved yet
     * or reassigned) are left out.
     */
    protected List<ApproveEntity> filterVisibleApprovals(List<ApproveEntity> list) {
        List<ApproveEntity> visible = new ArrayList<>();
        if (list != null) {
            for (ApproveEntity approve : list) {
                // Null entries are dropped, and each status code is mapped through ApprovalStatus
                // before the check.
                if (approve != null && !ApprovalStatus.isUnapproved(ApprovalStatus.fromType(approve.getStatus()))) {
                    visible.add(approve);
                }
            }
        }
        return visible;
    }

    /**
     * Shows the approvals done so far; hides the list when there are none.
     */
    protected void showApprovalList(List<ApproveEntity> list) {
        // The list is refilled in place, so the adapter keeps drawing the same object.
        approvals.clear();
        if (list != null) {
            approvals.addAll(list);
        }
        approvalAdapter.notifyDataSetChanged();
        setViewsVisibility(approvals.isEmpty() ? View.GONE : View.VISIBLE, approvalListView);
    }

    /**
     * Shows the steps of the process that are still to come; hides them when there are none.
     */
    protected void showProcessList(List<ApproveEntity> list) {
        processes.clear();
        if (list != null) {
            processes.addAll(list);
        }
        processAdapter.notifyDataSetChanged();
        setViewsVisibility(processes.isEmpty() ? View.GONE : View.VISIBLE, processContainer);
    }

    /**
     * Shows the stamp of the given status code; an unknown or null code hides it.
     */
    protected void updateStatusImage(String status) {
        PaymentStatus paymentStatus = PaymentStatus.fromType(status);
        if (paymentStatus == null) {
            statusImage.setVisibility(View.GONE);
        } else {
            statusImage.setImageResource(paymentStatus.getStatusId());
            statusImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the attachments stored on the server; a null or empty list hides them.
     */
    protected void showAttachments(List<ServerFileEntity> files) {
        attachments.clear();
        if (files != null) {
            for (ServerFileEntity file : files) {
                if (file != null) {
                    // Null files are skipped, and each one is converted into the form the file
                    // list shows and opens.
                    attachments.add(ShowedFileEntity.serverFile2ShowedFile(file));
                }
            }
        }
        attachmentAdapter.notifyDataSetChanged();
        setViewsVisibility(attachments.isEmpty() ? View.GONE : View.VISIBLE, attachmentListView);
    }

    /**
     * Shows the pictures (full urls, see convertPaths); a null or empty list hides the grid.
     */
    protected void showImageGrid(List<String> pictures) {
        imagePaths.clear();
        if (pictures != null) {
            imagePaths.addAll(pictures);
        }
        imageAdapter.notifyDataSetChanged();
        setViewsVisibility(imagePaths.isEmpty() ? View.GONE : View.VISIBLE, imageGridView);
    }

    /**
     * Replaces mainListView by the given view, for screens with a layout of their own.
     */
    protected void showContentView(View view) {
        // The hidden list stays in contentContainer, and the new view is added after it.
        mainListView.setVisibility(View.GONE);
        addDetailView(view);
    }

    /**
     * Adds a view under the fields.
     */
    protected void addDetailView(View view) {
        if (view != null) {
            // Each added view takes the full width and only the height it needs.
            contentContainer.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Adds a view at the bottom of the screen, under the approvals.
     */
    protected void addFooterView(View view) {
        if (view != null) {
            footerContainer.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Shows or hides the footer views (the action bar of the screen).
     */
    protected void setBottomLayoutVisible(boolean visible) {
        footerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getMaxPictureCount() {
        // Detail screens show pictures but never pick any, so the picking callbacks below do
        // nothing.
        return 0;
    }

    @Override
    protected void onPicturesPicked(List<String> selectedPictures) {
    }

    @Override
    protected void onPhotoTaken(String resultImagePath) {
    }

    @Override
    protected void onFilesPicked(List<ShowedFileEntity> selectedFiles) {
    }
}
