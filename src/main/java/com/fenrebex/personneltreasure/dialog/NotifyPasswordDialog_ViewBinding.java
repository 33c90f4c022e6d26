/*
 * Binds `NotifyPasswordDialog`'s message, change text and close icon, and routes clicks on the
 * latter two to the dialog's `onClick` through debouncing listeners. `unbind` nulls the fields and
 * removes the listeners once, and a second call throws.
 */
package com.fenrebex.personneltreasure.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;

public class NotifyPasswordDialog_ViewBinding implements Unbinder {
  private NotifyPasswordDialog target;

  /**
   * Held so `unbind` can detach the listeners set in the constructor.
   */
  private View changeView;
  private View closeView;

  public NotifyPasswordDialog_ViewBinding(final NotifyPasswordDialog target, View source) {
    this.target = target;

    View view;
    // The message view has no handler, so it is only found and cast.
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.dialog_new_content, "field 'mTvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_staff_tv_change, "field 'mTvChange' and method 'onClick'");
    target.mTvChange = Utils.castView(view, R.id.dialog_staff_tv_change, "field 'mTvChange'", TextView.class);
    changeView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap opens the change
    // screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_staff_iv_close, "field 'mIvClose' and method 'onClick'");
    target.mIvClose = Utils.castView(view, R.id.dialog_staff_iv_close, "field 'mIvClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NotifyPasswordDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing `target` before anything else is what makes the null check above reject a repeated
    // `unbind`.
    this.target = null;

    target.mTvContent = null;
    target.mTvChange = null;
    target.mIvClose = null;

    changeView.setOnClickListener(null);
    changeView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
