/*
 * Holds the single reward image view of a grid cell, bound by id through ButterKnife.
 */
package com.fenrebex.personneltreasure.adapter;

import android.widget.ImageView;

import butterknife.BindView;

import com.fenrebex.personneltreasure.R;

class RewardGridViewAdapter$ViewHolder {
    @BindView(R.id.iv_reward)
    ImageView ivReward;
}
