/*
 * Bottom-sheet list of string options that marks the currently selected value with a check and
 * reports the tapped row's position. The setters only store values and onCreate reads them once,
 * so the title, items and selected value must be set before the dialog is first shown. Tapping a
 * row dismisses the dialog and then passes the row's index to the listener.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;

import java.util.List;

public class OptionListDialog extends android.support.v7.app.AppCompatDialog {

    private Context context;

    private String title;
    /**
     * Compared with each item to place the check mark; any string equal to it is marked.
     */
    private String selectedValue;

    /**
     * Handed directly to the adapter in onCreate; setting it again later does not refresh an open
     * list.
     */
    private List<String> items;

    private OnOptionSelectListener listener;

    /**
     * Matching uses TextUtils.equals, so duplicate strings equal to this value all get a check.
     */
    public OptionListDialog setSelectedValue(String value) {
        this.selectedValue = value;

        return this;
    }

    public OptionListDialog setItems(List<String> items) {
        this.items = items;

        return this;
    }

    public OptionListDialog(Context context) {
        super(context, 2131689655);

        this.context = context;
    }

    public OptionListDialog setOnOptionSelectListener(OnOptionSelectListener listener) {
        this.listener = listener;

        return this;
    }

    public OptionListDialog setTitle(String title) {
        this.title = title;

        return this;
    }

    /**
     * Row adapter that reads selectedValue from the dialog when each row is bound.
     */
    private class OptionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        private OptionAdapter() {
            super(2131427667);
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            holder.setText(R.id.optionValue, item);
            // For items A, B, C with selectedValue B, only the second row shows its check image.
            holder.setVisible(R.id.checkImg, TextUtils.equals(item, selectedValue));
            // Hides the divider on the last row: with three items, position 2 equals
            // getItemCount() - 1 = 2.
            holder.setVisible(R.id.divider, holder.getAdapterPosition() != getItemCount() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427568);

        RecyclerView optionList = (RecyclerView) findViewById(R.id.optionList);
        TextView titleView = (TextView) findViewById(R.id.titleView);

        if (titleView != null) {
            titleView.setText(title);
        }

        if (optionList != null) {
            optionList.setLayoutManager(new LinearLayoutManager(context));

            final OptionAdapter adapter = new OptionAdapter();
            adapter.setNewData(items);
            optionList.setAdapter(adapter);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The dialog dismisses before notifying; the position indexes items, since
                    // this adapter adds no header.
                    dismiss();
                    if (listener != null) {
                        listener.onOptionSelected(position);
                    }
                }
            });
        }

        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = 2131689903;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Zero decor padding and bottom gravity make the list span the full width along the
            // bottom edge.
            this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            this.getWindow().setAttributes(lp);

        }
    }

    /**
     * 选项列表触发事件
     */
    public interface OnOptionSelectListener {
        void onOptionSelected(int position);
    }

}
