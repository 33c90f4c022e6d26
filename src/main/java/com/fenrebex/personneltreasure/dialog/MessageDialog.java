/*
 * Shows a message under a translated header in a full-width window with side padding. setMessage
 * can be called before or after show(): it stores the text and updates the view once onCreate has
 * looked it up.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.DeviceUtil;

public class MessageDialog extends android.support.v7.app.AppCompatDialog {

    private Context context;

    private TextView messageView;

    private String message;


    public MessageDialog(Context context) {
        super(context, 2131689655);

        this.context = context;
    }

    /**
     * Before onCreate, messageView is null, so the text is stored and applied when the layout is
     * inflated.
     */
    public MessageDialog setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }

        return this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427573);

        TextView titleView = (TextView) findViewById(R.id.headerView);
        // The header text comes from the language manager by key.
        DynamicLanguageManager.getInstance().setTranslatedText(titleView, "ihr360_app_public_00031");
        messageView = (TextView) findViewById(R.id.title);
        if (messageView != null) {
            // The message is applied even when null, which clears the layout's text.
            messageView.setText(message);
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
