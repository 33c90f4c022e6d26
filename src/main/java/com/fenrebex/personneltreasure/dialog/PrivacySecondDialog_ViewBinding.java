/*
 * Finds PrivacySecondDialog's three required views by id and assigns them to its fields. No click
 * handlers are attached here, because the dialog sets its own. unbind nulls the fields and throws
 * on a second call.
 */
package com.fenrebex.personneltreasure.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;

public class PrivacySecondDialog_ViewBinding implements Unbinder {
  private PrivacySecondDialog target;

  public PrivacySecondDialog_ViewBinding(PrivacySecondDialog target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_positive, "field 'mTvConfirm'", TextView.class);
  }

  @Override
  public void unbind () {
    PrivacySecondDialog target = this.target;
    // Clearing target first turns a second unbind into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvContent = null;
    target.mTvConfirm = null;
  }
}
