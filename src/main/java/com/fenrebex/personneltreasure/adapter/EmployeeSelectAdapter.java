/*
 * Shows the employees chosen so far as rows with name, avatar and a delete icon, reusing rows
 * through an xUtils-injected holder kept in the view's tag. It extends EmployeeCheckAdapter and
 * passes Integer.MAX_VALUE to setSelectionLimit at construction. It adds indexOfEmployee to find a
 * row by staff id.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class EmployeeSelectAdapter extends EmployeeCheckAdapter {

    private DisplayImageOptions photoOptions;

    public EmployeeSelectAdapter(Context context, List<EmployeeEntity> items) {
        super(context, items);
        setSelectionLimit(Integer.MAX_VALUE);
        this.photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmployeeViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.employee_row, null);
            holder = new EmployeeViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (EmployeeViewHolder) convertView.getTag();
        }
        // Every row shows the delete icon, and the name is cleared before binding, so a null item
        // leaves an empty name.
        holder.checkView.setImageResource(R.drawable.btn_del);
        holder.checkView.setVisibility(View.VISIBLE);
        holder.nameView.setText("");
        EmployeeEntity entity = super.getItem(position);
        if (entity != null) {
            holder.nameView.setText(entity.getStaffName());
            super.loadImage(new ImageViewAware(holder.avatarView, false), entity.getStaffImgUrl(),
                      true,
                      photoOptions);
        }
        return convertView;
    }

    public int indexOfEmployee(EmployeeEntity employee) {
        // Linear scan comparing the employee's staff id with getStaffIdAt at each index. It
        // returns the first match, or -1 for a null employee, an empty list or no match; for
        // example, ids [a, b, c] and an employee with id b give 1.
        if (employee != null && !super.isListEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                if (employee.getStaffId().equals(getStaffIdAt(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static class EmployeeViewHolder {

        @ViewInject(R.id.employee_name)
        TextView nameView;

        @ViewInject(R.id.avatar)
        CircleImageView avatarView;

        @ViewInject(R.id.check)
        ImageView checkView;
    }
}
