/*
 * Bottom sheet that lists strings with a translated cancel button; tapping a row dismisses the
 * dialog and reports that row's adapter position to a listener. setItems works both before and
 * after onCreate: before, the list waits in a field until the adapter is built; after, it is
 * pushed straight into the existing adapter. A row's text is disabled when its position equals
 * selectedIndex, and one view inside each row is hidden on the last row only.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;

import java.util.List;

public class ListPickerDialog extends android.support.v7.app.AppCompatDialog {
    private Context context;

    private List<String> items;

    /**
     * -1 matches no adapter position, so while it holds this value every row's text stays enabled.
     */
    private int selectedIndex = -1;

    private ItemSelectListener listener;

    /**
     * Kept as a field so setItems can refresh the rows after creation; it is null until onCreate
     * runs.
     */
    private ItemAdapter adapter;

    public ListPickerDialog(Context context) {
        super(context, 2131689655);

        this.context = context;
    }

    public ListPickerDialog setItems(List<String> items) {
        this.items = items;

        if (adapter != null) {
            // Without this branch, items set after the dialog is shown would be stored but never
            // displayed.
            adapter.setNewData(items);
        }

        return this;
    }

    public ListPickerDialog setListener(ItemSelectListener listener) {
        this.listener = listener;

        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427567);

        RecyclerView recyclerView = findViewById(2131297309);
        TextView cancel = findViewById(2131297696);
        DynamicLanguageManager.getInstance().setTranslatedText(cancel, "ihr360_app_public_00008");

        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            adapter = new ItemAdapter();
            adapter.setNewData(items);
            recyclerView.setAdapter(adapter);
        }

        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.gravity = Gravity.BOTTOM; // 设置对话框底部显示
            windowParams.windowAnimations = 2131689903; // 添加动画
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置对话框左右占满屏幕宽度
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // Zeroing the decor view padding removes the default inset, so the full-width sheet
            // touches both screen edges.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(windowParams);
        }
    }

    public interface ItemSelectListener {
        /**
         * Receives the adapter position of the tapped row, which indexes the list passed to
         * setItems.
         */
        void onItemChosen(int position);
    }

    private class ItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public ItemAdapter() {
            super(2131427666);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView text = helper.getView(2131298092);
            text.setText(item);
            // Disabled only when this row's position equals selectedIndex; with selectedIndex 2,
            // row 2 renders disabled while rows 0, 1 and 3 stay enabled.
            text.setEnabled(selectedIndex != helper.getAdapterPosition());
            // The listener is set on each bind, so a recycled view holder gets a fresh listener
            // for its new item.
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();

                    if (listener != null) {
                        // The position is read at click time, not captured at bind time, so it
                        // reflects where the row is now.
                        listener.onItemChosen(helper.getAdapterPosition());
                    }
                }
            });

            // Hidden on the last row only; with 4 items, positions 0 to 2 show this view and
            // position 3 hides it.
            helper.setVisible(2131298141, helper.getAdapterPosition() != getItemCount() - 1);
        }
    }
}
