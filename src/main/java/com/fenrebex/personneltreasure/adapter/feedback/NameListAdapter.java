/*
 * Shows a list of people built from string maps, one row per map, with each row displaying the
 * map's "name" value; getIdAt reads the "id" value of the same row. Each row view carries a holder
 * whose text field xUtils injects once, when the row is inflated, so recycled rows skip the
 * lookup.
 */
package com.fenrebex.personneltreasure.adapter.feedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NameListAdapter extends BaseListAdapter<Map<String, String>> {
    public NameListAdapter(Context mContext, List<Map<String, String>> dataList) {
        super(mContext, dataList);
    }

    /**
     * Returns null when the item is null or has no "name" key, and getView then shows an empty
     * string.
     */
    private String getNameAt(int position) {
        Map<String, String> itemData = super.getItem(position);
        if (itemData != null && itemData.containsKey("name")) {
            return itemData.get("name");
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        NameViewHolder viewHolder;
        // A row is inflated and its holder bound only when there is no view to recycle. A recycled
        // view brings its holder back through its tag.
        if (convertView == null) {
            viewHolder = new NameViewHolder();
            itemView = inflater.inflate(R.layout.list_employee_item, null);
            x.view().inject(viewHolder, itemView);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (NameViewHolder) convertView.getTag();
            itemView = convertView;
        }

        String name = getNameAt(position);
        // A blank name clears the text, so a recycled row never keeps the previous person's name.
        if (StringMoneyUtils.isBlank(name)) {
            viewHolder.nameText.setText("");
        } else {
            viewHolder.nameText.setText(name);
        }
        return itemView;
    }

    /**
     * Uses the same lookup as getNameAt, but for the "id" key. Returns null when the row or the
     * key is missing.
     */
    public String getIdAt(int position) {
        Map<String, String> itemData = super.getItem(position);
        if (itemData != null && itemData.containsKey("id")) {
            return itemData.get("id");
        }
        return null;
    }

    private static class NameViewHolder {
        @ViewInject(R.id.tvName)
        TextView nameText;
    }
}
