/*
 * Displays a message with one clickable button area whose behavior the caller supplies. onCreate
 * inflates the layout, applies any stored message text and listener, and sizes the window.
 * setClickListener stores the listener and, if the layout already exists, attaches it at once, so
 * it works before or after the first show. Nothing in this class dismisses the dialog, so the
 * caller's listener decides when it closes.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.util.DeviceUtil;

/**
 * 确认对话框，使用准备自定义的Dialog布局文件.
 */
public class MessageDialog2 extends android.support.v7.app.AppCompatDialog {

    // 控件
    private TextView messageView;
    /**
     * Null until onCreate runs.
     */
    private LinearLayout buttonLayout;
    private Context context;

    // 数据
    private String messageText;

    // 监听器
    private View.OnClickListener clickListener;

    public MessageDialog2(Context context) {
        super(context, 2131689655);
        this.context = context;
    }

    /**
     * 设置确定监听器.
     *
     * @param listener 确定监听器
     */
    public MessageDialog2 setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        // Only true after onCreate; before that, onCreate attaches the stored listener instead.
        if (buttonLayout != null) {
            buttonLayout.setOnClickListener(listener);
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置dialog的布局文件
        setContentView(2131427545);

        buttonLayout = (LinearLayout) findViewById(R.id.dialog_confirm_layout);

        this.messageView = (TextView) findViewById(R.id.message_tv);

        // Without stored text, the layout's own text stays in place.
        if (messageView != null && messageText != null) {
            messageView.setText(messageText);
        }

        // Covers listeners that were set before the dialog was created.
        if (buttonLayout != null && clickListener != null) {
            buttonLayout.setOnClickListener(clickListener);
        }

        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            // dialog左右两边需要留出空间
            getWindow().getDecorView().setPadding(DeviceUtil.dp2px(context, 50), 0, DeviceUtil.dp2px(context, 50), 0);
            getWindow().setAttributes(params);
        }
    }

}
