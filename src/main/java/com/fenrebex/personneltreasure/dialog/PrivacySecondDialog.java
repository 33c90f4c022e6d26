/*
 * Shows a full-width follow-up dialog anchored at the bottom, with a translated title, a confirm
 * label, and text holding privacy and agreement links that open web pages. Its single confirm
 * button dismisses the dialog and then notifies an optional callback set through setCallback. The
 * click handler is attached directly in onCreate, not through the view binding. The window is set
 * up with no decor padding, bottom gravity and a custom animation style.
 */
package com.fenrebex.personneltreasure.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.webview.SimpleWebActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.SpannableStringUtil;

public class PrivacySecondDialog extends AlertDialog {
    private OnPrivacyConfirmListener callback;
    @BindView(R.id.tv_positive)
    TextView mTvConfirm;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    private Context context;

    /**
     * Callback with no arguments, run after the dialog has been dismissed.
     */
    public interface OnPrivacyConfirmListener {
        void onCallback();
    }

    public PrivacySecondDialog(Context context) {
        super(context, 2131689655);
        this.context = context;
    }

    /**
     * Same routing as in the first privacy dialog: titled web view once the announcement is read,
     * otherwise the simple web activity.
     */
    private void openWebPage(String url) {
        if (AppPreferences.getInstance().isAnnouncementRead()) {
            WebViewActivity.startWithTitle(this.context, url, "");
        } else {
            SimpleWebActivity.launch(this.context, url);
        }
    }

    /**
     * The confirm handler reads the field at tap time, so the latest callback wins. With null,
     * confirm only dismisses.
     */
    public PrivacySecondDialog setCallback(OnPrivacyConfirmListener callback) {
        this.callback = callback;
        return this;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427561);

        // Must come before the translated text and listeners below, which use the bound views.
        ButterKnife.bind(this);

        DynamicLanguageManager.getInstance().setTranslatedText(this.mTvTitle, "ihr360_app_login_00059");
        DynamicLanguageManager.getInstance().setTranslatedText(this.mTvConfirm, "ihr360_app_login_00057");

        SpannableStringBuilder privacy = SpannableStringUtil.addOnClickSpan(SpannableStringUtil.addForeColorSpan(new SpannableStringBuilder(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00001")), CommonUtil.getColor(2131099761)), new View.OnClickListener() {
            public void onClick(View v) {
                PrivacySecondDialog.this.openWebPage(CommonUtil.getPrivacyUrl());
            }
        });
        SpannableStringBuilder service = SpannableStringUtil.addOnClickSpan(SpannableStringUtil.addForeColorSpan(new SpannableStringBuilder(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00002")), CommonUtil.getColor(2131099761)), new View.OnClickListener() {
            public void onClick(View v) {
                PrivacySecondDialog.this.openWebPage(CommonUtil.getAgreementUrl());
            }
        });
        // Text order: lead-in sentence, privacy link, joining text, agreement link, with no
        // closing sentence.
        SpannableStringBuilder content = new SpannableStringBuilder(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00060")).append(privacy).append(DynamicLanguageManager.getInstance().translate("ihr360_app_login_00004")).append(service);
        this.mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        this.mTvContent.setText(content);

        // Attached directly, so unlike the bound handlers it has no debouncing.
        this.mTvConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PrivacySecondDialog.this.dismiss();
                if (PrivacySecondDialog.this.callback != null) {
                    PrivacySecondDialog.this.callback.onCallback();
                }
            }
        });
        Window window = getWindow();
        if (window != null) {
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft input modes below apply. The keyboard
            // starts hidden and, if it is shown, the window pans rather than resizing.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = 2131689903;
            // Full width, as tall as its content, placed at the bottom with the given animation
            // style. Zero decor padding lets it reach the screen edges.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(params);
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
        }
    }
}
