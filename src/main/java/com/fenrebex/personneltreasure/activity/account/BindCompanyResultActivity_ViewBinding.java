/*
 * Connects BindCompanyResultActivity to its layout: it assigns the success text view and attaches
 * click listeners to the three action views, each forwarding to target.onClick. It keeps
 * references to those views so unbind can detach the listeners. It is built once per source view,
 * and unbind may be called only once.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;

public class BindCompanyResultActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the bindings as already cleared.
   */
  private BindCompanyResultActivity target;

  /**
   * The clicked views are kept only so unbind can remove their listeners.
   */
  private View kefuLayoutView;

  private View kefuTextView;

  private View homeLayoutView;

  /**
   * Each lookup is a required one, and the description string names the field or method that
   * needed the view when it cannot be found.
   */
  public BindCompanyResultActivity_ViewBinding(final BindCompanyResultActivity target, View source) {
    this.target = target;

    View view;
    target.mTvSuccess = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'mTvSuccess'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_kefu, "method 'onClick'");
    kefuLayoutView = view;
    // DebouncingOnClickListener filters rapid repeat taps before doClick reaches the activity's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_kefu, "method 'onClick'");
    kefuTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home, "method 'onClick'");
    homeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * A second call throws IllegalStateException. Otherwise it drops the activity reference, the
   * text view field and every click listener, so the views no longer point back to the activity.
   */
  @Override
  public void unbind() {
    BindCompanyResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSuccess = null;

    kefuLayoutView.setOnClickListener(null);
    kefuLayoutView = null;
    kefuTextView.setOnClickListener(null);
    kefuTextView = null;
    homeLayoutView.setOnClickListener(null);
    homeLayoutView = null;
  }
}
