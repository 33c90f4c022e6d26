package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom wheel picker. Confirm reports the index the wheel last settled on.
 */
public class WheelPickerDialog extends android.support.v7.app.AppCompatDialog {
    private String confirmText;
    private String cancelText;
    private String title;

    /**
     * Defaults to 0, so confirming without scrolling reports the first item.
     */
    private int selectedIndex;

    private List<String> items = new ArrayList<>();

    private OnItemChosenListener listener;

    public WheelPickerDialog(Context context) {
        super(context, 2131689655);
    }

    /**
     * A null or empty text keeps whatever the label already shows.
     */
    private void setTextIfNotEmpty(String text, TextView label) {
        if (CheckUtils.isNotEmpty(text)) {
            label.setText(text);
        }
    }

    /**
     * The adapter reads this list live, so it should not be replaced while the dialog is open.
     */
    public WheelPickerDialog setItems(List<String> items) {
        this.items = items;

        return this;
    }

    public WheelPickerDialog setListener(OnItemChosenListener listener) {
        this.listener = listener;

        return this;
    }

    public WheelPickerDialog setTitle(String title) {
        this.title = title;

        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427569);

        TextView titleView = findViewById(R.id.title);
        if (titleView != null) {
            setTextIfNotEmpty(title, titleView);
        }

        WheelView wheelView = findViewById(2131298209);

        if (wheelView != null) {
            // Not cyclic: the wheel stops at the first and last items.
            wheelView.setCyclic(false);
            wheelView.setLineSpacingMultiplier(1.8f);
            wheelView.setTextSize(17f);
            wheelView.setAdapter(new WheelItemAdapter());

            wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    selectedIndex = index;
                }
            });
        }

        TextView cancel = findViewById(2131296387);
        DynamicLanguageManager.getInstance().setTranslatedText(cancel, "ihr360_app_public_00008");
        if (cancel != null) {
            setTextIfNotEmpty(cancelText, cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        TextView confirmView = findViewById(2131296485);
        DynamicLanguageManager.getInstance().setTranslatedText(confirmView, "ihr360_app_public_00004");
        if (confirmView != null) {
            setTextIfNotEmpty(confirmText, confirmView);
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Here the listener runs before dismiss, unlike the other dialogs.
                        listener.onItemSelected(selectedIndex);
                    }

                    dismiss();
                }
            });
        }

        Window wd = getWindow();
        if (wd != null) {
            WindowManager.LayoutParams layoutParams = wd.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.windowAnimations = 2131689903; // 添加动画
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置对话框左右占满屏幕宽度
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            wd.getDecorView().setPadding(0, 0, 0, 0);
            wd.setAttributes(layoutParams);
        }
    }

    public interface OnItemChosenListener {
        void onItemSelected(int index);
    }

    private class WheelItemAdapter implements WheelAdapter<String> {
        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public String getItem(int index) {
            return items.get(index);
        }

        /**
         * Always returns 0 whatever the argument.
         */
        @Override
        public int indexOf(String o) {
            return 0;
        }
    }
}
