/*
 * Supplies the rows of a purchase approval list. getView recycles row views through ViewHolder and
 * blanks the old text. It then fills in the proposer's photo, name, department and position, and
 * the order's serial number, apply time and summed goods price. Selection is kept as a list of
 * apply ids. selectAll and setSelectedIds replace that list and redraw every row. Tapping a row's
 * selection icon toggles one id in place and reports the new count to selectionListener.
 * onSelectionChanged only decides whether the icons are shown.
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
import com.fenrebex.personneltreasure.bean.GoodsEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.PurchaseOrderEntity;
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

/**
 * 采购申请审批的列表 adapter. 数组里存储的是一个Map.
 * <p>
 * 其中, 一个key是 ProposerEntity.class.getName() 对应申请人的信息
 * <p>
 * 还有一个是 PurchaseOrderEntity.class.getName() 对应采购申请的信息.
 */

public class PurchaseApproveListAdapter extends BaseListAdapter<Map<String, Object>> implements SelectableAdapter {
    /**
     * Whether rows show their selection icon. onSelectionChanged sets it, and every getView reads
     * it.
     */
    private boolean showSelect = false;
    private DisplayImageOptions photoOptions;
    /**
     * Apply ids of the selected rows, in the order they were added. The bulk setters and the
     * per-row click listeners share it, and getSelectedIds hands it out as is.
     */
    private List<String> selectedIds = new ArrayList<>();
    private com.fenrebex.personneltreasure.d.SelectionListener selectionListener;

