/*
 * Binds the blocks of the out-of-office sign list, showing the scheduled hours and each side's
 * status. Tapping a status opens the out-sign detail screen for that side's id, with true as the
 * third argument. setScheduleData stores the time used to format the hours, then replaces the
 * list.
 */
package com.fenrebex.personneltreasure.adapter.sign;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.sign.OutSignDetailActivity;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

public class SignOutAdapter extends BaseQuickAdapter<SignSchedule.ScheduleBlock, BaseViewHolder> {
    /**
     * Defaults to construction time until setScheduleData supplies one.
     */
    private long currentTime = System.currentTimeMillis();
    private Context context;

    public SignOutAdapter(Context context) {
        super(R.layout.item_sign_out);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final SignSchedule.ScheduleBlock block) {
        // The hours are shown only when both scheduled times are non-zero; otherwise the label is
        // hidden.
        if (block.getSigninTime() != 0 && block.getSignoutTime() != 0) {
            holder.setVisible(R.id.tv_shift_name, true);
            holder.setText(R.id.tv_shift_name, TimeUtil.SignScheduleTime(currentTime, block.getSigninTime(), block.getSignoutTime()));
        } else {
            holder.setVisible(R.id.tv_shift_name, false);
        }

        // A side is shown only when its info exists and its status is non-null, and only then is
        // its tap listener set.
        if (block.getSignInInfo() != null && block.getSignInInfo().getStatus() != null) {
            holder.setVisible(R.id.tv_sign_in_status, true);
            holder.setText(R.id.tv_sign_in_status, block.getSignInInfo().getStatus());
            holder.getView(R.id.tv_sign_in_status).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read from the block at tap time.
                    OutSignDetailActivity.startDetail(context, block.getSignInInfo().getOutSignId(), true);
                }
            });
        } else {
            holder.setVisible(R.id.tv_sign_in_status, false);
        }

        if (block.getSignOutInfo() != null && block.getSignOutInfo().getStatus() != null) {
            holder.setVisible(R.id.tv_sign_out_status, true);
            holder.setText(R.id.tv_sign_out_status, block.getSignOutInfo().getStatus());
            holder.getView(R.id.tv_sign_out_status).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OutSignDetailActivity.startDetail(context, block.getSignOutInfo().getOutSignId(), true);
                }
            });
        } else {
            holder.setVisible(R.id.tv_sign_out_status, false);
        }
    }

    public void setScheduleData(long currentTime, List<SignSchedule.ScheduleBlock> data) {
        // The time is stored before setNewData so the rows bound by it use the new value.
        this.currentTime = currentTime;
        super.setNewData(data);
    }
}
