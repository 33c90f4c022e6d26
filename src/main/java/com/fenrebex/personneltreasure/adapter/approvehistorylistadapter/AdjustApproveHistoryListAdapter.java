/*
 * Shows adjust-approval history rows from a list of maps. Each map may carry a ProposerEntity
 * under that class's full name, plus the keys "status", "applicationSerialNo", "adjustTime",
 * "adjustReason" and "adjustId". getView reuses a ButterKnife-bound ViewHolder and clears the
 * texts and the status icon. It fills the avatar, name, department and position from the entity.
 * Then, only where the keys exist, it shows the status icon, appends the serial number to the
 * name, and sets the time and reason. getAdjustId maps a row index back to its adjustId.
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
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;
import java.util.Map;

public class AdjustApproveHistoryListAdapter extends BaseListAdapter<Map<String, Object>> {

    /**
     * Avatar options built once in the constructor and shared by all rows.
     */
    private DisplayImageOptions userPhotoOptions;


    public AdjustApproveHistoryListAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
        this.userPhotoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }



    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_adjust_approve_history, null);
            // The ViewHolder constructor runs the ButterKnife binding, so every annotated field is
            // set before the holder is stored as the tag.
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = items.get(i);
        // The entity is keyed by the full class name; a missing key gives null and skips the
        // proposer block, while a value of another type throws ClassCastException.
        ProposerEntity entity = (ProposerEntity) item.get(ProposerEntity.class.getName());


        // All texts are cleared up front because the row may be recycled and each value below is
        // set only when its data exists.
        viewHolder.tvApplyTime.setText("");
        viewHolder.tvApplyReason.setText("");

        viewHolder.tvProposer.setText("");
        viewHolder.tvDept.setText("");
        viewHolder.tvPosition.setText("");

        viewHolder.tvType.setText("");
        // The status icon stays hidden unless a recognised status sets it below.
        viewHolder.ivApproveStatus.setVisibility(View.GONE);

        if (entity != null) {
            ImageViewAware imageAware = new ImageViewAware(viewHolder.civProposer, false);
            ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(entity.getImgUrl()), imageAware, userPhotoOptions);

            viewHolder.tvProposer.setText(entity.getName());

            // The department/position row is only ever made visible here, when either value is
            // non-blank; it is not hidden for rows without them.
            if (StringMoneyUtils.isNotBlank(entity.getDept())) {
                viewHolder.llDeptPosition.setVisibility(View.VISIBLE);
                viewHolder.tvDept.setText(entity.getDept());
            }

            if (StringMoneyUtils.isNotBlank(entity.getPosition())) {
                viewHolder.llDeptPosition.setVisibility(View.VISIBLE);
                viewHolder.tvPosition.setText(entity.getPosition());
            }
        }

        // The type label is hidden for every row, after being cleared above.
        viewHolder.tvType.setVisibility(View.GONE);

        if (item.containsKey("status")) {
            // The value must be a String or the cast throws; an unknown status makes fromType
            // return null and the icon stays hidden.
            PaymentStatus status = PaymentStatus.fromType((String) item.get("status"));
            if (status != null) {
                viewHolder.ivApproveStatus.setImageResource(status.getStatusId());
                viewHolder.ivApproveStatus.setVisibility(View.VISIBLE);
            }
        }

        if (item.containsKey("applicationSerialNo")) {
            // For a serial of 1024 this builds "No. 1024"; a key mapped to null gives "No. null",
            // since %s formats null that way.
            String applicationNumber = String.format("No. %s", item.get("applicationSerialNo"));
            // The number is added after the proposer's name by the base adapter's appendSuffix.
            appendSuffix(viewHolder.tvProposer, applicationNumber);
        }
        if (item.containsKey("adjustTime")) {
            // The value must be a boxed Long or the cast throws; it is formatted as a day and
            // prefixed with the apply-time label.
            viewHolder.tvApplyTime.setText(AppHelper.getString2(R.string.apply_time) + TimeUtil.longToDay((Long) item.get("adjustTime")));
            // The time row is made visible here and not hidden on other paths, so a recycled row
            // keeps its earlier visibility.
            viewHolder.tvApplyTime.setVisibility(View.VISIBLE);
        }
        if (item.containsKey("adjustReason")) {
            String reason = (String) item.get("adjustReason");
            // A blank or null reason leaves the text cleared above, so no bare label is shown.
            if (StringMoneyUtils.isNotBlank(reason)) {
                viewHolder.tvApplyReason.setText(AppHelper.getString2(R.string.apply_reason) + reason);
            }
        }


        return convertView;
    }


    /**
     * Holds one row's views, filled by ButterKnife from the ids in the annotations when
     * constructed.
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

        @BindView(R.id.iv_select_checkbox)
        ImageView ivSelected;

        @BindView(R.id.iv_approve_status)
        ImageView ivApproveStatus;



        ViewHolder(View itemView) {
            // Binding happens in the constructor, so the holder is usable as soon as getView
            // creates it.
            ButterKnife.bind(this, itemView);
        }
    }


    public String getAdjustId(int index) {
        // Out-of-range indexes return "" instead of throwing: with 3 items, index 3 or -1 gives
        // "".
        if (index<0 || index>=items.size()) {
            return "";
        }
        // In range, a map without "adjustId" returns null rather than "", and a non-String value
        // throws ClassCastException.
        return (String) items.get(index).get("adjustId");

    }
}
