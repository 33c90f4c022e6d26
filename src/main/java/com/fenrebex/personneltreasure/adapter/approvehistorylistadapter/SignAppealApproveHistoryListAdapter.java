/*
 * Fills list rows for sign-in appeal approval history. Each item map can hold a ProposerEntity and
 * a SignAppealEntity under their class names. getView reuses or inflates a row and resets its text
 * and status icon. It then shows the proposer's avatar, name, department and position, followed by
 * the appeal's serial number, date, description and status icon. getAppealEntity is the shared
 * lookup for getView and getAppealId. Row ids are simply positions. The items list and inflater
 * come from BaseListAdapter.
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
import com.fenrebex.personneltreasure.bean.sign.SignAppealEntity;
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

public class SignAppealApproveHistoryListAdapter extends BaseListAdapter<Map<String, Object>> {

    /**
     * The display options are fetched once for each adapter and shared by every avatar load.
     */
    private DisplayImageOptions photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();

    public SignAppealApproveHistoryListAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id names a slot in the list, not a particular
        // appeal, and it changes if items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A missing view means a row is inflated and its holder is kept as the tag. Later reuses
        // read the holder back and skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(2131427743, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> item = items.get(position);
        // A null item map skips all binding and returns the row as it stands.
        if (item == null) {
            return convertView;
        }

        ProposerEntity entity = (ProposerEntity) item.get(ProposerEntity.class.getName());

        // Reused rows carry text and status from another position, so these fields are cleared
        // before the new item is bound.
        holder.tvApplyTime.setText("");
        holder.tvApplyReason.setText("");
        holder.tvProposer.setText("");
        holder.tvDept.setText("");
        holder.tvPosition.setText("");
        holder.tvType.setText("");
        holder.ivApproveStatus.setVisibility(View.GONE);
        if (entity != null) {

            // With false, the loader does not check the view's actual measured size for this
            // avatar.
            ImageViewAware civAware = new ImageViewAware(holder.civProposer, false);
            ImageLoader.getInstance()
                    .displayImage(AppHelper.getImageUrl(entity.getImgUrl()), civAware,
                            photoOptions);

            holder.tvProposer.setText(entity.getName());

            // A non-blank department or position, either one alone, makes the shared department
            // and position row visible.
            if (StringMoneyUtils.isNotBlank(entity.getDept())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvDept.setText(entity.getDept());
            }
            if (StringMoneyUtils.isNotBlank(entity.getPosition())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvPosition.setText(entity.getPosition());
            }
        }

        // The appeal lookup checks the position and key again, returning null if either is
        // missing.
        SignAppealEntity appealEntity = getAppealEntity(position);
        if (appealEntity != null) {
            holder.tvApplyReason.setVisibility(View.VISIBLE);
            // This follows the name assignment, so appendSuffix gets the proposer view with the
            // name already set. A serial of 42 gives No. 42.
            appendSuffix(holder.tvProposer, String.format("No. %s", appealEntity.getApplicationSerialNo()));
            holder.tvApplyTime.setVisibility(View.VISIBLE);
            // The appeal date is shown in the format that TimeUtil.longToDay produces.
            holder.tvApplyTime.setText(TimeUtil.longToDay(appealEntity.getAppealDate()));

            // A label from a string resource, followed by the appeal description.
            holder.tvApplyReason.setText(AppHelper.getString2(2131625556) + appealEntity.getDescription());
            // fromType gives null for an unmapped status, which leaves the icon hidden from the
            // reset above.
            PaymentStatus status = PaymentStatus.fromType(appealEntity.getStatus());
            if (status != null) {
                holder.ivApproveStatus.setImageResource(status.getStatusId());
                holder.ivApproveStatus.setVisibility(View.VISIBLE);
            }
        } else {
            // Without an appeal, only the reason line is hidden. The status icon was already
            // hidden by the reset.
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

        /**
         * ButterKnife.bind fills every annotated field before the holder is stored on the row.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    // The appeal is stored in the item map under its class name.
    private SignAppealEntity getAppealEntity(int position) {
        // An out-of-range position returns null instead of reading outside the list.
        if (!CheckUtils.isValidListPosition(items, position)) {
            return null;
        }
        if (!items.get(position).containsKey(SignAppealEntity.class.getName())) {
            return null;
        }
        return (SignAppealEntity) items.get(position).get(SignAppealEntity.class.getName());
    }

    /**
     * Gives the appeal id at a position. It returns an empty string when the position is invalid
     * or the item holds no appeal.
     */
    public String getAppealId(int position) {
        SignAppealEntity entity = getAppealEntity(position);
        if (entity != null) {
            return entity.getAppealId();
        }
        return "";
    }
}
