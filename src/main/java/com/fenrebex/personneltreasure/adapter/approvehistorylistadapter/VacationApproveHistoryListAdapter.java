/*
 * Fills the rows of an approval history list for vacation requests. Each item is a map keyed by
 * class name that holds a ProposerEntity and, when present, a VacationOrderEntity. getView reuses
 * a row's ViewHolder and blanks its text, then writes the proposer's photo, name, department and
 * position. From the order it adds the reason, the leave type, the serial number, a date range
 * whose format depends on the kind of leave, and a status icon. getVacationOrder is the guarded
 * order lookup that both getView and getVacationIdAt use.
 */
package com.fenrebex.personneltreasure.adapter.approvehistorylistadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.approve.VacationType;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.VacationOrderEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;
import java.util.Map;

/**
 * items and inflater come from BaseListAdapter, and each map is read with keys equal to a bean's
 * class name.
 */
public class VacationApproveHistoryListAdapter extends BaseListAdapter<Map<String, Object>> {

    /**
     * Display options shared by every proposer photo, fetched once per adapter.
     */
    private DisplayImageOptions userPhotoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();

    public VacationApproveHistoryListAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated only when the list has none to recycle. Its holder rides on the
        // view's tag, so later calls skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_attendance_approve_history_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Unlike the order lookup below, this read has no range check, so position must be a valid
        // index. A map without the key yields null, and the proposer block is skipped.
        ProposerEntity proposerEntity = (ProposerEntity) items.get(position).get(ProposerEntity.class.getName());

        // Recycled rows still carry the previous item's text, so every text field is blanked and
        // the status icon hidden before this item's data is applied.
        viewHolder.tvApplyTime.setText("");
        viewHolder.tvApplyReason.setText("");
        viewHolder.tvProposer.setText("");
        viewHolder.tvDept.setText("");
        viewHolder.tvPosition.setText("");
        viewHolder.tvType.setText("");
        viewHolder.ivApproveStatus.setVisibility(View.GONE);

