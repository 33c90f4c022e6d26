/*
 * Turns a list of maps, whose entities are stored under their fully qualified class names, into
 * rows of a borrow approval history list. getView recycles a row through the ViewHolder in its tag
 * and blanks the row's texts and status icon. It fills photo, name, department and position from
 * an EmployeeEntity, then adds serial number, end time, formatted cash amount, reason and status
 * icon from the BorrowOrderEntity returned by getOrderEntityAt. getApplyIdAt reuses that lookup to
 * give the apply id for a position. items, inflater and appendSuffix come from BaseListAdapter.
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
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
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
 * 借款审批的适配器
 */
public class BorrowApproveHistoryListAdapter extends BaseListAdapter<Map<String, Object>> {


    /**
     * Image-loader options for proposer photos. They are built once in the constructor and shared
     * by every row.
     */
    private DisplayImageOptions photoOptions;


    public BorrowApproveHistoryListAdapter(Context context, List<Map<String, Object>> dataList) {
        super(context, dataList);
        this.photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }


    /**
     * Returns null when CheckUtils.isValidListPosition rejects position or when the map has no
     * BorrowOrderEntity key. A value of another class under that key would make the cast throw
     * ClassCastException.
     */
    private BorrowOrderEntity getOrderEntityAt(int position) {
        if (!CheckUtils.isValidListPosition(items, position)) {
            return null;
        }

        Map<String, Object> data = items.get(position);
        if (!data.containsKey(BorrowOrderEntity.class.getName())) {
            return null;
        }

        BorrowOrderEntity orderEntity = (BorrowOrderEntity) data.get(BorrowOrderEntity.class.getName());
        return orderEntity;
    }

    /**
     * Builds one row in a fixed order: get or create the holder, reset, employee data, then order
     * data. Later steps overwrite what the reset cleared.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // With no row to recycle, a new one is inflated and its holder is stored in the tag. A
        // recycled row takes the holder back from the tag, so view lookups happen once per
        // inflated row.
        if (convertView == null) {
            // 列表项布局
            convertView = inflater.inflate(2131427743, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // No range check here, unlike getOrderEntityAt, so position must be inside items.
        Map<String, Object> data = items.get(position);
        EmployeeEntity proposerEntity = (EmployeeEntity) data.get(EmployeeEntity.class.getName());

        // Clearing first stops a recycled row from showing the previous item's texts or status
        // icon when this item lacks an employee or an order.
        viewHolder.tvApplyTime.setText("");
        viewHolder.tvApplyReason.setText("");
        viewHolder.tvProposer.setText("");
        viewHolder.tvDept.setText("");
        viewHolder.tvPosition.setText("");
        viewHolder.tvType.setText("");
        viewHolder.ivApproveStatus.setVisibility(View.GONE);


        // The proposer comes from an EmployeeEntity and uses its staff and department getters.
        // Without one, the name, department and position texts stay empty from the reset.
        if (null != proposerEntity) {
            //申请人
            String icon = AppHelper.getImageUrl(proposerEntity.getStaffImgUrl());
            ImageLoader.getInstance().displayImage(icon, viewHolder.civProposer, photoOptions);

            viewHolder.tvProposer.setText(proposerEntity.getStaffName());


            // Each of department and position is shown only when non-blank. Either one is enough
            // to make llDeptPosition visible.
            if (StringMoneyUtils.isNotBlank(proposerEntity.getDepartmentName())) {
                viewHolder.llDeptPosition.setVisibility(View.VISIBLE);

                viewHolder.tvDept.setText(proposerEntity.getDepartmentName());
            }
            if (StringMoneyUtils.isNotBlank(proposerEntity.getPositionName())) {
                viewHolder.llDeptPosition.setVisibility(View.VISIBLE);

                viewHolder.tvPosition.setText(proposerEntity.getPositionName());
            }
        }

        //借款类别
        viewHolder.tvType.setVisibility(View.GONE);

        // The order entity is fetched by position again through the checked lookup, not taken from
        // the data map read above.
        BorrowOrderEntity orderEntity = getOrderEntityAt(position);


        if (null != orderEntity) {
            viewHolder.tvApplyReason.setVisibility(View.VISIBLE);

            // For a serial number of 77, "No. 77" is handed to appendSuffix with tvProposer. That
            // happens after the staff name was set, or onto empty text if there is no employee.
            appendSuffix(viewHolder.tvProposer, String.format("No. %s", orderEntity.getApplicationSerialNo()));

            // This list shows the order's getEndTime, not an apply time, behind its own
            // string-resource prefix, formatted by TimeUtil.longToYearMonthDayTime.
            viewHolder.tvApplyTime.setVisibility(View.VISIBLE);

            // 时间前缀文字
            viewHolder.tvApplyTime.setText(AppHelper.getString(2131626337) +
                    TimeUtil.longToYearMonthDayTime(orderEntity.getEndTime()));

            // Unlike the badge list, tvType is shown for borrow orders and holds getCash formatted
            // by StringMoneyUtils.formatMoney. The GONE set before the lookup keeps it hidden for
            // rows without an order.
            viewHolder.tvType.setVisibility(View.VISIBLE);

            viewHolder.tvType.setText(StringMoneyUtils.formatMoney(orderEntity.getCash()));

            // 事由前缀文字
            viewHolder.tvApplyReason.setText(AppHelper.getString(2131625576) +
                    orderEntity.getReason());

            // fromType returning null leaves the icon hidden. A match sets the drawable from
            // getStatusId() and shows it.
            PaymentStatus status = PaymentStatus.fromType(orderEntity.getStatus());
            if (status != null) {
                viewHolder.ivApproveStatus.setImageResource(status.getStatusId());
                viewHolder.ivApproveStatus.setVisibility(View.VISIBLE);
            }
            // Runs after the general mapping, so for PAYED the fixed drawable replaces the one
            // from getStatusId(). The icon is already visible because PAYED is non-null.
            if(status == PaymentStatus.PAYED){
                // 已付款状态图标
                viewHolder.ivApproveStatus.setImageResource(2131230952);
            }

        } else {
            // Without an order, the time, reason and status views are hidden and only the employee
            // part of the row remains.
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
        // Gives an empty string rather than null when the row has no BorrowOrderEntity.
        BorrowOrderEntity orderEntity = getOrderEntityAt(position);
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
