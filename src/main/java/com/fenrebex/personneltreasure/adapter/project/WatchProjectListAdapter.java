/*
 * Lists watched projects in the approval-item row layout, each row showing the proposer's name,
 * avatar, department and position, plus a line describing the project. Each item is a map holding
 * an EmployeeEntity and a ProjectEntity stored under their class names. getView creates a
 * ButterKnife-bound ViewHolder once per inflated row and stores it as the tag. bindItem resets the
 * texts and hides the optional views before filling what the map provides, so recycled rows carry
 * nothing over. getProjectId maps a position back to the project's id.
 */
package com.fenrebex.personneltreasure.adapter.project;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ProjectEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;
import java.util.Map;

public class WatchProjectListAdapter extends BaseListAdapter<Map<String, Object>> {
    /**
     * Display options shared by every row's avatar load.
     */
    private DisplayImageOptions photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();

    /**
     * ButterKnife.bind fills these fields in the constructor. bindItem sets only some of them, so
     * the rest keep the state the inflated layout gives them.
     */
    static class ViewHolder {
        @BindView(R.id.civ_proposer)
        CircleImageView civProposer;
        @BindView(R.id.tv_proposer)
        TextView tvProposer;
        @BindView(R.id.tv_report_type)
        TextView tvReportType;
        @BindView(R.id.iv_report_type)
        ImageView ivReportType;
        @BindView(R.id.iv_unread_tip)
        ImageView ivUnreadTip;
        @BindView(R.id.tv_dept)
        TextView tvDept;
        @BindView(R.id.tv_position)
        TextView tvPosition;
        @BindView(R.id.iv_meeting_participant)
        ImageView ivMeetingParticipant;
        @BindView(R.id.iv_meeting_caterer)
        ImageView ivMeetingCaterer;
        @BindView(R.id.ll_dept_position)
        LinearLayout llDeptPosition;
        @BindView(R.id.ll_proposer)
        LinearLayout llProposer;
        @BindView(R.id.tv_report_content)
        TextView tvReportContent;
        @BindView(R.id.tv_recruitment_number)
        TextView tvRecruitmentNumber;
        @BindView(R.id.iv_selected)
        ImageView ivSelected;
        @BindView(R.id.iv_approve_status)
        ImageView ivApproveStatus;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public WatchProjectListAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }
    private ProjectEntity getProject(int index) {
        Map<String, Object> data = super.getItem(index);
        // A map that isMapEmpty reports as empty yields null without a lookup; getProjectId turns
        // that null into an empty string.
        return isMapEmpty(data) ? null : (ProjectEntity) data.get(ProjectEntity.class.getName());
    }

    private void bindItem(Map<String, Object> item, WatchProjectListAdapter.ViewHolder holder) {
        holder.tvProposer.setText("");
        holder.tvDept.setText("");
        holder.tvPosition.setText("");
        holder.tvReportContent.setText("");
        holder.tvRecruitmentNumber.setText("");
        holder.tvReportType.setText("");
        // The department/position row, unread tip, approval status icon and report-type icon are
        // hidden on every bind. Of these, only the department/position row can be shown again
        // below.
        super.setVisibilityAll(View.GONE, holder.llDeptPosition, holder.ivUnreadTip, holder.ivApproveStatus, holder.ivReportType);
        if (isMapEmpty(item)) {
            return;
        }
        EmployeeEntity proposerEntity = (EmployeeEntity) item.get(EmployeeEntity.class.getName());
        if (proposerEntity != null) {
            holder.tvProposer.setText(proposerEntity.getStaffName());
            // The avatar is loaded from the staff image URL through the base class loader with the
            // shared photo options.
            super.loadImage(new ImageViewAware(holder.civProposer, false),
                    proposerEntity.getStaffImgUrl(), true, photoOptions);

            // Department and position are checked separately. Either one being non-blank is enough
            // to reveal the shared row that holds both.
            if (StringMoneyUtils.isNotBlank(proposerEntity.getDepartmentName())) {
                holder.tvDept.setText(proposerEntity.getDepartmentName());
                super.setVisibilityAll(View.VISIBLE, holder.tvDept, holder.llDeptPosition);
            }
            if (StringMoneyUtils.isNotBlank(proposerEntity.getPositionName())) {
                holder.tvPosition.setText(proposerEntity.getPositionName());
                super.setVisibilityAll(View.VISIBLE, holder.tvPosition, holder.llDeptPosition);
            }
        }


        ProjectEntity projectEntity = (ProjectEntity) item.get(ProjectEntity.class.getName());

        // The description line is filled only when the project has a non-blank name; otherwise it
        // stays empty from the reset above.
        if (projectEntity != null && StringMoneyUtils.isNotBlank(projectEntity.getProjectName())) {
            holder.tvReportContent.setText(AppHelper.getString2(R.string.watch_project_desc) + projectEntity.getProjectName());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WatchProjectListAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.approve_list_item, null);
            holder = new WatchProjectListAdapter.ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (WatchProjectListAdapter.ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = super.getItem(position);

        bindItem(item, holder);
        return convertView;
    }

    public String getProjectId(int index) {
        ProjectEntity project = getProject(index);
        // Returns an empty string, not null, when no project is found, unlike
        // ProjectListAdapter.getProjectId.
        return project != null ? project.getId() : "";
    }
}
