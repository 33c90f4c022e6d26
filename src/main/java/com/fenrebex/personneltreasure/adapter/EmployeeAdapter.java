/*
 * Binds employee entities to list rows. getView reuses the row view and the holder stored as its
 * tag, clears the three text fields, then fills the avatar, name, department and position from the
 * entity at that position. getStaffIdAt lets a caller map a row index back to a staff id,
 * returning null when the base adapter's isValidIndex rejects the index or the entry is null. The
 * avatar goes through the base adapter's loadImage with photo options built once in the
 * constructor.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EmployeeAdapter extends BaseListAdapter<EmployeeEntity> {

    /**
     * Image options for avatars, built once in the constructor and reused for every row.
     */
    private DisplayImageOptions userPhotoOptions;


    public EmployeeAdapter(Context context, List<EmployeeEntity> items) {
        super(context, items);
        this.userPhotoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmployeeViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_employee, null);
            viewHolder = new EmployeeViewHolder();
            // xUtils fills the holder's @ViewInject fields from this new row; recycled rows skip
            // this and reuse the holder kept as the view tag.
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EmployeeViewHolder) convertView.getTag();
        }


        EmployeeEntity entity = items.get(position);

        // The texts are cleared first because the row may be recycled; a null entity or a blank
        // department would otherwise keep the previous employee's values.
        viewHolder.tvName.setText("");
        viewHolder.tvDept.setText("");
        viewHolder.tvPosition.setText("");
        if (entity == null) {
            return convertView;
        }

        // The false argument tells ImageViewAware not to check the view's actual size.
        super.loadImage(new ImageViewAware(viewHolder.civAvatar, false), entity.getStaffImgUrl(), true, this.userPhotoOptions);


        viewHolder.tvName.setText(entity.getStaffName());

        // The department/position row is shown when either value is non-blank; this method only
        // ever sets it to visible, never hides it.
        if (StringMoneyUtils.isNotBlank(entity.getDepartmentName())) {
            viewHolder.llDeptPosition.setVisibility(View.VISIBLE);
            viewHolder.tvDept.setText(entity.getDepartmentName());
        }
        if (StringMoneyUtils.isNotBlank(entity.getPositionName())) {
            viewHolder.llDeptPosition.setVisibility(View.VISIBLE);
            viewHolder.tvPosition.setText(entity.getPositionName());
        }


        return convertView;
    }


    /**
     * Returns null for a rejected index or a null entry, so callers must check the result before
     * using it.
     */
    public String getStaffIdAt(int index) {
        if (!isValidIndex(items, index)) {
            return null;
        }

        EmployeeEntity entity = items.get(index);
        return entity != null ? entity.getStaffId() : null;
    }


    static class EmployeeViewHolder {

        @ViewInject(R.id.civ_proposer)
        CircleImageView civAvatar;

        @ViewInject(R.id.tv_proposer)
        TextView tvName;

        @ViewInject(R.id.tv_dept)
        TextView tvDept;

        @ViewInject(R.id.tv_position_name)
        TextView tvPosition;

        @ViewInject(R.id.ll_dept_position)
        LinearLayout llDeptPosition;
    }
}
