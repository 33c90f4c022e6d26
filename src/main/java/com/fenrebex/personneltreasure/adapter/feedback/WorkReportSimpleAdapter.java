/*
 * Builds rows directly from WorkReportEntity items, without employee data. It uses either a draft
 * layout or a compact report layout with a type icon on a coloured background. getView reads the
 * item, lets needsNewView decide whether a recycled view's layout fits the draft flag, inflates
 * and fills a holder when it does not, and then hands the holder to the draft or report binder.
 * The holder keeps separate fields for each layout, and which of them are non-null tells the
 * layouts apart.
 */
package com.fenrebex.personneltreasure.adapter.feedback;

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
import com.fenrebex.personneltreasure.approve.ReportType;
import com.fenrebex.personneltreasure.bean.WorkReportEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.util.TimeUtil;

public class WorkReportSimpleAdapter extends BaseListAdapter<WorkReportEntity> {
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
        // Draft holders set draftButton and report holders set subjectText. So a report row's view
        // reused at a draft position has a null draftButton, returns true and is replaced.
        WorkReportSimpleViewHolder viewHolder = (WorkReportSimpleViewHolder) convertView.getTag();
        if (isDraft && viewHolder.draftButton == null) {
            return true;
        }
        return !isDraft && viewHolder.subjectText == null;
    }

    /**
     * Builds the type name, two spaces and the text, colouring only the name, with the colour read
     * through the adapter's context resources. Without a type, the text is returned alone.
     */
    private SpannableString buildSubjectText(String subject, ReportType reportType) {
        SpannableString subjectText;
        if (reportType != null) {
            subjectText = new SpannableString(reportType.getName() + "  " + subject);
            subjectText.setSpan(new ForegroundColorSpan(context.getApplicationContext()
                    .getResources().getColor(reportType.getFontColorId())), 0, reportType.getName()
                    .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            subjectText = new SpannableString(subject);
        }
        return subjectText;
    }

    /**
     * Fills a compact report row. The type label is always hidden, the subject line is built from
     * the report's content rather than its subject, and the icon and background resource come from
     * the resolved type.
     */
    private void bindReportView(WorkReportEntity report, WorkReportSimpleViewHolder viewHolder) {
        if (report == null) {
            return;
        }
        viewHolder.subjectText.setText("");
        viewHolder.typeLabel.setVisibility(View.GONE);
        viewHolder.dateText.setText("");
        if (report != null) {
            ReportType type = ReportType.fromType(report.getReportType());
            viewHolder.subjectText.setText(buildSubjectText(report.getReportContent(), type));
            viewHolder.dateText.setText(TimeUtil.longToYearMonthDayTime(report.getReportDate()));
            if (type != null) {
                viewHolder.typeIconView.setImageResource(type.getResourceId());
                viewHolder.typeBackgroundLayout.setBackgroundResource(type.getBackResourceId());
            }
        }
    }

    /**
     * Fills a draft row from the report's content, with the draft label and status background on
     * the button.
     */
    private void bindDraftView(WorkReportEntity report, WorkReportSimpleViewHolder viewHolder) {
        if (report == null) {
            return;
        }
        viewHolder.draftButton.setText(AppHelper.getString2(R.string.work_report_operation_draft));
        viewHolder.draftButton.setBackgroundResource(R.drawable.bg_button_status_view);
        viewHolder.draftSubjectText.setText("");
        viewHolder.draftDateText.setText("");
        if (report != null) {
            ReportType type = ReportType.fromType(report.getReportType());
            viewHolder.draftSubjectText.setText(buildSubjectText(report.getReportContent(), type));
            viewHolder.draftDateText.setText(TimeUtil.longToYearMonthDayTime(report.getReportDate()));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        WorkReportSimpleViewHolder viewHolder;
        WorkReportEntity report = super.getItem(position);
        // A null item gets no binding, and the recycled view is returned as given.
        if (report == null) {
            return convertView;
        }
        if (needsNewView(convertView, isTrue(report.getIsDraft()))) {
            viewHolder = new WorkReportSimpleViewHolder();
            if (isTrue(report.getIsDraft())) {
                itemView = inflater.inflate(R.layout.list_pending_submit_approve_item, null);
                itemView.setTag(viewHolder);
                viewHolder.draftButton = (TextView) itemView.findViewById(R.id.btnCancel);
                viewHolder.draftSubjectText = (TextView) itemView.findViewById(R.id.tvLeaveReason);
                viewHolder.draftDateText = (TextView) itemView.findViewById(R.id.tvDate);
                ImageView rightImage = (ImageView) itemView.findViewById(R.id.imgRight);
            } else {
                // Report rows fill only the report fields and leave the draft fields null for
                // needsNewView.
                itemView = inflater.inflate(R.layout.report_layout_item, null);
                itemView.setTag(viewHolder);
                viewHolder.subjectText = (TextView) itemView.findViewById(R.id.tvDate); // Subject
                viewHolder.dateText = (TextView) itemView.findViewById(R.id.tvLeaveReason); // Date
                viewHolder.typeLabel = (TextView) itemView.findViewById(R.id.tvReport);
                viewHolder.typeIconView = (CircleImageView) itemView.findViewById(R.id.round_image_view);
                viewHolder.typeBackgroundLayout = (LinearLayout) itemView.findViewById(R.id.view_left);
            }
        } else {
            viewHolder = (WorkReportSimpleViewHolder) convertView.getTag();
            itemView = convertView;
        }

        // Binding follows the same flag that chose the layout, so each binder touches only fields
        // its layout filled.
        if (super.isTrue(report.getIsDraft())) {
            bindDraftView(report, viewHolder);
        } else {
            bindReportView(report, viewHolder);
        }
        return itemView;
    }

    /**
     * Returns null, not an empty string, when the position holds no report.
     */
    public String getReportIdAt(int position) {
        WorkReportEntity report = super.getItem(position);
        return report != null ? report.getId() : null;
    }

    /**
     * subjectText through typeBackgroundLayout belong to the report layout; draftButton and the
     * draft-prefixed fields belong to the draft layout.
     */
    private static class WorkReportSimpleViewHolder {
        TextView subjectText;

        TextView dateText;

        TextView typeLabel;

        CircleImageView typeIconView;

        LinearLayout typeBackgroundLayout;

        TextView draftButton;

        TextView draftSubjectText;

        TextView draftDateText;
    }

    /**
     * Hands a null context and a null data list to the base adapter. Being protected, it can only
     * be called from subclasses or same-package code.
     */
    protected WorkReportSimpleAdapter() {
        super(null, null);
    }
}
