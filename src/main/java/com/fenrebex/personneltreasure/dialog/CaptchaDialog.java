/*
 * Prompts for a captcha code that is shown as an image. Callers set the bitmap and both listeners
 * through chainable setters before showing, because onCreate reads the bitmap only once. Tapping
 * the image notifies the refresh listener. Confirm trims the input: if it is non-blank, the dialog
 * dismisses and passes the text to the input listener; if it is blank, a toast appears and the
 * dialog stays open. Cancel only dismisses. Visible labels come from DynamicLanguageManager
 * translation keys.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

/**
 * 验证码输入框.
 */
public class CaptchaDialog extends android.support.v7.app.AppCompatDialog {

    /**
     * Read once in onCreate; calling setImage after the dialog has been shown does not update the
     * ImageView.
     */
    private Bitmap image;
    private InputListener inputListener;
    private RefreshListener refreshListener;

    private Context context;

    public CaptchaDialog(Context context) {
        super(context, 2131689655);
        this.context = context;
    }

    public CaptchaDialog setImage(Bitmap bitmap) {
        this.image = bitmap;
        return this;

    }

    public CaptchaDialog setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
        return this;

    }

    public CaptchaDialog setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        return this;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(2131427547);

        // Declared final because the confirm click handler reads it later.
        final EditText inputField = findViewById(R.id.captcha_et);
        // The same key supplies both the field hint and the empty-input toast text.
        inputField.setHint(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00048"));
        ImageView imageView = findViewById(R.id.image_iv);
        if (null != imageView) {
            imageView.setImageBitmap(image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This handler only notifies the listener; it neither changes the bitmap nor
                    // closes the dialog.
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
        }

        TextView cancelView = findViewById(R.id.cancel_tv);
        TextView labelView = findViewById(R.id.label_tv);
        DynamicLanguageManager.getInstance().setTranslatedText(labelView, "ihr360_app_public_00047");
        DynamicLanguageManager.getInstance().setTranslatedText(cancelView, "ihr360_app_public_00008");
        if (null != cancelView) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        TextView confirmView = findViewById(R.id.confirm_tv);
        DynamicLanguageManager.getInstance().setTranslatedText(confirmView, "ihr360_app_public_00004");
        // The confirm handler is attached only when both the button and the input field exist,
        // since it reads the field on every click.
        if (null != confirmView && null != inputField) {
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Validity is judged on the trimmed text, so whitespace-only input such as "
                    // " counts as empty. Input like " ab1 " is accepted and passed on as "ab1".
                    if (CheckUtils.isNotEmpty(inputField.getText().toString().trim())) {
                        // Dismisses before the callback, so the listener runs with the dialog
                        // already closed.
                        dismiss();
                        if (inputListener != null) {
                            inputListener.onInput(inputField.getText().toString().trim());
                        }
                    } else {
                        ToastUtil.showToast(DynamicLanguageManager.getInstance()
                                .translate("ihr360_app_public_00048"));
                    }
                }
            });
        }
        Window window = getWindow();
        if (null != window) {
            // Clearing this flag allows the captcha field to raise the soft keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Unlike the approval dialog, this one shows the keyboard as soon as the window opens,
            // and the window pans to keep the field visible.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            // dialog左右两边需要留出空间
            window.getDecorView().setPadding(DeviceUtil.dp2px(context, 20), 0, DeviceUtil.dp2px(context, 20), 0);
            window.setAttributes(params);

        }
    }

    /**
     * Receives the trimmed, non-empty captcha text after confirm.
     */
    public interface InputListener {
        void onInput(String input);
    }

    /**
     * Called each time the captcha image is tapped.
     */
    public interface RefreshListener {
        void onRefresh();
    }
}
