/*
 * Connects SystemPermissionActivity's annotated fields and its click method to the inflated view
 * tree. The constructor looks up each view under the source root and assigns it to the activity.
 * It then attaches a debouncing listener to six views, and every listener forwards the tapped view
 * to the activity's click method, which switches on the view id. unbind reverses this: it nulls
 * the activity's view fields, detaches each listener and drops its own references. It can be
 * called only once.
 */
package com.fenrebex.personneltreasure.activity.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;

public class SystemPermissionActivity_ViewBinding implements Unbinder {
    private SystemPermissionActivity target;

    /**
     * The view2131… fields keep the views that received a listener, so unbind can detach each
     * listener later.
     */
    private View view2131298001;
    private View view2131297004;
    private View view2131296903;
    private View view2131296982;
    private View view2131297065;
    private View view2131296670;

    /**
     * Utils.findRequiredViewAsType throws IllegalStateException, naming the quoted field, when the
     * id is absent under source or has the wrong type, so a layout mismatch fails at bind time
     * rather than as a later null dereference.
     */
    public SystemPermissionActivity_ViewBinding(final SystemPermissionActivity target, View source) {
        this.target = target;

        View view;
        target.tvPhoto = Utils.findRequiredViewAsType(source, R.id.tv_photo, "field 'tvPhoto'", TextView.class);
        target.tvCamera = Utils.findRequiredViewAsType(source, R.id.tv_camera, "field 'tvCamera'", TextView.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        target.tvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'tvTel'", TextView.class);
        target.tvCameraStatus = Utils.findRequiredViewAsType(source, R.id.tv_camera_status, "field 'tvCameraStatus'", TextView.class);
        target.tvLocationStatus = Utils.findRequiredViewAsType(source, R.id.tv_location_status, "field 'tvLocationStatus'", TextView.class);
        target.tvTelStatus = Utils.findRequiredViewAsType(source, R.id.tv_tel_status, "field 'tvTelStatus'", TextView.class);
        target.tvPhotoStatus = Utils.findRequiredViewAsType(source, R.id.tv_photo_status, "field 'tvPhotoStatus'", TextView.class);
        target.llTip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'llTip'", LinearLayout.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        // tv_setting is both a bound field and a click target. It is looked up once, cast for the
        // field, and the same instance is kept for listener removal.
        view = Utils.findRequiredView(source, R.id.tv_setting, "field 'tvSetting' and method 'click'");
        target.tvSetting = Utils.castView(view, R.id.tv_setting, "field 'tvSetting'", TextView.class);
        view2131298001 = view;
        // DebouncingOnClickListener drops further clicks until the main thread runs its reset, so
        // a quick double tap calls click only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        // The four row layouts are click targets only. They are not assigned to the activity, just
        // remembered here for unbind.
        view = Utils.findRequiredView(source, R.id.rl_photo, "method 'click'");
        view2131297004 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_camera, "method 'click'");
        view2131296903 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_location, "method 'click'");
        view2131296982 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_tel, "method 'click'");
        view2131297065 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'click'");
        view2131296670 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
    }

    /**
     * Clearing target first and checking it makes a second call throw IllegalStateException
     * instead of touching fields that were already nulled.
     */
    @Override
    public void unbind() {
        SystemPermissionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPhoto = null;
        target.tvCamera = null;
        target.tvLocation = null;
        target.tvTel = null;
        target.tvCameraStatus = null;
        target.tvLocationStatus = null;
        target.tvTelStatus = null;
        target.tvPhotoStatus = null;
        target.llTip = null;
        target.tvTip = null;
        target.tvSetting = null;

        // Setting each listener to null removes the anonymous listener, which captures target, so
        // the view no longer keeps the activity reachable.
        view2131298001.setOnClickListener(null);
        view2131298001 = null;
        view2131297004.setOnClickListener(null);
        view2131297004 = null;
        view2131296903.setOnClickListener(null);
        view2131296903 = null;
        view2131296982.setOnClickListener(null);
        view2131296982 = null;
        view2131297065.setOnClickListener(null);
        view2131297065 = null;
        view2131296670.setOnClickListener(null);
        view2131296670 = null;
    }
}
