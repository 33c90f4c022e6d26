/*
 * Lists schedule blocks so that the user picks exactly one shift side, sign-in or sign-out, across
 * the whole list. The choice lives in the adapter's selectedId and selectedType rather than in the
 * blocks. Tapping a side stores that block's id and the side, then calls notifyDataSetChanged.
 * convert then checks only the matching radio on the matching row and unchecks every other radio,
 * which makes the choice single across rows. A side whose info has a status shows that status,
 * disables its radio and opens the out-sign detail on tap.
 */
package com.fenrebex.personneltreasure.adapter.sign;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.sign.OutSignDetailActivity;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

public class SignTypeAdapter extends BaseQuickAdapter<SignSchedule.ScheduleBlock, BaseViewHolder> {
    private Context context;

    // 选中的班次id 默认选中上班
    private String selectedId = "";
    private String selectedType = "SIGN_IN";
    // 参考时间
    private long referenceTime = System.currentTimeMillis();

    public SignTypeAdapter(Context context) {
        super(R.layout.default_item_sign_type);
        this.context = context;
    }

    /**
     * Both getters return the last tapped choice; the id is empty when nothing is chosen.
     */
    public String getSelectedType() {
        return selectedType;
    }

    public String getSelectedId() {
        return selectedId;
    }

    @Override
    protected void convert(BaseViewHolder holder, final SignSchedule.ScheduleBlock block) {
        // 考勤班次时间
        if (block.getSigninTime() != 0 && block.getSignoutTime() != 0) {
            holder.setVisible(R.id.item_sign_schedule_time, true)
                    .setText(R.id.item_sign_schedule_time, TimeUtil
                            .SignScheduleTime(referenceTime, block.getSigninTime(), block.getSignoutTime()));
        } else {
            holder.setVisible(R.id.item_sign_schedule_time, false);
        }

        final RadioButton signInRadio = (RadioButton) holder.getView(R.id.item_in);
        final RadioButton signOutRadio = (RadioButton) holder.getView(R.id.item_out);

        // 上班已打卡且没有外出申请
        boolean isInSelected = block.getSignInInfo() != null && block.getSignInInfo().getSignTime() != 0
                && block.getSignInInfo().getStatus() == null;
        if (isInSelected) {
            holder.setVisible(R.id.in_selected, true);
            holder.setVisible(R.id.item_in, false);
        } else {
            holder.setVisible(R.id.in_selected, false);
            holder.setVisible(R.id.item_in, true);
        }

        // 上班如果外出申请记录,则显示申请状态
        if (block.getSignInInfo() != null && block.getSignInInfo().getStatus() != null) {
            holder.setVisible(R.id.item_in_appeal_status, true);
            // A disabled radio fails the isEnabled check in the click handler below, so a side
            // with a status cannot be selected.
            signInRadio.setEnabled(false);
            holder.setText(R.id.item_in_appeal_status, block.getSignInInfo().getStatus());
            holder.getView(R.id.item_in_appeal_status).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OutSignDetailActivity.startDetail(context, block.getSignInInfo().getOutSignId(), true);
                }
            });
        } else {
            holder.setVisible(R.id.item_in_appeal_status, false);
            signInRadio.setEnabled(true);
        }

        // 下班如果外出申请记录,则显示申请状态
        if (block.getSignOutInfo() != null && block.getSignOutInfo().getStatus() != null) {
            signOutRadio.setEnabled(false);
            holder.setVisible(R.id.item_out_appeal_status, true);
            holder.setText(R.id.item_out_appeal_status, block.getSignOutInfo().getStatus());
            holder.getView(R.id.item_out_appeal_status).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OutSignDetailActivity.startDetail(context, block.getSignOutInfo().getOutSignId(), true);
                }
            });
        } else {
            signOutRadio.setEnabled(true);
            holder.setVisible(R.id.item_out_appeal_status, false);
        }

        // 点击 上班条目
        holder.getView(R.id.linear_in_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is also false when any ancestor of the radio is hidden, not only the
                // radio itself.
                if (signInRadio.isShown() && signInRadio.isEnabled()) {
                    selectedId = block.getShiftBlockId();
                    selectedType = "SIGN_IN";
                    notifyDataSetChanged();
                }
            }
        });

        // 点击下班条目
        holder.getView(R.id.item_out_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection needs the radio to be both visible and enabled, like the sign-in
                // side.
                if (!signOutRadio.isShown() || !signOutRadio.isEnabled()) {
                    return;
                }
                selectedId = block.getShiftBlockId();
                selectedType = "SIGN_OUT";
                notifyDataSetChanged();
            }
        });

        // 选中radiobutton  单选
        if (block.getShiftBlockId().equals(selectedId)) {
            if ("SIGN_IN".equals(selectedType)) {
                signInRadio.setChecked(true);
                signOutRadio.setChecked(false);
            } else {
                signInRadio.setChecked(false);
                signOutRadio.setChecked(true);
            }

        } else {
            signInRadio.setChecked(false);
            signOutRadio.setChecked(false);
        }
    }

    public void setNewDataWithTime(long referenceTime, List<SignSchedule.ScheduleBlock> data) {
        this.referenceTime = referenceTime;
        // Clearing the id drops any choice made on the old data; selectedType keeps its last value
        // but has no effect until a new tap.
        this.selectedId = "";
        super.setNewData(data);
    }
}
