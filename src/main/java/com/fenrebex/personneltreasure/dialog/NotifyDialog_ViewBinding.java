/*
 * Binds `NotifyDialog`'s message view and hooks its three clickable views to the dialog's
 * `onClick` through debouncing listeners. `unbind` clears the field and the listeners once, and
 * throws if called again.
 */
package com.fenrebex.personneltreasure.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;

public class NotifyDialog_ViewBinding implements Unbinder {
  private NotifyDialog target;

  /**
   * Kept only for removing listeners in `unbind`; none of these views is stored on the dialog.
   */
  private View hotlineView;
  private View titleView;
  private View callView;

  public NotifyDialog_ViewBinding(final NotifyDialog target, View source) {
    this.target = target;

    View view;
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.dialog_new_content, "field 'mTvContent'", TextView.class);
    // Described as "method 'onClick'" because the dialog has no field for this view, only the
    // click handler.
    view = Utils.findRequiredView(source, R.id.tv_new_hotline, "method 'onClick'");
    hotlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_new_title, "method 'onClick'");
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_new_call, "method 'onClick'");
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NotifyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling `target` first makes a second `unbind` fail at the check above.
    this.target = null;

    target.mTvContent = null;

    hotlineView.setOnClickListener(null);
    hotlineView = null;
    titleView.setOnClickListener(null);
    titleView = null;
    callView.setOnClickListener(null);
    callView = null;
  }
}
