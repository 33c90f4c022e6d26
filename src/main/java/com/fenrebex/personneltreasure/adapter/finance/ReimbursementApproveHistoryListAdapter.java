/*
 * Fills the rows of an approval-history list in which each item is a map of entities keyed by
 * class name. getView reuses a row's holder, clears what an earlier item left in it, reads the
 * ExpenseType2 entry and hands the map to bindBorrowItem or bindReimbursementItem. Both pass the
 * applicant's EmployeeEntity through toProposer and bindProposer, then show the order's serial,
 * date, amount, reason or title and status icons. A row whose type is neither BORROW nor
 * REIMBURSEMENT, or is absent, keeps only the cleared state.
 */
package com.fenrebex.personneltreasure.adapter.finance;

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
import com.fenrebex.personneltreasure.approve.ExpenseType2;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.ReimbursementEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class ReimbursementApproveHistoryListAdapter extends BaseListAdapter<Map<String, Object>> {

    /**
     * Avatar display options, fetched once in the constructor and shared by every row's image
     * load.
     */
    private DisplayImageOptions photoOptions;

    public ReimbursementApproveHistoryListAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
        photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }

    /**
     * Copies name, position, staff id, image URL and department into a ProposerEntity. A null
     * employee yields null, which bindProposer treats as nothing to show.
     */
    private ProposerEntity toProposer(EmployeeEntity entity) {
        if (entity == null) {
            return null;
        }
        ProposerEntity proposer = new ProposerEntity();
        proposer.setName(entity.getStaffName());
        proposer.setPosition(entity.getPositionName());
        proposer.setStaffId(entity.getStaffId());
        proposer.setImgUrl(entity.getStaffImgUrl());
        proposer.setDept(entity.getDepartmentName());
        return proposer;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so one is inflated and its holder
        // kept as the tag; later calls read the holder back from the tag and skip the view
        // lookups.
        if (convertView == null) {
            convertView = inflater.inflate(2131427743, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still carries the previous item's texts, amount colour and status icon,
        // so these are reset below before any binding.
        Map<String, Object> data = this.items.get(position);
        // 初始化View.
        viewHolder.tvApplyTime.setText("");
        viewHolder.tvApplyReason.setText("");
        viewHolder.tvProposer.setText("");
        viewHolder.tvDept.setText("");
        viewHolder.tvPosition.setText("");
        viewHolder.tvType.setText("");
        viewHolder.tvType.setTextColor(context.getApplicationContext().getResources().getColor(2131099761));
        // Hidden here so that only a row whose status maps to a PaymentStatus shows this icon.
        viewHolder.ivApproveStatus.setVisibility(View.GONE);

        // The type is stored under its class name like the other entities; a missing or other
        // value matches neither branch.
        ExpenseType2 type = (ExpenseType2) this.getMapValue(ExpenseType2.class.getName(), data);
        if (ExpenseType2.BORROW == type) {
            bindBorrowItem(data, viewHolder);
        } else if (ExpenseType2.REIMBURSEMENT == type) {
            bindReimbursementItem(data, viewHolder);
        }
        return convertView;
    }

    /**
     * Binds a borrow order: the applicant first. Only when a BorrowOrderEntity is present does it
     * add the apply date, the serial passed to appendSuffix, the cash amount, the reason, the
     * borrow type icon and the status icon.
     */
    private void bindBorrowItem(Map<String, Object> data, ViewHolder viewHolder) {
        // 头像.
        EmployeeEntity proposerEmployee = (EmployeeEntity) this.getMapValue(EmployeeEntity.class.getName(), data);
        ProposerEntity proposer = toProposer(proposerEmployee);
        bindProposer(proposer, viewHolder);
        // 借款状态
        // 金额
        viewHolder.tvType.setVisibility(View.GONE);
        BorrowOrderEntity borrow = (BorrowOrderEntity) this.getMapValue(BorrowOrderEntity.class.getName(), data);
        if (borrow != null) {
            viewHolder.tvApplyReason.setVisibility(View.VISIBLE);
            viewHolder.tvApplyTime.setVisibility(View.VISIBLE);
            viewHolder.tvApplyTime.setText(AppHelper.getString2(2131625577) +
                    TimeUtil.longToDay(borrow.getApplyTime()));
            appendSuffix(viewHolder.tvProposer, String.format("No. %s", borrow.getApplicationSerialNo()));
            viewHolder.tvType.setText(StringMoneyUtils.formatMoney(borrow.getCash()));
            viewHolder.tvType.setVisibility(View.VISIBLE);
            viewHolder.tvApplyReason.setText(AppHelper.getString2(2131625576) +
                    borrow.getReason());
            viewHolder.ivType.setImageResource(2131230950);
            viewHolder.ivType.setVisibility(View.VISIBLE);

            // When fromType gives null, ivApproveStatus keeps the GONE state set in getView.
            PaymentStatus paymentStatus = PaymentStatus.fromType(borrow.getStatus());
            if (paymentStatus != null) {
                viewHolder.ivApproveStatus.setImageResource(paymentStatus.getStatusId());
                viewHolder.ivApproveStatus.setVisibility(View.VISIBLE);
            }
            // A paid borrow order gets its own drawable; because this runs after the generic
            // status image, it replaces that image.
            if (paymentStatus == PaymentStatus.PAYED) {
                // 已完成，但是要设置特殊的图标.
                viewHolder.ivApproveStatus.setImageResource(2131230952);
            }
        } else {
            // No borrow entity: the order-specific views are hidden so only the applicant remains,
            // and tvType is already hidden above.
            viewHolder.tvApplyReason.setVisibility(View.GONE);
            viewHolder.tvApplyTime.setVisibility(View.GONE);
            viewHolder.ivApproveStatus.setVisibility(View.GONE);
            viewHolder.ivType.setVisibility(View.GONE);
        }
    }

    /**
     * Shows avatar, name, department and position; a null proposer leaves the cleared texts.
     * Either a non-blank department or a non-blank position makes llDeptPosition visible, and this
     * method never hides it.
     */
    private void bindProposer(ProposerEntity proposer, ViewHolder viewHolder) {
        if (proposer == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(proposer.getImgUrl()), viewHolder.civProposer, photoOptions);
        viewHolder.tvProposer.setText(proposer.getName());
        if (StringMoneyUtils.isNotBlank(proposer.getDept())) {
            viewHolder.llDeptPosition.setVisibility(View.VISIBLE);
            viewHolder.tvDept.setText(proposer.getDept());
        }
        if (StringMoneyUtils.isNotBlank(proposer.getPosition())) {
            viewHolder.llDeptPosition.setVisibility(View.VISIBLE);
            viewHolder.tvPosition.setText(proposer.getPosition());
        }
    }

    /**
     * Binds a reimbursement: the applicant, then, when a ReimbursementEntity is present, its
     * serial, date, total amount, title and the label and status icons of its PaymentStatus.
     */
    private void bindReimbursementItem(Map<String, Object> data, ViewHolder viewHolder) {
        // 头像.
        EmployeeEntity proposerEmployee = (EmployeeEntity) this.getMapValue(EmployeeEntity.class.getName(), data);
        ProposerEntity proposer = toProposer(proposerEmployee);
        bindProposer(proposer, viewHolder);
        // 标题，总金额.
        ReimbursementEntity reimbursement = (ReimbursementEntity) this.getMapValue(ReimbursementEntity.class.getName(), data);
        if (reimbursement != null) {
            appendSuffix(viewHolder.tvProposer, String.format("No. %s", reimbursement.getApplicationSerialNo()));
            viewHolder.tvApplyTime.setVisibility(View.VISIBLE);
            viewHolder.tvApplyTime.setText(AppHelper.getString2(2131626441) +
                    "：" + TimeUtil.longToDay(reimbursement.getTime()));
            // 总金额为 0 时不设置金额文本
            if (Double.compare(0.0, reimbursement.getReimburseTotalAmount()) != 0) {
                // Double.compare tells 0.0 apart from -0.0 and NaN, so only an exact 0.0 keeps the
                // empty text, though tvType is still made visible below. For 1250.5 the text is
                // formatMoney(1250.5).
                viewHolder.tvType.setText(StringMoneyUtils.formatMoney(reimbursement.getReimburseTotalAmount()));
            }
            viewHolder.tvType.setVisibility(View.VISIBLE);
            viewHolder.tvApplyReason.setText(AppHelper.getString2(2131626444) + reimbursement.getTitle());
            // One PaymentStatus supplies two drawables, getLabelId for ivType and getStatusId for
            // ivApproveStatus; a null status changes neither.
            PaymentStatus approveStatus = PaymentStatus.fromType(reimbursement.getStatus());
            if (approveStatus != null) {
                viewHolder.ivType.setImageResource(approveStatus.getLabelId());
                viewHolder.ivType.setVisibility(View.VISIBLE);

                viewHolder.ivApproveStatus.setImageResource(approveStatus.getStatusId());
                viewHolder.ivApproveStatus.setVisibility(View.VISIBLE);
            }
        } else {
            // No reimbursement entity: the order-specific views are hidden so only the applicant
            // shows.
            viewHolder.tvApplyReason.setVisibility(View.GONE);
            viewHolder.tvApplyTime.setVisibility(View.GONE);
            viewHolder.ivApproveStatus.setVisibility(View.GONE);
            viewHolder.ivType.setVisibility(View.GONE);
            viewHolder.ivType.setVisibility(View.GONE);
        }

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
