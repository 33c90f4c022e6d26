/*
 * Turns a list of maps, each holding its values under a class's full name, into list rows for
 * contract change approvals of the POSITIVE and RENEW kinds. For each position, getView asks
 * isSelfAssessment whether the row is a header, reuses a recycled view only when its holder was
 * built for that same kind, and fills it through bindHeaderView or bindItemView. The rows' click
 * handlers, selectAll, setSelectedIds and the two id-splitting getters all share one list of
 * selected contract record ids. onSelectionChanged switches edit mode, which shows or hides each
 * item's selection icon, and header rows are never selected by selectAll or counted by
 * countSelectable.
 */
package com.fenrebex.personneltreasure.adapter.approvelistadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.ContractChangeType;
import com.fenrebex.personneltreasure.bean.PositiveContractOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.RenewContractOrderEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.d.SelectableAdapter;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContractApproveListAdapter extends BaseListAdapter<Map<String, Object>> implements SelectableAdapter {
    /**
     * When true, item rows show the selection icon; it changes only through onSelectionChanged,
     * which also redraws the list.
     */
    private boolean editMode = false;
    private DisplayImageOptions photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    /**
     * Contract record ids of checked rows. Row clicks add and remove single ids, setSelectedIds
     * replaces the whole content, and getSelectedIds hands out this same list, so a caller that
     * edits it edits the adapter's selection.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Told the new selection size after each single row toggle; selectAll and setSelectedIds do
     * not call it.
     */
    private com.fenrebex.personneltreasure.d.SelectionListener selectCountListener;

    /**
     * Constructor
     *
     * @param context The current context
     * @param data    The objects to represent in the ListView.
     */
    public ContractApproveListAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }

    /**
     * Has no bounds check of its own, so pos must already be inside items; getContractOrder checks
     * the range before it calls here.
     */
    private RenewContractOrderEntity getRenewContractOrder(int pos) {
        Map<String, Object> objectMap = items.get(pos);
        if (!objectMap.containsKey(RenewContractOrderEntity.class.getName())) {
            return null;
        }

        return (RenewContractOrderEntity) objectMap.get(RenewContractOrderEntity.class.getName());
    }

    private void bindItemView(int position, ContractViewHolder holder) {
        Map<String, Object> objectMap = super.items.get(position);
        ProposerEntity entity = (ProposerEntity) objectMap.get(ProposerEntity.class.getName());
        // A recycled holder still shows the previous row's text, so every text field is blanked
        // before the new values are set.
        holder.tvApplyTime.setText("");
        holder.tvDestination.setText("");
        holder.tvProposer.setText("");
        holder.tvDept.setText("");
        holder.tvPosition.setText("");

        // The icon is reset to off first and switched on only for a selected id, so a recycled
        // view never keeps the old row's checked state.
        holder.ivSelected.setImageResource(R.drawable.select_off);
        holder.ivSelected.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // This is "" when the row has no order or no type, so every such row shares the id "" and
        // checking one of them shows all of them as checked.
        final String contractRecordId = getContractRecordIdAt(position);
        if (selectedIds.contains(contractRecordId)) {
            holder.ivSelected.setImageResource(R.drawable.select_on);
        }
        // A fresh listener is attached on every bind so that it captures this row's id; a recycled
        // view would otherwise toggle the id of the row it showed before.
        holder.ivSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the id's membership and the icon directly, without notifyDataSetChanged,
                // so only this row is redrawn.
                if (selectedIds.contains(contractRecordId)) {
                    selectedIds.remove(contractRecordId);
                    ((ImageView) view).setImageResource(R.drawable.select_off);
                } else {
                    selectedIds.add(contractRecordId);
                    ((ImageView) view).setImageResource(R.drawable.select_on);
                }

                if (selectCountListener != null) {
                    selectCountListener.onSelectCountChanged(selectedIds.size());
                }
            }
        });
        if (entity != null) {
            // Wraps the avatar view so the image loader can deliver the photo fetched from the URL
            // that ConstantUtil builds.
            ImageViewAware imageAware = new ImageViewAware(holder.civProposer, false);
            ImageLoader.getInstance().displayImage(ConstantUtil.getImageUrl(entity.getImgUrl()), imageAware, photoOptions);
            holder.tvProposer.setText(entity.getName());
            if (StringMoneyUtils.isNotBlank(entity.getDept())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvDept.setText(entity.getDept());
            }
            if (StringMoneyUtils.isNotBlank(entity.getPosition())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvPosition.setText(entity.getPosition());
            }
        }
        // The type picks the icon and which order fields are shown; rows of any other type hide
        // the type icon.
        ContractChangeType contractType = getContractType(position);
        holder.ivType.setImageResource(contractType.getResourceId());
        if (ContractChangeType.POSITIVE == contractType) {
            PositiveContractOrderEntity order = (PositiveContractOrderEntity) getContractOrder(position);
            if (order != null) {
                // Shows the entry date after the now_date label and puts the conversion date into
                // the positive_time format; with no order, both lines are hidden.
                holder.tvApplyTime.setText(CommonUtil.getString(R.string.now_date) + TimeUtil.longToDay(order.getEntryTime()));
                holder.tvApplyTime.setVisibility(View.VISIBLE);
                holder.tvDestination.setText(String.format(CommonUtil.getString(R.string.positive_time), TimeUtil.longToDay(order.getConvertTime())));
                holder.tvDestination.setVisibility(View.VISIBLE);
            } else {
                holder.tvDestination.setVisibility(View.GONE);
                holder.tvApplyTime.setVisibility(View.GONE);
            }
        } else if (ContractChangeType.RENEW == contractType) {
            RenewContractOrderEntity order = (RenewContractOrderEntity) getContractOrder(position);
            if (order != null) {
                holder.tvDestination.setVisibility(View.VISIBLE);
                holder.tvApplyTime.setText(CommonUtil.getString(R.string.deadline) + TimeUtil.longToDay(order.getDeadline()));
                holder.tvApplyTime.setVisibility(View.VISIBLE);
                // An end time that formats to an empty string gives an open range, for example
                // "start 2020-01-01 to -", instead of a closed one.
                if (CheckUtils.isEmpty(TimeUtil.longToDay(order.getEndTime()))) {
                    holder.tvDestination.setText(String.format("%s%s %s -", CommonUtil.getString(R.string.contract_start_time), TimeUtil.longToDay(order.getBeginTime()), CommonUtil.getString(R.string.prompt_to)));
                } else {
                    holder.tvDestination.setText(String.format("%s%s %s %s", CommonUtil.getString(
                            R.string.contract_start_time), TimeUtil.longToDay(order.getBeginTime()), CommonUtil.getString(
                            R.string.prompt_to), TimeUtil.longToDay(order.getEndTime())));
                }
            } else {
                holder.tvApplyTime.setVisibility(View.GONE);
                holder.tvDestination.setVisibility(View.GONE);
            }
        } else {
            holder.ivType.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a self-assessment row: a fixed title and info icon, the current user's name in the
     * date field, and the bracket string followed by the conversion date in the description.
     */
    private void bindHeaderView(int position, ContractViewHolder holder) {
        holder.tvDescription.setText("");
        holder.tvDate.setText("");
        holder.tvTitle.setText(CommonUtil.getString(R.string.person_regular_assessment));
        holder.ivHeader.setVisibility(View.VISIBLE);
        holder.ivHeader.setImageResource(R.drawable.info_icon);

        // These fields are filled only when a positive order is found; otherwise they stay blank,
        // since they were cleared above.
        PositiveContractOrderEntity order = (PositiveContractOrderEntity) getContractOrder(position);
        if (order != null) {
            holder.tvDate.setText(CommonUtil.getUserName());
            holder.tvDescription.setText(CommonUtil.getString(R.string.split_platform_bracket) + TimeUtil.longToDay(order.getConvertTime()));
        }
    }

    /**
     * Tells header holders from item holders by which fields are null. For example, a recycled
     * header view offered for an item row has a null tvProposer, so this returns true and getView
     * inflates an item layout.
     */
    private boolean needsNewView(View convertView, boolean isHeader) {
        if (convertView == null) {
            return true;
        }

        // Relies on getView having tagged every view it returned with a ContractViewHolder.
        ContractViewHolder holder = (ContractViewHolder) convertView.getTag();
        if (isHeader) {
            return holder.tvTitle == null;
        } else {
            return holder.tvProposer == null;
        }
    }

    /**
     * Picks the order entity that matches the row's type; out-of-range positions and any type
     * other than RENEW or POSITIVE give null.
     */
    private Object getContractOrder(int pos) {
        if (pos < 0 || pos >= items.size()) {
            return null;
        }

        switch (getContractType(pos)) {
            case RENEW: {
                return getRenewContractOrder(pos);
            }
            case POSITIVE: {
                return getPositiveContractOrder(pos);
            }
        }

        return null;
    }

    /**
     * Like getRenewContractOrder, it does not check bounds; isSelfAssessment calls it directly, so
     * pos must be a valid index.
     */
    private PositiveContractOrderEntity getPositiveContractOrder(int pos) {
        Map<String, Object> objectMap = items.get(pos);
        if (!objectMap.containsKey(PositiveContractOrderEntity.class.getName())) {
            return null;
        }

        return (PositiveContractOrderEntity) objectMap.get(PositiveContractOrderEntity.class.getName());
    }

    /**
     * Builds a copy of the selection and removes the positive ids, so the result keeps ids of
     * renew rows and also any selected ids that match no current row.
     */
    public List<String> getNonPositiveSelectedIds() {
        List<String> result = new ArrayList<>();
        result.addAll(selectedIds);
        result.removeAll(getPositiveSelectedIds());

        return result;
    }

    /**
     * Gives null for an out-of-range position or for a map without a type entry.
     */
    public ContractChangeType getContractType(int pos) {
        if (pos < 0 || pos >= items.size()) {
            return null;
        }

        Map<String, Object> objectMap = items.get(pos);
        if (objectMap.containsKey(ContractChangeType.class.getName())) {
            return (ContractChangeType) objectMap.get(ContractChangeType.class.getName());
        }
        return null;
    }

    /**
     * Counts the non-header rows, which is the same set of rows that selectAll(true) selects.
     */
    public int countSelectable() {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (!isSelfAssessment(i)) {
                count++;
            }
        }
        return count;
    }

    /**
     * True only for rows whose positive order carries a self-assessment flag that isTrue accepts;
     * those rows are drawn as headers and cannot be selected.
     */
    public boolean isSelfAssessment(int pos) {
        PositiveContractOrderEntity order = getPositiveContractOrder(pos);
        if (order == null) {
            return false;
        }

        return super.isTrue(order.getIsSelfAssessment());
    }

    /**
     * Returns the adapter so the call can be chained after the constructor.
     */
    public ContractApproveListAdapter setSelectCountListener(com.fenrebex.personneltreasure.d.SelectionListener selectCountListener) {
        this.selectCountListener = selectCountListener;
        return this;
    }

    @Override
    public void selectAll(boolean selectAll) {
        // Collects the ids of all non-header rows, or none when deselecting, and passes them to
        // setSelectedIds, which refreshes the list but leaves the count listener uncalled.
        List<String> totalIds = new ArrayList<>();
        if (selectAll) {
            for (int i = 0; i < items.size(); i++) {
                if (!isSelfAssessment(i)) {
                    totalIds.add(getContractRecordIdAt(i));
                }
            }
        }

        setSelectedIds(totalIds);
    }

    @Override
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds.clear();
        if (!super.isListEmpty(selectedIds)) {
            this.selectedIds.addAll(selectedIds);
        }

        notifyDataSetChanged();
    }

    @Override
    public List<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public void onSelectionChanged(boolean isEditMode) {
        this.editMode = isEditMode;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContractViewHolder holder;
        // Decides both the layout and the holder kind, so a row whose self-assessment flag changes
        // gets a different layout when it is next shown.
        boolean isHeader = isSelfAssessment(position);
        if (needsNewView(convertView, isHeader)) {
            holder = new ContractViewHolder();
            if (isHeader) {
                // Inflated with no parent, and each holder is built once per inflate and found
                // again later through the view tag.
                convertView = inflater.inflate(R.layout.order_approve_head_item, null);
                // Only header fields are filled, so the null item fields mark this holder as a
                // header for needsNewView.
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_textname);
                // The title background is set only at inflation, because bindHeaderView does not
                // touch it.
                holder.tvTitle.setBackgroundResource(R.drawable.info_part_bg_shape2);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_apply_time);
                holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_destination);
                holder.ivHeader = (ImageView) convertView.findViewById(R.id.img_headerimg);
            } else {
                convertView = inflater.inflate(R.layout.order_approve_position_item, null);
                holder.tvProposer = (TextView) convertView.findViewById(R.id.tv_proposer);
                holder.ivType = (ImageView) convertView.findViewById(R.id.iv_type);
                holder.tvDept = (TextView) convertView.findViewById(R.id.tv_dept);
                holder.tvPosition = (TextView) convertView.findViewById(R.id.tv_position);
                holder.tvApplyTime = (TextView) convertView.findViewById(R.id.tv_apply_time);
                holder.tvDestination = (TextView) convertView.findViewById(R.id.tv_destination);
                holder.llDeptPosition = (LinearLayout) convertView.findViewById(R.id.ll_dept_position);
                holder.civProposer = (CircleImageView) convertView.findViewById(R.id.civ_proposer);
                holder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_selected);
            }
            convertView.setTag(holder);
        } else {
            holder = (ContractViewHolder) convertView.getTag();
        }

        // Checks the same condition as isHeader, so each binder always gets a holder whose fields
        // for that kind are filled.
        if (isSelfAssessment(position)) {
            bindHeaderView(position, holder);
        } else {
            bindItemView(position, holder);
        }
        return convertView;
    }

    /**
     * Reads the id from whichever order type the row holds; an out-of-range row, a missing order
     * or a missing type gives "", for example a map with a RENEW type but no
     * RenewContractOrderEntity entry.
     */
    public String getContractRecordIdAt(int pos) {
        Object contractObj = getContractOrder(pos);
        ContractChangeType contractChangeType = getContractType(pos);
        if (null == contractObj || null == contractChangeType) {
            return "";
        }

        switch (contractChangeType) {
            case POSITIVE:
                return ((PositiveContractOrderEntity) contractObj).getContractRecordId();
            case RENEW:
                return ((RenewContractOrderEntity) contractObj).getContractRecordId();
            default:
                return "";
        }
    }

    /**
     * One holder type serves both layouts: a header holder fills only the first four fields and an
     * item holder fills only the rest, and needsNewView depends on that split.
     */
    static class ContractViewHolder {
        TextView tvTitle;
        TextView tvDate;
        TextView tvDescription;
        ImageView ivHeader;
        TextView tvProposer;
        TextView tvDept;
        TextView tvPosition;
        LinearLayout llDeptPosition;
        ImageView ivType;
        TextView tvApplyTime;
        TextView tvDestination;
        CircleImageView civProposer;
        ImageView ivSelected;
    }

    /**
     * Walks the current rows in list order, so the result follows the row order, drops selected
     * ids that no row has, and lists an id once for each positive row that carries it.
     */
    public List<String> getPositiveSelectedIds() {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            String contractRecordId = getContractRecordIdAt(i);
            if (selectedIds.contains(contractRecordId) && ContractChangeType.POSITIVE == getContractType(i)) {
                result.add(contractRecordId);
            }
        }

        return result;
    }
}
