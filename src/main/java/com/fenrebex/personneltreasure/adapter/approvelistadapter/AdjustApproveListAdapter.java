/*
 * Fills the rows of a list of attendance adjustment requests and tracks which of them a user has
 * ticked. Each item is a map holding a ProposerEntity under its class name, plus plain keys such
 * as adjustId, applicationSerialNo, adjustTime and adjustReason. selectedIds holds adjust ids.
 * selectAll and setSelectedIds replace that list and redraw, while a tap on a row's tick icon
 * toggles one id in place and reports the new count to the listener. onSelectionChanged switches
 * edit mode, which decides whether the tick icons show at all.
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
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.d.SelectableAdapter;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdjustApproveListAdapter extends BaseListAdapter<Map<String, Object>>
        implements SelectableAdapter {

    /**
     * When false, getView hides every tick icon, but selections are kept either way.
     */
    private boolean editMode = false;

    private DisplayImageOptions userPhotoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();

    /**
     * Optional; when it is null, taps still change the selection but no count is reported.
     */
    private com.fenrebex.personneltreasure.d.SelectionListener selectedCountListener;

    /**
     * Ids of the ticked rows, matched by value against getAdjustId for each row that is drawn.
     */
    private List<String> selectedIds = new ArrayList<>();

    public AdjustApproveListAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }

    @Override
    public void onSelectionChanged(boolean editMode) {
        this.editMode = editMode;
        // Redraws so every visible row picks up the new icon visibility.
        notifyDataSetChanged();
    }

    @Override
    public void selectAll(boolean select) {
        // With select false the list stays empty, so every tick is cleared; with true, each row's
        // id is collected in list order.
        List<String> stringList = new ArrayList<>();
        if (select) {
            for (int i = 0; i < items.size(); i++) {
                stringList.add(getAdjustId(i));
            }
        }
        setSelectedIds(stringList);
    }

    /**
     * Copies the given ids rather than keeping the caller's list, and null or empty input clears
     * the selection. No count is sent to the listener here.
     */
    @Override
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds.clear();
        if (!super.isListEmpty(selectedIds)) {
            this.selectedIds.addAll(selectedIds);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so later taps and resets show through to the caller.
     */
    @Override
    public List<String> getSelectedIds() {
        return this.selectedIds;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_attendance_approve_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = items.get(position);
        ProposerEntity proposerEntity = (ProposerEntity) item.get(ProposerEntity.class.getName());

        // Recycled rows keep the last item's text, so the text fields are blanked first.
        viewHolder.tvApplyTime.setText("");
        viewHolder.tvDestination.setText("");
        viewHolder.tvProposer.setText("");
        viewHolder.tvProposerDept.setText("");
        viewHolder.tvProposerPosition.setText("");
        viewHolder.tvType.setText("");

        // Starts from the unticked icon and switches to ticked only when this id is selected, so a
        // recycled row never keeps another item's tick.
        viewHolder.ivSelected.setImageResource(R.drawable.unselected);
        viewHolder.ivSelected.setVisibility(editMode ? View.VISIBLE : View.GONE);
        final String adjustId = getAdjustId(position);
        if (selectedIds.contains(adjustId)) {
            viewHolder.ivSelected.setImageResource(R.drawable.selected);
        }
        // Each bind sets a new listener that captures this row's adjustId, replacing the one left
        // from the row's previous item.
        viewHolder.ivSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle this item's selection and report the new selected count
                if (selectedIds.contains(adjustId)) {
                    selectedIds.remove(adjustId);
                    ((ImageView) view).setImageResource(R.drawable.unselected);
                } else {
                    selectedIds.add(adjustId);
                    ((ImageView) view).setImageResource(R.drawable.selected);
                }
                // The icon is set directly and the list is not redrawn, so only the count goes
                // out.
                if (selectedCountListener != null) {
                    selectedCountListener.onSelectedCountChanged(selectedIds.size());
                }
            }
        });

        if (proposerEntity != null) {
            ImageViewAware viewAware = new ImageViewAware(viewHolder.civProposer, false);
            ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(proposerEntity.getImgUrl()), viewAware, userPhotoOptions);
            viewHolder.tvProposer.setText(proposerEntity.getName());

            if (StringMoneyUtils.isNotBlank(proposerEntity.getDept())) {
                viewHolder.llDeptPosition.setVisibility(View.VISIBLE);
                viewHolder.tvProposerDept.setText(proposerEntity.getDept());
            }
            if (StringMoneyUtils.isNotBlank(proposerEntity.getPosition())) {
                viewHolder.llDeptPosition.setVisibility(View.VISIBLE);
                viewHolder.tvProposerPosition.setText(proposerEntity.getPosition());
            }
        }
        // Runs after the proposer name is written, and also when the item has no proposer.
        if (item.containsKey("applicationSerialNo")) {
            String serialNo = String.format("No. %s", item.get("applicationSerialNo"));
            appendSuffix(viewHolder.tvProposer, serialNo);
        }

        if (item.containsKey("adjustTime")) {
            // adjustTime must be stored as a Long, since any other type would throw on the cast.
            viewHolder.tvApplyTime.setText(AppHelper.getString2(R.string.attendance_target) + TimeUtil.longToDay((Long) item.get("adjustTime")));
            viewHolder.tvApplyTime.setVisibility(View.VISIBLE);
        }

        if (item.containsKey("adjustReason")) {
            String reason = (String) item.get("adjustReason");
            // A blank reason leaves the line as it was blanked above.
            if (StringMoneyUtils.isNotBlank(reason)) {
                viewHolder.tvDestination.setText(AppHelper.getString2(R.string.adjust_reason) + reason);
                viewHolder.tvDestination.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Returns an empty string for a position outside the list, and null when the item has no
     * adjustId key.
     */
    public String getAdjustId(int position) {
        String adjustId = "";
        if (position < 0 || position >= items.size())
            return adjustId;
        Map<String, Object> item = items.get(position);
        adjustId = (String) item.get("adjustId");
        return adjustId;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public AdjustApproveListAdapter setSelectionListener(com.fenrebex.personneltreasure.d.SelectionListener selectedCountListener) {
        this.selectedCountListener = selectedCountListener;
        return this;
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
        TextView tvProposerDept;
        @BindView(R.id.tv_position)
        TextView tvProposerPosition;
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
}
