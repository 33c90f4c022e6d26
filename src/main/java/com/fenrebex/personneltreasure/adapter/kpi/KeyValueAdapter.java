/*
 * Shows each map as one row with a label and a value, read from the two keys named in the class
 * comment. Rows are reused through the tag-held KeyValueHolder. A key that is missing from the map
 * leaves its column as an empty string, while a null map leaves the row untouched.
 */
package com.fenrebex.personneltreasure.adapter.kpi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;

import java.util.List;
import java.util.Map;

/**
 * Two-column rows built from maps with the keys "fenrebex_value_label" and "fenrebex_value".
 */
public class KeyValueAdapter extends BaseListAdapter<Map<String, String>> {

    public KeyValueAdapter(Context context, List<Map<String, String>> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        KeyValueHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows take their holder
        // from the tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.adapter_key_value_list, null);
            holder = new KeyValueHolder();
            view.setTag(holder);

            LinearLayout divider = (LinearLayout) view.findViewById(R.id.ll_divider);
            holder.labelText = (TextView) view.findViewById(R.id.tv_key);
            holder.valueText = (TextView) view.findViewById(R.id.tv_value);
        } else {
            view = convertView;
            holder = (KeyValueHolder) view.getTag();
        }

        // The map is read straight from the backing items list, so the position must be within
        // that list.
        Map<String, String> map = items.get(position);
        if (map == null) {
            return view;
        }

        // Each column is set on every bind, using an empty string when its key is absent. This
        // stops a recycled row from keeping the previous label or value.
        if (map.containsKey("fenrebex_value_label")) {
            holder.labelText.setText(map.get("fenrebex_value_label"));
        } else {
            holder.labelText.setText("");
        }

        if (map.containsKey("fenrebex_value")) {
            holder.valueText.setText(map.get("fenrebex_value"));
        } else {
            holder.valueText.setText("");
        }

        return view;
    }

    static class KeyValueHolder {
        TextView labelText, valueText;
    }

}
