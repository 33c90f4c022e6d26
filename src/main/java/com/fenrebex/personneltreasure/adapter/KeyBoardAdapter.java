/*
 * Feeds a grid of on-screen keypad keys built from KeypadKey objects. Each cell shows the key's
 * text over its background resource and, only for keys with a positive image id, an icon. The list
 * passed in is used directly for count, items and binding.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.approve.KeypadKey;

import java.util.List;

public class KeyBoardAdapter extends BaseAdapter {

    static class MenuItemViewHolder {
        TextView labelView;
        /**
         * Icon shown only for keys that supply an image resource.
         */
        ImageView iconView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    private LayoutInflater inflater;
    private List<KeypadKey> items;

    public KeyBoardAdapter(Context context, List<KeypadKey> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        MenuItemViewHolder holder;
        if (view == null) {
            holder = new MenuItemViewHolder();
            view = inflater.inflate(R.layout.layout_keyboard_item, null);
            holder.labelView = (TextView) view.findViewById(R.id.digit_label);
            holder.iconView = (ImageView) view.findViewById(R.id.digit_img_label);

            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.keyboard_item_layout);

            view.setTag(holder);
        } else {
            holder = (MenuItemViewHolder) view.getTag();
        }

        // Background and text are set on every bind, so recycled cells never keep another key's
        // look.
        holder.labelView.setBackgroundResource(items.get(position).getBackgroundId());
        holder.labelView.setText(items.get(position).getNumberStr());

        // A positive image id means the key has an icon; 0 or a negative id hides the icon view,
        // so a recycled cell drops the icon it had before.
        if (items.get(position).getSrcImgId() > 0) {
            holder.iconView.setImageResource(items.get(position).getSrcImgId());
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }
        return view;
    }
}
