/*
 * Confirmation dialog with a header, a text body or a caller-supplied view, and yes/no buttons,
 * configured through chained setters. The setters store values and also update views that onCreate
 * has already looked up. onCreate inflates the layout, applies the stored values, and swaps the
 * text body for the custom view when one was given. Title and content are applied only when
 * non-empty, and the dialog is made non-cancelable, so the back key does not close it.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.DeviceUtil;

/**
 * 有内容的确认弹出框
 */
public class ContentDialog extends android.support.v7.app.AppCompatDialog {
    private Context context;

    /**
     * titleView is bound to the header view and contentView to the view with id title, so setTitle
     * writes the header and setContent writes the body.
     */
    private TextView titleView;
    private TextView contentView;
    private TextView positiveView;
    private TextView negativeView;

    /**
     * Holds the custom view; in onCreate it is shown only when customView is set.
     */
    private FrameLayout customContainer;

    /**
     * Kept so onCreate can attach a view that was supplied before show().
     */
    private View customView;

    private String title;
    private String content;
    private String positiveText;
    private String negativeText;

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public ContentDialog(Context context) {
        super(context, 2131689655);

        this.context = context;
    }

    /**
     * After onCreate the swap happens immediately; before it, the view is only stored.
     * removeAllViews means repeated calls leave only the latest view.
     */
    public ContentDialog setCustomView(View view) {
        this.customView = view;

        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
        if (customContainer != null) {
            customContainer.setVisibility(View.VISIBLE);
            customContainer.removeAllViews();
            customContainer.addView(view);
        }

        return this;
    }

    /**
     * If a custom view is also set, this text stays hidden, because the custom view hides
     * contentView.
     */
    public ContentDialog setContent(String text) {
        this.content = text;
        if (contentView != null) {
            contentView.setText(text);
        }

        return this;
    }

    public ContentDialog setPositiveText(String text) {
        this.positiveText = text;
        if (positiveView != null) {
            positiveView.setText(text);
        }

        return this;
    }

    /**
     * A null listener is stored, but an existing click handler on the button is left in place.
     */
    public ContentDialog setPositiveListener(final View.OnClickListener listener) {
        this.positiveListener = listener;
        if (positiveView != null && listener != null) {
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

    public ContentDialog setNegativeListener(final View.OnClickListener listener) {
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

    public ContentDialog setNegativeText(String text) {
        this.negativeText = text;
        if (negativeView != null) {
            negativeView.setText(text);
        }

        return this;
    }

    public ContentDialog setTitle(String title) {
        this.title = title;

        if (titleView != null) {
            titleView.setText(title);
        }

        return this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427542);
        // The header starts with the translated default, which a non-empty title replaces below.
        titleView = (TextView) findViewById(R.id.headerView);
        titleView.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00037"));
        contentView = (TextView) findViewById(R.id.title);
        positiveView = (TextView) findViewById(R.id.yesButton);
        positiveView.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00008"));
        negativeView = (TextView) findViewById(R.id.noButton);
        negativeView.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00009"));
        customContainer = (FrameLayout) findViewById(R.id.customContainer);

        // A null or empty title keeps the translated default header.
        if (titleView != null && CheckUtils.isNotEmpty(title)) {
            titleView.setText(title);
        }

        // A null or empty content leaves the layout's own body text.
        if (contentView != null && CheckUtils.isNotEmpty(content)) {
            contentView.setText(content);
        }

        // The stored custom view replaces the text body; removeAllViews clears anything already in
        // the container.
        if (customContainer != null && customView != null) {
            contentView.setVisibility(View.GONE);
            customContainer.setVisibility(View.VISIBLE);
            customContainer.removeAllViews();
            customContainer.addView(customView);
        }

        // Custom button texts override the translated defaults only when they are non-null.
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

        // 禁止返回直接关闭
        setCancelable(false);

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
