/*
 * Shows a list of KPI categories in which each row holds a numbered title and a nested list of its
 * assessment items. getView builds a new KpiItemAdapter for the nested list on every bind, passing
 * in the configured background, label prefix and mark flag. Clicks on a title or an item are sent
 * to overridable hooks with the category position and item position. Subclasses must implement
 * onCategoryItemClick, and they can use flatPosition to turn a pair of positions into one running
 * index over all items.
 */
package com.fenrebex.personneltreasure.adapter.kpi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.KpiCategoryEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public abstract class KpiCategoryAdapter extends BaseListAdapter<KpiCategoryEntity> {
    /**
     * Background resource handed to each nested item adapter; subclasses change it through
     * setItemBackground.
     */
    private int itemBackground = R.color.white_ffffff;
    private String itemLabel = AppHelper.getString2(R.string.assess_item);
    /**
     * Sets whether nested items may show their assessed mark; KpiCategoryPickAdapter turns it off.
     */
    private boolean showFlag = true;

    public KpiCategoryAdapter(Context context, List<KpiCategoryEntity> data) {
        super(context, data);
    }

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        CategoryHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.adapter_category_list, null);
            holder = new CategoryHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CategoryHolder) view.getTag();
        }

        // The title is cleared before the null check, so a null category shows an empty title. Its
        // nested list, indicator and listeners may still be those left from a recycled row.
        final KpiCategoryEntity entity = super.getItem(position);
        holder.titleText.setText("");
        if (entity == null) {
            return view;
        }

        // The title is the localized title label, then the 1-based position, then ":" and the
        // category title. Position 0 gives the Chinese numeral for 1 when the app is in Chinese,
        // and " 1" otherwise.
        StringBuilder sb = new StringBuilder();
        sb.append(AppHelper.getString2(R.string.title));
        sb.append(AppHelper.isChinese() ? AppHelper.toChineseNumber(position + 1) : " " + (position + 1));
        sb.append(":");
        sb.append(entity.getCategoryTitle());

        holder.titleText.setText(sb.toString());
        // The indicator is kept invisible rather than removed on the first row, so every row keeps
        // the same layout spacing.
        holder.indicatorLayout.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        // The listeners capture this bind's entity and position. They are set again on every bind,
        // so a recycled row reports its new category.
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCategoryClick(entity, position);
            }
        });

        holder.titleText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onCategoryLongClick(entity, position);
            }
        });

        if (!super.isListEmpty(entity.getCategoryItemList())) {
            holder.listView.setVisibility(View.VISIBLE);
            // A fresh child adapter is built on every bind, so changes to the background, mark
            // flag or prefix take effect at the next redraw. The divider flag marks the category's
            // own position as last, so only the final category can hide its bottom item divider.
            KpiItemAdapter adapter = new KpiItemAdapter(this.context, entity.getCategoryItemList());
            adapter.setItemBackground(itemBackground);
            adapter.setShowMark(showFlag);
            adapter.setDividerFlag(isLastPosition(position));
            adapter.setLabelPrefix(itemLabel);
            holder.listView.setAdapter(adapter);

            holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                    onCategoryItemClick(entity, position, itemPosition);
                }
            });

            holder.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                    return onCategoryItemLongClick(entity, position, itemPosition);
                }
            });
        } else {
            holder.listView.setVisibility(View.GONE);
        }

        return view;
    }

    // Adds the item counts of all categories before categoryPosition to the item position.
    protected int flatPosition(int categoryPosition, int itemPosition) {
        // With categories of 3, 2 and 4 items, category 2 and item 1 give 1 + 3 + 2 = 6. Null or
        // empty categories add nothing, and an empty list returns the item position unchanged.
        if (super.isListEmpty(items)) {
            return itemPosition;
        }

        for (int i = 0; i < items.size(); i++) {
            KpiCategoryEntity entity = items.get(i);
            if (entity == null || super.isListEmpty(entity.getCategoryItemList())) {
                continue;
            }

            if (i < categoryPosition) {
                itemPosition += entity.getCategoryItemList().size();
            }
        }

        return itemPosition;
    }

    protected void setItemBackground(int itemBackground) {
        this.itemBackground = itemBackground;
    }

    protected void onCategoryClick(KpiCategoryEntity entity, int position) {
    }

    protected boolean onCategoryLongClick(KpiCategoryEntity entity, int position) {
        return false;
    }

    /**
     * Subclasses must handle item clicks. The title click and long-click hooks are optional; by
     * default a long click returns false and so does not consume the event.
     */
    protected abstract void onCategoryItemClick(KpiCategoryEntity entity, int categoryPosition, int itemPosition);

    protected boolean onCategoryItemLongClick(KpiCategoryEntity entity, int categoryPosition, int itemPosition) {
        return false;
    }

    static class CategoryHolder {
        @ViewInject(R.id.kpi_title_text)
        TextView titleText;
        @ViewInject(R.id.kpi_item_lv)
        NoScrollListView listView;
        @ViewInject(R.id.layout_indicator)
        LinearLayout indicatorLayout;
    }
}
