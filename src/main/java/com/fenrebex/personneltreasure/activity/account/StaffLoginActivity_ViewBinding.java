/*
 * Binds StaffLoginActivity's annotated fields to views found under the given source view, and
 * wires the four clickable views to its single onClick. Clicks pass through
 * DebouncingOnClickListener, which drops further clicks that arrive in quick succession. The
 * clickable views are kept in fields so that unbind can remove their listeners. unbind nulls every
 * bound field and can run only once; a second call throws IllegalStateException.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;

public class StaffLoginActivity_ViewBinding implements Unbinder {
    /**
     * Activity that receives the bindings. It is null after unbind, which is how a repeated unbind
     * is detected.
     */
    private StaffLoginActivity target;

    /**
     * Kept only so unbind can detach their click listeners.
     */
    private View viewLogin;
    private View viewForgetPassword;
    private View viewImageCode;
    private View viewPasswordEye;

    public StaffLoginActivity_ViewBinding(final StaffLoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with an error naming the field if the id is missing from
        // the layout or the view has another type.
        target.mEtStaff = Utils.findRequiredViewAsType(source, R.id.et_staff, "field 'mEtStaff'", EditText.class);
        target.mEtPsd = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPsd'", EditText.class);
        target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
        target.mTvAgree = Utils.findRequiredViewAsType(source, R.id.tv_agree, "field 'mTvAgree'", TextView.class);
        // Clickable views are looked up untyped first, so the same view serves as the field value
        // after castView and as the listener holder.
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'mTvLogin' and method 'onClick'");
        target.mTvLogin = Utils.castView(view, R.id.tv_login, "field 'mTvLogin'", TextView.class);
        viewLogin = view;
        // Every click target forwards to the one onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvStaffNo = Utils.findRequiredViewAsType(source, R.id.tv_staff_no, "field 'mTvStaffNo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'mTvForgetPassword' and method 'onClick'");
        target.mTvForgetPassword = Utils.castView(view,R.id.tv_forget_password, "field 'mTvForgetPassword'", TextView.class);
        viewForgetPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLlImageCode = Utils.findRequiredViewAsType(source, R.id.ll_image_code, "field 'mLlImageCode'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_image_code, "field 'mIvImageCode' and method 'onClick'");
        target.mIvImageCode = Utils.castView(view, R.id.iv_image_code, "field 'mIvImageCode'", ImageView.class);
        viewImageCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_password_eye, "field 'mIvPasswordEye' and method 'onClick'");
        target.mIvPasswordEye = Utils.castView(view, R.id.iv_password_eye, "field 'mIvPasswordEye'", ImageView.class);
        viewPasswordEye = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mCbLogin = Utils.findRequiredViewAsType(source, R.id.cb_login, "field 'mCbLogin'", CheckBox.class);
    }

    @Override
    public void unbind() {
        StaffLoginActivity target = this.target;
        // target is nulled next, so a second call fails here instead of touching cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtStaff = null;
        target.mEtPsd = null;
        target.mEtCode = null;
        target.mTvAgree = null;
        target.mTvLogin = null;
        target.mTvStaffNo = null;
        target.mTvForgetPassword = null;
        target.mLlImageCode = null;
        target.mIvImageCode = null;
        target.mIvPasswordEye = null;
        target.mCbLogin = null;

        // Removing the listeners drops the views' references back to the activity, which the
        // anonymous listeners hold through target.
        viewLogin.setOnClickListener(null);
        viewLogin = null;
        viewForgetPassword.setOnClickListener(null);
        viewForgetPassword = null;
        viewImageCode.setOnClickListener(null);
        viewImageCode = null;
        viewPasswordEye.setOnClickListener(null);
        viewPasswordEye = null;
    }
}
