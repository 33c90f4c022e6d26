/*
 * Builds a titled message dialog from the dialog_bottom_center layout, with an optional custom
 * view and up to two buttons. Subclasses supply initViews and the click hooks. Settings made
 * through the setters are read only once, in onCreate, so they must be in place before the dialog
 * is first shown. show and dismiss act only while the hosting Activity is not finishing. Once the
 * dismiss listener clears the context, both calls do nothing.
 */
package com.fenrebex.personneltreasure.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;

public abstract class BaseDialog extends Dialog {

    /**
     * Subclass-supplied view. If it is non-null when onCreate reaches the content step, it goes
     * into the custom view frame and the scrolling text area is hidden. It is reset to null on
     * dismissal.
     */
    protected View contentView;
    private LinearLayout barLayout;
    protected LinearLayout buttonLayout;

    private String title;
    private String content;
    protected Button positiveButton, negativeButton;

    private SpannableString richContent;
    private SpannableStringBuilder richText;

    private String positiveText, negativeText;
    private boolean fullScreen = false;
    /**
     * When true, positiveButton shows negativeText and negativeButton shows positiveText. Each
     * button then gets the listener the other would get when this is false.
     */
    protected boolean swapButtons = false;
    protected Context context;
    /**
     * Window size in pixels. onCreate copies only positive values, so 0 keeps the theme's size.
     */
    private int width = 0, height = 0;
    /**
     * Window offset. It follows the same positive-only rule, so an offset of 0 or less is never
     * applied.
     */
    private int x = 0, y = 0;
    protected DialogInterface.OnClickListener clickListener;
    protected DialogInterface.OnDismissListener dismissListener;
    /**
     * Read in onCreate. False hides both the button layout and the divider above it.
     */
    private boolean showButtonBar = true;
    /**
     * Applied in onCreate to both back-key cancel and touch-outside cancel. Changing it after the
     * dialog is created has no effect on the window.
     */
    private boolean cancelable = true;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                dismiss();
            } else {
                super.handleMessage(msg);
            }
        }
    };

    protected abstract void onPositiveClick();

    /**
     * Called by the listener from createNegativeListener, which dismisses the dialog afterwards
     * whatever this returns.
     */
    protected abstract boolean onNegativeClick();

    /**
     * Runs in onCreate after the layout is set and the bar and button layouts are found. It runs
     * before button visibility, texts, contentView and buttons are applied, so a subclass can
     * still set contentView and the texts here.
     */
    protected abstract void initViews();

    public BaseDialog(Context context) {
        // Keeps the context because show and dismiss check it before acting.
        super(context, R.style.AlertDialogStyle);
        this.context = context;
    }

    /**
     * The hook runs before dismiss, so it still sees the dialog on screen.
     */
    protected View.OnClickListener createPositiveListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveClick();
                dismiss();
            }
        };
    }

    /**
     * Installed at the end of onCreate. On dismissal it drops the view and context references,
     * then forwards to dismissListener.
     */
    protected DialogInterface.OnDismissListener createDismissListener() {
        return new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismiss();
                setOnDismissListener(null);
                contentView = null;
                context = null;
                positiveButton = null;
                negativeButton = null;
                if (dismissListener != null) {
                    // The dialog argument is passed as null, so dismissListener must not rely on
                    // it.
                    dismissListener.onDismiss(null);
                }
            }
        };
    }

    protected View.OnClickListener createNegativeListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegativeClick();
                dismiss();
            }
        };
    }

    @Override
    public void dismiss() {
        // The cast requires the constructor's context to be an Activity. After the dismiss
        // listener nulls context, this does nothing.
        if (context != null && !((Activity) context).isFinishing()) {
            super.dismiss();
        }
    }

    protected int getHeight() {
        return height;
    }

    protected String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    protected int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setDismissible(boolean dismissible) {
        this.cancelable = dismissible;
    }

    /**
     * barLayout is assigned only in onCreate, so call this only after the dialog has been created.
     */
    protected void setBarVisibility(int visibility) {
        barLayout.setVisibility(visibility);
    }

    public void setButtonBarShown(boolean showButtonBar) {
        this.showButtonBar = showButtonBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later findViewById in this method depends on ids defined in this layout.
        setContentView(R.layout.dialog_bottom_center);

        barLayout = (LinearLayout) findViewById(R.id.dialog_title_bar);
        buttonLayout = (LinearLayout) findViewById(R.id.dialog_button_layout);
        initViews();

        View buttonBarDivider = findViewById(R.id.dialog_horizon_divider_4);
        if (showButtonBar) {
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.GONE);
            buttonBarDivider.setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.dialog_title)).setText(getTitle());
        TextView txt = (TextView) findViewById(R.id.dialog_content);
        // Text source precedence: richContent first, then richText, then the plain content string.
        if (richContent != null) {
            txt.setText("");
            txt.append(richContent);
        } else if (richText != null) {
            txt.setText(richText);
        } else {
            txt.setText(getContent());
        }

        // The custom view is added with MATCH_PARENT width and no margins. Without one, the whole
        // custom view container is hidden instead.
        if (contentView != null) {
            FrameLayout customViewLayout = (FrameLayout) findViewById(R.id.dialog_custom_view);
            // The custom view replaces the scrolling text area.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            customViewLayout.addView(contentView, lp);
            findViewById(R.id.dialog_scroll_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.dialog_custom_view_container).setVisibility(View.GONE);
        }

        positiveButton = (Button) findViewById(R.id.positive_button);
        negativeButton = (Button) findViewById(R.id.negative_button);
        View mDialogHorizonDivider3 = findViewById(R.id.dialog_horizon_divider_3);

        if (positiveText != null && positiveText.length() > 0) {
            if (swapButtons) {
                positiveButton.setText(negativeText);
                positiveButton.setOnClickListener(createPositiveListener());
            } else {
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(createNegativeListener());
            }
        } else {
            // With no positive text, the positive button and its divider go, and the vertical
            // divider and negative button container are forced visible.
            mDialogHorizonDivider3.setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
            findViewById(R.id.dialog_vertical_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.negative_button_container).setVisibility(View.VISIBLE);
        }

        if (negativeText != null && negativeText.length() > 0) {
            if (swapButtons) {
                negativeButton.setText(positiveText);
                negativeButton.setOnClickListener(createNegativeListener());
            } else {
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(createPositiveListener());
            }
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only positive sizes override the window. For example, width 0 keeps the theme width,
        // while width 600 makes the window 600 px wide.
        if (getWidth() > 0) {
            lp.width = getWidth();
        }

        if (getHeight() > 0) {
            lp.height = getHeight();
        }

        if (getX() > 0) {
            lp.x = getX();
        }

        if (getY() > 0) {
            lp.y = getY();
        }

        // Checked after the explicit sizes, so fullScreen wins over width and height.
        if (fullScreen) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        if (cancelable) {
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        } else {
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        getWindow().setAttributes(lp);
        // This replaces any dismiss listener set before onCreate. Outside code is notified through
        // the dismissListener field instead.
        setOnDismissListener(createDismissListener());

        // The window resizes when the soft keyboard opens, so input fields in a custom view stay
        // visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    protected void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    protected void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    protected void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void show() {
        // Same guard as dismiss: showing on a finishing Activity, or after the context was
        // cleared, is skipped silently.
        if (context != null && !((Activity) context).isFinishing()) {
            super.show();
        }
    }
}
