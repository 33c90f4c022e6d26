/*
 * Fills the rows of a list of office-supplies approval records. Each item is a map keyed by class
 * name: the ProposerEntity entry gives avatar, name, department and position, and the
 * OfficeSuppliesOrderEntity entry gives serial number, apply date, goods names and approval
 * status. getView reuses the tagged ViewHolder of recycled rows, clears old content, then fills
 * it. getView and getApplyIdAt share getOrderEntityAt, and joinGoodsNames builds the goods text.
 * The items list, the inflater and appendSuffix come from BaseListAdapter.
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
import com.fenrebex.personneltreasure.bean.GoodsEntity;
import com.fenrebex.personneltreasure.bean.OfficeSuppliesOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class OfficeSuppliesApproveHistoryListAdapter extends BaseListAdapter<Map<String, Object>> {

    /**
     * Avatar display options, obtained once per adapter and shared by every row.
     */
    private DisplayImageOptions photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();


    public OfficeSuppliesApproveHistoryListAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }

    /**
     * Yields null for a position CheckUtils rejects, for a map lacking an entry under
     * OfficeSuppliesOrderEntity's class name, and for a key mapped to null.
     */
    private OfficeSuppliesOrderEntity getOrderEntityAt(int position) {
        if (!CheckUtils.isValidListPosition(this.items, position)) {
            return null;
        }

        Map<String, Object> m = this.items.get(position);
        if (!m.containsKey(OfficeSuppliesOrderEntity.class.getName())) {
            return null;
        }
        return (OfficeSuppliesOrderEntity) m.get(OfficeSuppliesOrderEntity.class.getName());
    }

    /**
     * Concatenates the goods names in list order with no separator, e.g. Pen and Paper give
     * PenPaper. A null order or null goods list gives an empty string.
     */
    private String joinGoodsNames(OfficeSuppliesOrderEntity order) {
        String result = "";
        if (order != null && order.getGoodsList() != null) {
            for (GoodsEntity item : order.getGoodsList()) {
                result += item.getName();
            }
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and tagged with a new ViewHolder. A recycled convertView already
        // holds one in its tag, so its views are not looked up again.
        if (convertView == null) {
            convertView = this.inflater.inflate(2131427743, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A missing proposer entry yields null and skips the proposer block below.
        Map<String, Object> map = this.items.get(position);
        ProposerEntity proposerEntity = (ProposerEntity) map.get(ProposerEntity.class.getName());

        // Recycled rows would otherwise keep the previous item's text and status icon, so these
        // are cleared before the current item is applied.
        holder.tvApplyTime.setText("");
        holder.tvApplyReason.setText("");
        holder.tvProposer.setText("");
        holder.tvDept.setText("");
        holder.tvPosition.setText("");
        holder.tvType.setText("");
        holder.ivApproveStatus.setVisibility(View.GONE);

        if (proposerEntity != null) {
            // The avatar is loaded straight into the holder's CircleImageView with the shared
            // options.
            ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(proposerEntity.getImgUrl()), holder.civProposer, photoOptions);
            holder.tvProposer.setText(proposerEntity.getName());
            // Department and position are each set only when non-blank. Either one being present
            // makes llDeptPosition visible.
            if (StringMoneyUtils.isNotBlank(proposerEntity.getDept())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvDept.setText(proposerEntity.getDept());
            }
            if (StringMoneyUtils.isNotBlank(proposerEntity.getPosition())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvPosition.setText(proposerEntity.getPosition());
            }
        }

        // The type label stays hidden for every row.
        holder.tvType.setVisibility(View.GONE);
        OfficeSuppliesOrderEntity item = getOrderEntityAt(position);
        if (item != null) {
            // The reason and time lines are made visible again because a recycled row may have had
            // them hidden by the branch for rows without an order.
            holder.tvApplyReason.setVisibility(View.VISIBLE);
            // The suffix is "No. " plus the serial, e.g. serial 77 gives No. 77. It goes through
            // appendSuffix with the position view.
            this.appendSuffix(holder.tvPosition, String.format("No. %s", item.getApplicationSerialNo()));
            holder.tvApplyTime.setVisibility(View.VISIBLE);
            // The apply time is a looked-up resource string followed by TimeUtil.longToDay of
            // getApplyTime. The goods line below is built the same way from joinGoodsNames.
            holder.tvApplyTime.setText(AppHelper.getString2(2131625577) + TimeUtil.longToDay(item.getApplyTime()));
            holder.tvApplyReason.setText(AppHelper.getString2(2131626220) + joinGoodsNames(item));

            // An unmapped status makes fromType return null, so the icon stays hidden from the
            // reset. A mapped one supplies its image resource through getStatusId.
            PaymentStatus paymentStatus = PaymentStatus.fromType(item.getStatus());
            if (paymentStatus != null) {
                holder.ivApproveStatus.setImageResource(paymentStatus.getStatusId());
                holder.ivApproveStatus.setVisibility(View.VISIBLE);
            }
        } else {
            // Without an order, the time, reason and status views are all hidden.
            holder.tvApplyReason.setVisibility(View.GONE);
            holder.tvApplyTime.setVisibility(View.GONE);
            holder.ivApproveStatus.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Gives an empty string when no order is found at position, including for out-of-range
     * positions.
     */
    public String getApplyIdAt(int position) {
        OfficeSuppliesOrderEntity item = getOrderEntityAt(position);
        return item != null ? item.getApplyId() : "";
    }

    /**
     * Annotated fields name the view ids the _ViewBinding class resolves. They stay
     * package-visible because that class assigns them directly.
     */
    static class ViewHolder {
        @BindView(R.id.iv_selected)
        ImageView ivSelected;
        @BindView(R.id.iv_approve_status)
        ImageView ivApproveStatus;
        @BindView(R.id.tv_proposer)
        TextView tvProposer;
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
        @BindView(R.id.tv_apply_time)
        TextView tvApplyTime;
        @BindView(R.id.tv_apply_reason)
        TextView tvApplyReason;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.iv_type)
        ImageView ivType;
        @BindView(R.id.civ_proposer)
        CircleImageView civProposer;
        @BindView(R.id.ll_deptPosition)
        LinearLayout llDeptPosition;
        @BindView(R.id.ll_proposer)
        LinearLayout llProposer;

        /**
         * Resolves the fields from view through the _ViewBinding class, once for each newly
         * inflated row.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
