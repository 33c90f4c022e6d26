/*
 * Fills notification course rows with a name, a day-level date range, an optional teacher line, an
 * optional cover and a status badge. getView first blanks or hides the text and badge views it may
 * set later, then binds the item. The badge is first set for an expired notification and then
 * replaced by a fixed drawable when the item's status flag is true, so the later check wins when
 * both apply.
 */
package com.fenrebex.personneltreasure.adapter.train;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.ValidityStatus;
import com.fenrebex.personneltreasure.bean.NotifyCourseEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NotifyCourseAdapter extends BaseListAdapter<NotifyCourseEntity> {
    /**
     * Built once per adapter and reused for every row's cover.
     */
    private DisplayImageOptions coverOptions;

    public NotifyCourseAdapter(Context context, List<NotifyCourseEntity> list) {
        super(context, list);
        coverOptions = ImageLoaderOptionsUtil.getRoundOptions(0, 2131231044);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotifyCourseViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(2131427760, null);
            holder = new NotifyCourseViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (NotifyCourseViewHolder) convertView.getTag();
        }

        // Reset before binding so a recycled row does not show an earlier notification's text or
        // badge.
        holder.timeView.setText("");
        holder.nameView.setText("");
        holder.teacherView.setText("");
        holder.statusView.setVisibility(View.GONE);
        super.setVisibilityAll(View.GONE, holder.statusView, holder.teacherView);

        NotifyCourseEntity notify = items.get(position);
        if (notify != null) {
            holder.nameView.setText(notify.getName());
            // Both ends go through longToDay, so the range shows dates without times, joined by
            // the separator string.
            holder.timeView.setText(TimeUtil.longToDay(notify.getBeginTime()) +
                                     " " + AppHelper.getString2(2131626724) +
                                     " " + TimeUtil.longToDay(notify.getEndTime()));
            // A blank teacher leaves the line hidden from the reset above; otherwise it reads the
            // prefix string followed by the name.
            if (StringMoneyUtils.isNotBlank(notify.getTeacher())) {
                holder.teacherView.setText(AppHelper.getString2(2131626752) + notify
                        .getTeacher());
                holder.teacherView.setVisibility(View.VISIBLE);
            }

            // The cover is shown when an image id is present and hidden otherwise, so a
            // recycled row does not keep an earlier item's cover.
            if (StringMoneyUtils.isNotBlank(notify.getCoverImgId())) {
                super.loadImage(new ImageViewAware(holder.coverView, false), notify.getCoverImgId(),
                                false, coverOptions);
                holder.coverView.setVisibility(View.VISIBLE);
            } else {
                holder.coverView.setVisibility(View.GONE);
            }

            // status is set to EXPIRED inside the comparison, so the badge drawn here is the
            // expired one, and only when fromType maps the notification status to it.
            ValidityStatus status;
            if ((status = ValidityStatus.EXPIRED) ==
                ValidityStatus.fromType(notify.getNotificationStatus())) {
                holder.statusView.setImageResource(status.getStatusId());
                holder.statusView.setVisibility(View.VISIBLE);
            }

            // Checked after the expiry test, so for an item that is both expired and flagged true,
            // the fixed drawable replaces the expired icon.
            if (super.isTrue(notify.getStatus()))
            {
                holder.statusView.setImageResource(2131231013);
                holder.statusView.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Filled by xUtils injection when a row is inflated, then reused through the row tag.
     */
    static class NotifyCourseViewHolder {
        @ViewInject(R.id.iv_course_coverimg) ImageView coverView;
        @ViewInject(R.id.tv_course_name) TextView nameView;
        @ViewInject(R.id.tv_notifycourse_coursetime) TextView timeView;
        @ViewInject(R.id.tv_notifycourse_coursecreator) TextView teacherView;
        @ViewInject(R.id.iv_approve_status) ImageView statusView;
    }
}
