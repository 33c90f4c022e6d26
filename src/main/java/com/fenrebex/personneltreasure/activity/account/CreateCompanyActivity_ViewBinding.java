/*
 * Looks up three views of CreateCompanyActivity by id into its fields, failing if any is missing
 * or of another type, and nulls those fields again in unbind.
 */
package com.fenrebex.personneltreasure.activity.account;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.widget.LinearFlowLayout;

public class CreateCompanyActivity_ViewBinding implements Unbinder {
  private CreateCompanyActivity target;

  public CreateCompanyActivity_ViewBinding(CreateCompanyActivity target, View source) {
    this.target = target;

    target.mLlSource = Utils.findRequiredViewAsType(source, R.id.ll_create_source, "field 'mLlSource'", LinearLayout.class);
    target.mTvSourceSingle = Utils.findRequiredViewAsType(source, R.id.tv_single_value, "field 'mTvSourceSingle'", TextView.class);
    target.mFlSource = Utils.findRequiredViewAsType(source, R.id.fl_create_source, "field 'mFlSource'", LinearFlowLayout.class);
  }

  @Override
  public void unbind() {
    CreateCompanyActivity target = this.target;
    // The first unbind sets target to null, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlSource = null;
    target.mTvSourceSingle = null;
    target.mFlSource = null;
  }
}
