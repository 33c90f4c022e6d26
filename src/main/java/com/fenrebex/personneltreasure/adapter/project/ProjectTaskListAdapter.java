/*
 * Lists project tasks with a heading built from the row position as a Chinese numeral, a task
 * title and a whole-number progress percentage. Each row is inflated once, its three text views
 * are injected by xUtils into a TaskViewHolder stored as the view tag, and every getView call
 * clears and refills the title and progress.
 */
package com.fenrebex.personneltreasure.adapter.project;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.ProjectTaskEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProjectTaskListAdapter extends BaseListAdapter<ProjectTaskEntity> {

    public ProjectTaskListAdapter(Context context, List<ProjectTaskEntity> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.project_task_list_item, null);
            holder = new TaskViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }

        // The heading is the label plus AppHelper.toChineseNumber of the one-based position, so
        // position 0 gives the numeral for 1. It is set even when the item is null.
        holder.indexView.setText(AppHelper.getString2(R.string.pt_title) + AppHelper
                .toChineseNumber(position + 1));

        ProjectTaskEntity item = super.getItem(position);
        holder.titleView.setText("");
        holder.progressView.setText("");
        if (item != null) {

            holder.titleView.setText(AppHelper.getString2(R.string.pt_task_title)
                    + item.getTaskTitle());

            // The int cast drops any fractional progress before the percent sign is added.
            holder.progressView.setText(AppHelper.getString2(R.string.pt_task_progress)
                    + ((int) item.getTaskProgress()) + "%");
        }
        return convertView;
    }

    /**
     * x.view().inject fills these fields from the view ids in their annotations when a row is
     * first inflated.
     */
    public static class TaskViewHolder {
        @ViewInject(2131298066)
        TextView indexView;
        @ViewInject(2131298067)
        TextView progressView;
        @ViewInject(2131298068)
        TextView titleView;
    }
}
