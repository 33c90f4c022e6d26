/*
 * Fills the rows of an approval-history list whose items carry OutSignEntity records. Each item is
 * a map keyed by fully qualified class names. The ProposerEntity entry supplies the avatar, name,
 * department and position. The OutSignEntity entry supplies the serial number, sign date,
 * description and a status icon. getView reuses a row's ViewHolder through the view tag and resets
 * texts and the status icon before filling them. getSignEntityAt is the one lookup shared by
 * getView and getOutSignIdAt.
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
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.sign.OutSignEntity;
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

public class OutSignApproveHistoryListAdapter extends BaseListAdapter<Map<String, Object>> {
    /**
     * Avatar display options, fetched once when the adapter is created and passed to every avatar
     * load.
     */
    private DisplayImageOptions userPhotoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();

    public OutSignApproveHistoryListAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }

    /**
     * Returns null in two cases: the position is rejected by CheckUtils.isValidListPosition, or
     * the map at that position has no entry keyed by OutSignEntity's class name. Callers read null
     * as "no sign record".
     */
    private OutSignEntity getSignEntityAt(int position) {
        if (!CheckUtils.isValidListPosition(items, position)) {
            return null;
        }
        Map<String, Object> map = items.get(position);
        if (!map.containsKey(OutSignEntity.class.getName())) {
            return null;
        }
        return (OutSignEntity) map.get(OutSignEntity.class.getName());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no view to recycle, a new row is inflated and its holder is stored as the tag, so
        // later calls for a recycled row skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(2131427743, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The map at position is read directly. A missing ProposerEntity key gives null, so the
        // proposer block is skipped and the cleared texts stay empty.
        ProposerEntity proposerEntity = (ProposerEntity) items.get(position).get(ProposerEntity.class.getName());
        // A recycled row still shows the previous item's values. Clearing texts and hiding the
        // status icon first keeps a row that lacks a proposer or sign record from showing stale
        // data.
        holder.tvApplyTime.setText("");
        holder.tvApplyReason.setText("");
        holder.tvProposer.setText("");
        holder.tvDept.setText("");
        holder.tvPosition.setText("");
        holder.tvType.setText("");
        holder.ivApproveStatus.setVisibility(View.GONE);
        if (proposerEntity != null) {
            // Universal Image Loader loads the avatar asynchronously into the circle view, from
            // the URL built by AppHelper.getImageUrl, using the shared options.
            ImageViewAware imageViewAware = new ImageViewAware(holder.civProposer, false);
            ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(proposerEntity.getImgUrl()), imageViewAware, userPhotoOptions);
            holder.tvProposer.setText(proposerEntity.getName());
            // The shared department/position container is made visible when at least one of the
            // two values passes StringMoneyUtils.isNotBlank.
            if (StringMoneyUtils.isNotBlank(proposerEntity.getDept())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvDept.setText(proposerEntity.getDept());
            }
            if (StringMoneyUtils.isNotBlank(proposerEntity.getPosition())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvPosition.setText(proposerEntity.getPosition());
            }
        }

        // The type label is hidden for every row of this list, whatever the item holds.
        holder.tvType.setVisibility(View.GONE);
        OutSignEntity entity = getSignEntityAt(position);
        if (entity != null) {
            // The serial number is formatted before it goes to appendSuffix; for serial number 42
            // the argument is "No. 42".
            appendSuffix(holder.tvProposer, String.format("No. %s", entity.getApplicationSerialNo()));
            holder.tvApplyTime.setText(TimeUtil.longToYearMonthDayTime(entity.getSignDate()));
            // The description is prefixed with a string resource fetched through
            // AppHelper.getString2.
            holder.tvApplyReason.setText(AppHelper.getString2(2131626062) + entity.getDescription());
            holder.tvApplyReason.setVisibility(View.VISIBLE);
            holder.tvApplyTime.setVisibility(View.VISIBLE);
            // fromType maps the record's status to a PaymentStatus. When it returns null, the icon
            // stays hidden from the earlier reset.
            PaymentStatus paymentStatus = PaymentStatus.fromType(entity.getStatus());
            if (paymentStatus != null) {
                holder.ivApproveStatus.setImageResource(paymentStatus.getStatusId());
                holder.ivApproveStatus.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvApplyTime.setVisibility(View.GONE);
            holder.ivApproveStatus.setVisibility(View.GONE);
            holder.tvApplyReason.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Returns an empty string instead of null when the position is invalid or holds no sign
     * record.
     */
    public String getOutSignIdAt(int position) {
        OutSignEntity entity = getSignEntityAt(position);
        return entity != null ? entity.getOutSignId() : "";
    }

    /**
     * Holds one row's views; the constructor fills the annotated fields through ButterKnife.bind,
     * so the inflated layout must contain each listed id.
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
