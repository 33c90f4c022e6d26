/*
 * Connects StaffCodeActivity's annotated fields and click handler to the views found under a
 * source view, and undoes that on unbind. The constructor finds each required view by id, casts
 * it, stores it in the target's field, and routes taps on the login and get-code views to
 * target.onClick through debouncing listeners that filter rapid repeat clicks. unbind clears those
 * fields and listeners and may run only once.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;

public class StaffCodeActivity_ViewBinding implements Unbinder {

    private StaffCodeActivity target;

    /**
     * Kept so unbind can remove the click listener after the target's field has been cleared.
     */
    private View tvLoginView;

    private View tvGetCodeView;

    public StaffCodeActivity_ViewBinding(StaffCodeActivity target, View source) {
        this.target = target;

        target.mEtStaff = Utils.findRequiredViewAsType(source, R.id.et_staff, "field 'mEtStaff'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'mTvLogin' and method 'onClick'");
        target.mTvLogin = Utils.castView(view, R.id.tv_login, "field 'mTvLogin'", TextView.class);
        tvLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'mTvGetCode' and method 'onClick'");
        target.mTvGetCode = Utils.castView(view, R.id.tv_get_code, "field 'mTvGetCode'", TextView.class);
        tvGetCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'mTvInfo'", TextView.class);
    }

    public void unbind() {
        StaffCodeActivity target = this.target;
        // A second unbind throws IllegalStateException because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mEtStaff = null;
        target.mTvLogin = null;
        target.mTvGetCode = null;
        target.mTvInfo = null;
        tvLoginView.setOnClickListener(null);
        tvLoginView = null;
        tvGetCodeView.setOnClickListener(null);
        tvGetCodeView = null;
    }
}
