/*
 * Fills the rows of an evection approval history list, where each item is a map keyed by fully
 * qualified class names. getView reuses or inflates a row with its holder, then wipes the row's
 * texts and status icon. It fills proposer details from the ProposerEntity entry and order details
 * from the EvectionOrderEntity entry. Either entry may be absent, and the row then shows only what
 * the other supplies. getEvectionOrderAt is the shared lookup behind getView and getEvectionId.
 */
package com.fenrebex.personneltreasure.adapter.approvehistorylistadapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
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
import com.fenrebex.personneltreasure.bean.EvectionOrderEntity;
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

public class EvectionApproveHistoryListAdapter extends BaseListAdapter<Map<String, Object>> {

    /**
     * Display options shared by every row's avatar load, read once when the adapter is built.
     */
    private DisplayImageOptions userPhotoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();

    public EvectionApproveHistoryListAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }

    /**
     * Returns null when CheckUtils.isValidListPosition rejects pos or when the map has no
     * EvectionOrderEntity key. A value of another type under that key fails the cast with
     * ClassCastException.
     */
    private EvectionOrderEntity getEvectionOrderAt(int pos) {
        if (!CheckUtils.isValidListPosition(items, pos)) {
            return null;
        }

        Map<String, Object> map = items.get(pos);
        if (!map.containsKey(EvectionOrderEntity.class.getName())) {
            return null;
        }
        return (EvectionOrderEntity) map.get(EvectionOrderEntity.class.getName());
    }

    /**
     * Rows are recycled through the holder kept in the view tag. Every field that some items set
     * must therefore be reset or overwritten on each call, or values from the previously shown
     * item would stay on this row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflates the row layout, whose resource id is given as a literal, without a parent.
            // The new holder is stored as the tag so a recycled view is rebound without further
            // lookups.
            convertView = inflater.inflate(2131427743, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> objectMap = items.get(position);
        // Unlike the order lookup, this read has no position check. A missing key just yields null
        // and skips the proposer block.
        ProposerEntity proposerEntity = (ProposerEntity) objectMap.get(ProposerEntity.class.getName());

        //初始化参数
        holder.tvApplyTime.setText("");
        holder.tvApplyReason.setText("");
        holder.tvProposer.setText("");
        holder.tvDept.setText("");
        holder.tvPosition.setText("");
        holder.tvType.setText("");

        // Hidden up front. It is shown again only when the order's status maps to a PaymentStatus.
        holder.ivApproveStatus.setVisibility(View.GONE);
        if (proposerEntity != null) {
            // Wraps the avatar view for the image loader. false tells the wrapper not to use the
            // view's actual measured size when sizing the loaded image.
            ImageViewAware imageViewAware = new ImageViewAware(holder.civProposer, false);

            ImageLoader.getInstance().displayImage(
                    AppHelper.getImageUrl(proposerEntity.getImgUrl()),
                    imageViewAware,
                    userPhotoOptions);

            holder.tvProposer.setText(proposerEntity.getName());

            // A non-blank department or a non-blank position is each enough on its own to show the
            // shared department and position container.
            if (StringMoneyUtils.isNotBlank(proposerEntity.getDept())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvDept.setText(proposerEntity.getDept());
            }

            if (StringMoneyUtils.isNotBlank(proposerEntity.getPosition())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvPosition.setText(proposerEntity.getPosition());
            }
        }

        // The type text is hidden for every row, whether or not it has an order.
        holder.tvType.setVisibility(View.GONE);
        EvectionOrderEntity orderEntity = getEvectionOrderAt(position);
        if (orderEntity != null) {
            // Appends "No. <serial>" to the proposer name set above, so the name must be written
            // first. Without a proposer entry, the suffix follows an empty text.
            appendSuffix(holder.tvProposer, String.format("No. %s", orderEntity.getApplicationSerialNo()));

            // Period labels are used only when both the start and end periods are non-empty.
            // Otherwise each end prints as a full date and time, joined by a resource string. With
            // both periods present, each end prints as a date followed by TimeUtil.getHelf of its
            // period.
            if (CheckUtils.isEmpty(orderEntity.getStartPeriod()) || CheckUtils.isEmpty(orderEntity.getEndPeriod())) {
                holder.tvApplyTime.setText(new SpannableStringBuilder(TimeUtil.longToYearMonthDayTime(orderEntity.getStartTime()))
                        .append(" ").append(AppHelper.getString2(2131626724))
                        .append(" ").append(TimeUtil.longToYearMonthDayTime(orderEntity.getEndTime())));
            } else {
                holder.tvApplyTime.setText(new SpannableStringBuilder(TimeUtil.longToYearMonthDay(orderEntity.getStartTime()))
                        .append(TimeUtil.getHelf(orderEntity.getStartPeriod()))
                        .append(" ").append(AppHelper.getString2(2131626724)).append(" ")
                        .append(TimeUtil.longToYearMonthDay(orderEntity.getEndTime()))
                        .append(TimeUtil.getHelf(orderEntity.getEndPeriod())));
            }
            // The reason line is a resource string prefix followed by the order's location.
            holder.tvApplyReason.setText(AppHelper.getString2(2131626062) + orderEntity.getLocation());
            holder.tvApplyReason.setVisibility(View.VISIBLE);
            holder.tvApplyTime.setVisibility(View.VISIBLE);
            // When fromType returns null for an unmapped status, the icon stays hidden from the
            // earlier reset.
            PaymentStatus paymentStatus = PaymentStatus.fromType(orderEntity.getStatus());
            if (paymentStatus != null) {
                holder.ivApproveStatus.setImageResource(paymentStatus.getStatusId());
                holder.ivApproveStatus.setVisibility(View.VISIBLE);
            }
        } else {
            // Rows without an order show neither the status icon nor the reason line. The apply
            // time text is already empty from the reset.
            holder.ivApproveStatus.setVisibility(View.GONE);
            holder.tvApplyReason.setVisibility(View.GONE);
        }
        return convertView;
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

    /**
     * Gives the evection id for the row at position. Returns an empty string when the position is
     * invalid or the row has no order.
     */
    public String getEvectionId(int position) {
        EvectionOrderEntity entity = getEvectionOrderAt(position);
        if (entity == null) {
            return "";
        }
        return entity.getEvectionId();
    }
}
