/*
 * Displays a list of projects, each row holding a map with the ProjectEntity stored under that
 * class's full name, as rows of name, start-to-end date range and progress percentage. getView
 * inflates a row once, caches its child views in a ProjectViewHolder kept as the view tag, and
 * passes both new and recycled rows to bindView. bindView clears every field before filling it, so
 * no text from an earlier project stays on a recycled row. getProjectId turns a clicked position
 * back into the project's id through the same map lookup.
 */
package com.fenrebex.personneltreasure.adapter.project;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.ProjectEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.List;
import java.util.Map;

public class ProjectListAdapter extends BaseListAdapter<Map<String, Object>> {

    public ProjectListAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }

    /**
     * Reads the row's map under the fully qualified ProjectEntity class name; a map without that
     * key yields null, which bindView and getProjectId both treat as a row with no project.
     */
    private ProjectEntity getProject(int index) {
        Map<String, Object> entry = items.get(index);
        return (ProjectEntity) entry.get(ProjectEntity.class.getName());
    }

    private void bindView(ProjectEntity projectEntity, ProjectViewHolder holder) {
        holder.nameView.setText("");
        // The progress view is hidden for a null project and shown again once a project is bound.
        holder.progressView.setVisibility(View.GONE);
        holder.dateView.setText("");
        if (projectEntity == null) {
            return;
        }

        holder.nameView.setText(projectEntity.getProjectName());

        // The range is the two timestamps each passed through TimeUtil.longToDay and joined with a
        // spaced hyphen.
        String text = TimeUtil.longToDay(projectEntity.getProjectStartTime()) + " - " + TimeUtil.longToDay(projectEntity.getProjectEndTime());
        holder.dateView.setText(text);

        // The progress value is appended as-is after the localized label and followed by a percent
        // sign, so a progress of 40 shows the label then 40%.
        holder.progressView.setText(AppHelper.getString2(R.string.project_progress) + projectEntity.getProjectProgress() + "%");
        holder.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectViewHolder holder;
        if (convertView == null) {
            holder = new ProjectViewHolder();
            convertView = inflater.inflate(R.layout.project_list_item, null);
            convertView.setTag(holder);

            // The extra label and text are hidden once at inflation and bindView never touches
            // them, so recycled rows keep them hidden.
            holder.extraLabel = (TextView) convertView.findViewById(2131297645);
            holder.extraText = (TextView) convertView.findViewById(R.id.tv_extra_text);
            holder.extraLabel.setVisibility(View.GONE);
            holder.extraText.setVisibility(View.GONE);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_recruitment_number);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_report_content);
            holder.progressView = (TextView) convertView.findViewById(2131297936);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.civ_avatar);
            // The placeholder avatar and card background are set once per inflated row and are not
            // changed per item.
            holder.avatarView.setImageResource(R.drawable.icon_pp_gray);
            holder.layoutRoot = (LinearLayout) convertView.findViewById(R.id.ll_content);
            holder.layoutRoot.setBackgroundResource((R.drawable.bg_card));
        } else {
            holder = (ProjectViewHolder) convertView.getTag();
        }

        ProjectEntity projectEntity = getProject(position);
        bindView(projectEntity, holder);
        return convertView;
    }

    public String getProjectId(int index) {
        ProjectEntity project = getProject(index);
        // Returns null when the row's map holds no project.
        return project != null ? project.getId() : null;
    }

    /**
     * Caches the row's child views so findViewById runs just once per inflated row rather than on
     * every bind.
     */
    private static class ProjectViewHolder {
        TextView nameView;
        TextView dateView;
        TextView progressView;
        TextView extraLabel;
        TextView extraText;
        CircleImageView avatarView;
        LinearLayout layoutRoot;
    }
}
