/*
 * Bottom bar with one OK button whose text and click listener can be set before or after the view
 * exists. onViewCreated calls initViews, which binds the button, applies the stored text and
 * attaches a click handler that forwards to OnOkClickListener. Subclasses override initViews to
 * change the click behaviour.
 */
package com.fenrebex.personneltreasure.fragment.commonfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.base.BaseHttpFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

public class SelectedItemOKFragment extends BaseHttpFragment {

    /**
     * Defaults to the confirm string until setOkText replaces it.
     */
    private String okText = AppHelper.getString(R.string.confirm);

    private OnOkClickListener listener;

    protected Button okButton;


    public String getOkText() {
        return okText;
    }

    protected OnOkClickListener getListener() {
        return listener;
    }


//    设置 默认按钮, 子类 可 重写
    protected void initViews(View view) {
        okButton = (Button) view.findViewById(R.id.button_ok);

        // Applies text set before the view existed.
        setOkText(okText);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after the view is created.
                if (listener != null) {
                    listener.onOkClicked();
                }
            }
        });
    }

//    确定按钮 点击回调
    public interface OnOkClickListener {
        void onOkClicked();
    }

    /**
     * Stores the text and updates the button only if it is already bound.
     */
    public SelectedItemOKFragment setOkText(String okText) {
        this.okText = okText;
        if (okButton != null) {
            okButton.setText(okText);
        }
        return this;
    }

    public SelectedItemOKFragment setOnOkClickListener(OnOkClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_ok, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
