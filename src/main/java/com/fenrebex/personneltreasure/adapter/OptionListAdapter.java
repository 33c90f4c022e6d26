/*
 * Lists ActionItem labels for an action-sheet dialog, one text row per item, reusing rows through
 * an xUtils-injected holder kept as the view tag.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.dialog.ActionSheetDialog.ActionItem;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OptionListAdapter extends BaseListAdapter<ActionItem> {



    public OptionListAdapter(Context context, List<ActionItem> items) {
        super(context, items);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialog_option_item, null);
            viewHolder = new OptionViewHolder();
            // xUtils fills tvText from its @ViewInject id only for newly inflated rows.
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OptionViewHolder) convertView.getTag();
        }


        // Cleared first so a null item leaves the row blank instead of showing a recycled row's
        // label.
        viewHolder.tvText.setText("");

        // Read through the base adapter's getItem, and a null result is handled below.
        ActionItem item = super.getItem(position);
        if (item != null) {
            viewHolder.tvText.setText(item.getLabel());
        }


        return convertView;
    }


    static class OptionViewHolder {

        @ViewInject(R.id.tv_text)
        TextView tvText;

    }

}
