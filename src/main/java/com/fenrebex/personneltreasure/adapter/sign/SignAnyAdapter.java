/*
 * Binds schedule blocks for the free sign screen: the scheduled hours when both times are
 * non-zero, and a location name for each side when its info has one. Tapping a side that has a
 * location opens the map at that side's latitude and longitude. setScheduleData stores the time
 * used to format the hours, then replaces the list.
 */
package com.fenrebex.personneltreasure.adapter.sign;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrivex.mapsdk.MapActivity;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

public class SignAnyAdapter extends BaseQuickAdapter<SignSchedule.ScheduleBlock, BaseViewHolder> {
    /**
     * Defaults to construction time until setScheduleData supplies the schedule's time.
     */
    private long currentTime = System.currentTimeMillis();
    private boolean isPast;
    private Context context;

    public SignAnyAdapter(Context context) {
        super(R.layout.item_sign_free);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final SignSchedule.ScheduleBlock block) {
        // If either scheduled time is 0, the hours label is hidden instead of showing a partial
        // range.
        if (block.getSigninTime() != 0 && block.getSignoutTime() != 0) {
            holder.setVisible(R.id.tv_schedule_hour, true);
            holder.setText(R.id.tv_schedule_hour, TimeUtil.SignScheduleTime(currentTime, block.getSigninTime(), block.getSignoutTime()));
        } else {
            holder.setVisible(R.id.tv_schedule_hour, false);
        }

        // Both a non-null info and a non-empty location name are needed before the label is shown
        // and the tap target is wired.
        if (block.getSignInInfo() != null && CheckUtils.isNotEmpty(block.getSignInInfo().getLocationName())) {
            holder.setVisible(R.id.tv_sign_in_text, true);
            holder.setText(R.id.tv_sign_in_location, block.getSignInInfo().getLocationName());
            holder.getView(R.id.rl_sign_in_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The coordinates are read from the block at tap time, not at bind time.
                    MapActivity.launch(context, block.getSignInInfo().getLatitude(), block.getSignInInfo().getLongitude());
                }
            });
        } else {
            // Without a location the label is hidden and the location cleared, so a recycled view
            // does not keep them.
            holder.setVisible(R.id.tv_sign_in_text, false);
            holder.setText(R.id.tv_sign_in_location, "");
        }

        if (block.getSignOutInfo() != null && CheckUtils.isNotEmpty(block.getSignOutInfo().getLocationName())) {
            holder.setVisible(R.id.tv_sign_out_text, true);
            holder.setText(R.id.tv_sign_out_location, block.getSignOutInfo().getLocationName());
            holder.getView(R.id.rl_sign_out_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MapActivity.launch(context, block.getSignOutInfo().getLatitude(), block.getSignOutInfo().getLongitude());
                }
            });
        } else {
            holder.setVisible(R.id.tv_sign_out_text, false);
            holder.setText(R.id.tv_sign_out_location, "");
        }
    }

    public void setScheduleData(long currentTime, List<SignSchedule.ScheduleBlock> data) {
        // Compared before the stored time is replaced, so it is true only when the new time equals
        // the previous one.
        isPast = this.currentTime == currentTime;
        this.currentTime = currentTime;
        super.setNewData(data);
    }
}
