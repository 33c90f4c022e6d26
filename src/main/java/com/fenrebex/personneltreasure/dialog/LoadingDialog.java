/*
 * Progress dialog that shows its message in the tv_message view of a custom layout and keeps that
 * view in step with later setMessage calls.
 */
package com.fenrebex.personneltreasure.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;

/**
 * @ClassName: LoadingDialog
 * @Description: 加载进度弹窗
 */
public class LoadingDialog extends ProgressDialog {

    private TextView messageView;

    private String message;

    public LoadingDialog(Context context, boolean cancelable, String message) {
        super(context, 2131689654);
        super.setCancelable(cancelable);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        messageView = findViewById(R.id.tv_message);
        // Shows the message given to the constructor once the layout exists.
        messageView.setText(this.message);
    }

    @Override
    public void setMessage(CharSequence message) {
        // Before onCreate, messageView is still null, so only the superclass receives the text.
        // The custom view then shows the constructor's message when it is created.
        super.setMessage(message);
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