    public PurchaseApproveListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
        photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }

    /**
     * Returns null both when the position is out of range and when the row's map has no order
     * entry, so callers handle the two cases alike.
     */
    private PurchaseOrderEntity getOrderEntity(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }

        if (!items.get(position).containsKey(PurchaseOrderEntity.class.getName())) {
            return null;
        }

        return (PurchaseOrderEntity) items.get(position).get(PurchaseOrderEntity.class.getName());
    }

    /**
     * 计算purchase order的总价格
     */
    private double calculateTotalPrice(PurchaseOrderEntity orderEntity) {
        // Each goods item adds its own total when one is set; otherwise it adds count times unit
        // price, and an item missing both is skipped. Example: one item with total 30 and another
        // with count 2 at 12.5 give 30 + 25 = 55. A null order or goods list yields 0.
        double totalPrice = 0;
        if (orderEntity == null || orderEntity.getGoodsList() == null) return totalPrice;

        for (GoodsEntity item : orderEntity.getGoodsList()) {
            if (item.getTotalPrice() != null) {
                totalPrice += item.getTotalPrice();
            } else if (item.getCount() != null && item.getSinglePrice() != null) {
                totalPrice += item.getCount() * item.getSinglePrice();
            }
        }
        return totalPrice;
    }

    @Override
    public void selectAll(boolean selectAll) {
        // Selecting all collects the id of every position. A row without an order contributes the
        // empty string, so that string can appear more than once. Deselecting passes an empty
        // list. Both paths redraw through setSelectedIds.
        List<String> ids = new ArrayList<>();
        if (selectAll) {
            for (int i = 0; i < items.size(); i++) {
                ids.add(getApplyIdAt(i));
            }
        }

        setSelectedIds(ids);
    }

    @Override
    public void setSelectedIds(List<String> ids) {
        // The same list object is cleared and refilled rather than replaced, so a reference
        // obtained earlier from getSelectedIds sees the new contents.
        selectedIds.clear();
        if (!super.isListEmpty(ids)) {
            selectedIds.addAll(ids);
        }

        notifyDataSetChanged();
    }

    @Override
    public List<String> getSelectedIds() {
        // Returns the live list, not a copy, so changes made by the caller alter which rows draw
        // as selected.
        return selectedIds;
    }

    @Override
    public void onSelectionChanged(boolean selectable) {
        // Only the visibility flag changes here. selectedIds is kept, so previously chosen rows
        // are still marked when the icons return.
        showSelect = selectable;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row view is inflated only when no recycled one is offered. The holder rides on the
        // view's tag, so later binds skip the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(2131427744, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProposerEntity proposerInfo = (ProposerEntity) items.get(position).get(ProposerEntity.class.getName());
        // A recycled row still holds the previous item's text, so every field is blanked before
        // the current item fills in what it has.
        holder.tvApplyTime.setText("");
        holder.tvApplyReason.setText("");
        holder.tvProposer.setText("");
        holder.tvDept.setText("");
        holder.tvPosition.setText("");
        holder.tvTotalPrice.setText("");

        // The icon starts as the resource used for unselected ids and changes only if this row's
        // id is in selectedIds, so a recycled view never keeps another row's state.
        holder.ivSelected.setImageResource(2131231481);
        holder.ivSelected.setVisibility(showSelect ? View.VISIBLE : View.GONE);
        final String applyId = getApplyIdAt(position);
        if (selectedIds.contains(applyId)) {
            holder.ivSelected.setImageResource(2131231482);
        }

        // A fresh listener is set on each bind so that it captures this row's applyId. A click
        // toggles the id in selectedIds and swaps the icon directly without redrawing the list,
        // then reports the new selection size.
        holder.ivSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIds.contains(applyId)) {
                    selectedIds.remove(applyId);
                    ((ImageView) v).setImageResource(2131231481);
                } else {
                    selectedIds.add(applyId);
                    ((ImageView) v).setImageResource(2131231482);
                }
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(selectedIds.size());
                }
            }
        });

        // Department and position are each filled only when not blank, and either one makes their
        // container visible.
        if (proposerInfo != null) {
            ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(proposerInfo.getImgUrl()), holder.civProposer, photoOptions);
            holder.tvProposer.setText(proposerInfo.getName());
            if (StringMoneyUtils.isNotBlank(proposerInfo.getDept())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvDept.setText(proposerInfo.getDept());
            }
            if (StringMoneyUtils.isNotBlank(proposerInfo.getPosition())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvPosition.setText(proposerInfo.getPosition());
            }
        }

        PurchaseOrderEntity entity = getOrderEntity(position);
        if (entity != null) {
            // The name view set above is passed to appendSuffix together with the order's serial
            // number prefixed by "No. ".
            appendSuffix(holder.tvProposer, String.format("No. %s", entity.getApplicationSerialNo()));

            holder.tvApplyTime.setVisibility(View.VISIBLE);
            // Apply time and total are each a localized label followed by the formatted value. The
            // total is the sum from calculateTotalPrice.
            holder.tvApplyTime.setText(AppHelper.getString2(2131625577)
                    + TimeUtil.longToYearMonthDayTime(entity.getApplyTime()));
            holder.tvTotalPrice.setText(AppHelper.getString2(2131626728)
                    + StringMoneyUtils.formatMoney(calculateTotalPrice(entity)));
            holder.tvTotalPrice.setTextColor(context.getResources().getColor(2131099761));
            holder.tvTotalPrice.setVisibility(View.VISIBLE);
            holder.tvApplyReason.setVisibility(View.GONE);
        } else {
            // Without an order entry, the time and reason views are hidden and the total keeps the
            // empty text set earlier.
            holder.tvApplyReason.setVisibility(View.GONE);
            holder.tvApplyTime.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Yields the empty string when the position is out of range or has no order. Whatever is
     * returned is the value stored in selectedIds.
     */
    public String getApplyIdAt(int position) {
        PurchaseOrderEntity order = getOrderEntity(position);

        return order != null ? order.getApplyId() : "";
    }

    public PurchaseApproveListAdapter setSelectionListener(com.fenrebex.personneltreasure.d.SelectionListener listener) {
        this.selectionListener = listener;
        return this;
    }

    static class ViewHolder {

        @BindView(R.id.civ_proposer)
        CircleImageView civProposer;
        @BindView(R.id.tv_proposer)
        TextView tvProposer;
        @BindView(R.id.tv_total_price)
        TextView tvTotalPrice;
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

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}
