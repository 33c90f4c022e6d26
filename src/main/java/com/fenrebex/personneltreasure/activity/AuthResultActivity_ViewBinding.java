/*
 * Connects AuthResultActivity's message field to the tv_message view found under a source view,
 * and clears that field again on unbind.
 */
package com.fenrebex.personneltreasure.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;

public class AuthResultActivity_ViewBinding implements Unbinder {
  private AuthResultActivity target;

  public AuthResultActivity_ViewBinding(AuthResultActivity target, View source) {
    this.target = target;

    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    AuthResultActivity target = this.target;
    // Because target is set to null after the first unbind, a second call fails here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMessage = null;
  }
}
