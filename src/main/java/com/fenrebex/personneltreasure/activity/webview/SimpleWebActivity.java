/*
 * Minimal in-app browser: onCreate inflates the layout, binds the toolbar and progress bar, sets
 * up the WebView with a chrome client, then loads the "url" extra. The chrome client drives the
 * progress bar and the toolbar title, and it treats reaching "about:blank" at full progress as a
 * back press.
 */
package com.fenrebex.personneltreasure.activity.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.base.BaseActivity;
import com.fenrebex.personneltreasure.util.CheckUtils;

public class SimpleWebActivity extends BaseActivity {
    public WebView webView;
    private ProgressBar progressBar;
    /**
     * Read from the "h5_noback" extra; INVISIBLE hides the back button but keeps its space in the
     * toolbar.
     */
    private boolean noBack;
    private FrameLayout backLayout;
    private TextView titleView;
    private String url;
    /**
     * Null until a page reports a usable title, since launch passes only the url.
     */
    private String title;

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden and the stored title is written only when the shown text is
            // empty or differs from it.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(newProgress);
                if (CheckUtils.isEmpty(titleView.getText().toString().trim()) || !TextUtils.equals(title, titleView.getText().toString().trim())) {
                    titleView.setText(title);
                }

                // A page that navigates to about:blank ends up running the activity's back
                // handling once loading finishes.
                if ("about:blank".equals(webView.getUrl())) {
                    onBackPressed();
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (CheckUtils.isNotEmpty(title) && title.startsWith("http")) {
                title = "";
            }
            SimpleWebActivity.this.title = !CheckUtils.isNotEmpty(title) ? SimpleWebActivity.this.title : title;
            // Before loading finishes the title is only stored; onProgressChanged shows it when
            // progress reaches 100.
            if (progressBar.getProgress() == 100) {
                if (!TextUtils.equals(SimpleWebActivity.this.title, titleView.getText().toString().trim())) {
                    titleView.setText(SimpleWebActivity.this.title);
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        // setWebContentsDebuggingEnabled exists from API 19 and is static, so it applies to every
        // WebView in the app process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Built-in zoom with the on-screen controls hidden leaves pinch zoom as the only way to
        // zoom.
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebChromeClient(new ProgressChromeClient());
    }

    /**
     * Passes no title extra, so the toolbar relies on the page's own title; it opens nothing for a
     * null context or an empty url.
     */
    public static void launch(Context cxt, String url) {
        if (cxt == null || CheckUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(cxt, SimpleWebActivity.class);
        intent.putExtra("url", url);
        cxt.startActivity(intent);
    }

    private void initView() {
        noBack = getIntent().getBooleanExtra("h5_noback", false);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        backLayout = (FrameLayout) findViewById(R.id.fl_toolbar_back_container);
        titleView = (TextView) findViewById(R.id.tv_toolbar_title);
        if (noBack) {
            backLayout.setVisibility(View.INVISIBLE);
        }
        if (backLayout != null) {
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web);

        initView();
        initWebSettings();
        // The url is loaded only after initWebSettings, so JavaScript, storage and the chrome
        // client are in place for the first page.
        url = getIntent().getStringExtra("url");
        if (CheckUtils.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
