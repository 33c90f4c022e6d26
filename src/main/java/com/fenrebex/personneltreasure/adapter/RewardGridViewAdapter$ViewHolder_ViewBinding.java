/*
 * Binds the holder's reward image from its id in the source view during construction. On unbind it
 * clears that field and the target, and it throws if unbind is called a second time.
 */
package com.fenrebex.personneltreasure.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;

public class RewardGridViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RewardGridViewAdapter$ViewHolder target;

  public RewardGridViewAdapter$ViewHolder_ViewBinding(RewardGridViewAdapter$ViewHolder target,
      View source) {
    this.target = target;

    target.ivReward = Utils.findRequiredViewAsType(source, R.id.iv_reward, "field 'ivReward'", ImageView.class);
  }

  @Override
  public void unbind() {
    RewardGridViewAdapter$ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivReward = null;
  }
}
