/*
 * Configurable alert dialog with a type icon and either a single confirm button or a left/right
 * button pair. Callers pick the content with one of the show methods, which only store fields and
 * return this, then attach listeners and call show(). onCreate reads those fields once, so changes
 * made after the dialog is created are not displayed. A non-null confirmText selects the single
 * button, while a non-null leftText together with rightText selects the pair. Each button
 * dismisses first when dismissOnClick is true, then calls its own listener.
 */
package com.fenrebex.personneltreasure.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.DeviceUtil;

/**
 * @ClassName: MessageDialog3
 * @Description: 通用提示弹窗
 */
public class MessageDialog3 extends android.support.v7.app.AppCompatDialog {

    /**
     * type is "ERROR", "QUESTION", "SUCCESS" or null, and it only chooses the icon.
     */
    private String type, title, message, confirmText, leftText, rightText;
    /**
     * Defaults to true, so the buttons close the dialog unless setDismissOnClick(false) is called.
     */
    private boolean dismissOnClick = true;
    private Context context;
    private View.OnClickListener confirmListener, leftListener, rightListener;

    public MessageDialog3(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    /**
     * 展示错误
     */
    public MessageDialog3 showError(String title, String message, String leftText, String rightText) {
        // Sets only the fields for the two-button layout. A confirmText stored by an earlier
        // showQuestion or showSuccess call stays set.
        this.type = "ERROR";
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        return this;
    }

    /**
     * 展示问题确认
     */
    public MessageDialog3 showQuestion(String title, String message, String confirmText) {
        // Sets only the single-button fields. leftText and rightText from an earlier showError
        // call stay set.
        this.type = "QUESTION";
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        return this;
    }


    /**
     * 展示成功
     */
    public MessageDialog3 showSuccess(String title, String message, String confirmText) {
        this.type = "SUCCESS";
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        return this;
    }

    /**
     * 设置点击按钮后是否关闭弹窗，同时设置弹窗是否可取消
     */
    public MessageDialog3 setDismissOnClick(boolean dismissOnClick) {
        // Passing false also stops back-key and outside-touch cancelling, so the dialog then
        // closes only when a listener or caller calls dismiss().
        this.dismissOnClick = dismissOnClick;
        setCancelable(dismissOnClick);
        return this;
    }

    /**
     * 设置确定按钮回调
     */
    public MessageDialog3 setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    /**
     * 设置左侧按钮回调
     */
    public MessageDialog3 setLeftListener(View.OnClickListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    /**
     * 设置右侧按钮回调
     */
    public MessageDialog3 setRightListener(View.OnClickListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message_3);

        ImageView ivIcon = findViewById(R.id.icon_view);
        TextView tvTitle = findViewById(R.id.tv_title);
        // The translated default is replaced by the title field just below whenever tv_title is
        // found. A null title leaves the view empty.
        DynamicLanguageManager.getInstance().setTranslatedText(tvTitle, "ihr360_app_home_face_00008");

        TextView tvMessage = findViewById(R.id.tv_message);

        TextView tvConfirm = findViewById(R.id.tv_confirm);
        LinearLayout layChose = findViewById(R.id.lay_chose);
        TextView tvQuestion = findViewById(R.id.question);
        TextView tvRead = findViewById(R.id.read_tip);


        // 根据类型设置图标
        if (ivIcon != null) {
            // Any other type, including null when no show method was called, keeps whatever icon
            // the layout defines.
            if ("SUCCESS".equals(type)) {
                ivIcon.setImageResource(R.drawable.ic_success);
            } else if ("QUESTION".equals(type)) {
                ivIcon.setImageResource(R.drawable.ic_question);
            }else if ("ERROR".equals(type)) {
                ivIcon.setImageResource(R.drawable.ic_error);
            }
        }

        if (tvTitle != null) {
            tvTitle.setText(title);
        }

        if (tvMessage != null) {
            tvMessage.setText(message);
        }

        // This is the showQuestion/showSuccess path: it hides the left/right pair and uses
        // tv_confirm alone.
        if (confirmText != null) {
            if (layChose != null) {
                layChose.setVisibility(View.GONE);
            }

            if (tvConfirm != null) {
                tvConfirm.setText(confirmText);
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dismissOnClick) {
                            dismiss();
                        }
                        // The listener receives the clicked view, and it still runs when
                        // dismissOnClick is false and the dialog stays open.
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                    }
                });
            }

        }

        // This is the showError path: it hides tv_confirm, uses read_tip as the left button and
        // uses question as the right one.
        if (leftText != null && rightText != null) {
            if (tvConfirm != null) {
                tvConfirm.setVisibility(View.GONE);
            }

            if (tvRead != null) {
                tvRead.setText(leftText);
                tvRead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dismissOnClick) {
                            dismiss();
                        }
                        if (leftListener != null) {
                            leftListener.onClick(v);
                        }
                    }
                });
            }

            if (tvQuestion != null) {
                tvQuestion.setText(rightText);
                tvQuestion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dismissOnClick) {
                            dismiss();
                        }

                        if (rightListener != null) {
                            rightListener.onClick(v);
                        }
                    }
                });
            }
        }

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The window is full width, minus 30dp of padding on each side.
            getWindow().getDecorView().setPadding(DeviceUtil.dp2px(context, 30), 0, DeviceUtil.dp2px(context, 30), 0);
            this.getWindow().setAttributes(lp);
        }

    }
}
