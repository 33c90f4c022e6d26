/*
 * Web screen that takes all page handling from WebViewActivity but closes outright on back instead
 * of running the inherited back handling.
 */
package com.fenrebex.personneltreasure.activity.webview;

import android.content.Context;
import android.content.Intent;

import com.fenrebex.personneltreasure.util.CheckUtils;

public class BackWebActivity extends WebViewActivity {
    /**
     * Returns without opening anything for a null context or an empty url.
     */
    public static void startWithTitle(Context context, String url, String title) {
        if (context == null || CheckUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BackWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
