/*
 * Shows the assessment items of one category as numbered rows. Each row has a 1-based index, a
 * description starting with a configurable label, an optional assessed mark and a divider.
 * KpiCategoryAdapter sets all four options through the setters before it attaches this adapter.
 * The background, index and divider are set on every bind, and the mark can be hidden for every
 * row by turning showMark off.
 */
package com.fenrebex.personneltreasure.adapter.kpi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.AssessContentEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class KpiItemAdapter extends BaseListAdapter<AssessContentEntity> {
    private int itemBackground = R.color.white_ffffff;
    private String labelPrefix = AppHelper.getString2(R.string.assess_item);
    /**
     * When true, the divider under this adapter's last item is hidden.
     */
    private boolean dividerFlag = false;
    private boolean showMark = true;

    public KpiItemAdapter(Context context, List<AssessContentEntity> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ItemHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.adapter_kpi_item_list, null);
            holder = new ItemHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemHolder) view.getTag();
        }

        final AssessContentEntity item = super.getItem(position);

        // The background is applied on every bind, so a change made through setItemBackground
        // shows on recycled rows as well.
        view.setBackgroundResource(itemBackground);
        holder.descText.setText("");
        // The index is 1-based, so position 0 shows "1".
        holder.indexText.setText("" + (position + 1));
        // The divider is hidden only when both the flag is set and this is the last item. With the
        // flag set and three items, only position 2 hides it.
        holder.divider.setVisibility((this.dividerFlag & this.isLastPosition(position)) ? View.INVISIBLE : View.VISIBLE);

        if (item != null) {
            // The description is the label prefix, a colon and a line break, then the item
            // description.
            holder.descText.setText(labelPrefix + ": \n" + item.getAssessItemDescription());
            // The mark shows only when the assessed flag passes the isTrue check; a false or
            // missing flag hides it.
            holder.markIcon.setVisibility(!super.isTrue(item.getIsHasAssess()) ? View.GONE : View.VISIBLE);
        }

        // This check comes after the per-item mark, so turning showMark off hides the mark even
        // for assessed items.
        if (!this.showMark) {
            holder.markIcon.setVisibility(View.GONE);
        }

        return view;
    }

    public void setItemBackground(int itemBackground) {
        this.itemBackground = itemBackground;
    }

    public void setLabelPrefix(String labelPrefix) {
        this.labelPrefix = labelPrefix;
    }

    /**
     * The caller passes whether this list belongs to the last category; the value is stored as the
     * divider flag.
     */
    public void setDividerFlag(boolean isLastPosition) {
        this.dividerFlag = isLastPosition;
    }

    /**
     * Returns this adapter, so the call can be chained with further setup.
     */
    public KpiItemAdapter setShowMark(boolean showMark) {
        this.showMark = showMark;
        return this;
    }

    static class ItemHolder {
        @ViewInject(R.id.kpi_item_index_text)
        TextView indexText;
        @ViewInject(R.id.kpi_item_desc_text)
        TextView descText;
        @ViewInject(R.id.kpi_item_mark_icon)
        ImageView markIcon;
        @ViewInject(R.id.item_divider)
        View divider;
    }
}
