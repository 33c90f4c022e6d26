/*
 * Non-cancelable dialog about the account password, driven by `remainingCount`. At zero or below,
 * the close icon is hidden and a fixed translated message is shown, so the change action, which
 * opens `ChangePasswordActivity`, is the only way out. Above zero, the message is formatted with
 * the count and the count is colored blue. Views are bound in `onCreate` after `setContentView`,
 * and the window is sized to full width with 30dp side padding.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.ChangePasswordActivity;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.SpannableStringUtil;

public class NotifyPasswordDialog extends android.support.v7.app.AppCompatDialog {


    @BindView(R.id.dialog_new_content)
    TextView mTvContent;
    @BindView(R.id.dialog_staff_tv_change)
    TextView mTvChange;
    @BindView(R.id.dialog_staff_iv_close)
    ImageView mIvClose;

    private Context context;
    /**
     * Decides both the message and whether closing is offered; 0 or less hides the close icon.
     */
    private int remainingCount;

    public NotifyPasswordDialog(Context context, int remainingCount) {
        super(context, R.style.Theme_DefaultDialog);
        this.context = context;
        this.remainingCount = remainingCount;
    }


    @OnClick({R.id.dialog_staff_tv_change, R.id.dialog_staff_iv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_staff_tv_change: {//立即修改密码
                dismiss();
                ChangePasswordActivity.startActivity(context);
                break;
            }
            case R.id.dialog_staff_iv_close: {
                dismiss();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_password);
        ButterKnife.bind(this);

        // Together with the hidden close icon, this leaves the change action as the only exit when
        // the count is zero or below.
        setCancelable(false);


        // The button label comes from a translation key instead of the layout text.
        DynamicLanguageManager.getInstance().setTranslatedText(mTvChange, "ihr360_app_home_00036");
        if (remainingCount <= 0) {
            mIvClose.setVisibility(View.GONE);
            String content = DynamicLanguageManager.getInstance().translate("ihr360_app_home_00034");
            mTvContent.setText(content);
        } else {
            // Only the number is wrapped in the blue color span; the rest of the message stays
            // plain.
            SpannableStringBuilder countSpan = SpannableStringUtil.addForeColorSpan(new SpannableStringBuilder(String.valueOf(remainingCount)), CommonUtil.getColor(R.color.default_blue_color));
            String message = String.format(DynamicLanguageManager.getInstance().translate("ihr360_app_home_00035"), remainingCount);
            //获取字符串中被拼接的数字位置
            int end = message.indexOf(String.valueOf(remainingCount));
            // With count 3 and a formatted message "X3Y", `end` is 1, so `before` is "X" and
            // `after` is "Y". The blue "3" is then put back between them.
            String before = message.substring(0, end);
            String after = message.substring(end + String.valueOf(remainingCount).length());

            SpannableStringBuilder styled = new SpannableStringBuilder();
            styled.append(before).append(countSpan).append(after);
            mTvContent.setText(styled);

        }


        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Full width plus 30dp of side padding on the decor view leaves a margin at each side.
            getWindow().getDecorView().setPadding(DeviceUtil.dp2px(context, 30), 0, DeviceUtil.dp2px(context, 30), 0);
            getWindow().setAttributes(params);
        }
    }
}
