/*
 * Wires a `NewStaffJoinDialog` to its layout. It looks up each view in `source` by id and stores
 * it in the dialog's fields. Clicks on the close icon and the change text are routed to the
 * dialog's `onClick` through debouncing listeners. `unbind` reverses this once, clearing the
 * fields and listeners, and a second call throws.
 */
package com.fenrebex.personneltreasure.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;

public class NewStaffJoinDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by `unbind`; null means the binding has already been released.
   */
  private NewStaffJoinDialog target;

  /**
   * Held only so `unbind` can remove the click listeners set here.
   */
  private View changeView;
  private View closeView;

  public NewStaffJoinDialog_ViewBinding(final NewStaffJoinDialog target, View source) {
    this.target = target;

    View view;
    // `findRequiredViewAsType` fails with the given description when the id is absent or the view
    // has another type, rather than leaving the field null.
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.dialog_staff_tips, "field 'mTvTips'", TextView.class);
    target.mTvStaffTip1 = Utils.findRequiredViewAsType(source, R.id.dialog_staff_tip1, "field 'mTvStaffTip1'", TextView.class);
    target.mTvStaffTip2 = Utils.findRequiredViewAsType(source, R.id.dialog_staff_tip2, "field 'mTvStaffTip2'", TextView.class);
    target.mTvStaffTip3 = Utils.findRequiredViewAsType(source, R.id.dialog_staff_tip3, "field 'mTvStaffTip3'", TextView.class);
    target.mTvStaffTip4 = Utils.findRequiredViewAsType(source, R.id.dialog_staff_tip4, "field 'mTvStaffTip4'", TextView.class);
    // A view that needs both a field and a click handler is found once, then cast and wired.
    view = Utils.findRequiredView(source, R.id.dialog_staff_iv_close, "field 'mIvClose' and method 'onClick'");
    target.mIvClose = Utils.castView(view, R.id.dialog_staff_iv_close, "field 'mIvClose'", ImageView.class);
    closeView = view;
    // `DebouncingOnClickListener` suppresses rapid repeat clicks, so a quick double tap reaches
    // `onClick` once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_staff_tv_change, "field 'mTvChange' and method 'onClick'");
    target.mTvChange = Utils.castView(view, R.id.dialog_staff_tv_change, "field 'mTvChange'", TextView.class);
    changeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NewStaffJoinDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // `target` is cleared before the fields, so the check above makes a second `unbind` throw.
    this.target = null;

    target.mTvTips = null;
    target.mTvStaffTip1 = null;
    target.mTvStaffTip2 = null;
    target.mTvStaffTip3 = null;
    target.mTvStaffTip4 = null;
    target.mIvClose = null;
    target.mTvChange = null;

    closeView.setOnClickListener(null);
    closeView = null;
    changeView.setOnClickListener(null);
    changeView = null;
  }
}
