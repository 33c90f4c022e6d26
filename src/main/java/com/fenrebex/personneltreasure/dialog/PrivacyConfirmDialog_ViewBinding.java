/*
 * Links PrivacyConfirmDialog's view fields to views found by id in the layout, and every id must
 * exist. It attaches debounced click handlers to both buttons that forward to the dialog's
 * onClick. unbind undoes all of this once, clearing fields and handlers, and throws if called
 * again.
 */
package com.fenrebex.personneltreasure.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;

public class PrivacyConfirmDialog_ViewBinding implements Unbinder {
  private PrivacyConfirmDialog target;

  /**
   * Button views are kept so that unbind can detach their click listeners.
   */
  private View negativeView;

  private View positiveView;

  public PrivacyConfirmDialog_ViewBinding(final PrivacyConfirmDialog target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    // The assignment inside the call keeps the found view in view for the listener setup. The
    // message names both the field and the method for the error raised when the id is missing.
    target.tvNegative =Utils.castView(view = Utils.findRequiredView(source, R.id.tv_negative, "field 'tvNegative' and method 'onClick'"), R.id.tv_negative, "field 'tvNegative'", TextView.class);
    negativeView = view;
    // The debouncing listener drops rapid repeat taps before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick (View v){
        target.onClick(v);
      }

    });
    target.tvPositive =Utils.castView(view = Utils.findRequiredView(source, R.id.tv_positive, "field 'tvPositive' and method 'onClick'"), R.id.tv_positive, "field 'tvPositive'", TextView.class);
    positiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick (View v){
        target.onClick(v);
      }

    });
  }

  @Override
  public void unbind () {
    PrivacyConfirmDialog target = this.target;
    // Clearing target before anything else makes a second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvContent = null;
    target.tvNegative = null;
    target.tvPositive = null;

    negativeView.setOnClickListener(null);
    negativeView = null;
    positiveView.setOnClickListener(null);
    positiveView = null;
  }
}
