/*
 * Shows project tasks as numbered cards with a task title and a whole-number progress percentage,
 * and answers whether the logged-in staff member is among a task's assignees. getView inflates a
 * card once, fixes its layout, background and hidden elements, stores the views in a
 * TaskCardViewHolder as the view tag, then clears and refills the text on every call. getTaskId
 * and isAssigned check the index with isValidIndex before reading items, returning an empty string
 * or false for positions outside the list.
 */
package com.fenrebex.personneltreasure.adapter.project;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ProjectTaskEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.application.AppPreferences;

import java.util.List;

public class ProjectTaskCardAdapter extends BaseListAdapter<ProjectTaskEntity> {

    public ProjectTaskCardAdapter(Context context, List<ProjectTaskEntity> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskCardViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_card_item_layout, null);
            holder = new TaskCardViewHolder();
            convertView.setTag(holder);

            // The container gets match-parent width, wrap-content height and zero margins, and the
            // card's own padding is removed, so the card spans the row with no inset.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            convertView.setPadding(0, 0, 0, 0);
            // This view and the status icon are hidden at inflation and are not set again per
            // item, so recycled cards keep them hidden.
            holder.hiddenView = (TextView) convertView.findViewById(2131297645);
            holder.hiddenView.setVisibility(View.GONE);

            holder.containerLayout = (LinearLayout) convertView.findViewById(R.id.ll_root);
            holder.containerLayout.setLayoutParams(params);
            holder.containerLayout.setBackgroundResource(R.drawable.simple_card_bg);

            holder.indexView = (TextView) convertView.findViewById(2131298092);
            holder.indexView.setBackgroundResource(R.drawable.card_num_blue_bg);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_report_content);
            holder.progressView = (TextView) convertView.findViewById(R.id.tv_recruitment_number);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_approve_status);
            holder.statusIcon.setVisibility(View.GONE);
        } else {
            holder = (TaskCardViewHolder) convertView.getTag();
        }

        ProjectTaskEntity project = items.get(position);
        holder.progressView.setText("");
        holder.titleView.setText("");
        // Card numbers are one-based: position 0 shows 1 and position 4 shows 5. The number is set
        // even when the task is null.
        holder.indexView.setText("" + (position + 1));
        if (project != null) {
            // The int cast drops any fractional part of the progress, so 66.7 would show as 66%.
            holder.progressView.setText(AppHelper.getString2(R.string.pt_task_progress)
                    + ((int) project.getTaskProgress()) + "%");
            holder.titleView.setText(AppHelper.getString2(R.string.pt_task_title)
                    + project.getTaskTitle());
        }
        return convertView;
    }

    public String getTaskId(int idx) {
        // Returns an empty string, not null, when the index is outside the list.
        return !super.isValidIndex(items, idx) ? "" : items.get(idx).getId();
    }

    public boolean isAssigned(int index) {
        if (!isValidIndex(items, index)) {
            return false;
        }
        // The logged-in staff id from AppPreferences is compared with each assignee's staff id
        // below.
        String staffId = AppPreferences.getInstance().getStaffId();
        ProjectTaskEntity task = items.get(index);
        // A null task or an empty assignee list counts as not assigned.
        if (task == null || isListEmpty(task.getAssigneeList())) {
            return false;
        }

        List<EmployeeEntity> assigneeList = task.getAssigneeList();
        // Returns true at the first assignee whose staff id matches, and false when the loop finds
        // none.
        for (EmployeeEntity assignee : assigneeList) {
            if (staffId.equals(assignee.getStaffId())) {
                return true;
            }
        }
        return false;
    }

    static class TaskCardViewHolder {
        TextView indexView;
        TextView titleView;
        ImageView statusIcon;
        TextView progressView;
        TextView hiddenView;
        LinearLayout containerLayout;
    }
}
