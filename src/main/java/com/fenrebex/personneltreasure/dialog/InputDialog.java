/*
 * Shows a name-entry dialog that is prefilled with the stored username and reports the outcome
 * through OnInputListener. onCreate wires two buttons. The question view always closes the dialog
 * and reports "CLOSE". The read_tip view reports "CONFIRM" only when the trimmed text is non-empty
 * and at most 10 characters. With no listener set, either button still closes the dialog.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.KeyBoardUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

/**
 * @ClassName: InputDialog
 * @Description: 名字输入弹窗
 */
public class InputDialog extends android.support.v7.app.AppCompatDialog {

    private EditText inputField;

    public InputDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    private Context context;

    private OnInputListener listener;

    /**
     * Returns this so it can be chained between the constructor and show().
     */
    public InputDialog setListener(OnInputListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_name_input);

        inputField = findViewById(R.id.et_search);
        // 提示文字
        inputField.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_me_00014"));
        // The stored username is prefilled only when it is non-empty. The cursor goes to the
        // trimmed length, so for "Ann  " (length 5) it sits at 3, which always stays within the
        // text.
        if(CheckUtils.isNotEmpty(AppPreferences.getInstance().getUserInfo().getUsername())) {
            inputField.setText(AppPreferences.getInstance().getUserInfo().getUsername());
            inputField.setSelection(AppPreferences.getInstance().getUserInfo().getUsername().trim().length());
        }
        TextView tvTitle = findViewById(R.id.tv_title);
        DynamicLanguageManager.getInstance().setTranslatedText(tvTitle, "ihr360_app_me_00011");
        TextView question = findViewById(R.id.question);
        DynamicLanguageManager.getInstance().setTranslatedText(question, "ihr360_app_public_00003");
        TextView readTip = findViewById(R.id.read_tip);
        DynamicLanguageManager.getInstance().setTranslatedText(readTip, "ihr360_app_public_00004");
        if (question != null) {
            question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyBoardUtil.hideKeyBoard(inputField);
                    dismiss();
                    if (listener != null) {
                        // Closing also passes the trimmed text, so the listener must tell the two
                        // outcomes apart by the "CLOSE" state, not by the name.
                        listener.onInput("CLOSE", inputField.getText().toString().trim());
                    }
                }
            });
        }

        if (readTip != null) {
            readTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Over-long input shows a toast and keeps the dialog open: a trimmed name of
                    // 11 characters is rejected and one of 10 passes. Blank or whitespace-only
                    // input is then ignored without any message.
                    if (inputField.getText().toString().trim().length() > 10) {
                        ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_me_00013"));
                        return;
                    }

                    if (CheckUtils.isEmpty(inputField.getText().toString().trim())) {
                        return;
                    }

                    KeyBoardUtil.hideKeyBoard(inputField);
                    dismiss();

                    if (listener != null) {
                        // The listener runs after dismiss(), with the same trimmed text that
                        // passed both checks.
                        listener.onInput("CONFIRM", inputField.getText().toString().trim());
                    }
                }
            });
        }


        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            // Clearing FLAG_ALT_FOCUSABLE_IM lets this dialog window interact with the soft
            // keyboard for the EditText. The keyboard starts hidden, and the window pans rather
            // than resizes when the keyboard opens.
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The window is full width, with 30dp decor padding on each side. setAttributes
            // applies the changed params.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().getDecorView().setPadding(DeviceUtil.dp2px(context, 30), 0, DeviceUtil.dp2px(context, 30), 0);
            this.getWindow().setAttributes(lp);
        }
    }

    /**
     * @Description: 输入回调
     */
    public interface OnInputListener {
        /**
         * state is "CONFIRM" or "CLOSE", and name is the trimmed field text.
         */
        void onInput(String state, String name);
    }

}
