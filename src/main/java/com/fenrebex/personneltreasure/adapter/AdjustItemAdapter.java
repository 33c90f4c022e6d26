/*
 * Binds a list of AdjustItemEntity rows, each a name with a before and an after value, into
 * R.layout.adjust_item views. getView inflates a row only when no recycled view is passed, keeps
 * its three TextViews in a holder stored as the view's tag, and on reuse reads the holder back
 * instead of searching the layout again.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.AdjustItemEntity;

import java.util.List;

public class AdjustItemAdapter extends BaseAdapter {

    /**
     * Shared with the caller, not copied; getCount, getItem and getView read it directly, so
     * caller changes show after notifyDataSetChanged.
     */
    private List<AdjustItemEntity> items;

    private LayoutInflater inflater;

    public AdjustItemAdapter(Context context, List<AdjustItemEntity> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdjustItemViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adjust_item, null);
            holder = new AdjustItemViewHolder();
            convertView.setTag(holder);
            holder.nameView = (TextView) convertView.findViewById(R.id.title);
            holder.beforeView = (TextView) convertView.findViewById(R.id.before);
            holder.afterView = (TextView) convertView.findViewById(R.id.after);
        } else {
            holder = (AdjustItemViewHolder) convertView.getTag();
        }
        // All three fields are set on every call, so a recycled row never keeps text from the item
        // it showed before.
        AdjustItemEntity entity = items.get(position);
        holder.nameView.setText(entity.getName());
        holder.beforeView.setText(entity.getBefore());
        holder.afterView.setText(entity.getAfter());
        return convertView;
    }

    class AdjustItemViewHolder {
        TextView nameView;

        TextView beforeView;

        TextView afterView;
    }
}
