/*
 * Turns a list of maps, each holding its values under a class's full name, into list rows for
 * vacation approvals. getView uses a single layout, fills a ButterKnife-bound ViewHolder with the
 * proposer details, the type name and a date-range text, and links each row's selection icon to
 * the row's vacation id. The date text takes one of four forms: a lactation range with daily
 * hours, whole days, full timestamps, or half days with morning or afternoon marks. Selection is a
 * shared list of vacation ids, changed by row clicks, selectAll and setSelectedIds, and
 * onSelectionChanged switches edit mode to show or hide the icons.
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
import com.fenrebex.personneltreasure.approve.VacationType;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.VacationOrderEntity;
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

public class VacationApproveListAdapter extends BaseListAdapter<Map<String, Object>> implements SelectableAdapter {

    /**
     * When true, each row shows its selection icon; it is changed only by onSelectionChanged.
     */
    private boolean editMode = false;
    /**
     * Vacation ids of checked rows; getSelectedIds returns this same list, not a copy.
     */
    private List<String> selectedIds = new ArrayList<>();
    private DisplayImageOptions photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    /**
     * Told the new selection size only after single row toggles, not after selectAll or
     * setSelectedIds.
     */
    private com.fenrebex.personneltreasure.d.SelectionListener selectCountListener;

    /**
     * Constructor
     *
     * @param context The current context
     * @param data    The objects to represent in the ListView.
     */
    public VacationApproveListAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }

    /**
     * Gives null for a position outside items or a map without a VacationOrderEntity entry.
     */
    private VacationOrderEntity getVacationOrder(int pos) {
        if (pos < 0 || pos >= items.size()) {
            return null;
        }

        Map<String, Object> map = items.get(pos);
        if (!map.containsKey(VacationOrderEntity.class.getName())) {
            return null;
        }

        return (VacationOrderEntity) map.get(VacationOrderEntity.class.getName());
    }

    @Override
    public void selectAll(boolean selectAll) {
        List<String> totalIds = new ArrayList<>();
        if (selectAll) {
            for (int i = 0; i < items.size(); i++) {
                totalIds.add(getVacationId(i));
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
        ViewHolder holder;
        // Every row uses the same layout, so any recycled view can be reused as it is.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_approve_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> objectMap = super.items.get(position);
        ProposerEntity entity = (ProposerEntity) objectMap.get(ProposerEntity.class.getName());
        // Blanks the text left over from the row the recycled view showed before.
        holder.tvApplyTime.setText("");
        holder.tvDestination.setText("");
        holder.tvProposer.setText("");
        holder.tvDept.setText("");
        holder.tvPosition.setText("");
        holder.tvType.setText("");

        // Resets the icon to off and shows it only in edit mode; it is switched back on below if
        // the id is selected.
        holder.ivSelected.setImageResource(R.drawable.select_off);
        holder.ivSelected.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // This is "" for rows without an order, so all such rows toggle together as one id.
        final String vacationId = getVacationId(position);
        if (selectedIds.contains(vacationId)) {
            holder.ivSelected.setImageResource(R.drawable.select_on);
        }
        // Rebound on every call so that the listener captures this row's id instead of the id of
        // the row the recycled view showed before.
        holder.ivSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedIds.contains(vacationId)) {
                    selectedIds.remove(vacationId);
                    ((ImageView) view).setImageResource(R.drawable.select_off);
                } else {
                    selectedIds.add(vacationId);
                    ((ImageView) view).setImageResource(R.drawable.select_on);
                }

                if (selectCountListener != null) {
                    selectCountListener.onSelectCountChanged(selectedIds.size());
                }
            }
        });
        if (entity != null) {
            ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(entity.getImgUrl()), holder.civProposer, photoOptions);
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
        // The type label stays hidden unless an order is found below.
        holder.tvType.setVisibility(View.GONE);
        VacationOrderEntity vacationOrder = getVacationOrder(position);
        if (vacationOrder != null) {
            holder.tvApplyTime.setVisibility(View.VISIBLE);
            holder.tvType.setVisibility(View.VISIBLE);
            // Uses the known type's name, or the order's own leave name when fromType returns
            // null.
            VacationType type = VacationType.fromType(vacationOrder.getType());
            if (type != null) {
                holder.tvType.setText(type.getName());
            } else {
                holder.tvType.setText(vacationOrder.getLeaveName());
            }
            // Passes "No. " followed by the application serial number to appendSuffix for the
            // proposer name view.
            appendSuffix(holder.tvProposer, String.format("No. %s", vacationOrder.getApplicationSerialNo()));
            StringBuilder builder = new StringBuilder();
            // A lactation leave with daily start hours shows both the date range and a daily time
            // range; endHours must then be present too, since its longValue is read.
            boolean isTimelineVacation = type == VacationType.LACTATION_VACATION && vacationOrder.getStartHours() != null;
            if (isTimelineVacation) {
                builder.append(TimeUtil.longToDay(vacationOrder.getStartTime()));
                builder.append(" " + AppHelper.getString2(R.string.prompt_to) + " ");
                builder.append(TimeUtil.longToDay(vacationOrder.getEndTime()));
                builder.append("，");
                builder.append(AppHelper.getString2(R.string.per_day));
                builder.append(TimeUtil.longToMinute(vacationOrder.getStartHours().longValue()));
                builder.append(" " + AppHelper.getString2(R.string.prompt_to) + " ");
                builder.append(TimeUtil.longToMinute(vacationOrder.getEndHours().longValue()));
            } else if (vacationOrder.getLeaveEndType() == null) {
                // Whole-day format applies only when the unit is "Day" in any case and the
                // smallest unit is at least 1. For example, "day" with 0.5 falls through to full
                // timestamps.
                boolean isDayBasicUnit = "Day".equalsIgnoreCase(vacationOrder.getStandardUnit()) && vacationOrder.getSmallestUnit() >= 1.0d;
                if (isDayBasicUnit) {
                    builder.append(TimeUtil.longToDay(vacationOrder.getStartTime()));
                    builder.append(" " + AppHelper.getString2(R.string.prompt_to) + " ");
                    builder.append(TimeUtil.longToDay(vacationOrder.getEndTime()));
                } else {
                    // Start and end times must be present here, because their longValue is read
                    // directly.
                    builder.append(TimeUtil.longToYearMonthDayTime(vacationOrder.getStartTime().longValue()));
                    builder.append(" " + AppHelper.getString2(R.string.prompt_to) + " ");
                    builder.append(TimeUtil.longToYearMonthDayTime(vacationOrder.getEndTime().longValue()));
                }
            } else {
                // A half-day leave: each date is followed by the morning mark when its type is
                // "MORNING" in any case, and by the afternoon mark for any other value, including
                // null.
                builder.append(TimeUtil.longToDay(vacationOrder.getStartTime()));
                if ("MORNING".equalsIgnoreCase(vacationOrder.getLeaveStartType())) {
                    builder.append(AppHelper.getString2(R.string.leave_am));
                } else {
                    builder.append(AppHelper.getString2(R.string.leave_pm));
                }

                builder.append(" " + AppHelper.getString2(R.string.prompt_to) + " ");
                builder.append(TimeUtil.longToDay(vacationOrder.getEndTime()));
                if ("MORNING".equalsIgnoreCase(vacationOrder.getLeaveEndType())) {
                    builder.append(AppHelper.getString2(R.string.leave_am));
                } else {
                    builder.append(AppHelper.getString2(R.string.leave_pm));
                }
            }
            holder.tvApplyTime.setText(builder.toString());
            // The order's reason fills the second text line, which is visible only when an order
            // is present.
            holder.tvDestination.setText(vacationOrder.getReason());
            holder.tvDestination.setVisibility(View.VISIBLE);
        } else {
            holder.tvDestination.setVisibility(View.GONE);
            holder.tvApplyTime.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Returns "" when the row has no order, which is the id the selection code uses for such rows.
     */
    public String getVacationId(int pos) {
        VacationOrderEntity vacationOrder = getVacationOrder(pos);
        return vacationOrder != null ? vacationOrder.getVacationId() : "";
    }

    /**
     * The fields are set by VacationApproveListAdapter$ViewHolder_ViewBinding from the ids in
     * these annotations.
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
        @BindView(R.id.tv_destination)
        TextView tvDestination;
        @BindView(R.id.iv_selected)
        ImageView ivSelected;

        ViewHolder(View view) {
            // Fills every annotated field from the inflated row and throws when a required view is
            // missing.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Returns the adapter so the call can be chained.
     */
    public VacationApproveListAdapter setSelectCountListener(com.fenrebex.personneltreasure.d.SelectionListener selectCountListener) {
        this.selectCountListener = selectCountListener;
        return this;
    }
}
