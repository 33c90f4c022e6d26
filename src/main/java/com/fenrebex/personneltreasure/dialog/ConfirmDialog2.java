/*
 * Shows a non-cancellable prompt with a single confirm area, built and displayed as soon as it is
 * constructed. The constructor stores the Context, inflates the layout, wires the confirm click
 * and calls show(). Because the listener is read only when the area is clicked, a
 * setConfirmListener call chained after the constructor still takes effect. Clicking confirm
 * dismisses the dialog and then runs the callback.
 */
package com.fenrebex.personneltreasure.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.util.DeviceUtil;

/**
 * 带确认按钮的提示对话框，创建后立即显示.
 */
public class ConfirmDialog2 extends Dialog {

    private Context context;


    // 监听器
    private ConfirmCallback confirmListener;

    public ConfirmDialog2(Context context) {
        // Delegates to the two-argument constructor with a fixed theme resource id.
        this(context, 2131689655);
    }

    public ConfirmDialog2(Context context, int theme) {
        super(context, theme);
        // Must be assigned before initView, which uses it for the inflater and for dp conversion.
        this.context = context;
        initView();
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(2131427548, null);

        // The content is set directly here rather than in onCreate, so it exists before show().
        setContentView(view);

        //设置不可取消
        setCancelable(false);

        // Since the dialog is not cancellable, this click is the only way shown here to close it.
        view.findViewById(R.id.style1_confirm_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });

        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            // dialog左右两边需要留出空间
            getWindow().getDecorView().setPadding(DeviceUtil.dp2px(context, 20), 0, DeviceUtil.dp2px(context, 20), 0);
            getWindow().setAttributes(params);
        }


        // The dialog is displayed before the constructor returns.
        show();
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

    public ConfirmDialog2 setConfirmListener(ConfirmCallback confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

}
