/*
 * Extends the OK bar with an all-items check box and a two-step button. While allSelected is false
 * the button shows allText and the check row is invisible. The first tap switches to allSelected,
 * showing okText and the check row; only a later tap reaches the OK listener. Toggling the check
 * box flips checked and reports it through OnSelectAllListener, which also hears every
 * setAllSelected call.
 */
package com.fenrebex.personneltreasure.fragment.commonfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrebex.personneltreasure.R;

public class SelectedAllItemOKFragment extends SelectedItemOKFragment {

    private LinearLayout checkContainer;

    private ImageView checkIcon;

    /**
     * Mirrors the check icon image; setChecked keeps the two in step.
     */
    private boolean checked = false;

//    切换 按钮文本的标志, 为 true 时点 "OK" 按钮 提交
    private boolean allSelected = false;

//    未全选时 按钮显示的文本
    private String allText;

    private OnSelectAllListener selectAllListener;


    /**
     * Needs checkIcon, so it only runs once initViews has bound it.
     */
    private void toggleChecked() {
        checked = !checked;
        checkIcon.setImageResource(checked ? R.drawable.ic_shape_selected : R.drawable.ic_shape_normal);
    }


    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Replaces the click listener set in super.initViews, so the first tap only switches
        // state.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allSelected) {
                    setAllSelected(true);
                } else {
                    if (getListener() != null) {
                        getListener().onOkClicked();
                    }
                }
            }
        });

        checkContainer = (LinearLayout) view.findViewById(R.id.layout_all);
        checkIcon = (ImageView) view.findViewById(R.id.iv_check);

        checkContainer.setVisibility(View.VISIBLE);

        // Shared by the row, the icon and the label so a tap on any of them toggles once.
        View.OnClickListener checkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChecked();
                if (selectAllListener != null) {
                    selectAllListener.onCheckedChanged(checked);
                }
            }
        };

        checkContainer.setOnClickListener(checkListener);
        checkIcon.setOnClickListener(checkListener);
        view.findViewById(R.id.text_all).setOnClickListener(checkListener);

        // Applies flags stored before the view existed.
        setChecked(checked);

        // While not all selected this hides the check row again, overriding the VISIBLE set above.
        setAllSelected(allSelected);
    }

    public interface OnSelectAllListener {
//        勾选状态切换后的回调
        void onCheckedChanged(boolean checked);
//        手动 设置 AllSelected 后的回调
        void onAllSelectedChanged(boolean allSelected);
    }


    public String getAllText() {
        return allText;
    }

    public SelectedAllItemOKFragment setAllText(String allText) {
        this.allText = allText;
        return this;
    }

    public SelectedAllItemOKFragment setSelectAllListener(OnSelectAllListener listener) {
        this.selectAllListener = listener;
        return this;
    }

    /**
     * Also fires onAllSelectedChanged, including the call made from initViews.
     */
    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;

        if (okButton != null) {
            okButton.setText(allSelected ? getOkText() : getAllText());
        }

        if (checkContainer != null) {
            checkContainer.setVisibility(this.allSelected ? View.VISIBLE : View.INVISIBLE);
        }

        if (selectAllListener != null) {
            selectAllListener.onAllSelectedChanged(allSelected);
        }
    }

//    是否默认全选
    public SelectedAllItemOKFragment setChecked(boolean checked) {
        // With the icon bound, the field is first set to the opposite so toggleChecked flips it
        // back and redraws the icon; e.g. setChecked(true) stores false, then toggles to true with
        // the selected image. Before binding only the field is stored.
        this.checked = checked;
        if (checkIcon != null) {
            this.checked = !checked;
            toggleChecked();
        }
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
