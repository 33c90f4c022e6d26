/*
 * Draws a horizontal step indicator. Each cell shows its position plus one between a left and a
 * right divider, and the item strings themselves are not displayed. Steps before selectedIndex are
 * filled, the selected step is highlighted and later steps are gray; cells pick up a new selection
 * the next time getView runs.
 */
package com.fenrebex.personneltreasure.adapter.crm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StepIndexAdapter extends BaseListAdapter<String> {

    /**
     * Index of the current step. It starts at the first cell and is never set negative.
     */
    private int selectedIndex = 0;

    public StepIndexAdapter(Context context, List<String> items) {
        super(context, items);
    }

    static class StepIndexHolder {
        @ViewInject(R.id.left_divider)
        View leftDivider;

        @ViewInject(R.id.right_divider)
        View rightDivider;

        @ViewInject(R.id.step_index_tv)
        TextView numberText;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        StepIndexHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_step_index, null);
            holder = new StepIndexHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (StepIndexHolder) view.getTag();
        }

        // The first cell hides its left divider and the last cell hides its right one, so the line
        // stops at the ends. Middle cells show both.
        if (position == 0) {
            holder.leftDivider.setVisibility(View.INVISIBLE);
        } else if (position == items.size() - 1) {
            holder.rightDivider.setVisibility(View.INVISIBLE);
        } else {
            holder.rightDivider.setVisibility(View.VISIBLE);
            holder.leftDivider.setVisibility(View.VISIBLE);
        }

        // Example with selectedIndex 2: cells 0 and 1 get the filled background, white text and
        // blue dividers. Cells from 2 onward get the gray style, and cell 2 is then overridden
        // below with blue text, a blue left divider and a gray right divider.
        if (position < selectedIndex) {
            holder.numberText.setBackgroundResource(R.drawable.bg_step_index_current);
            holder.numberText.setTextColor(ContextCompat.getColor(context, R.color.newWhiteColor));
            holder.leftDivider.setBackgroundResource(R.drawable.linearlayout_bg_blue_drawable);
            holder.rightDivider.setBackgroundResource(R.drawable.linearlayout_bg_blue_drawable);
        } else {
            holder.numberText.setBackgroundResource(R.drawable.bg_step_index);
            holder.numberText.setTextColor(ContextCompat.getColor(context, R.color.myGrayColor));
            holder.leftDivider.setBackgroundResource(R.drawable.linearlayout_bg_gray_drawable);
            holder.rightDivider.setBackgroundResource(R.drawable.linearlayout_bg_gray_drawable);
        }
        if (selectedIndex == position) {
            holder.numberText.setTextColor(ContextCompat.getColor(context, R.color.newBlueColor));
            holder.leftDivider.setBackgroundResource(R.drawable.linearlayout_bg_blue_drawable);
            holder.rightDivider.setBackgroundResource(R.drawable.linearlayout_bg_gray_drawable);
        }

        holder.numberText.setText(String.valueOf(position + 1));

        return view;
    }

    /**
     * Negative values are ignored and the old selection is kept. This only stores the index; cells
     * change when getView next runs.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (selectedIndex >= 0) this.selectedIndex = selectedIndex;
    }
}
