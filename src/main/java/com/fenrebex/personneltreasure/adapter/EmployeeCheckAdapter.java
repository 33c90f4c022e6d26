/*
 * Lists employees with an avatar, a name and a check mark, where checked state lives in the
 * inherited selectionMap keyed by employee. setCheckedStaff rebuilds that map and redraws, and
 * getView asks isChecked for each row, so the mark follows the map rather than the view.
 * getStaffIdAt lets callers read an id by row position without handling the entity.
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
import java.util.Map;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 员工选择的adapter
 */
public class EmployeeCheckAdapter extends BaseListAdapter<EmployeeEntity> {

    /**
     * Avatar display options, fetched once and reused for every row's image load.
     */
    private DisplayImageOptions imageOptions;

    public EmployeeCheckAdapter(Context context, List<EmployeeEntity> datas) {
        super(context, datas);
        this.setSelectionLimit(Integer.MAX_VALUE);
        imageOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }

    @Override
    public View getView(int whichOne, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_select_employee, null);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // 先清空内容显示
        viewHolder.checkMark.setVisibility(View.GONE);

        viewHolder.name.setText("");
        EmployeeEntity employee = super.getItem(whichOne);
        if (employee != null) {
            viewHolder.name.setText(employee.getStaffName());
            ImageViewAware imageAware = new ImageViewAware(viewHolder.avatar, false);
            super.loadImage(imageAware, employee.getStaffImgUrl(), true,imageOptions);
            // isChecked scans the whole selection map, so each bind costs time linear in the
            // number of map entries.
            viewHolder.checkMark.setVisibility(this.isChecked(employee) ? View.VISIBLE : View.GONE);
        }

        return view;
    }

    /**
     * 得到指定索引项的员工staffId
     */
    public String getStaffIdAt(int whichOne) {
        // Returns null when getItem yields null for the index instead of dereferencing it.
        return super.getItem(whichOne) != null ? this.getItem(whichOne).getStaffId() : null;
    }

    /**
     * 检查员工是否选中
     */
    public boolean isChecked(EmployeeEntity employee) {
        // An entry counts only when isTrue accepts its value and its key equals the employee, so
        // an employee mapped to false reads as unchecked; a null employee or a null map gives
        // false.
        if (employee != null && this.selectionMap != null) {
            for (Map.Entry<EmployeeEntity, Boolean> entry : this.selectionMap.entrySet()) {
                if (super.isTrue(entry.getValue()) && employee.equals(entry.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置选中员工
     */
    public void setCheckedStaff(List<EmployeeEntity> employees) {
        // The old selection is dropped before the new one is added, so a list that isListEmpty
        // reports empty leaves nothing checked.
        this.selectionMap.clear();
        if (!super.isListEmpty(employees)) {
            for (EmployeeEntity employee : employees) {
                // instanceof is false for null, so null elements are skipped rather than stored as
                // keys.
                if (employee instanceof EmployeeEntity) {
                    this.selectionMap.put(employee, true);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    private static class ViewHolder {
        @ViewInject(2131298127)
        TextView name;
        @ViewInject(R.id.avatar)
        CircleImageView avatar;
        @ViewInject(R.id.iv_selected)
        ImageView checkMark;
    }
}
