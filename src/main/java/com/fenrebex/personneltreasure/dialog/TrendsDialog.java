/*
 * Shows a small dialog with two entries, "flow" and "robot", whose names, images and target URLs
 * come from a map of maps given by the caller. onCreate binds the views, fills them from the map
 * with translated names as fallback, and sets the window size and offsets. It then requests user
 * stats asynchronously to show or hide a tips marker. Tapping either entry opens its URL in a web
 * view and dismisses the dialog.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.Map;

public class TrendsDialog extends android.support.v7.app.AppCompatDialog {
    private Context context;
    private int height;

    @BindView(R.id.iv_digital)
    ImageView mIvDigital;
    @BindView(R.id.iv_trends)
    ImageView mIvTrends;
    @BindView(R.id.tv_assist_name)
    TextView mTvAssistName;
    /**
     * Must hold "flow" and "robot", each a map with String values under "name", "resUrl" and
     * "url". A missing outer key makes get return null and the chained get throw
     * NullPointerException, and a non-String value fails the cast.
     */
    private Map<String, Map<String, Object>> mTvMap;
    @BindView(R.id.tv_tips)
    TextView mTvTips;
    @BindView(R.id.tv_trends_name)
    TextView mTvTrendsName;
    private int width;

    public TrendsDialog(Context context, Map<String, Map<String, Object>> mTvMap) {
        super(context, 2131689655);
        this.context = context;
        this.mTvMap = mTvMap;
    }

    /**
     * Translated labels go in first, and map names replace them when non-empty. Images load only
     * for non-empty URLs; otherwise the image views keep their layout content.
     */
    private void bindData() {
        DynamicLanguageManager.getInstance().setTranslatedText(this.mTvTrendsName, "ihr360_app_home_00014");
        DynamicLanguageManager.getInstance().setTranslatedText(this.mTvAssistName, "ihr360_app_home_00015");
        String trendsDialogName = (String) this.mTvMap.get("flow").get("name");
        String trendsDialogImg = (String) this.mTvMap.get("flow").get("resUrl");
        if (CheckUtils.isNotEmpty(trendsDialogName)) {
            this.mTvTrendsName.setText(trendsDialogName);
        }
        if (CheckUtils.isNotEmpty(trendsDialogImg)) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(trendsDialogImg, this.mIvTrends);
        }
        String assistDialogName = (String) this.mTvMap.get("robot").get("name");
        String assistDialogImg = (String) this.mTvMap.get("robot").get("resUrl");
        if (CheckUtils.isNotEmpty(assistDialogName)) {
            this.mTvAssistName.setText(assistDialogName);
        }
        if (CheckUtils.isNotEmpty(assistDialogImg)) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(assistDialogImg, this.mIvDigital);
        }
    }

    /**
     * Posts to the stat endpoint, takes the "data" part of the response and reads its totalHasNew
     * flag. The null check avoids touching mTvTips when it is null at response time. Errors are
     * ignored, so the tips view keeps its earlier visibility.
     */
    public void loadUserStats() {
        H5ApiClient.createInstance().post("info_flow/api/dynamic/user_stat",
                new ResultCallback<String>() {
            public void onResponse(String response) {
                boolean isShowTips = HttpParseUtil.parseBooleanValue(HttpParseUtil.parseString(response, "data"), "totalHasNew");
                if (TrendsDialog.this.mTvTips != null) {
                    // INVISIBLE, not GONE, keeps the marker's space so the layout does not shift.
                    TrendsDialog.this.mTvTips.setVisibility(isShowTips ? View.VISIBLE : View.INVISIBLE);
                }
            }

            public void onError(Throwable throwable) {
            }
                });
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public TrendsDialog withDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    /**
     * Both branches build the full URL from the base URL chosen for the entry's url plus its API
     * path, open it with an empty title, then dismiss. Ids other than the two tap areas do
     * nothing.
     */
    @OnClick({R.id.flow_click, R.id.robot_click})
    public void onClick(View v) {
        String url;
        int id = v.getId();
        if (id != R.id.robot_click) {
            if (id == R.id.flow_click) {
                url = (String) this.mTvMap.get("flow").get("url");
                WebViewActivity.startWithTitle(this.context, AppHelper.getBaseUrlFor(url) + AppHelper.toApiPath(url), "");
                dismiss();
            }
        } else {
            url = (String) this.mTvMap.get("robot").get("url");
            WebViewActivity.startWithTitle(this.context, AppHelper.getBaseUrlFor(url) + AppHelper.toApiPath(url), "");
            dismiss();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427574);
        ButterKnife.bind(this);
        bindData();
        // Unlike the privacy dialogs, back presses and outside touches can close this one.
        setCancelable(true);
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // Full display size in pixels, read from the default display through the window service.
        this.width = windowManager.getDefaultDisplay().getWidth();
        this.height = windowManager.getDefaultDisplay().getHeight();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Offsets equal the full display size, for example x 1080 and y 1920 on a 1080 × 1920
            // display. How they move the window depends on its gravity.
            params.x = this.width;
            params.y = this.height;
            getWindow().setAttributes(params);
        }
        // Runs after binding so the response callback can reach mTvTips.
        loadUserStats();
    }
}
