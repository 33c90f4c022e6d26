/*
 * Binds WorkbenchFragment's annotated fields to views in its inflated layout and routes clicks on
 * three of them to its onClick. The constructor looks up each required view by id, failing with
 * the given description if the view is missing or has the wrong type, and keeps the three
 * clickable views so unbind can detach their listeners. unbind clears every bound field and those
 * listeners and may run only once, because the target is cleared and a second call throws
 * IllegalStateException.
 */
package com.fenrebex.personneltreasure.activity.home;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.widget.NoScrollViewPager;

public class WorkbenchFragment_ViewBinding implements Unbinder {

    /**
     * Cleared by unbind; a null value is how a repeated unbind is detected.
     */
    private WorkbenchFragment target;

    /**
     * These three views are kept only so unbind can remove their click listeners.
     */
    private View ivSettingView;
    private View toolbarRightView;
    private View companyNameView;

    public WorkbenchFragment_ViewBinding(final WorkbenchFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onClick'");
        target.ivSetting = Utils.castView(view, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
        ivSettingView = view;
        // DebouncingOnClickListener drops rapid repeat taps before passing the click to the
        // fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views without click handlers are looked up and cast in a single step and are not kept
        // here.
        target.tabWorkbench = Utils.findRequiredViewAsType(source, R.id.tab_workbench, "field 'tabWorkbench'", TabLayout.class);
        target.mLlTab = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'mLlTab'", RelativeLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", NoScrollViewPager.class);
        target.toolbarRl = Utils.findRequiredViewAsType(source, R.id.toolbar_rl, "field 'toolbarRl'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.toolbar_right, "field 'mToolbarRight' and method 'onClick'");
        target.mToolbarRight = Utils.castView(view, R.id.toolbar_right, "field 'mToolbarRight'", FrameLayout.class);
        toolbarRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mToolbarIvRight = Utils.findRequiredViewAsType(source, R.id.toolbar_iv_right, "field 'mToolbarIvRight'", ImageView.class);
        target.mIvCompanyArrow = Utils.findRequiredViewAsType(source, R.id.iv_company_arrow, "field 'mIvCompanyArrow'", ImageView.class);
        target.toolbarMiddle = Utils.findRequiredViewAsType(source, R.id.toolbar_middle, "field 'toolbarMiddle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.m_ll_company_name, "field 'mMLlCompanyName' and method 'onClick'");
        target.mMLlCompanyName = Utils.castView(view, R.id.m_ll_company_name, "field 'mMLlCompanyName'", LinearLayout.class);
        companyNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Read into a local variable so the field can be cleared first while the fields of the
        // fragment are still nulled through the local reference.
        WorkbenchFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivSetting = null;
        target.tabWorkbench = null;
        target.mLlTab = null;
        target.mViewPager = null;
        target.toolbarRl = null;
        target.mToolbarRight = null;
        target.mToolbarIvRight = null;
        target.mIvCompanyArrow = null;
        target.toolbarMiddle = null;
        target.mMLlCompanyName = null;

        // Removing the listeners stops the views from holding a reference back to the fragment
        // through the click handlers.
        ivSettingView.setOnClickListener(null);
        ivSettingView = null;
        toolbarRightView.setOnClickListener(null);
        toolbarRightView = null;
        companyNameView.setOnClickListener(null);
        companyNameView = null;
    }
}
