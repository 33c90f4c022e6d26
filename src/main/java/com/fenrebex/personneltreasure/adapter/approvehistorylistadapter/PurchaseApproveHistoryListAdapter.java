/*
 * Builds list rows for purchase approval records, where each item is a Map storing entities under
 * their fully qualified class names. getView inflates a row or reuses a recycled one through the
 * cached ViewHolder, then clears the previous content. It shows the proposer's avatar, name,
 * department and position, and from the PurchaseOrderEntity it adds the serial number, apply time,
 * a money total and a status icon. calculateTotalPrice gives getView that total, and
 * getOrderEntity does the order lookup for both getView and getApplyId.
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
import com.fenrebex.personneltreasure.bean.GoodsEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.PurchaseOrderEntity;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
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

public class PurchaseApproveHistoryListAdapter extends BaseListAdapter<Map<String, Object>> {

    /**
     * Created once per adapter and reused for every proposer avatar in the list.
     */
    private DisplayImageOptions userPhotoOptions =
            ImageLoaderOptionsUtil.getUserPhotoOptions();

    public PurchaseApproveHistoryListAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh inflate creates a ViewHolder; a recycled view returns the holder saved in
        // its tag.
        if (convertView == null) {
            convertView = inflater.inflate(2131427743, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> item = items.get(position);
        // A missing proposer entry yields null, which skips the avatar and text block and leaves
        // the cleared fields empty.
        ProposerEntity proposerEntity = (ProposerEntity) item.get(ProposerEntity.class.getName());
        // These resets keep a recycled row from showing the earlier item's values when the new
        // item lacks a proposer or an order.
        holder.tvApplyTime.setText("");
        holder.tvApplyReason.setText("");
        holder.tvProposer.setText("");
        holder.tvDept.setText("");
        holder.tvPosition.setText("");
        holder.tvType.setText("");
        holder.ivApproveStatus.setVisibility(View.GONE);
        if (proposerEntity != null) {
            // The ImageView is passed directly here, so the loader wraps it itself and uses its
            // default sizing.
            ImageLoader.getInstance().displayImage(
                    AppHelper.getImageUrl(proposerEntity.getImgUrl()), holder.civProposer, userPhotoOptions);
            holder.tvProposer.setText(proposerEntity.getName());
            // Either a non-blank department or a non-blank position is enough to show the shared
            // container.
            if (StringMoneyUtils.isNotBlank(proposerEntity.getDept())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvDept.setText(proposerEntity.getDept());
            }
            if (StringMoneyUtils.isNotBlank(proposerEntity.getPosition())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvPosition.setText(proposerEntity.getPosition());
            }
        }

        PurchaseOrderEntity orderEntity = getOrderEntity(position);
        if (null != orderEntity) {
            // Made visible again because the no-order branch below hides it, and this view may be
            // a recycled row from that branch.
            holder.tvApplyTime.setVisibility(View.VISIBLE);
            appendSuffix(holder.tvProposer, String.format("No. %s", orderEntity.getApplicationSerialNo()));
            // The label and the formatted date are joined by concatenation, so the label string
            // carries any spacing it needs.
            holder.tvApplyTime.setText(AppHelper.getString2(2131625577)
                    + TimeUtil.longToYearMonthDayTime(orderEntity.getApplyTime()));
            // The text colour is read from a colour resource through the context's Resources.
            holder.tvType.setTextColor(context.getResources().getColor(2131099761));
            // For example, goods with total 30.0 plus goods with count 2 at 5.5 each give 41.0,
            // which is then passed to formatMoney.
            holder.tvType.setText(AppHelper.getString2(2131626728) +
                    StringMoneyUtils.formatMoney(calculateTotalPrice(orderEntity)));
            holder.tvType.setVisibility(View.VISIBLE);
            // Purchase rows never show the reason line, even when an order exists.
            holder.tvApplyReason.setVisibility(View.GONE);
            // A null status keeps the icon hidden from the reset above.
            PaymentStatus status = PaymentStatus.fromType(orderEntity.getStatus());
            if (status != null) {
                holder.ivApproveStatus.setImageResource(status.getStatusId());
                holder.ivApproveStatus.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvApplyReason.setVisibility(View.GONE);
            holder.tvApplyTime.setVisibility(View.GONE);
            holder.ivApproveStatus.setVisibility(View.GONE);
        }

        return convertView;
    }

    // Sums each item's total price, or count times unit price when no total is set.
    private double calculateTotalPrice(PurchaseOrderEntity entity) {
        // Returns 0 when the entity or its goods list is null, or when the list is empty.
        double result = 0;
        if (entity != null && entity.getGoodsList() != null) {
            for (GoodsEntity goods : entity.getGoodsList()) {
                // A non-null total price takes precedence, and continue skips the
                // count-times-price fallback for that item.
                if (goods.getTotalPrice() != null) {
                    result += goods.getTotalPrice();
                    continue;
                }
                // Items missing either the count or the unit price add nothing, so a goods entry
                // with only a count is ignored.
                if (goods.getCount() != null && goods.getSinglePrice() != null) {
                    result += goods.getCount() * goods.getSinglePrice();
                }
            }
        }
        return result;
    }

    /**
     * Returns an empty string when the position is invalid or the row has no order; a null id
     * stored on the entity comes back as null.
     */
    public String getApplyId(int position) {
        PurchaseOrderEntity orderEntity = getOrderEntity(position);
        if (null != orderEntity) {
            return orderEntity.getApplyId();
        }
        return "";
    }

    /**
     * Keyed by the fully qualified class name; any other type stored under that key makes the cast
     * throw ClassCastException.
     */
    private PurchaseOrderEntity getOrderEntity(int position) {
        if (!CheckUtils.isValidListPosition(items, position)) {
            return null;
        }
        if (!items.get(position).containsKey(PurchaseOrderEntity.class.getName())) {
            return null;
        }
        return (PurchaseOrderEntity) items.get(position).get(PurchaseOrderEntity.class.getName());
    }

    /**
     * Caches one row's child views; the fields are assigned by the matching
     * $ViewHolder_ViewBinding during bind.
     */
    static class ViewHolder {

        @BindView(R.id.iv_type)
        ImageView ivType;

        @BindView(R.id.iv_unread_tip)
        ImageView ivUnreadTip;

        @BindView(R.id.civ_proposer)
        CircleImageView civProposer;

        @BindView(R.id.tv_proposer)
        TextView tvProposer;

        @BindView(R.id.tv_type)
        TextView tvType;

        @BindView(R.id.tv_apply_reason)
        TextView tvApplyReason;

        @BindView(R.id.tv_apply_time)
        TextView tvApplyTime;

        @BindView(R.id.tv_dept)
        TextView tvDept;

        @BindView(R.id.tv_position)
        TextView tvPosition;

        @BindView(R.id.iv_meeting_caterer)
        ImageView ivMeetingCaterer;

        @BindView(R.id.iv_meeting_participant)
        ImageView ivMeetingParticipant;

        @BindView(R.id.ll_dept_position)
        LinearLayout llDeptPosition;

        @BindView(R.id.iv_selected)
        ImageView ivSelected;

        @BindView(R.id.ll_proposer)
        LinearLayout llProposer;

        @BindView(R.id.iv_approve_status)
        ImageView ivApproveStatus;

        /**
         * The Unbinder that bind returns is dropped, so this holder's fields remain set for as
         * long as the holder exists.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
