/*
 * Shows a user's course applications. Each row gives the course name after a prefix string, the
 * begin and end times joined by a separator string, and a status icon, background and avatar label
 * chosen from the application's status. The name, time, title, detail and status views are reset
 * at the top of getView before the item is bound, so recycled rows do not carry earlier values
 * there. getTrainingIdAt maps a position back to its training ID.
 */
package com.fenrebex.personneltreasure.adapter.train;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.CourseApplyEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CourseApplyAdapter extends BaseListAdapter<CourseApplyEntity> {

    public CourseApplyAdapter(Context context, List<CourseApplyEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseApplyViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(2131427770, null);
            holder = new CourseApplyViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CourseApplyViewHolder) convertView.getTag();
        }

        // Title and detail stay hidden for every row, and the status icon is shown again only when
        // a known status is found below.
        holder.titleView.setVisibility(View.GONE);
        holder.nameView.setText("");
        holder.detailView.setVisibility(View.GONE);
        holder.timeView.setText("");
        holder.statusIcon.setVisibility(View.GONE);

        CourseApplyEntity apply = super.getItem(position);
        if (apply != null) {
            holder.nameView.setText(AppHelper.getString2(2131626740) +
                                     apply.getName());
            // Both times are unboxed with longValue, so an application must carry non-null begin
            // and end times; the text reads begin, a space, the separator string, a space, then
            // end.
            holder.timeView.setText(TimeUtil.longToYearMonthDayTime(apply.getBeginTime().longValue()) +
                                     " " +
                                     AppHelper.getString2(2131626724) + " " +
                                     TimeUtil.longToYearMonthDayTime(apply.getEndTime()
                                                                            .longValue()));
            // When fromType returns null, the status icon stays hidden from the reset above.
            PaymentStatus status = PaymentStatus.fromType(apply.getStatus());
            if (status != null) {
                holder.statusIcon.setImageResource(status.getStatusId());
                holder.statusIcon.setVisibility(View.VISIBLE);
                // The one status drives three views: the corner icon, the row background and the
                // avatar image.
                holder.itemBackground.setBackgroundResource(status.getBackId());
                holder.avatarView.setImageResource(status.getLabelId());
                switch (status) {
                    case REJECTED:
                        break;
                    case PASSED:
                        break;
                    case CANCEL:
                        break;
                }
            }
        }

        return convertView;
    }

    /**
     * Returns null when the item at that position is null.
     */
    public String getTrainingIdAt(int position) {
        CourseApplyEntity course = super.getItem(position);
        return course == null ? null : course.getTrainingId();
    }

    /**
     * Filled once per inflated row by xUtils injection in getView, then reused through the row's
     * tag.
     */
    private static class CourseApplyViewHolder {
        @ViewInject(R.id.iv_deduction_status) ImageView statusIcon;
        @ViewInject(R.id.iv_avatar) CircleImageView avatarView;
        @ViewInject(R.id.tv_enrolledcourse_note) TextView titleView;
        @ViewInject(R.id.tv_departure_destination) TextView nameView;
        @ViewInject(R.id.tv_apply_time) TextView timeView;
        @ViewInject(R.id.tv_costamount) TextView detailView;
        @ViewInject(R.id.ll_item_background) LinearLayout itemBackground;
    }
}
