/*
 * Confirmation dialog with a header, a message and yes/no buttons, configured through chained
 * setters. Each setter stores its value and, if onCreate has already looked up the views, applies
 * it at once. onCreate then applies whatever was stored, so the setters take effect whether they
 * are called before or after show(). Default header and button labels come from the language
 * manager and are overridden by custom texts. Every click handler installed here dismisses the
 * dialog before calling the caller's listener.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.DeviceUtil;

/**
 * 确认弹出框
 */
public class ConfirmDialog extends android.support.v7.app.AppCompatDialog {
    /**
     * Used only to convert the window's side padding from dp.
     */
    private Context context;

    /**
     * The view fields stay null until onCreate looks them up; the setters test them to decide
     * whether to update the view immediately.
     */
    private TextView headerView;
    private TextView titleView;
    private TextView positiveView;
    private TextView negativeView;

    /**
     * Values stored by the setters so that onCreate can apply them after inflating.
     */
    private String title;
    private String positiveText;
    private String negativeText;

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public ConfirmDialog(Context context) {
        super(context, 2131689655);

        this.context = context;
    }

    /**
     * 是否允许取消
     */
    public ConfirmDialog setDismissable(boolean cancelable) {
        // With false, the back key no longer closes the dialog.
        this.setCancelable(cancelable);

        return this;
    }

    public ConfirmDialog setTitle(String title) {
        this.title = title;

        // Before show() titleView is null, so only the field is set and onCreate applies it later.
        if (titleView != null) {
            titleView.setText(title);
        }

        return this;
    }

    public ConfirmDialog setPositiveText(String text) {
        this.positiveText = text;
        if (positiveView != null) {
            positiveView.setText(text);
        }

        return this;
    }

    public ConfirmDialog setPositiveListener(final View.OnClickListener listener) {
        this.positiveListener = listener;
        // A null listener is stored, but any click handler already on the view is left as it was.
        if (positiveView != null && listener != null) {
            // The wrapper dismisses first and then forwards the click with the same view.
            positiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    listener.onClick(view);
                }
            });
        }
        return this;
    }

    public ConfirmDialog setNegativeListener(final View.OnClickListener listener) {
        this.negativeListener = listener;
        if (negativeView != null && listener != null) {
            negativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    listener.onClick(view);
                }
            });
        }

        return this;
    }

    /**
     * 是否允许点击空白处关闭
     */
    public ConfirmDialog setOutsideTouchable(boolean cancelable) {
        this.setCanceledOnTouchOutside(cancelable);

        return this;
    }

    public ConfirmDialog setNegativeText(String text) {
        this.negativeText = text;
        if (negativeView != null) {
            negativeView.setText(text);
        }

        return this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427541);
        headerView = (TextView) findViewById(R.id.headerView);
        // The header always gets the translated default; there is no setter for it.
        headerView.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00037"));
        titleView = (TextView) findViewById(R.id.title);
        positiveView = (TextView) findViewById(R.id.yesButton);
        positiveView.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00008"));
        negativeView = (TextView) findViewById(R.id.noButton);
        negativeView.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00009"));

        // The title is applied even when it is null, which clears the layout's text.
        if (titleView != null) {
            titleView.setText(title);
        }

        // Custom button texts replace the translated defaults only when they are non-null.
        if (positiveView != null && positiveText != null) {
            positiveView.setText(positiveText);
        }

        if (negativeView != null && negativeText != null) {
            negativeView.setText(negativeText);
        }

        // Without a positive listener, the yes button still gets a handler that only dismisses.
        if (positiveView != null && positiveListener != null) {
            positiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    positiveListener.onClick(view);
                }
            });
        } else {
            positiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // The no button gets a handler here only when a negative listener was stored.
        if (negativeView != null && negativeListener != null) {
            negativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    negativeListener.onClick(view);
                }
            });
        }

        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // 30 dp of left and right padding on the decor view keeps the full-width window away
            // from the screen edges.
            this.getWindow().getDecorView().setPadding(DeviceUtil.dp2px(context, 30.0F), 0, DeviceUtil.dp2px(context, 30.0F), 0);
            this.getWindow().setAttributes(lp);
        }
    }

}
