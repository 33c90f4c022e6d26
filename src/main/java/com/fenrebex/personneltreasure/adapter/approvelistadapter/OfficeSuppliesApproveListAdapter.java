/*
 * Builds the rows of an approval list of office-supplies orders, where each item is a map holding
 * a ProposerEntity and an OfficeSuppliesOrderEntity under their class names. getView resets a
 * recycled row, then fills the proposer photo, name, department and position, followed by the
 * order's serial number, apply time and joined goods names. Select mode, switched by
 * onSelectionChanged, shows a toggle image on each row. The chosen order ids live in selectedIds,
 * which selectAll, setSelectedIds and row clicks all update; only row clicks also report the new
 * count to the listener. getOrderId supplies every id, so one lookup decides both what is stored
 * and what is drawn as chosen.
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
import com.fenrebex.personneltreasure.bean.OfficeSuppliesOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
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

public class OfficeSuppliesApproveListAdapter extends BaseListAdapter<Map<String, Object>> implements SelectableAdapter {


    /**
     * Built once per adapter and reused for every row's proposer photo.
     */
    private DisplayImageOptions photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();

    private boolean selectMode = false;
    /**
     * getSelectedIds hands out this same list, so callers and the adapter share it.
     */
    private List<String> selectedIds = new ArrayList<>();


    /**
     * May be null, in which case row clicks skip the count callback until setSelectListener is
     * called.
     */
    private com.fenrebex.personneltreasure.d.SelectionListener selectListener;

    public OfficeSuppliesApproveListAdapter(Context conetxt, List<Map<String, Object>> list) {

        super(conetxt, list);
    }

    @Override
    public void selectAll(boolean selectAll) {
        // With selectAll false the list stays empty, which clears every choice. Each row without
        // an order entity adds an empty id.
        List<String> result = new ArrayList<>();
        if (selectAll) {
            for (int i = 0; i < items.size(); i++) {
                result.add(getOrderId(i));
            }
        }
        setSelectedIds(result);
    }

    @Override
    public void setSelectedIds(List<String> selectedIds) {
        // Copies into the adapter's own list instead of keeping the argument, so later changes to
        // the caller's list do not alter the selection. Input that isListEmpty reports as empty
        // leaves nothing selected.
        this.selectedIds.clear();
        if (!isListEmpty(selectedIds)) {
            this.selectedIds.addAll(selectedIds);
        }
        // Redraws so every visible row's toggle image matches the new set.
        notifyDataSetChanged();
    }

    @Override
    public List<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public void onSelectionChanged(boolean selectMode) {
        // Only toggles visibility of the row images. selectedIds is kept, so leaving and
        // re-entering select mode keeps earlier choices.
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled view is offered. The holder is kept in the tag so later
        // binds skip the view lookups.
        if (view == null) {
            view = inflater.inflate(2131427744, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ProposerEntity proposerEntity = (ProposerEntity) items.get(position)
                .get(ProposerEntity.class.getName());

        // Clears every text first because a recycled row still shows the previous item, and the
        // branches below set only fields whose data exists.
        holder.tvApplyTime.setText("");
        holder.tvApplyReason.setText("");
        holder.tvProposer.setText("");
        holder.tvDept.setText("");
        holder.tvPosition.setText("");
        holder.tvType.setText("");
        // Starts each row from 2131231481. The check below swaps in 2131231482 when this row's id
        // is already chosen.
        holder.ivSelected.setImageResource(2131231481);
        holder.ivSelected.setVisibility(selectMode ? View.VISIBLE : View.GONE);

        final String applyId = getOrderId(position);
        if (selectedIds.contains(applyId)) {
            holder.ivSelected.setImageResource(2131231482);
        }
        // A new listener is attached on every bind so it captures this position's applyId, not the
        // id the recycled view held before. A click flips membership and changes only the clicked
        // image, without redrawing the list.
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
                if (selectListener != null) {
                    selectListener.onSelectedCountChanged(selectedIds.size());
                }
            }
        });

        // Without a proposer, the name, department and position stay empty from the reset above.
        if (proposerEntity != null) {
            ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(proposerEntity
                    .getImgUrl()), holder.civProposer, photoOptions);
            holder.tvProposer.setText(proposerEntity.getName());
            // Department and position share one container, and either non-blank value makes it
            // visible.
            if (StringMoneyUtils.isNotBlank(proposerEntity.getDept())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvDept.setText(proposerEntity.getDept());
            }
            if (StringMoneyUtils.isNotBlank(proposerEntity.getPosition())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvPosition.setText(proposerEntity.getPosition());
            }
        }
        // Hidden on every row, whatever the order holds.
        holder.tvType.setVisibility(View.GONE);
        OfficeSuppliesOrderEntity orderEntity = getOrderEntity(position);
        if (orderEntity != null) {
            holder.tvApplyReason.setVisibility(View.VISIBLE);
            // Runs after the name is set. For example, serial A12 passes "No. A12", and a null
            // serial passes "No. null".
            appendSuffix(holder.tvProposer, String.format("No. %s", orderEntity.getApplicationSerialNo()));

            holder.tvApplyTime.setVisibility(View.VISIBLE);
            holder.tvApplyTime.setText(AppHelper.getString2(2131625577) +
                    TimeUtil.longToDay(orderEntity.getApplyTime()));
            // The label resource text is followed by the goods names, for example the label then
            // "Pen，Paper".
            holder.tvApplyReason.setText(AppHelper.getString2(2131626220) + joinGoodsNames
                    (orderEntity));


        } else {
            // Rows without an order entity hide both order lines.
            holder.tvApplyReason.setVisibility(View.GONE);
            holder.tvApplyTime.setVisibility(View.GONE);
        }
        return view;
    }

    private OfficeSuppliesOrderEntity getOrderEntity(int position) {
        // Out-of-range positions and maps without the order key both give null. A value of another
        // type under that key would fail the cast.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        if (!items.get(position).containsKey(OfficeSuppliesOrderEntity.class.getName())) {
            return null;
        }
        OfficeSuppliesOrderEntity entity = (OfficeSuppliesOrderEntity) items.get(position).get
                (OfficeSuppliesOrderEntity.class.getName());
        return entity;
    }

    /**
     * Returns the order's apply id, or an empty string when the row has no order entity. This is
     * the value stored in selectedIds.
     */
    public String getOrderId(int position) {
        OfficeSuppliesOrderEntity entity = getOrderEntity(position);
        if (entity != null) {
            return entity.getApplyId();
        }
        return "";
    }

    private String joinGoodsNames(OfficeSuppliesOrderEntity entity) {
        StringBuilder builder = new StringBuilder();
        if (entity != null && entity.getGoodsList() != null) {
            // The separator is empty before the first name and a full-width comma after it, so
            // goods Pen and Paper give "Pen，Paper". A null entity or goods list gives an empty
            // string.
            String split = "";
            for (GoodsEntity item : entity.getGoodsList()) {
                builder.append(split);
                builder.append(item.getName());
                split = "，";
            }
        }
        return builder.toString();
    }


    /**
     * Fields are package-visible so the binding class can assign and clear them.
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

        ViewHolder(View view) {
            // ButterKnife finds the binding class named after this holder with the _ViewBinding
            // suffix and fills the fields from view.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public OfficeSuppliesApproveListAdapter setSelectListener(com.fenrebex.personneltreasure.d.SelectionListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }
}
