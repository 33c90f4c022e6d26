/*
 * Shows sign-in shift choices as rows of an abbreviation plus work times, with a checkbox on each
 * row only when multiple shifts are allowed. Whether multi-select applies is read from
 * AppPreferences once, in the constructor. setSelectedIds supplies the ids that the checkboxes
 * reflect on the next bind.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.bean.sign.SignShiftEntity;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.List;

/**
 * 签到选班适配器
 */

public class SelectDialoAdapter<T> extends BaseQuickAdapter<T,BaseViewHolder> {

    private boolean allowMultiple;
    private List<String> selectedIds;

    public SelectDialoAdapter(Context context) {
        super(com.fenrebex.personneltreasure.R.layout.item_select_dialog);
        if (AppPreferences.getInstance().getSignWebCondition().isAllowMultiShift()) {
            this.allowMultiple = true;
        }
    }

    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Items of any other type are left unbound and keep whatever a recycled row showed.
        if (item instanceof SignShiftEntity) {

            SignShiftEntity signShiftEntity = (SignShiftEntity) item;
            StringBuilder builder = new StringBuilder();
            builder.append(signShiftEntity.getAbbr());
            if (allowMultiple) {
                CheckBox checkBox = helper.getView(R.id.checkbox);
                checkBox.setVisibility(View.VISIBLE);
                // The checkbox state is set on every path, so a recycled row never keeps an
                // earlier tick.
                if (CheckUtils.isNotEmpty(selectedIds)) {
                    if (selectedIds.contains(signShiftEntity.getId())) {
                        checkBox.setChecked(true);
                    }else {
                        checkBox.setChecked(false);
                    }
                }else {
                    checkBox.setChecked(false);
                }
            }
            if (CheckUtils.isNotEmpty(signShiftEntity.getWorkTime())) {
                builder.append("   (");
                for (String time : signShiftEntity.getWorkTime()) {
                    builder.append(time);
                    // Example: abbreviation "A" with times {"09-12","13-18"} gives "A
                    // (09-12/13-18)". Each entry is compared by value with the last one, and that
                    // comparison decides whether it is followed by "/" or by the closing bracket.
                    if (time.equals(signShiftEntity.getWorkTime()[signShiftEntity.getWorkTime().length-1])) {
                        builder.append(")");
                    }else {
                        builder.append("/");
                    }
                }
            }
            helper.setText(2131297823,builder.toString());
        }
    }
}
