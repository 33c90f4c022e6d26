/*
 * Web screen for help pages that adds a message icon on the toolbar's right which opens the
 * feedback screen; page display comes from WebViewActivity.
 */
package com.fenrebex.personneltreasure.activity.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.FeedbackActivity;
import com.fenrebex.personneltreasure.util.CheckUtils;

public class HelpWebActivity extends WebViewActivity {
    /**
     * Opens nothing for a null context or an empty url; it uses the same "url" and "title" extra
     * keys as the other web screens in this package.
     */
    public static void startWithTitle(Context context, String url, String title) {
        if (context == null || CheckUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, HelpWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarRightImage(R.drawable.personnel_icon_message);
        setToolbarRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Feedback opens on top without finishing this screen, so going back from it
                // returns to the help page.
                startActivity(new Intent(HelpWebActivity.this, FeedbackActivity.class));
            }
        });
    }
}
