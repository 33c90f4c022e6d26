/*
 * Binds CustomLoadingFragment's six view fields to their views by id and clears them again. The
 * constructor looks up each required view and casts it to its field type; unbind drops the target
 * and nulls every field.
 */
package com.fenrebex.personneltreasure.fragment.loading;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;

public class CustomLoadingFragment_ViewBinding implements Unbinder {
    private CustomLoadingFragment target;

    /**
     * Utils.findRequiredViewAsType fails with an exception naming the field when the id is absent
     * from the layout, so the layout must contain all six views.
     */
    public CustomLoadingFragment_ViewBinding(CustomLoadingFragment target, View source) {
        this.target = target;

        target.ivLoadingData = Utils.findRequiredViewAsType(source, R.id.iv_loading_data, "field 'ivLoadingData'", ImageView.class);
        target.ivEmptyData = Utils.findRequiredViewAsType(source, R.id.iv_empty_data, "field 'ivEmptyData'", ImageView.class);
        target.llEmptyData = Utils.findRequiredViewAsType(source, R.id.ll_empty_data, "field 'llEmptyData'", LinearLayout.class);
        target.ivRetryLoadingData = Utils.findRequiredViewAsType(source, R.id.iv_retry_loading_data, "field 'ivRetryLoadingData'", ImageView.class);
        target.llLoadingData = Utils.findRequiredViewAsType(source, R.id.ll_loading_data, "field 'llLoadingData'", LinearLayout.class);
        target.llRetryLoadingData = Utils.findRequiredViewAsType(source, R.id.ll_retry_loading_data, "field 'llRetryLoadingData'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        CustomLoadingFragment target = this.target;
        // target is cleared before the fields, so a second unbind throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // With these nulled, the fragment's null checks on ivLoadingData make later show calls
        // no-ops.
        target.ivLoadingData = null;
        target.ivEmptyData = null;
        target.llEmptyData = null;
        target.ivRetryLoadingData = null;
        target.llLoadingData = null;
        target.llRetryLoadingData = null;
    }
}
