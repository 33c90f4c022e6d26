/*
 * Builds rows for a list of work reports. Each item is a map holding a WorkReportEntity and an
 * EmployeeEntity, each stored under its class's full name. getView picks one of two layouts per
 * row: a draft row with an action button, subject and date, or a report row with the author's
 * avatar, name, department, position, content, date, type and unread mark. Both layouts share one
 * holder class, and which of its fields are filled tells needsNewView which layout a recycled view
 * has. Public helpers read a position's draft flag, authorship and report id.
 */
package com.fenrebex.personneltreasure.adapter.feedback;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.approve.ReportType;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.WorkReportEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class WorkReportAdapter extends BaseListAdapter<Map<String, Object>> {

    /**
     * Display options shared by every avatar load in bindEmployeeView.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions userPhotoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();

    public WorkReportAdapter(Context context, List<Map<String, Object>> dataList) {
        super(context, dataList);
    }

    /**
     * 草稿和非草稿数据使用不同的布局，判断是否需要重新创建View。
     *
     * @param convertView 复用的View。
     * @param isDraft     是否是草稿数据。
     * @return 为 true 时需要重新创建视图。
     */
    private boolean needsNewView(View convertView, boolean isDraft) {
        if (convertView == null) {
            return true;
        }
        // Draft holders get actionButton and report holders get staffNameText. So a report row's
        // view reused at a draft position has a null actionButton, returns true and is replaced,
        // and the reverse case works the same way.
        WorkReportAdapterViewHolder viewHolder = (WorkReportAdapterViewHolder) convertView.getTag();
        if (isDraft && viewHolder.actionButton == null) {
            return true;
        }
        return !isDraft && viewHolder.staffNameText == null;
    }

    /**
     * Puts the type's name and two spaces before the subject and colours only the name. For a name
     * of length 2, the span covers indices 0 to 2 and the subject starts at index 4.
     * EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured. Without a type, the
     * subject is returned alone and uncoloured.
     */
    private SpannableString buildSubjectText(String subject, ReportType reportType) {
        SpannableString subjectText;
        if (reportType != null) {
            subjectText = new SpannableString(reportType.getName() + "  " + subject);
            subjectText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppHelper
                    .getAppContext(), reportType.getFontColorId())), 0, reportType.getName()
                    .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            subjectText = new SpannableString(subject);
        }
        return subjectText;
    }

    private WorkReportEntity getReportAt(int position) {
        Map<String, Object> itemData = super.getItem(position);
        // An empty map gives null. The cast expects the value under the class-name key to be a
        // WorkReportEntity.
        return isMapEmpty(itemData) ? null : (WorkReportEntity) itemData.get(WorkReportEntity.class.getName());
    }

    private EmployeeEntity getEmployeeAt(int position) {
        Map<String, Object> itemData = super.getItem(position);
        return isMapEmpty(itemData) ? null : (EmployeeEntity) itemData.get(EmployeeEntity.class
                .getName());
    }

    /**
     * Fills a draft row. The button always shows the draft label and status background, and the
     * subject and date come from the report, with the subject prefixed by its coloured type name.
     */
    private void bindDraftView(WorkReportEntity report, WorkReportAdapterViewHolder viewHolder) {
        if (report == null) {
            return;
        }
        viewHolder.actionButton.setText(AppHelper.getString2(R.string.work_report_operation_draft));
        viewHolder.actionButton.setBackgroundResource(R.drawable.bg_button_status_view);
        viewHolder.subjectText.setText("");
        viewHolder.dateText.setText("");
        if (report != null) {
            ReportType type = ReportType.fromType(report.getReportType());
            viewHolder.subjectText.setText(buildSubjectText(report.getReportSubject(), type));
            viewHolder.dateText.setText(TimeUtil.longToYearMonthDayTime(report.getReportDate()));
        }
    }

    /**
     * Fills a report row. Every text is cleared and the optional parts hidden first, so a recycled
     * view shows nothing from its previous row; each part is then shown only when the map holds
     * data for it. The attachment icon is hidden here and nothing below shows it again.
     */
    private void bindEmployeeView(Map<String, Object> itemData, WorkReportAdapterViewHolder viewHolder) {
        viewHolder.staffNameText.setText("");
        viewHolder.departmentText.setText("");
        viewHolder.positionText.setText("");
        viewHolder.contentText.setText("");
        viewHolder.typeText.setText("");
        super.setVisibilityAll(View.GONE, viewHolder.infoLayout, viewHolder.unreadIconView,
                viewHolder.reportDateText, viewHolder.attachmentIconView, viewHolder.typeIconView);
        if (isMapEmpty(itemData)) {
            return;
        }

        // Avatar, name, department and position come from the employee. The info layout becomes
        // visible as soon as either the department or the position is non-blank.
        EmployeeEntity employee = (EmployeeEntity) itemData.get(EmployeeEntity.class.getName());
        if (employee != null) {
            viewHolder.staffNameText.setText(employee.getStaffName());
            // The false flag tells the image loader not to measure the view's actual size.
            super.loadImage(new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(viewHolder.avatarView, false), employee
                    .getStaffImgUrl(), true, userPhotoOptions);
            if (StringMoneyUtils.isNotBlank(employee.getDepartmentName())) {
                viewHolder.departmentText.setText(employee.getDepartmentName());
                super.setVisibilityAll(View.VISIBLE, viewHolder.departmentText, viewHolder
                        .infoLayout);
            }
            if (StringMoneyUtils.isNotBlank(employee.getPositionName())) {
                viewHolder.positionText.setText(employee.getPositionName());
                super.setVisibilityAll(View.VISIBLE, viewHolder.positionText, viewHolder
                        .infoLayout);
            }
        }

        WorkReportEntity report = (WorkReportEntity) itemData.get(WorkReportEntity.class.getName());
        if (report != null) {
            if (StringMoneyUtils.isNotBlank(report.getReportContent())) {
                viewHolder.contentText.setText(report.getReportContent());
            }
            // INVISIBLE rather than GONE keeps the dot's space in the row whether or not there are
            // unread messages.
            viewHolder.unreadIconView.setVisibility(super.isTrue(report.getHasUnreadMessage()) ?
                    View.VISIBLE : View.INVISIBLE);
            if (report.getReportDate() != null) {
                viewHolder.reportDateText.setText(TimeUtil.longToYearMonthDayTime(report.getReportDate()));
                viewHolder.reportDateText.setVisibility(View.VISIBLE);
            }
            // The default image is set first so a row whose type does not resolve drops the
            // previous row's icon. The icon still stays hidden unless a type is found.
            viewHolder.typeIconView.setImageResource(R.drawable.default_work_report);
            ReportType type = ReportType.fromType(report.getReportType());
            if (type != null) {
                viewHolder.typeIconView.setImageResource(type.getResourceId());
                super.setVisibilityAll(View.VISIBLE, viewHolder.typeIconView, viewHolder.typeText);
                viewHolder.typeText.setText(type.getName());
                viewHolder.typeText.setTextColor(ContextCompat.getColor(AppHelper.getAppContext(),
                        type.getFontColorId()));
            }
        }
    }

    /**
     * True only when the position holds a report whose draft flag isTrue accepts. A missing report
     * counts as not a draft.
     */
    public boolean isDraftAt(int position) {
        WorkReportEntity report = getReportAt(position);
        return report != null && isTrue(report.getIsDraft());
    }

    /**
     * Compares the logged-in staff id from AppPreferences with the row employee's id. A row
     * without an employee is never the current user.
     */
    public boolean isCurrentUserAt(int position) {
        EmployeeEntity employee = getEmployeeAt(position);
        return employee != null && AppPreferences.getInstance().getStaffId().equals(employee
                .getStaffId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        WorkReportAdapterViewHolder viewHolder;
        WorkReportEntity report = getReportAt(position);
        // A position with no report is shown as a report row holding only what its map has.
        if (report == null) {
            report = new WorkReportEntity();
        }
        // The same draft flag decides both whether the recycled layout fits and which layout to
        // inflate.
        if (needsNewView(convertView, isTrue(report.getIsDraft()))) {
            viewHolder = new WorkReportAdapterViewHolder();
            if (isTrue(report.getIsDraft())) {
                // On a draft row the report fields stay null, so needsNewView can recognise the
                // layout from the holder.
                itemView = inflater.inflate(R.layout.list_pending_submit_approve_item, null);
                itemView.setTag(viewHolder);
                viewHolder.emptyText = (TextView) itemView.findViewById(R.id.tvEmpty);
                viewHolder.emptyText.setText("");
                viewHolder.actionButton = (TextView) itemView.findViewById(R.id.btnCancel);
                viewHolder.subjectText = (TextView) itemView.findViewById(R.id.tvLeaveReason);
                viewHolder.dateText = (TextView) itemView.findViewById(R.id.tvDate);
                ImageView rightImage = (ImageView) itemView.findViewById(R.id.imgRight);
            } else {
                // Report rows look up every view of the report layout and leave the draft fields
                // null, which is what needsNewView checks in the opposite case.
                itemView = inflater.inflate(R.layout.list_report_item, null);
                itemView.setTag(viewHolder);
                viewHolder.staffNameText = (TextView) itemView.findViewById(R.id.name);
                viewHolder.departmentText = (TextView) itemView.findViewById(R.id.department);
                viewHolder.positionText = (TextView) itemView.findViewById(R.id.position);
                viewHolder.typeText = (TextView) itemView.findViewById(R.id.type);
                viewHolder.contentText = (TextView) itemView.findViewById(R.id
                        .tvLeaveReason);
                viewHolder.reportDateText = (TextView) itemView.findViewById(R
                        .id.tvDate);
                viewHolder.avatarView = (CircleImageView) itemView.findViewById(R.id.iv_user_image);
                viewHolder.attachmentIconView = (ImageView) itemView.findViewById(R.id.imgRight);
                viewHolder.typeIconView = (ImageView) itemView.findViewById(R.id.feedback_question_type);
                viewHolder.infoLayout = (LinearLayout) itemView.findViewById(R.id.comment_evaluate_info);
                viewHolder.unreadIconView = (ImageView) itemView.findViewById(R.id.hongdian);
            }
        } else {
            viewHolder = (WorkReportAdapterViewHolder) convertView.getTag();
            itemView = convertView;
        }

        // Binding follows the same flag that chose the layout, so each binder only touches holder
        // fields its layout filled.
        if (isTrue(report.getIsDraft())) {
            bindDraftView(report, viewHolder);
        } else {
            // The report binder takes the whole map because it needs both the employee and the
            // report.
            bindEmployeeView(super.getItem(position), viewHolder);
        }
        return itemView;
    }

    /**
     * Returns an empty string, not null, when the position has no report.
     */
    public String getReportIdAt(int position) {
        WorkReportEntity report = getReportAt(position);
        return report != null ? report.getId() : "";
    }

    /**
     * One holder serves both layouts. Draft rows fill actionButton, subjectText, dateText and
     * emptyText; report rows fill the remaining fields.
     */
    private static class WorkReportAdapterViewHolder {
        TextView actionButton;

        TextView subjectText;

        TextView dateText;


        TextView staffNameText;

        TextView departmentText;

        TextView positionText;

        LinearLayout infoLayout;

        TextView contentText;

        TextView reportDateText;

        TextView typeText;

        CircleImageView avatarView;

        TextView emptyText;

        ImageView typeIconView;

        ImageView attachmentIconView;

        ImageView unreadIconView;
    }
}
