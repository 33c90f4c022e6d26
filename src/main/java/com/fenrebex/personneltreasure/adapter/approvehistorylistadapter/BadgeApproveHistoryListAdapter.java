/*
 * Turns a list of maps, in which entities are stored under their fully qualified class names, into
 * rows of a badge approval history list. getView recycles a row through the ViewHolder kept in its
 * tag and blanks the row's texts and status icon. It fills photo, name, department and position
 * from a ProposerEntity, then adds serial number, apply time, reason and status icon from the
 * BadgeOrderEntity returned by getOrderEntityAt. getApplyIdAt uses the same lookup to turn a row
 * position into an apply id. items, inflater and appendSuffix come from BaseListAdapter.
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
import com.fenrebex.personneltreasure.bean.BadgeOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 补卡审批的适配器
 */
public class BadgeApproveHistoryListAdapter extends BaseListAdapter<Map<String, Object>> {


    /**
     * Image-loader options for proposer photos. They are fetched once in the constructor and
     * reused for every row's displayImage call.
     */
    private DisplayImageOptions photoOptions;


    public BadgeApproveHistoryListAdapter(Context context, List<Map<String, Object>> dataList) {
        super(context, dataList);
        this.photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }



    /**
     * Returns null when CheckUtils.isValidListPosition rejects position or when the row's map has
     * no BadgeOrderEntity key. A key holding an object of another class would throw
     * ClassCastException at the cast.
     */
    private BadgeOrderEntity getOrderEntityAt(int position) {
        if (!CheckUtils.isValidListPosition(items, position)) {
            return null;
        }

        Map<String, Object> data = items.get(position);
        if (!data.containsKey(BadgeOrderEntity.class.getName())) {
            return null;
        }

        BadgeOrderEntity orderEntity = (BadgeOrderEntity) data.get(BadgeOrderEntity.class.getName());
        return orderEntity;
    }

    /**
     * Fills one row and returns it. Every step writes into the views held by the ViewHolder, so
     * the order is: bind or fetch the holder, reset, proposer data, then order data.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder is stored as the tag. A recycled row reuses the tagged holder, so the view
        // lookups happen once per inflated row.
        if (convertView == null) {
            // 列表项布局
            convertView = inflater.inflate(2131427743, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Unlike getOrderEntityAt, this reads items without a range check, so position must lie
        // inside items here.
        Map<String, Object> data = items.get(position);
        ProposerEntity proposerEntity = (ProposerEntity) data.get(ProposerEntity.class.getName());

        // A recycled row still carries the previous item's texts and status icon. Clearing them
        // first keeps a row with no proposer or no order from showing stale values.
        viewHolder.tvApplyTime.setText("");
        viewHolder.tvApplyReason.setText("");
        viewHolder.tvProposer.setText("");
        viewHolder.tvDept.setText("");
        viewHolder.tvPosition.setText("");
        viewHolder.tvType.setText("");
        viewHolder.ivApproveStatus.setVisibility(View.GONE);


        // With no ProposerEntity, the name, department and position texts stay empty from the
        // reset above.
        if (null != proposerEntity) {
            //申请人
            String icon = AppHelper.getImageUrl(proposerEntity.getImgUrl());
            ImageLoader.getInstance().displayImage(icon, viewHolder.civProposer, photoOptions);

            viewHolder.tvProposer.setText(proposerEntity.getName());


            // Department and position are each shown only when non-blank. Either one alone is
            // enough to make the shared llDeptPosition container visible.
            if (StringMoneyUtils.isNotBlank(proposerEntity.getDept())) {
                viewHolder.llDeptPosition.setVisibility(View.VISIBLE);
                viewHolder.tvDept.setText(proposerEntity.getDept());
            }
            if (StringMoneyUtils.isNotBlank(proposerEntity.getPosition())) {
                viewHolder.llDeptPosition.setVisibility(View.VISIBLE);
                viewHolder.tvPosition.setText(proposerEntity.getPosition());
            }
        }

        //补卡类型
        viewHolder.tvType.setVisibility(View.GONE);

        // For a serial number of 1024, "No. 1024" is passed to appendSuffix with tvProposer. That
        // comes after the name was set, or onto empty text when there is no proposer.
        BadgeOrderEntity orderEntity = getOrderEntityAt(position);
        if (null != orderEntity) {
            viewHolder.tvApplyReason.setVisibility(View.VISIBLE);

            appendSuffix(viewHolder.tvProposer, String.format("No. %s", orderEntity.getApplicationSerialNo()));

            // The apply time text is a string-resource prefix followed by getApplyTime formatted
            // by TimeUtil.longToYearMonthDayTime.
            viewHolder.tvApplyTime.setVisibility(View.VISIBLE);

            // 申请时间前缀文字
            viewHolder.tvApplyTime.setText(AppHelper.getString(2131625577) +
                    TimeUtil.longToYearMonthDayTime(orderEntity.getApplyTime()));

            // Badge orders never show tvType. It was already hidden above whether or not an order
            // exists.
            viewHolder.tvType.setVisibility(View.GONE);

            // 事由前缀文字
            viewHolder.tvApplyReason.setText(AppHelper.getString(2131625576) +
                    orderEntity.getReason());

            // PaymentStatus.fromType maps the order's status value. A null result leaves the icon
            // hidden from the reset, while a match sets its drawable from getStatusId() and shows
            // it.
            PaymentStatus status = PaymentStatus.fromType(orderEntity.getStatus());
            if (status != null) {
                viewHolder.ivApproveStatus.setImageResource(status.getStatusId());
                viewHolder.ivApproveStatus.setVisibility(View.VISIBLE);
            }


        } else {
            // Without an order, only the proposer part of the row stays visible.
            viewHolder.tvApplyReason.setVisibility(View.GONE);
            viewHolder.tvApplyTime.setVisibility(View.GONE);
            viewHolder.ivApproveStatus.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 获取申请单id
     *
     * @param position 对应的索引
     */
    public String getApplyIdAt(int position) {
        // Gives an empty string, not null, for a row whose map lacks a BadgeOrderEntity, so
        // callers can test with isEmpty().
        BadgeOrderEntity orderEntity = getOrderEntityAt(position);
        return null != orderEntity ? orderEntity.getApplyId() : "";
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
