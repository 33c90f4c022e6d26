/*
 * Binds ConsultActivity's six TextViews from the source view and routes clicks on tv_add,
 * tv_consult and tv_dial to clickEvent; unbind reverses both. The three clickable views are also
 * kept in this binding's own fields, because unbind must detach their listeners after the target's
 * fields are nulled. Every lookup is required and fails when an id is absent, so construction
 * needs the inflated layout.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;

public class ConsultActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind; a second unbind call throws.
   */
  private ConsultActivity target;

  private View tvAddView;

  private View tvConsultView;

  private View tvDialView;

  public ConsultActivity_ViewBinding(final ConsultActivity target, View source) {
    this.target = target;

    View view;
    target.tv_text1 = Utils.findRequiredViewAsType(source, R.id.tv_text1, "field 'tv_text1'", TextView.class);
    target.tv_text2 = Utils.findRequiredViewAsType(source, R.id.tv_text2, "field 'tv_text2'", TextView.class);
    // Looked up as a plain View first, so the same reference can be cast into the target's field
    // and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tv_add' and method 'clickEvent'");
    target.tv_add = Utils.castView(view, R.id.tv_add, "field 'tv_add'", TextView.class);
    tvAddView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so rapid taps do
    // not start the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickEvent(clicked);
      }
    });
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_consult, "field 'tv_consult' and method 'clickEvent'");
    target.tv_consult = Utils.castView(view, R.id.tv_consult, "field 'tv_consult'", TextView.class);
    tvConsultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dial, "field 'tv_dial' and method 'clickEvent'");
    target.tv_dial = Utils.castView(view, R.id.tv_dial, "field 'tv_dial'", TextView.class);
    tvDialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickEvent(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ConsultActivity target = this.target;
    // Guards against a double unbind; target is cleared right after, so a repeat call hits this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_text1 = null;
    target.tv_text2 = null;
    target.tv_add = null;
    target.tv_phone = null;
    target.tv_consult = null;
    target.tv_dial = null;

    // Removing the listeners means the views no longer hold the anonymous listeners that capture
    // target.
    tvAddView.setOnClickListener(null);
    tvAddView = null;
    tvConsultView.setOnClickListener(null);
    tvConsultView = null;
    tvDialView.setOnClickListener(null);
    tvDialView = null;
  }
}
