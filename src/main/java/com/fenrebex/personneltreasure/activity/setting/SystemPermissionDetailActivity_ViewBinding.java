/*
 * Assigns SystemPermissionDetailActivity's icon, title, content and confirm views from the source
 * root. It routes taps on the confirm view through a debouncing listener to the activity's click
 * method. unbind nulls those fields, detaches the listener and throws IllegalStateException if it
 * is called a second time.
 */
package com.fenrebex.personneltreasure.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;

public class SystemPermissionDetailActivity_ViewBinding implements Unbinder {
    private SystemPermissionDetailActivity target;

    /**
     * Holds the confirm view so unbind can remove its listener.
     */
    private View view2131297731;

    public SystemPermissionDetailActivity_ViewBinding(final SystemPermissionDetailActivity target, View source) {
        this.target = target;

        View view;
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        // tv_confirm is both a field and a click target. It is looked up once, cast for the field,
        // and kept for listener removal.
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'click'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        view2131297731 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
    }

    /**
     * this.target is checked and cleared before the fields are nulled, which makes a repeated call
     * fail fast.
     */
    @Override
    public void unbind() {
        SystemPermissionDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.tvTitle = null;
        target.tvContent = null;
        target.tvConfirm = null;

        view2131297731.setOnClickListener(null);
        view2131297731 = null;
    }
}
