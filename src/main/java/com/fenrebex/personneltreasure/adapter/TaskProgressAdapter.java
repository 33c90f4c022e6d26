/*
 * Shows task progress entries, each a map that may hold an employee and a progress record keyed by
 * their class names. When a row is first inflated, xUtils annotation injection fills the holder
 * with the row's child views, and the holder is then reused through the view's tag. Each bind
 * clears the text fields, then fills the name and photo from the employee and the description,
 * time and completion percent from the progress record, when present. getStaffId reads the same
 * employee key to return the row's staff id.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.TaskProgressEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TaskProgressAdapter extends BaseListAdapter<Map<String, Object>> {

    /**
     * Built once in the constructor and shared by every photo load.
     */
    private DisplayImageOptions photoOptions;

    /**
     * x.view().inject fills each annotated field with the view of the given id from the row
     * layout.
     */
    public static class TaskProgressHolder {
        @ViewInject(R.id.item)
        View itemView;
        @ViewInject(R.id.photo)
        CircleImageView photoView;
        @ViewInject(R.id.task_progress)
        TextView descriptionView;
        @ViewInject(R.id.progress_time)
        TextView timeView;
        @ViewInject(R.id.name)
        TextView nameView;
        @ViewInject(R.id.task_percent)
        TextView percentView;
    }


    public TaskProgressAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
        photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskProgressHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_task_progress, null);
            holder = new TaskProgressHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (TaskProgressHolder) convertView.getTag();
        }
        // itemView is hidden for the position the base class reports as last and shown for every
        // other position, which also restores recycled views that were hidden before.
        super.setVisibilityAll(super.isLastPosition(position) ? View.GONE : View.VISIBLE, holder.itemView);
        // Text fields are cleared first so that a row with an empty map or a missing entity shows
        // no stale text.
        holder.descriptionView.setText("");
        holder.timeView.setText("");
        holder.percentView.setText("");
        holder.nameView.setText("");
        Map<String, Object> map = super.getItem(position);
        if (super.isMapEmpty(map)) {
            return convertView;
        }
        // The map keys are fully qualified class names, so code that fills the map and code that
        // reads it must both use the same Class.getName values.
        if (map.containsKey(EmployeeEntity.class.getName())) {
            EmployeeEntity employeeEntity = (EmployeeEntity) map.get(EmployeeEntity.class.getName());
            if (employeeEntity != null) {
                holder.nameView.setText(employeeEntity.getStaffName());
                super.loadImage(new ImageViewAware(holder.photoView, false), employeeEntity.getStaffImgUrl(), true, photoOptions);
            }
        }
        if (map.containsKey(TaskProgressEntity.class.getName())) {
            TaskProgressEntity taskProgressEntity = (TaskProgressEntity) map.get(TaskProgressEntity.class.getName());
            if (taskProgressEntity != null) {
                holder.descriptionView.setText(taskProgressEntity.getTaskProgressDescription());
                holder.timeView.setText(TimeUtil.longToYearMonthDayTime(taskProgressEntity.getCreatedDate()));
                // The (int) cast drops any fraction, so a progress of 66.7 is shown as 66 followed
                // by the percent sign, after the completion label.
                holder.percentView.setText(AppHelper.getString2(R.string.business_type_mission_completion) + (int) taskProgressEntity.getTaskProgress() + "%");
            }
        }
        return convertView;
    }

    /**
     * Returns null when the map is empty, has no employee key or holds a null employee.
     */
    public String getStaffId(int position) {
        Map<String, Object> map = super.getItem(position);
        if (super.isMapEmpty(map)) {
            return null;
        }
        if (map.containsKey(EmployeeEntity.class.getName())) {
            EmployeeEntity employeeEntity = (EmployeeEntity) map.get(EmployeeEntity.class.getName());
            if (employeeEntity != null) {
                return employeeEntity.getStaffId();
            }
        }
        return null;
    }
}
