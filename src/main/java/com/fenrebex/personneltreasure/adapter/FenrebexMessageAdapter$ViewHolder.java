/*
 * Holds the views of one message row (proposer avatar, name, times, unread tip, department and
 * position, introduction and selection mark). ButterKnife fills each field from its layout id
 * through the matching ViewBinding class, which also clears the fields on unbind.
 */
package com.fenrebex.personneltreasure.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;

class FenrebexMessageAdapter$ViewHolder {
    @BindView(R.id.civ_proposer)
    CircleImageView civProposer;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_unread_tip)
    ImageView ivUnreadTip;
    @BindView(R.id.tv_dept)
    TextView tvDept;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.ll_dept_position)
    LinearLayout llDeptPosition;
    @BindView(R.id.ll_proposer)
    LinearLayout llProposer;
    @BindView(R.id.tv_apply_time)
    TextView tvApplyTime;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.iv_selected)
    ImageView ivSelected;
}
