/*
 * Connects ChangeHostActivity's view fields to the views with matching ids in the given source.
 * Taps on the scan and reset views go to the activity's clickEvent through debouncing listeners.
 * unbind undoes this by clearing the fields and both listeners, and it can run only once per
 * binding.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;

public class ChangeHostActivity_ViewBinding implements Unbinder {
    private ChangeHostActivity target;

    /**
     * These hold the two views that got click listeners, so unbind can remove those listeners
     * after the target fields are cleared.
     */
    private View view2131297976;
    private View view2131297957;

    public ChangeHostActivity_ViewBinding(final ChangeHostActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when an id is missing from the layout, so every listed view must
        // exist in the source.
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_scan, "field 'mTvScan' and method 'clickEvent'");
        target.mTvScan = Utils.castView(view, R.id.tv_scan, "field 'mTvScan'", TextView.class);
        view2131297976 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickEvent(v);
            }
        });
        target.mTvHost = Utils.findRequiredViewAsType(source, R.id.tv_host, "field 'mTvHost'", TextView.class);
        target.mTvHostTitle = Utils.findRequiredViewAsType(source, R.id.tv_host_title, "field 'mTvHostTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_reset, "field 'mTvReset' and method 'clickEvent'");
        target.mTvReset = Utils.castView(view, R.id.tv_reset, "field 'mTvReset'", TextView.class);
        view2131297957 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickEvent(v);
            }
        });
    }

    @Override
    public void unbind() {
        ChangeHostActivity target = this.target;
        // A second unbind finds target null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvTip = null;
        target.mTvScan = null;
        target.mTvHost = null;
        target.mTvHostTitle = null;
        target.mTvReset = null;

        view2131297976.setOnClickListener(null);
        view2131297976 = null;
        view2131297957.setOnClickListener(null);
        view2131297957 = null;
    }
}
