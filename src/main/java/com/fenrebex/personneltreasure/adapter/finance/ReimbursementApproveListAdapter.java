/*
 * Fills the rows of an approval list of borrow and reimbursement orders, each item a map of
 * entities keyed by class name, and tracks which orders are ticked. getView binds the applicant
 * and the order details, and also draws a tick box. The box's visibility follows selectMode, and
 * its image follows whether the row's getOrderId value is in selectedIds. Tapping the box toggles
 * that id and reports the new count to selectedCountListener. selectAll, setSelectedIds and
 * onSelectionChanged change the selection or the mode and redraw every row; getSelectedBorrowIds
 * and getSelectedReimbursementIds split the selection by order type.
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
import com.fenrebex.personneltreasure.d.SelectableAdapter;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReimbursementApproveListAdapter extends BaseListAdapter<Map<String, Object>> implements SelectableAdapter {
    //当前是否处于选择模式
    private boolean selectMode = false;
    // 已选择的单据ID.
    private List<String> selectedIds;
    /**
     * May be null; clicks then update only the selection.
     */
    private com.fenrebex.personneltreasure.d.SelectionListener selectedCountListener;
    /**
     * Avatar options fetched once and shared by all rows.
     */
    private DisplayImageOptions photoOptions;

    public ReimbursementApproveListAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
        // The same list object is kept for the adapter's life and only cleared and refilled, so a
        // reference returned by getSelectedIds stays current.
        selectedIds = new ArrayList<>();

        photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // With no recycled row, one is inflated and its holder stored as the tag; otherwise the
        // holder is read back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(2131427744, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row keeps the earlier item's texts, colour and tick image, so these are reset
        // below before binding.
        Map<String, Object> data = this.items.get(position);
        // 初始化
        viewHolder.tvApplyTime.setText("");
        viewHolder.tvDestination.setText("");
        viewHolder.tvProposer.setText("");
        viewHolder.tvDept.setText("");
        viewHolder.tvPosition.setText("");
        viewHolder.tvType.setText("");
        viewHolder.tvType.setText("");
        viewHolder.tvType.setTextColor(context.getApplicationContext().getResources().getColor(2131099761));
        viewHolder.ivSelected.setImageResource(2131231481);
        // Tick boxes show only in select mode, but leaving the mode does not clear selectedIds.
        viewHolder.ivSelected.setVisibility(selectMode ? View.VISIBLE : View.GONE);

        // The row's order id decides its tick; a row whose entity is missing has a null id.
        final String id = getOrderId(position);
        if (this.selectedIds.contains(id)) {
            viewHolder.ivSelected.setImageResource(2131231482);
        }
        // A new listener is set on each bind because a recycled view now belongs to this row's id,
        // captured as final. A click changes the tick image directly instead of redrawing the
        // list.
        viewHolder.ivSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ReimbursementApproveListAdapter.this.selectedIds.contains(id)) {
                    ReimbursementApproveListAdapter.this.selectedIds.remove(id);
                    ((ImageView)v).setImageResource(2131231481);
                } else {
                    ReimbursementApproveListAdapter.this.selectedIds.add(id);
                    ((ImageView)v).setImageResource(2131231482);
                }
                // The count reported is selectedIds.size(), for example 3 after a third row is
                // ticked.
                if (ReimbursementApproveListAdapter.this.selectedCountListener != null) {
                    ReimbursementApproveListAdapter.this.selectedCountListener.onSelectedCountChanged(ReimbursementApproveListAdapter.this.selectedIds.size());
                }
            }
        });
        // A type other than BORROW or REIMBURSEMENT leaves the row at its reset state, apart from
        // the tick box.
        ExpenseType2 type = (ExpenseType2) this.getMapValue(ExpenseType2.class.getName(), data);
        if (ExpenseType2.BORROW == type) {
            bindBorrowItem(data, viewHolder);
        } else if (ExpenseType2.REIMBURSEMENT == type) {
            bindReimbursementItem(data, viewHolder);
        }
        return convertView;
    }

    /**
     * Binds a borrow order: the applicant, then, only with a BorrowOrderEntity, the serial via
     * appendSuffix, the apply date, the cash amount, the reason and the borrow icon.
     */
    private void bindBorrowItem(Map<String, Object> data, ViewHolder viewHolder) {
        // 头像.
        EmployeeEntity proposerEmployee = (EmployeeEntity) this.getMapValue(EmployeeEntity.class.getName(), data);
        ProposerEntity proposer = toProposer(proposerEmployee);
        bindProposer(proposer, viewHolder);
        // 金额
        viewHolder.tvType.setVisibility(View.GONE);
        BorrowOrderEntity borrow = (BorrowOrderEntity) this.getMapValue(BorrowOrderEntity.class.getName(), data);
        if (borrow != null) {
            appendSuffix(viewHolder.tvProposer, String.format("No. %s", borrow.getApplicationSerialNo()));
            viewHolder.tvApplyTime.setVisibility(View.VISIBLE);
            viewHolder.tvApplyTime.setText(AppHelper.getString2(2131625577) +
                    TimeUtil.longToDay(borrow.getApplyTime()));
            viewHolder.tvType.setText(StringMoneyUtils.formatMoney(borrow.getCash()));
            viewHolder.tvType.setVisibility(View.VISIBLE);
            viewHolder.tvDestination.setText(AppHelper.getString2(2131625576) +
            borrow.getReason());
            viewHolder.tvDestination.setVisibility(View.VISIBLE);
            viewHolder.ivType.setImageResource(2131230950);
            viewHolder.ivType.setVisibility(View.VISIBLE);
        } else {
            // No borrow entity: date, reason and icon are hidden, leaving the applicant; tvType
            // was hidden before the check.
            viewHolder.tvDestination.setVisibility(View.GONE);
            viewHolder.tvApplyTime.setVisibility(View.GONE);
            viewHolder.ivType.setVisibility(View.GONE);
        }
    }

    /**
     * A null proposer leaves the cleared texts. Either a non-blank department or a non-blank
     * position shows llDeptPosition, and nothing here hides it.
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
     * Binds a reimbursement: the applicant, then, with a ReimbursementEntity, its serial, date,
     * total amount, title and status label.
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
                // Only an exact 0.0 skips the text, since Double.compare separates it from -0.0;
                // tvType is still shown below with empty text.
                viewHolder.tvType.setText(StringMoneyUtils.formatMoney(reimbursement.getReimburseTotalAmount()));
            }
            viewHolder.tvDestination.setText(AppHelper.getString2(2131626443) +
                    "：" + reimbursement.getTitle());

            viewHolder.tvType.setVisibility(View.VISIBLE);
            viewHolder.tvDestination.setVisibility(View.VISIBLE);
            // Only the PaymentStatus label drawable is used in this list; a null status leaves
            // ivType unchanged.
            PaymentStatus approveStatus = PaymentStatus.fromType(reimbursement.getStatus());
            if (approveStatus != null) {
                viewHolder.ivType.setImageResource(approveStatus.getLabelId());
                viewHolder.ivType.setVisibility(View.VISIBLE);
            }
        } else {
            // No reimbursement entity: the order-specific views are hidden, leaving the applicant.
            viewHolder.tvDestination.setVisibility(View.GONE);
            viewHolder.tvApplyTime.setVisibility(View.GONE);
            viewHolder.ivType.setVisibility(View.GONE);
            viewHolder.ivType.setVisibility(View.GONE);
        }

    }

    /**
     * Copies the employee's name, position, staff id, image URL and department; a null employee
     * gives null.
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


    /**
     * 获得订单的ID.
     */
    private String getOrderId(int position) {
        // Borrow rows use getApplyId and every other type, including a missing one, is read as a
        // reimbursement and uses getId. A missing entity gives null.
        Map<String, Object> data = items.get(position);
        ExpenseType2 type = (ExpenseType2) this.getMapValue(ExpenseType2.class.getName(), data);
        if (ExpenseType2.BORROW == type) {
            BorrowOrderEntity borrow = (BorrowOrderEntity) this.getMapValue(BorrowOrderEntity.class.getName(), data);
            return borrow == null ? null : borrow.getApplyId();
        } else {
            ReimbursementEntity reimbursement = (ReimbursementEntity) this.getMapValue(ReimbursementEntity.class.getName(), data);
            return reimbursement == null ? null : reimbursement.getId();
        }
    }

    @Override
    public void selectAll(boolean selectAll) {
        // With true, getOrderId is collected for every row in items order, e.g. [b1, r1, b2]; with
        // false an empty list clears the selection. Either way setSelectedIds redraws, but
        // selectedCountListener is not called here.
        List<String> ids = new ArrayList<>();
        if (selectAll) {
            for (int i = 0; i < items.size(); i++) {
                String id = getOrderId(i);
                ids.add(id);
            }
        }
        setSelectedIds(ids);
    }

    @Override
    public void setSelectedIds(List<String> idList) {
        // Clears, then copies the given ids, so later changes to idList do not touch the
        // selection; an empty list only clears it. notifyDataSetChanged redraws every tick.
        this.selectedIds.clear();
        if (!super.isListEmpty(idList)) {
            this.selectedIds.addAll(idList);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public List<String> getSelectedIds() {
        // Returns the live internal list, not a copy; changing it alters the selection without a
        // redraw or a count notice.
        return this.selectedIds;
    }

    @Override
    public void onSelectionChanged(boolean selectMode) {
        // Stores the mode and redraws so every row shows or hides its tick box; selectedIds is
        // kept.
        this.selectMode = selectMode;
        this.notifyDataSetChanged();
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
        @BindView(R.id.tv_dept)
        TextView tvDept;
        @BindView(R.id.tv_position)
        TextView tvPosition;
        @BindView(R.id.ll_dept_position)
        LinearLayout llDeptPosition;
        @BindView(R.id.ll_proposer)
        LinearLayout llProposer;
        @BindView(R.id.tv_apply_time)
        TextView tvApplyTime;
        @BindView(R.id.tv_apply_reason)
        TextView tvDestination;
        @BindView(R.id.iv_selected)
        ImageView ivSelected;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 根据已选择的单据，获得选择的借款单.
     */
    /**
     * Told the number of selected rows whenever a row is ticked or unticked.
     */
    public void setListener(com.fenrebex.personneltreasure.d.SelectionListener listener) {
        // Replaces any earlier listener; passing null stops the count notices.
        this.selectedCountListener = listener;
    }

    /**
     * Walks items in order and keeps the ids that are selected and belong to BORROW rows. With
     * rows [borrow b1, reimbursement r1, borrow b2] and selection {r1, b2}, the result is [b2];
     * selected ids that match no row are left out.
     */
    public List<String> getSelectedBorrowIds() {
        List<String> selectedBorrowIds = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            Map<String, Object> data = items.get(i);
            ExpenseType2 type = (ExpenseType2) this.getMapValue(ExpenseType2.class.getName(), data);
            String orderId = getOrderId(i);
            if (selectedIds.contains(orderId) && type == ExpenseType2.BORROW) {
                selectedBorrowIds.add(orderId);
            }
        }
        return selectedBorrowIds;
    }

    /**
     * 根据已选择的单据，获得选择的报销单.
     */
    public List<String> getSelectedReimbursementIds() {
        // Everything selected that getSelectedBorrowIds did not return: with selection {r1, b2,
        // x9} and the rows above, the result is [r1, x9], since x9 matches no borrow row.
        List<String> selectedBorrowIds = getSelectedBorrowIds();
        List<String> selectedReimbursementIds = new ArrayList<>();
        if (!super.isListEmpty(selectedIds)) {
            selectedReimbursementIds.addAll(selectedIds);
        }
        selectedReimbursementIds.removeAll(selectedBorrowIds);
        return selectedReimbursementIds;
    }
}
