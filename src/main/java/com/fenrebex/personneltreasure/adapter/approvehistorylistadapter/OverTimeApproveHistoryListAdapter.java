/*
 * Populates approval-history rows for overtime orders. Items are maps keyed by fully qualified
 * class names. A ProposerEntity gives avatar, name, department and position. An
 * OverTimeOrderEntity gives serial number, start–end time range, reason and status icon. getView
 * recycles rows through the ViewHolder stored in the view tag and clears texts and the status icon
 * before filling them. getOverTimeOrderAt is the shared lookup behind both getView and
 * getOverTimeIdAt.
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
import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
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

public class OverTimeApproveHistoryListAdapter extends BaseListAdapter<Map<String, Object>> {
    /**
     * Avatar display options, created once per adapter and reused for every avatar load.
     */
    private DisplayImageOptions userPhotoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();

    public OverTimeApproveHistoryListAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }

    /**
     * Yields null for a position CheckUtils.isValidListPosition rejects, or for a map with no
     * OverTimeOrderEntity class-name key. Either way callers treat the row as having no order.
     */
    private OverTimeOrderEntity getOverTimeOrderAt(int position) {
        if (!CheckUtils.isValidListPosition(items, position)) {
            return null;
        }
        if (!items.get(position).containsKey(OverTimeOrderEntity.class.getName())) {
            return null;
        }
        return (OverTimeOrderEntity) items.get(position).get(OverTimeOrderEntity.class.getName());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means nothing to recycle. The row is inflated and its holder is kept
        // in the tag, so recycled rows reuse the bound views.
        if (convertView == null) {
            convertView = inflater.inflate(2131427743, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The map at position is read without a position check. A missing ProposerEntity key
        // yields null, and the proposer fields stay blank.
        ProposerEntity proposerEntity = (ProposerEntity) items.get(position).get(ProposerEntity.class.getName());
        // Resetting first matters because a recycled row keeps the last item's text and status
        // icon. Without it, a row missing data would show another item's values.
        holder.tvApplyTime.setText("");
        holder.tvApplyReason.setText("");
        holder.tvProposer.setText("");
        holder.tvDept.setText("");
        holder.tvPosition.setText("");
        holder.tvType.setText("");
        holder.ivApproveStatus.setVisibility(View.GONE);
        if (proposerEntity != null) {
            // The avatar is loaded asynchronously by Universal Image Loader into the circle view,
            // from the URL returned by AppHelper.getImageUrl.
            ImageViewAware imageViewAware = new ImageViewAware(holder.civProposer, false);
            ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(proposerEntity.getImgUrl()), imageViewAware, userPhotoOptions);
            holder.tvProposer.setText(proposerEntity.getName());
            // Either a non-blank department or a non-blank position is enough to show the shared
            // department/position container.
            if (StringMoneyUtils.isNotBlank(proposerEntity.getDept())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvDept.setText(proposerEntity.getDept());
            }
            if (StringMoneyUtils.isNotBlank(proposerEntity.getPosition())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvPosition.setText(proposerEntity.getPosition());
            }
        }

        // The type label is hidden on every row, regardless of the item.
        holder.tvType.setVisibility(View.GONE);
        OverTimeOrderEntity entity = getOverTimeOrderAt(position);
        if (entity != null) {
            // The serial number is formatted as "No. %s" before appendSuffix gets it; serial 7
            // becomes "No. 7".
            appendSuffix(holder.tvProposer, String.format("No. %s", entity.getApplicationSerialNo()));
            String suffix = AppHelper.getString2(2131626724);
            // Start and end are each formatted by TimeUtil.longToYearMonthDayTime and joined as
            // start, space, the suffix string resource, space, end.
            holder.tvApplyTime.setText(TimeUtil.longToYearMonthDayTime(entity.getStartTime()) + " " + suffix + " " + TimeUtil.longToYearMonthDayTime(entity.getEndTime()));
            // The reason text is prefixed with a string resource fetched through
            // AppHelper.getString2.
            holder.tvApplyReason.setText(AppHelper.getString2(2131625576) + entity.getReason());
            holder.tvApplyReason.setVisibility(View.VISIBLE);
            // A status with no PaymentStatus match gives null, and the icon then stays hidden from
            // the reset above.
            PaymentStatus paymentStatus = PaymentStatus.fromType(entity.getStatus());
            if (paymentStatus != null) {
                holder.ivApproveStatus.setImageResource(paymentStatus.getStatusId());
                holder.ivApproveStatus.setVisibility(View.VISIBLE);
            }
        } else {
            // With no overtime order, the reason and status icon are hidden.
            holder.ivApproveStatus.setVisibility(View.GONE);
            holder.tvApplyReason.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Gives an empty string rather than null when no order exists at the position.
     */
    public String getOverTimeIdAt(int position) {
        OverTimeOrderEntity entity = getOverTimeOrderAt(position);
        return entity != null ? entity.getOvertimeId() : "";
    }

    /**
     * Holds a row's views, filled by ButterKnife.bind in the constructor; each annotated id must
     * be present in the inflated layout.
     */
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
