/*
 * Binds the views of one ranking row to a RankAdapter.ViewHolder by looking up each view in the
 * row's root, casting it to the field's type and storing it. unbind later nulls those same fields.
 * The constructor has to run before any holder field is read. unbind works only once, because it
 * clears target and a second call then throws.
 */
package com.fenrebex.personneltreasure.adapter.reward;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;

public class RankAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RankAdapter.ViewHolder target;

  /**
   * Each findRequiredViewAsType call fails at once if the id is missing from the row layout or has
   * another type, so every field listed here must exist in that layout.
   */
  public RankAdapter$ViewHolder_ViewBinding(RankAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvEmployeeName = Utils.findRequiredViewAsType(source, R.id.tv_employee_name, "field 'tvEmployeeName'", TextView.class);
    target.tvDept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'tvDept'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.ivReward = Utils.findRequiredViewAsType(source, R.id.iv_reward, "field 'ivReward'", ImageView.class);
    target.tvRewardTotal = Utils.findRequiredViewAsType(source, R.id.tv_reward_total, "field 'tvRewardTotal'", TextView.class);
    target.tvRankNumber = Utils.findRequiredViewAsType(source, R.id.tv_rank_no, "field 'tvRankNumber'", TextView.class);
    target.llRankInfo = Utils.findRequiredViewAsType(source, R.id.ll_rank_info, "field 'llRankInfo'", LinearLayout.class);
    target.civRankPhoto = Utils.findRequiredViewAsType(source, R.id.civ_rank_photo, "field 'civRankPhoto'", CircleImageView.class);
    target.ivRankNo = Utils.findRequiredViewAsType(source, R.id.iv_rank_no, "field 'ivRankNo'", ImageView.class);
    // This lookup does no cast, so any view type is accepted for this id.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
  }

  @Override
  public void unbind() {
    RankAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields are nulled is what makes a repeated unbind throw instead
    // of silently running again.
    this.target = null;

    target.tvEmployeeName = null;
    target.tvDept = null;
    target.tvPosition = null;
    target.ivReward = null;
    target.tvRewardTotal = null;
    target.tvRankNumber = null;
    target.llRankInfo = null;
    target.civRankPhoto = null;
    target.ivRankNo = null;
    target.view = null;
  }
}
