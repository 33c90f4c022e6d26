/*
 * Fills the rows of a list of out-of-office approval records. Each item is a map keyed by class
 * name: the ProposerEntity entry supplies avatar, name, department and position, and the
 * GooutOrderEntity entry supplies serial number, time span, location and approval status. getView
 * reuses the ViewHolder tagged on recycled row views, blanks their old content, then fills them
 * from the item. getView and getGooutIdAt both reach the order through getOrderEntityAt. The items
 * list, the inflater and appendSuffix come from BaseListAdapter.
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
import com.fenrebex.personneltreasure.bean.GooutOrderEntity;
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

public class GooutApproveHistoryListAdapter extends BaseListAdapter<Map<String, Object>> {

    /**
     * Display options fetched once per adapter instance and reused for every avatar load.
     */
    private DisplayImageOptions photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();

    public GooutApproveHistoryListAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }

    /**
     * Returns null when CheckUtils rejects the position or when the map has no entry under
     * GooutOrderEntity's class name. A key that is present but holds null also yields null.
     */
    private GooutOrderEntity getOrderEntityAt(int position) {
        if (!CheckUtils.isValidListPosition(this.items, position)) {
            return null;
        }

        Map<String, Object> m = this.items.get(position);
        if (!m.containsKey(GooutOrderEntity.class.getName())) {
            return null;
        }
        return (GooutOrderEntity) m.get(GooutOrderEntity.class.getName());
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated and gets a fresh ViewHolder as its tag. A recycled
        // convertView already carries one, so the tag is read back instead of repeating the view
        // lookups.
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(2131427743, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A map without a proposer entry gives null here, which skips the proposer block below.
        Map<String, Object> map = this.items.get(position);
        ProposerEntity proposerEntity = (ProposerEntity) map.get(ProposerEntity.class.getName());

        // Recycled rows still show the previous item's values, so text is blanked and the status
        // icon hidden before filling. A row lacking a proposer or an order then shows empty text,
        // not stale data.
        holder.tvApplyTime.setText("");
        holder.tvApplyReason.setText("");
        holder.tvProposer.setText("");
        holder.tvDept.setText("");
        holder.tvPosition.setText("");
        holder.tvType.setText("");
        holder.ivApproveStatus.setVisibility(View.GONE);

        if (proposerEntity != null) {
            // Wrapping with false makes Universal Image Loader take the target size from layout
            // parameters rather than the view's measured size.
            ImageViewAware imageAware = new ImageViewAware(holder.civProposer, false);
            ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(proposerEntity.getImgUrl()), imageAware, this.photoOptions);
            holder.tvProposer.setText(proposerEntity.getName());
            // Department and position are each filled only when StringMoneyUtils reports them
            // non-blank. Either one being present makes llDeptPosition visible.
            if (StringMoneyUtils.isNotBlank(proposerEntity.getDept())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvDept.setText(proposerEntity.getDept());
            }
            if (StringMoneyUtils.isNotBlank(proposerEntity.getPosition())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvPosition.setText(proposerEntity.getPosition());
            }
        }

        // The type label is hidden on every row, whatever the item holds.
        holder.tvType.setVisibility(View.GONE);
        GooutOrderEntity item = getOrderEntityAt(position);
        if (item != null) {
            // The serial is formatted as "No. " plus its value, e.g. serial 1024 gives No. 1024.
            // That text goes to the base class's appendSuffix together with the proposer name
            // view.
            this.appendSuffix(holder.tvProposer, String.format("No. %s", item.getApplicationSerialNo()));
            // Both timestamps are formatted by TimeUtil.longToYearMonthDayTime and joined by a
            // looked-up resource string with one space on each side, in the order start, string,
            // end.
            String text = TimeUtil.longToYearMonthDayTime(item.getStartTime().longValue())
                    + " " + AppHelper.getString2(2131626724) + " "
                    + TimeUtil.longToYearMonthDayTime(item.getEndTime().longValue());
            holder.tvApplyTime.setText(text);

            // The reason line is a looked-up resource string directly followed by the order's
            // location, with no separator added.
            String applyReason = AppHelper.getString2(2131626062) + item.getLocation();
            holder.tvApplyReason.setText(applyReason);
            holder.tvApplyTime.setVisibility(View.VISIBLE);
            holder.tvApplyReason.setVisibility(View.VISIBLE);

            // A status that PaymentStatus.fromType does not map yields null, which leaves the icon
            // hidden from the reset above. A mapped status supplies the image resource through
            // getStatusId.
            PaymentStatus paymentStatus = PaymentStatus.fromType(item.getStatus());
            if (paymentStatus != null) {
                holder.ivApproveStatus.setImageResource(paymentStatus.getStatusId());
                holder.ivApproveStatus.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ivApproveStatus.setVisibility(View.GONE);
            holder.tvApplyReason.setVisibility(View.GONE);
        }


        return convertView;
    }


    /**
     * Gives an empty string when getOrderEntityAt finds no order, for example for an out-of-range
     * position.
     */
    public String getGooutIdAt(int position) {
        GooutOrderEntity item = getOrderEntityAt(position);
        return item != null ? item.getGooutId() : "";
    }

    /**
     * Each annotated field names the view id that the matching _ViewBinding class looks up. The
     * fields are package-visible because that class assigns them directly.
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

        ViewHolder(View view) {
            // Fills the fields from view through the _ViewBinding class. This runs once per newly
            // inflated row in getView.
            ButterKnife.bind(this, view);
        }
    }

}
