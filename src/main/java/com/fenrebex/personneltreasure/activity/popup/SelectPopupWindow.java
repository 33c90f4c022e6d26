/*
 * Concrete list popup that shows each item's title as a text row and reports which row was tapped.
 * initView runs from the base constructor, inflates the layout and wires the click handler.
 * populateAdapter is called by showAt after items change and builds a fresh adapter over the
 * shared items list.
 */
package com.fenrebex.personneltreasure.activity.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;

public class SelectPopupWindow extends BaseListPopupWindow {

    public SelectPopupWindow(Context context) {
        // Defaults to wrap-content size, which makes showAt measure the content to find the width.
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public SelectPopupWindow(Context context, int width, int height) {
        super(context, width, height);
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout, null);
        setContentView(view);
        listView = (ListView) getContentView().findViewById(R.id.item_select_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the listener is called with the item at the tapped
                // position and that position.
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(items.get(position), position);
                }
            }
        });
    }

    @Override
    protected void populateAdapter() {
        // The flag is cleared first, so later shows reuse this adapter until another item is
        // added.
        dataChanged = false;
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // The row layout's root is itself the label, so the inflated view is cast to
                // TextView and kept in a holder tagged on the view for reuse.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_select, null);
                    holder = new ViewHolder();
                    convertView.setTag(holder);
                    holder.label = (TextView) convertView;
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                PopupItem item = items.get(position);
                holder.label.setText(item.title);
                return convertView;
            }
        });
    }
}
