/*
 * Collects an optional remark and reports an approve or deny decision through a callback. onCreate
 * finds the remark field and the two buttons. Each button dismisses the dialog, hides the keyboard
 * and passes a fixed state string plus the raw remark text to the listener. The listener is read
 * at click time, so setResultListener may be called before or after show(). The window is
 * stretched to full width with side padding and opens with the keyboard hidden.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;

/**
 * “审批”环节的同意/拒绝.
 */
public class ApprovalDialog extends android.support.v7.app.AppCompatDialog {

    /**
     * Assigned in onCreate, so it stays null until the dialog is first shown.
     */
    private EditText inputField;
    private ApprovalListener resultListener;

    private Context context;

    public ApprovalDialog(Context context) {
        super(context, 2131689655);
        this.context = context;
    }

    /**
     * Returns this so that construction, listener setup and show() can be chained.
     */
    public ApprovalDialog setResultListener(ApprovalListener listener) {
        resultListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(2131427546);

        inputField = findViewById(R.id.edit_et);
        TextView negativeTextView = findViewById(R.id.negative_text_view);
        TextView positiveTextView = findViewById(R.id.positive_text_view);

        if (negativeTextView != null) {
            negativeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs, and the clicked view then
                    // supplies the window token used to hide the keyboard.
                    dismiss();

                    // 隐藏软件盘
                    KeyBoardUtil.hideKeyBoard(v);

                    if (resultListener != null) {
                        // The remark is passed untrimmed and may be empty; nothing blocks a denial
                        // without a remark.
                        resultListener.onResult("DENIED", inputField.getText().toString());
                    }
                }
            });
        }
        if (positiveTextView != null) {
            positiveTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                    // 隐藏软件盘
                    KeyBoardUtil.hideKeyBoard(v);

                    if (resultListener != null) {
                        resultListener.onResult("APPROVED", inputField.getText().toString());
                    }
                }
            });
        }


        Window window = getWindow();
        if (null != window) {
            // Clearing this flag lets the remark EditText raise the soft keyboard inside the
            // dialog window.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // The keyboard stays hidden until the field is tapped. When it appears, the window
            // pans instead of resizing.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            WindowManager.LayoutParams params = window.getAttributes();
            // A MATCH_PARENT width combined with 30dp of decor padding on each side leaves a fixed
            // gap. For example, on a 360dp-wide screen the content is 300dp wide.
            params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            // dialog左右两边需要留出空间
            getWindow().getDecorView().setPadding(DeviceUtil.dp2px(context, 30), 0, DeviceUtil.dp2px(context, 30), 0);
            // Re-applies the edited attributes; changing the params object alone does not resize
            // the window.
            getWindow().setAttributes(params);

        }
    }

    /**
     * 用户操作结果监听者.
     */
    public interface ApprovalListener {
        /**
         * 返回用户的操作结果
         *
         * @param state  审批的状态，
         * @param remark 用户的备注
         */
        void onResult(String state, String remark);
    }
}
