/*
 * Shows a list of borrow approval rows, where each row is a map from entity class names to an
 * EmployeeEntity and a BorrowOrderEntity. getView fills a recycled row with the employee's photo,
 * name, department and position, plus the order's serial number, end day, formatted cash amount
 * and reason. onSelectionChanged switches a selection mode that shows a check image on each row.
 * Selected rows are tracked by apply id in one list, which is shared by the row click handlers,
 * selectAll, setSelectedIds and getSelectedIds. Each click reports the new selection count to an
 * optional listener.
 */
package com.fenrebex.personneltreasure.adapter.approvelistadapter;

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
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.d.SelectableAdapter;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BorrowApproveListAdapter extends BaseListAdapter<Map<String, Object>> implements SelectableAdapter {

    /**
     * Built once in the constructor and reused for every row's avatar load.
     */
    private DisplayImageOptions imageOptions;
    /**
     * When true, getView shows the check image on each row. It is changed only by
     * onSelectionChanged.
     */
    private boolean selectMode;
    /**
     * Apply ids of the selected rows. The same instance is changed by clicks and returned by
     * getSelectedIds, so callers see later changes.
     */
    private List<String> selectedIds;
    /**
     * Receives the selected count after each click. It may be null, in which case it is skipped.
     */
    private com.fenrebex.personneltreasure.d.SelectionListener listener;

    /**
     * Starts outside selection mode with nothing selected.
     */
    public BorrowApproveListAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
        this.selectMode = false;
        this.selectedIds = new ArrayList<>();
        this.imageOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }

    // each row keeps its entities keyed by class name
    private BorrowOrderEntity getBorrowOrder(int pos) {
        // Returns null for a position outside the list or for a row with no borrow order, so
        // getView and getApplyId must handle null.
        if (pos >= 0 && pos < this.items.size()) {
            if (!this.items.get(pos).containsKey(BorrowOrderEntity.class.getName())) {
                return null;
            }
            // The cast throws ClassCastException if this key maps to an object of another type.
            return ((BorrowOrderEntity) this.items.get(pos).get(BorrowOrderEntity.class.getName()));
        } else {
            return null;
        }
    }

    /**
     * Replaces the selection with the apply id of every row, or clears it when selectAll is false.
     * The redraw happens through setSelectedIds, and the listener is not told. Example: rows with
     * ids "X", "Y" and one without an order give ["X", "Y", ""].
     */
    @Override
    public void selectAll(boolean selectAll) {
        // A fresh local list is needed because setSelectedIds clears the field before copying;
        // passing the field itself would end with nothing selected.
        List<String> selectedIds = new ArrayList<>();
        if (selectAll) {
            for (int i = 0; i < this.items.size(); i++) {
                selectedIds.add(getApplyId(i));
            }
        }
        setSelectedIds(selectedIds);
    }

    /**
     * Refills the existing list in place, so a reference obtained earlier from getSelectedIds
     * stays current. A null or empty argument, as judged by isListEmpty, leaves the selection
     * empty.
     */
    @Override
    public void setSelectedIds(List<String> ids) {
        this.selectedIds.clear();
        if (!super.isListEmpty(ids)) {
            this.selectedIds.addAll(ids);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so edits through it change the adapter's selection.
     */
    @Override
    public List<String> getSelectedIds() {
        return this.selectedIds;
    }

    /**
     * Only changes whether check images appear; the selected ids are kept. The redraw applies the
     * mode to visible rows.
     */
    @Override
    public void onSelectionChanged(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Reuses a recycled row and its tagged holder when given, so view lookups run once per row
     * view. Every text is reset before this row's data is written.
     */
    @Override
    public View getView(int pos, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (contentView == null) {
            // The holder is saved as the view's tag, and that is what lets the else branch skip
            // the lookups on recycled views.
            contentView = inflater.inflate(2131427744, null);
            viewHolder = new ViewHolder(contentView);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        Map<String, Object> data = items.get(pos);
        // The employee may be missing from the row map; the null check below covers that.
        EmployeeEntity employee = (EmployeeEntity) data.get(EmployeeEntity.class.getName());

        // A recycled row still holds the previous row's text, and the fields below are set only
        // when data exists, so all of them are blanked first.
        viewHolder.tvApplyTime.setText("");
        viewHolder.tvApplyReason.setText("");
        viewHolder.tvProposer.setText("");
        viewHolder.tvDept.setText("");
        viewHolder.tvPosition.setText("");
        viewHolder.tvType.setText("");

        // The image is reset to the unselected picture before the selected check, since a recycled
        // view may still show another row's state.
        viewHolder.ivSelected.setImageResource(2131231481);
        viewHolder.ivSelected.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // Final so the click handler captures this row's id. It is "" when the row has no borrow
        // order.
        final String applyId = getApplyId(pos);
        if (this.selectedIds.contains(applyId)) {
            viewHolder.ivSelected.setImageResource(2131231482);
        }
        // Each bind installs a new handler, replacing the one from the view's previous row. A
        // click toggles the id in the shared list and swaps the image directly, with no full
        // redraw. Example: with ["X"] selected, clicking row X again gives [] and the listener
        // receives 0.
        viewHolder.ivSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIds.contains(applyId)) {
                    selectedIds.remove(applyId);
                    ((ImageView) v).setImageResource(2131231481);
                } else {
                    selectedIds.add(applyId);
                    ((ImageView) v).setImageResource(2131231482);
                }

                if (listener != null) {
                    listener.onSelectionChanged(selectedIds.size());
                }
            }
        });
        // The avatar loads through Universal Image Loader with the shared options. The
        // department/position line is made visible when either name is non-blank.
        if (employee != null) {
            ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(employee.getStaffImgUrl()), viewHolder.civProposer, this.imageOptions);
            viewHolder.tvProposer.setText(employee.getStaffName());
            if (StringMoneyUtils.isNotBlank(employee.getDepartmentName())) {
                viewHolder.llDeptPosition.setVisibility(View.VISIBLE);
                viewHolder.tvDept.setText(employee.getDepartmentName());
            }
            if (StringMoneyUtils.isNotBlank(employee.getPositionName())) {
                viewHolder.llDeptPosition.setVisibility(View.VISIBLE);
                viewHolder.tvPosition.setText(employee.getPositionName());
            }
        }

        // Hidden by default; only a row with a borrow order shows the amount in this view.
        viewHolder.tvType.setVisibility(View.GONE);

        // With an order, the row gets the serial number, the end day after a string-resource
        // prefix, the cash amount and the reason. Without one, time and reason are hidden.
        BorrowOrderEntity borrowOrder = getBorrowOrder(pos);
        if (borrowOrder != null) {
            viewHolder.tvApplyReason.setVisibility(View.VISIBLE);
            // Runs after the employee name is set, passing "No. <serial>" to appendSuffix along
            // with the name view.
            appendSuffix(viewHolder.tvProposer, String.format("No. %s", borrowOrder.getApplicationSerialNo()));

            viewHolder.tvApplyTime.setVisibility(View.VISIBLE);
            // Shows only the day of the order's end time, via TimeUtil.longToDay.
            viewHolder.tvApplyTime.setText(AppHelper.getString2(2131626337) + TimeUtil.longToDay(borrowOrder.getEndTime()));

            viewHolder.tvType.setVisibility(View.VISIBLE);
            // The type view is reused here to show the borrowed cash, formatted by
            // StringMoneyUtils.formatMoney.
            viewHolder.tvType.setText(StringMoneyUtils.formatMoney(borrowOrder.getCash()));

            viewHolder.tvApplyReason.setText(AppHelper.getString2(2131625576) + borrowOrder.getReason());
        } else {
            // No order for this row, so the time and reason lines are hidden rather than left
            // blank.
            viewHolder.tvApplyReason.setVisibility(View.GONE);
            viewHolder.tvApplyTime.setVisibility(View.GONE);
        }

        return contentView;
    }

    /**
     * Gives "" for a position outside the list or a row without a borrow order. Both selectAll and
     * getView use this as the row's selection key.
     */
    public String getApplyId(int pos) {
        BorrowOrderEntity borrowOrder = getBorrowOrder(pos);
        return borrowOrder != null ? borrowOrder.getApplyId() : "";
    }

    /**
     * Returns the adapter so the call can be chained after construction.
     */
    public BorrowApproveListAdapter setListener(com.fenrebex.personneltreasure.d.SelectionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Holds one row's views. Fields are package-private so the generated binding class can assign
     * them.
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
        TextView tvApplyReason;
        @BindView(R.id.iv_selected)
        ImageView ivSelected;

        /**
         * The bind throws if the row layout lacks any required view.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
