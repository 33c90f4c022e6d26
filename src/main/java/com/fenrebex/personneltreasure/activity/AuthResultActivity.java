/*
 * Shows the result of an authentication step. The static starter puts a title and a message into
 * the Intent extras "title" and "message". onCreate reads them back, shows the title in the
 * toolbar and the message in the bound TextView, and uses a fixed fallback text when the message
 * is empty.
 */
package com.fenrebex.personneltreasure.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.util.CheckUtils;

/**
 * 认证结果界面.
 */
public class AuthResultActivity extends ToolbarActivity{

    /**
     * Filled in by AuthResultActivity_ViewBinding from the tv_message view.
     */
    @BindView(R.id.tv_message)
    TextView mTvMessage;

    /**
     * 打开界面.
     *
     * @param context 上下文
     * @param title 标题
     * @param message 显示的信息
     */
    public static void startAuthResult(final Context context, String title, String message) {
        Intent intent = new Intent(context, AuthResultActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_result);

        Intent intent = getIntent();
        String title = "";
        String message = "";
        // The defaults stay in place only when there is no Intent. A missing extra still yields
        // null from getStringExtra.
        if (intent != null) {
            title = getIntent().getStringExtra("title");
            message = getIntent().getStringExtra("message");
        }
        // Covers both a null and an empty message, so the TextView never shows a blank result.
        message = CheckUtils.isEmpty(message) ? "未获取到相关信息" : message;
        setToolbarMiddleText(title);
        mTvMessage.setText(message);
    }
}
