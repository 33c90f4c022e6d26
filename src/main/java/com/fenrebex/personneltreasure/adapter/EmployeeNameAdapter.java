/*
 * Shows one staff name per row from a list of employee entities and can collect their staff ids in
 * list order. getView reuses a holder kept in the row view's tag.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;

import java.util.ArrayList;
import java.util.List;

public class EmployeeNameAdapter extends BaseListAdapter<EmployeeEntity> {

    static class EmployeeNameHolder {
        TextView nameView;
    }


    public EmployeeNameAdapter(Context context, List<EmployeeEntity> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmployeeNameHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_name, null);
            holder = new EmployeeNameHolder();
            convertView.setTag(holder);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_textview);
        } else {
            holder = (EmployeeNameHolder) convertView.getTag();
        }
        EmployeeEntity entity = items.get(position);
        if (entity != null) {
            holder.nameView.setText(entity.getStaffName());
        } else {
            // A null entry clears the name so that a recycled row does not keep the previous
            // person's name.
            holder.nameView.setText("");
        }
        return convertView;
    }

    /**
     * Builds a new list on each call, in item order, so three employees give three ids; when items
     * is null the returned list is empty.
     */
    public List<String> getStaffIds() {
        List<String> staffIds = new ArrayList<String>();
        if (items != null) {
            for (EmployeeEntity entity : items) {
                staffIds.add(entity.getStaffId());
            }
        }
        return staffIds;
    }

}
