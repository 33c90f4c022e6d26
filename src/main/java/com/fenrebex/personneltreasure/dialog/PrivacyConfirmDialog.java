/*
 * Shows a consent dialog that cannot be cancelled. Its body mixes translated sentences with two
 * coloured, tappable spans that open the privacy page and the agreement page. Callers chain
 * setters that store labels and listeners in fields, and the setters also apply them to the views
 * when those are already bound. onCreate binds the views, writes translated defaults, then
 * overrides them with any stored labels. Both buttons go through onClick, which dismisses the
 * dialog before notifying the matching listener, and a global layout listener keeps the content
 * view at a minimum height.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.webview.SimpleWebActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.SpannableStringUtil;

public class PrivacyConfirmDialog extends android.support.v7.app.AppCompatDialog {
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    /**
     * Kept to launch the web activities and to convert dp values to pixels.
     */
    private Context context;

    public PrivacyConfirmDialog(Context context) {
        super(context, 2131689655);
        this.context = context;
    }

    /**
     * Picks the web screen from the announcement-read preference: when it is set, the titled web
     * view opens with an empty title, otherwise the simpler web activity opens. Both link spans
     * call this method.
     */
    private void openWebPage(String url) {
        if (AppPreferences.getInstance().isAnnouncementRead()) {
            WebViewActivity.startWithTitle(this.context, url, "");
        } else {
            SimpleWebActivity.launch(this.context, url);
        }
    }

    /**
     * Stores nothing and only touches the view when it is bound, so text set before onCreate is
     * lost, and onCreate writes its own content anyway.
     */
    public PrivacyConfirmDialog setContent(SpannableStringBuilder content) {
        TextView textView = this.mTvContent;
        if (textView != null) {
            textView.setText(content);
        }
        return this;
    }

    @BindView(R.id.tv_negative)
    TextView tvNegative;
    /**
     * Stores the label for onCreate, which applies it after binding, and also sets it at once if
     * the view already exists.
     */
    public PrivacyConfirmDialog setNegativeText(String text) {
        this.negativeText = text;
        TextView textView = this.tvNegative;
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    private View.OnClickListener negativeListener;
    /**
     * Stores the listener for onClick. If the button is already bound, this also replaces the
     * debounced binding handler with one that dismisses and then calls the listener. A null
     * listener only clears the field and leaves the current view handler in place.
     */
    public PrivacyConfirmDialog setNegativeListener(final View.OnClickListener listener) {
        this.negativeListener = listener;
        TextView textView = this.tvNegative;
        if (!(this.tvNegative == null || this.negativeListener == null)) {
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PrivacyConfirmDialog.this.dismiss();
                    listener.onClick(v);
                }
            });
        }
        return this;
    }

    @BindView(R.id.tv_positive)
    TextView tvPositive;
    private View.OnClickListener positiveListener;
    /**
     * Same as setNegativeListener, for the positive button.
     */
    public PrivacyConfirmDialog setPositiveListener(final View.OnClickListener listener) {
        this.positiveListener = listener;
        TextView textView = this.tvPositive;
        if (!(this.tvPositive == null || this.positiveListener == null)) {
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PrivacyConfirmDialog.this.dismiss();
                    listener.onClick(v);
                }
            });
        }
        return this;
    }

    /**
     * Label applied by onCreate; if it is null or empty, the translated default stays.
     */
    private String positiveText;
    public PrivacyConfirmDialog setPositiveText(String text) {
        this.positiveText = text;
        TextView textView = this.tvPositive;
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    private String negativeText;
    /**
     * Bound to both buttons by the view binding. Each branch dismisses first and then calls the
     * stored listener if there is one; any other id does nothing.
     */
    @OnClick({R.id.tv_negative, R.id.tv_positive})
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.tv_negative) {
            if (id == R.id.tv_positive) {
                dismiss();
                if (this.positiveListener != null) {
                    this.positiveListener.onClick(v);
                }
            }
        } else {
            dismiss();
            if (this.negativeListener != null) {
                this.negativeListener.onClick(v);
            }
        }
    }

    /**
     * When non-empty, onCreate shows this plain text instead of the spannable content it builds.
     */
    private String contentText;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427560);
        // Must run before any of the lines below, which use the bound views.
        ButterKnife.bind(this);
        // Back presses and outside touches do not close the dialog; only the two buttons dismiss
        // it.
        setCancelable(false);
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);

        // Privacy link: translated text with a foreground colour and a click span that opens the
        // privacy URL through openWebPage.
        SpannableStringBuilder privacy = SpannableStringUtil.addOnClickSpan(SpannableStringUtil.addForeColorSpan(new SpannableStringBuilder(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00001")), CommonUtil.getColor(2131099761)), new View.OnClickListener() {
            public void onClick(View v) {
                PrivacyConfirmDialog.this.openWebPage(CommonUtil.getPrivacyUrl());
            }
        });
        SpannableStringBuilder service = SpannableStringUtil.addOnClickSpan(SpannableStringUtil.addForeColorSpan(new SpannableStringBuilder(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00002")), CommonUtil.getColor(2131099761)), new View.OnClickListener() {
            public void onClick(View v) {
                PrivacyConfirmDialog.this.openWebPage(CommonUtil.getAgreementUrl());
            }
        });
        // Text order: lead-in sentence, privacy link, joining text, agreement link, closing
        // sentence.
        SpannableStringBuilder content = new SpannableStringBuilder(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00046")).append(privacy).append(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00004")).append(service).append(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00047"));
        // The click spans only receive taps when the TextView uses LinkMovementMethod.
        this.mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        this.mTvContent.setText(content);
        // Translated defaults go in first so that non-empty caller labels below can overwrite
        // them.
        DynamicLanguageManager.getInstance().setTranslatedText(this.mTvTitle, "ihr360_app_login_00058");
        DynamicLanguageManager.getInstance().setTranslatedText(this.tvNegative, "ihr360_app_login_00061");
        DynamicLanguageManager.getInstance().setTranslatedText(this.tvPositive, "ihr360_app_login_00049");
        if (CheckUtils.isNotEmpty(this.negativeText)) {
            this.tvNegative.setText(this.negativeText);
        }
        if (CheckUtils.isNotEmpty(this.positiveText)) {
            this.tvPositive.setText(this.positiveText);
        }
        // Precedence: contentText first, then the built spannable content.
        if (CheckUtils.isNotEmpty(this.contentText)) {
            this.mTvContent.setText(this.contentText);
        } else if (CheckUtils.isNotEmpty(content)) {
            this.mTvContent.setText(content);
        }
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The 30dp decor padding leaves a 30dp gap on each side.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().getDecorView().setPadding(DeviceUtil.dp2px(this.context, 30.0f), 0, DeviceUtil.dp2px(this.context, 30.0f), 0);
            getWindow().setAttributes(params);
        }
        // Keep the content area at least 165dp tall
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Example: at density 2.0 the threshold is 165 × 2 = 330 px, so a 300 px content
                // view is raised to 330. The listener stays registered and runs on every layout
                // pass, but does nothing once the height is 330 or more.
                if (((int) (DeviceUtil.getDisplayDensity(PrivacyConfirmDialog.this.context) * 165.0f)) > PrivacyConfirmDialog.this.mTvContent.getHeight()) {
                    ViewGroup.LayoutParams layoutParams = PrivacyConfirmDialog.this.mTvContent.getLayoutParams();
                    layoutParams.height = (int) (DeviceUtil.getDisplayDensity(PrivacyConfirmDialog.this.context) * 165.0f);
                    PrivacyConfirmDialog.this.mTvContent.setLayoutParams(layoutParams);
                }
            }
        });
    }
}
