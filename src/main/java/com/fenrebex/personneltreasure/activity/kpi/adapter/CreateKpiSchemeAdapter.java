/*
 * Binds each assessment category as a titled card that holds its own nested list of items, and
 * forwards taps to one ItemActionListener. For every outer row, convert builds a title from a
 * scheme label plus the Chinese-formatted 1-based position. It then gives the row's RecyclerView a
 * fresh layout manager and a fresh CategoryItemAdapter fed with that category's item list. Outer
 * clicks and long clicks report the category index, while inner clicks report both the category
 * index and the item index, all through the shared listener field.
 */
package com.fenrebex.personneltreasure.activity.kpi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.kpi.bean.AssessItem;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.widget.FixedLinearLayoutManager;

public class CreateKpiSchemeAdapter extends BaseQuickAdapter<AssessItem, BaseViewHolder> {

    /**
     * Shared by the outer rows and every nested CategoryItemAdapter; while it is null, every tap
     * is ignored.
     */
    private ItemActionListener listener;

    private Context context;

    public CreateKpiSchemeAdapter(Context context) {
        super(R.layout.layout_create_kpi_scheme);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder holder, AssessItem item) {
        // The adapter position is 0-based, so the first card is labelled with the numeral for 1.
        String index = CommonUtil.getString(R.string.SCHEME) + CommonUtil.formatIntegerToChinese(holder.getAdapterPosition() + 1);

        holder.setText(R.id.text_title, index + ":" + item.getCategoryTitle());
        RecyclerView categoryItemRecyclerView = holder.getView(R.id.list);
        // A new layout manager and adapter are built on every bind, so a recycled row never keeps
        // the previous category's items.
        categoryItemRecyclerView.setLayoutManager(new FixedLinearLayoutManager(context));
        CategoryItemAdapter adapter = new CategoryItemAdapter(holder.getAdapterPosition());
        categoryItemRecyclerView.setAdapter(adapter);
        adapter.setNewData(item.getCategoryItemList());

        // The position is read from the holder when the click happens, not captured at bind time,
        // so it follows later inserts and removals.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so it does not also fire the click
                // listener.
                return true;
            }
        });
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }


    /**
     * This is a non-static inner class, so it reads the outer adapter's listener field and sees a
     * listener set after binding.
     */
    private class CategoryItemAdapter extends BaseQuickAdapter<AssessItem.CategoryItem, BaseViewHolder> {
        /**
         * Holds the outer card position captured when the card was bound; it is sent as the
         * category index of child clicks.
         */
        private int categoryPosition;

        public CategoryItemAdapter(int position) {
            super(R.layout.layout_create_kpi_scheme_item);
            this.categoryPosition = position;
        }

        @Override
        protected void convert(final BaseViewHolder holder, AssessItem.CategoryItem item) {
            // The selected marker shows only for items whose isHasAssess is true.
            holder.setVisible(R.id.text_is_selected, item.isHasAssess());
            holder.setText(R.id.text_index, String.valueOf(holder.getAdapterPosition() + 1));
            holder.setText(R.id.text_content, CommonUtil.getString(R.string.exp_detail) + ": \n" + item.getAssessItemDescription());

            View view = holder.getView(R.id.view_line);
            // The divider shows on every row but the last, and INVISIBLE keeps the row's layout
            // space. With three items, rows 0 and 1 show it and row 2 hides it.
            if (holder.getAdapterPosition() != getItemCount() - 1) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChildClick(categoryPosition, holder.getAdapterPosition());
                    }
                }
            });
        }
    }


    /**
     * Receives taps from the cards; categoryIndex and itemIndex are 0-based adapter positions.
     */
    public interface ItemActionListener {
        void onItemClick(int categoryIndex);

        void onItemLongClick(int categoryIndex);

        void onChildClick(int categoryIndex, int itemIndex);
    }
}
