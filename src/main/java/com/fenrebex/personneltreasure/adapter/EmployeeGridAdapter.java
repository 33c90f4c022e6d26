/*
 * Shows a numbered grid of employees, each cell with an avatar, a blue name, a fixed status icon
 * and a flag icon on every cell but the last. It takes data and image loading from the
 * employee-select base and binds each cell from its position alone, so no selection state is read
 * here.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 员工列表的adapter,不需要checkbox选择功能
 */
public class EmployeeGridAdapter extends EmployeeSelectAdapter {

    private DisplayImageOptions userPhotoOptions;

    public EmployeeGridAdapter(Context context, List<EmployeeEntity> datas) {
        super(context, datas);
        this.setSelectionLimit(Integer.MAX_VALUE);
        userPhotoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }

    @Override
    public View getView(int whichOne, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_circular_employee, null);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // 先清空内容显示
        viewHolder.name.setText("");
        // Numbering is one-based: position 0 shows "1" and position 4 shows "5".
        viewHolder.indexText.setText("" + (whichOne + 1));

        // The status icon is set and shown on every bind, so a recycled cell always carries it
        // whatever the employee.
        viewHolder.statusIcon.setImageResource(R.drawable.circular_selected);
        viewHolder.statusIcon.setVisibility(View.VISIBLE);

        // 最后一项不显示该图标
        viewHolder.flagIcon.setVisibility(isLastPosition(whichOne) ? View.GONE : View.VISIBLE);

        EmployeeEntity employee = super.getItem(whichOne);
        if (employee != null) {
            ImageViewAware imageAware = new ImageViewAware(viewHolder.avatar, false);
            super.loadImage(imageAware, employee.getStaffImgUrl(), true,userPhotoOptions);
            viewHolder.name.setText(employee.getStaffName());
            // The colour is reapplied on each bind; a null employee leaves the name empty but
            // keeps whatever colour and avatar the recycled view already had.
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.tab_text_selected_blue));
        }
        return view;
    }

    static class ViewHolder {
        @ViewInject(R.id.index_text)
        TextView indexText;
        @ViewInject(R.id.flag_icon)
        ImageView flagIcon;
        @ViewInject(R.id.avatar)
        CircleImageView avatar;
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.status_icon)
        ImageView statusIcon;
    }
}