        if (proposerEntity != null) {
            ImageViewAware viewAware = new ImageViewAware(viewHolder.civProposer, false);
            ImageLoader.getInstance().displayImage(
                    AppHelper.getImageUrl(proposerEntity.getImgUrl()),
                    viewAware,
                    userPhotoOptions);
            viewHolder.tvProposer.setText(proposerEntity.getName());

            // Department and position are each shown only when not blank, and either one alone is
            // enough to make their shared row visible.
            if (StringMoneyUtils.isNotBlank(proposerEntity.getDept())) {
                viewHolder.llDeptPosition.setVisibility(View.VISIBLE);
                viewHolder.tvDept.setText(proposerEntity.getDept());
            }
            if (StringMoneyUtils.isNotBlank(proposerEntity.getPosition())) {
                viewHolder.llDeptPosition.setVisibility(View.VISIBLE);
                viewHolder.tvPosition.setText(proposerEntity.getPosition());
            }
        }
        // The type label stays hidden unless an order exists.
        viewHolder.tvType.setVisibility(View.GONE);
        VacationOrderEntity vacationOrderEntity = getVacationOrder(position);
        if (vacationOrderEntity != null) {
            viewHolder.tvApplyReason.setText(AppHelper.getString2(R.string.reason) + vacationOrderEntity.getReason());
            viewHolder.tvApplyReason.setVisibility(View.VISIBLE);

            viewHolder.tvType.setVisibility(View.VISIBLE);
            // A known type code shows its enum name; an unknown code falls back to the order's own
            // leave name.
            VacationType vacationType = VacationType.fromType(vacationOrderEntity.getType());
            if (vacationType != null) {
                viewHolder.tvType.setText(vacationType.getName());
            } else {
                viewHolder.tvType.setText(vacationOrderEntity.getLeaveName());
            }

            // For a serial of A17 this builds No. A17 and hands it to the inherited appendSuffix
            // together with the proposer name view, after the name has already been written.
            String serialNo = String.format("No. %s", vacationOrderEntity.getApplicationSerialNo());
            appendSuffix(viewHolder.tvProposer, serialNo);
            StringBuilder sb = new StringBuilder();

            // Lactation leave with a start hour shows a day range plus a daily time window. The
            // output is the start day to the end day, a full-width comma, then the time label with
            // the start and end minutes formatted by TimeUtil.
            if (vacationType == VacationType.LACTATION_VACATION && vacationOrderEntity.getStartHours() != null) {
                sb.append(TimeUtil.longToDay(vacationOrderEntity.getStartTime()));
                sb.append(" " + AppHelper.getString2(R.string.to) + " ");
                sb.append(TimeUtil.longToDay(vacationOrderEntity.getEndTime()));
                sb.append("，");
                sb.append(AppHelper.getString2(R.string.time));
                sb.append(TimeUtil.longToMinute(vacationOrderEntity.getStartHours()));
                sb.append(" " + AppHelper.getString2(R.string.to) + " ");
                sb.append(TimeUtil.longToMinute(vacationOrderEntity.getEndHours()));
            } else {
                // Without a half-day end marker, the range shows either whole days or full
                // date-time values.
                if (vacationOrderEntity.getLeaveEndType() == null) {
                    // Dates alone are shown only when the standard unit is Day in any letter case
                    // and the smallest unit is at least 1. A unit such as Hour, or a smallest unit
                    // below 1, shows date and time.
                    if ("Day".equalsIgnoreCase(vacationOrderEntity.getStandardUnit()) && vacationOrderEntity.getSmallestUnit() >= 1) {
                        sb.append(TimeUtil.longToDay(vacationOrderEntity.getStartTime()));
                        sb.append(" " + AppHelper.getString2(R.string.to) + " ");
                        sb.append(TimeUtil.longToDay(vacationOrderEntity.getEndTime()));
                    } else {
                        sb.append(TimeUtil.longToYearMonthDayTime(vacationOrderEntity.getStartTime()));
                        sb.append(" " + AppHelper.getString2(R.string.to) + " ");
                        sb.append(TimeUtil.longToYearMonthDayTime(vacationOrderEntity.getEndTime()));
                    }
                } else {
                    // Half-day leave gives each end a morning or afternoon label. Any value other
                    // than MORNING, null included, counts as afternoon.
                    sb.append(TimeUtil.longToDay(vacationOrderEntity.getStartTime()));
                    sb.append("MORNING".equalsIgnoreCase(vacationOrderEntity.getLeaveStartType()) ? AppHelper.getString2(R.string.morning) : AppHelper.getString2(R.string.afternoon));
                    sb.append(" " + AppHelper.getString2(R.string.to) + " ");
                    sb.append(TimeUtil.longToDay(vacationOrderEntity.getEndTime()));
                    sb.append("MORNING".equalsIgnoreCase(vacationOrderEntity.getLeaveEndType()) ? AppHelper.getString2(R.string.morning) : AppHelper.getString2(R.string.afternoon));
                }
            }
            viewHolder.tvApplyTime.setText(sb.toString());

            // An unmapped status leaves the icon hidden, as set above.
            PaymentStatus paymentStatus = PaymentStatus.fromType(vacationOrderEntity.getStatus());
            if (paymentStatus != null) {
                viewHolder.ivApproveStatus.setVisibility(View.VISIBLE);
                viewHolder.ivApproveStatus.setImageResource(paymentStatus.getStatusId());
            }
        } else {
            // With no order the reason line is hidden, and the text blanked above stays as it is.
            viewHolder.ivApproveStatus.setVisibility(View.GONE);
            viewHolder.tvApplyReason.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Returns null for an out-of-range position, for a map without the order key, or for a key
     * mapped to null. A value of another type would throw on the cast.
     */
    private VacationOrderEntity getVacationOrder(int position) {
        if (!CheckUtils.isValidListPosition(items, position)) {
            return null;
        }
        Map<String, Object> item = items.get(position);
        if (!item.containsKey(VacationOrderEntity.class.getName())) {
            return null;
        }
        VacationOrderEntity vacationOrderEntity = (VacationOrderEntity) item.get(VacationOrderEntity.class.getName());
        return vacationOrderEntity;
    }

    /**
     * Gives an empty string when the row has no order.
     */
    public String getVacationIdAt(int position) {
        VacationOrderEntity vacationOrderEntity = getVacationOrder(position);
        String vacationId = vacationOrderEntity == null ? "" : vacationOrderEntity.getVacationId();
        return vacationId;
    }

    static class ViewHolder {
        @BindView(R.id.civ_proposer)
        CircleImageView civProposer;
        @BindView(R.id.tv_proposer)
        TextView tvProposer;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.iv_type)
        ImageView ivType;
        @BindView(R.id.iv_unread_tip)
        ImageView ivUnreadTip;
        @BindView(R.id.tv_dept)
        TextView tvDept;
        @BindView(R.id.tv_position)
        TextView tvPosition;
        @BindView(R.id.iv_meeting_participant)
        ImageView ivMeetingParticipant;
        @BindView(R.id.iv_meeting_caterer)
        ImageView ivMeetingCaterer;
        @BindView(R.id.ll_dept_position)
        LinearLayout llDeptPosition;
        @BindView(R.id.ll_proposer)
        LinearLayout llProposer;
        @BindView(R.id.tv_apply_time)
        TextView tvApplyTime;
        @BindView(R.id.tv_apply_reason)
        TextView tvApplyReason;
        @BindView(R.id.iv_selected)
        ImageView ivSelected;
        @BindView(R.id.iv_approve_status)
        ImageView ivApproveStatus;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
