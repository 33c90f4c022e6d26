/*
 * Renders a list of legend entries, each an icon with a title and a subtitle, into list rows.
 * getView reuses a recycled row when one is passed in. Otherwise it inflates item_legend, injects
 * its three views into a LegendViewHolder and stores the holder as the row's tag. It then fills
 * the holder from the entry at that position. LegendItem carries the data, and only its subtitle
 * can be changed after construction.
 */
package com.fenrebex.personneltreasure.adapter.sign;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 图例的适配器
 */
public class LegendAdapter extends BaseListAdapter<LegendAdapter.LegendItem> {


    public LegendAdapter(Context context, List<LegendItem> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LegendViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_legend, null);
            holder = new LegendViewHolder();
            // The injection fills the holder's annotated fields from this row, so it must run
            // before the holder is stored as the tag that later reuses of the row read back.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (LegendViewHolder) convertView.getTag();
        }

        LegendItem item = items.get(position);
        // Both texts are cleared first, so a null entry leaves a recycled row with empty text
        // instead of the text of the entry it showed before.
        holder.titleView.setText("");
        holder.subtitleView.setText("");
        if (item != null) {
            holder.titleView.setText(item.getTitle());
            holder.subtitleView.setText(item.getSubtitle());
            holder.iconView.setImageResource(item.getIconRes());
        }
        return convertView;
    }

    public static class LegendItem {
        // 图标的资源
        int iconRes;
        // 标题文字
        String title;
        // 副标题文字
        String subtitle;

        /**
         * The tip is stored and returned by getTip, but getView never displays it.
         */
        String tip;

        /**
         * @param iconRes 图标的资源id
         * @param title 标题文字
         */
        public LegendItem(int iconRes, String title, String subtitle, String tip) {
            this.iconRes = iconRes;
            this.title = title;
            this.subtitle = subtitle;
            this.tip = tip;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTip() {
            return tip;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }
    }

    static class LegendViewHolder {
        @ViewInject(R.id.item_legend_title)
        TextView titleView;
        @ViewInject(R.id.item_legend_subtitle)
        TextView subtitleView;
        @ViewInject(R.id.item_legend_icon)
        ImageView iconView;
    }
}
