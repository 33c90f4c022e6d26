/*
 * Binds DeleteAccountActivity's company text and confirm button, and forwards debounced clicks on
 * the button to clickEvent. unbind clears both fields and detaches the listener, and it throws if
 * called twice.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;

public class DeleteAccountActivity_ViewBinding implements Unbinder {
  private DeleteAccountActivity target;

  private View tvSureView;

  public DeleteAccountActivity_ViewBinding(final DeleteAccountActivity target, View source) {
    this.target = target;

    View view;
    target.mCompanyTv = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'mCompanyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'mSureTv' and method 'clickEvent'");
    target.mSureTv = Utils.castView(view, R.id.tv_sure, "field 'mSureTv'", TextView.class);
    // Kept so unbind can remove the listener after the target's field has been nulled.
    tvSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickEvent(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DeleteAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCompanyTv = null;
    target.mSureTv = null;

    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
