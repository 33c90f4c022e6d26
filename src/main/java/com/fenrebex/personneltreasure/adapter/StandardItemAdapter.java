/*
 * Lists standard entries by title, with an indicator that stays visible until the entry is marked
 * read. getView reuses a cached holder and reads the read flag on each bind.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.StandardEntity;

import java.util.List;

public class StandardItemAdapter extends BaseListAdapter<StandardEntity> {

    static class StandardItemHolder {
        TextView titleView;
        ImageView readIndicator;
    }

    public StandardItemAdapter(Context context, List<StandardEntity> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StandardItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_standard, null);
            holder = new StandardItemHolder();
            convertView.setTag(holder);
            holder.titleView = (TextView) convertView.findViewById(R.id.title_textview);
            holder.readIndicator = (ImageView) convertView.findViewById(R.id.read_indicator);
        } else {
            holder = (StandardItemHolder) convertView.getTag();
        }
        StandardEntity standardEntity = getItem(position);
        holder.titleView.setText(standardEntity.getTitle());
        // Unread entries show the indicator and read ones hide it, so a recycled row always
        // matches its current entry.
        holder.readIndicator.setVisibility(standardEntity.getIsHasRead() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    /**
     * Changes only the entity's flag; the indicator updates on the next bind, for example after
     * notifyDataSetChanged.
     */
    public void markAsRead(int position) {
        StandardEntity standardEntity = items.get(position);
        standardEntity.setIsHasRead(true);
    }
}
