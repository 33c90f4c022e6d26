/*
 * Renders approval list rows for three kinds of outing request (out-sign, evection, go-out) and
 * tracks which rows the user has ticked. Every row is a map keyed by class name: OutingType's name
 * gives the kind, ProposerEntity's name the applicant, and the matching entity class's name the
 * request itself. getView reads the type, pulls the entity through getOrderEntity and fills the
 * holder, while getOrderId turns the same entity into the id stored in selectedIds. Selection
 * state lives in selectedIds and checkable. The setters replace it and redraw all rows, while a
 * tap on a row's tick icon edits it in place and reports the new count to the listener.
 */
package com.fenrebex.personneltreasure.adapter.approvelistadapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.OutingType;
import com.fenrebex.personneltreasure.bean.EvectionOrderEntity;
import com.fenrebex.personneltreasure.bean.GooutOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.sign.OutSignEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.d.SelectableAdapter;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The items list, inflater, isListEmpty and appendSuffix used below are not declared in this class
 * and come from its supertypes.
 */
public class BusinessOutApproveListAdapter extends BaseListAdapter<Map<String, Object>>
        implements SelectableAdapter {
    /**
     * Avatar display options, read once in the constructor and reused for every row.
     */
    private DisplayImageOptions photoOptions;
    /**
     * When false, getView hides every row's tick icon. onSelectionChanged switches this flag and
     * redraws.
     */
    private boolean checkable = false;
    /**
     * Ids of ticked orders, as produced by getOrderId. The click handler, setSelectedIds and any
     * caller holding the list from getSelectedIds all change this same instance.
     */
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Told the new selected count after each tap on a tick icon. selectAll and setSelectedIds do
     * not call it.
     */
    private com.fenrebex.personneltreasure.d.SelectionListener selectionListener;


    public BusinessOutApproveListAdapter(Context context, List<Map<String, Object>> appentities) {
        super(context, appentities);
        photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }

    /**
     * This getter and its two siblings below do no bounds check; getOrderEntity checks the
     * position before calling them. Each returns null when the row has no entity under its class
     * name.
     */
    private OutSignEntity getOutSignEntity(int position) {
        if (!items.get(position).containsKey(OutSignEntity.class.getName())) {
            return null;
        }
        return (OutSignEntity) items.get(position).get(OutSignEntity.class.getName());
    }

    private EvectionOrderEntity getEvectionOrderEntity(int position) {
        if (!items.get(position).containsKey(EvectionOrderEntity.class.getName())) {
            return null;
        }
        return (EvectionOrderEntity) items.get(position).get(EvectionOrderEntity.class.getName());
    }

    private GooutOrderEntity getGooutOrderEntity(int position) {
        if (!items.get(position).containsKey(GooutOrderEntity.class.getName())) {
            return null;
        }
        return (GooutOrderEntity) items.get(position).get(GooutOrderEntity.class.getName());
    }

    /**
     * Picks which entity key to read from the row's OutingType. A row whose type and stored entity
     * disagree yields null from the getter rather than a wrong cast. Also returns null for an
     * out-of-range position or a missing type.
     */
    private Object getOrderEntity(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        if (getOrderType(position) == null) {
            return null;
        }
        switch (getOrderType(position)) {
            case OUT_SIGN:
                return getOutSignEntity(position);
            case EVECTION:
                return getEvectionOrderEntity(position);
            case GOOUT:
                return getGooutOrderEntity(position);
            default:
                return null;
        }
    }

    // Each row map stores its entities keyed by their class name.
    public OutingType getOrderType(int position) {
        // Out-of-range positions give null instead of throwing, so getOrderId can be called for
        // any index.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        Map<String, Object> item = items.get(position);
        if (item.containsKey(OutingType.class.getName())) {
            return (OutingType) item.get(OutingType.class.getName());
        }
        return null;
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public BusinessOutApproveListAdapter setSelectionListener(com.fenrebex.personneltreasure.d.SelectionListener listener) {
        this.selectionListener = listener;
        return this;
    }

    @Override
    public void selectAll(boolean selected) {
        List<String> ids = new ArrayList<>();
        if (selected) {
            for (int i = 0; i < this.items.size(); i++) {
                ids.add(getOrderId(i));
            }
        }
        setSelectedIds(ids);
    }

    @Override
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds.clear();
        if (!isListEmpty(selectedIds)) {
            this.selectedIds.addAll(selectedIds);
        }
        notifyDataSetChanged();
    }

    @Override
    public List<String> getSelectedIds() {
        return this.selectedIds;
    }

    @Override
    public void onSelectionChanged(boolean checkable) {
        this.checkable = checkable;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the row root's layout params are not resolved
            // against the list.
            convertView = inflater.inflate(2131427747, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> vo = items.get(position);
        ProposerEntity proposerEntity = (ProposerEntity) vo.get(ProposerEntity.class.getName());
        // Cleared because a recycled row still carries the previous row's text, and the branches
        // below do not write every field in every case.
        holder.tvApplyTime.setText("");
        holder.tvDestination.setText("");
        holder.tvProposer.setText("");
        holder.tvDept.setText("");
        holder.tvPosition.setText("");
        // Starts from the unticked icon and switches to the ticked one only when this row's id is
        // in selectedIds.
        holder.ivSelected.setImageResource(2131231481);
        holder.ivSelected.setVisibility(checkable ? View.VISIBLE : View.GONE);
        // Captured as final for the click handler. Rows without an entity all get an empty string
        // here, so they share one entry in selectedIds.
        final String orderId = getOrderId(position);
        if (selectedIds.contains(orderId)) {
            holder.ivSelected.setImageResource(2131231482);
        }
        // A new listener is set on every bind, so a recycled icon acts on the current row's id,
        // not the one it was first built for.
        holder.ivSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the id and swaps the icon directly without a full redraw, then reports
                // the new count. For example, with two ids ticked, tapping an unticked row adds
                // one and reports 3.
                ImageView ivSelected = (ImageView) view;
                if (selectedIds.contains(orderId)) {
                    selectedIds.remove(orderId);
                    ivSelected.setImageResource(2131231481);
                } else {
                    selectedIds.add(orderId);
                    ivSelected.setImageResource(2131231482);
                }
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(selectedIds.size());
                }
            }
        });
        if (proposerEntity != null) {
            // Wraps the avatar view for Universal Image Loader; the false flag tells the loader
            // not to read the view's measured size.
            ImageViewAware imageAware = new ImageViewAware(holder.civProposer, false);
            ImageLoader
                    .getInstance()
                    .displayImage(
                            AppHelper.getImageUrl(proposerEntity.getImgUrl()),
                            imageAware, photoOptions);
            holder.tvProposer.setText(proposerEntity.getName());

            // Department and position are each shown only when not blank, and either one alone
            // makes their shared container visible.
            if (StringMoneyUtils.isNotBlank(proposerEntity.getDept())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvDept.setText(proposerEntity.getDept());
            }
            if (StringMoneyUtils.isNotBlank(proposerEntity.getPosition())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvPosition.setText(proposerEntity.getPosition());
            }
        }
        // The type decides both the icon and which branch below reads the entity. Each branch
        // casts getOrderEntity's result to the class that matches its type.
        OutingType orderType = getOrderType(position);
        holder.ivType.setImageResource(orderType.getResourceId());
        if (OutingType.EVECTION == orderType) {
            EvectionOrderEntity entity = (EvectionOrderEntity) getOrderEntity(position);
            if (entity != null) {
                // appendSuffix is given the applicant name view and the text No. followed by the
                // serial number, for example No. 42 for serial 42.
                appendSuffix(holder.tvProposer, String.format("No. %s", entity.getApplicationSerialNo()));
                // If either half-day period is empty, the range uses full date-times. Otherwise
                // each end shows its date followed by the text TimeUtil.getHelf gives for its
                // period. Both ends are joined by a string resource with a space on each side.
                if (CheckUtils.isEmpty(entity.getStartPeriod()) || CheckUtils.isEmpty(entity.getEndPeriod())) {
                    holder.tvApplyTime.setText(
                            new SpannableStringBuilder(TimeUtil.longToYearMonthDayTime(entity.getStartTime())).append(" ")
                                    .append(AppHelper.getString2(2131626724))
                                    .append(" ").append(TimeUtil.longToYearMonthDayTime(entity.getEndTime())));
                } else {
                    holder.tvApplyTime.setText(
                            new SpannableStringBuilder(TimeUtil.longToYearMonthDay(entity.getStartTime())).append(TimeUtil.getHelf(entity.getStartPeriod()))
                                    .append(" ")
                                    .append(AppHelper.getString2(2131626724))
                                    .append(" ")
                                    .append(TimeUtil.longToYearMonthDay(entity.getEndTime()))
                                    .append(TimeUtil.getHelf(entity.getEndPeriod()))
                    );
                }
                // The location follows a label string resource with nothing in between.
                holder.tvDestination.setText(String.format("%s%s", AppHelper.getString2(2131626062), entity.getLocation()));
                holder.tvDestination.setVisibility(View.VISIBLE);
                holder.tvApplyTime.setVisibility(View.VISIBLE);
            } else {
                // Without an entity, the time and destination lines are hidden rather than left as
                // empty lines.
                holder.tvDestination.setVisibility(View.GONE);
                holder.tvApplyTime.setVisibility(View.GONE);
            }
        } else if (OutingType.GOOUT == orderType) {
            GooutOrderEntity entity = (GooutOrderEntity) getOrderEntity(position);
            if (entity != null) {
                appendSuffix(holder.tvProposer, String.format("No. %s", entity.getApplicationSerialNo()));
                holder.tvDestination.setVisibility(View.VISIBLE);
                holder.tvApplyTime.setVisibility(View.VISIBLE);
                // Go-out rows always show full date-times for both ends, joined by the same
                // resource text as evection rows.
                holder.tvApplyTime.setText(TimeUtil.longToYearMonthDayTime(entity.getStartTime()) +
                        " " + AppHelper.getString2(2131626724) + " " +
                        TimeUtil.longToYearMonthDayTime(entity.getEndTime()));
                holder.tvDestination.setText(AppHelper.getString2(2131626062) + entity.getLocation());
            } else {
                holder.tvApplyTime.setVisibility(View.GONE);
                holder.tvDestination.setVisibility(View.GONE);
            }
        } else if (OutingType.OUT_SIGN == orderType) {
            OutSignEntity entity = (OutSignEntity) getOrderEntity(position);
            if (entity != null) {
                appendSuffix(holder.tvProposer, String.format("No. %s", entity.getApplicationSerialNo()));
                holder.tvDestination.setVisibility(View.VISIBLE);
                holder.tvApplyTime.setVisibility(View.VISIBLE);
                // Out-sign rows show a single time, the sign date. They put the description where
                // the other kinds put the location, after a different label resource.
                holder.tvApplyTime.setText(TimeUtil.longToYearMonthDayTime(entity.getSignDate()));
                holder.tvDestination.setText(AppHelper.getString2(2131626396) + entity.getDescription());
            } else {
                holder.tvApplyTime.setVisibility(View.GONE);
                holder.tvDestination.setVisibility(View.GONE);
            }
        } else {
            // Reached only for a non-null type outside the three handled kinds.
            holder.ivType.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Returns the type-specific id of the row's entity. It returns an empty string when the
     * position is out of range or the row lacks its type or entity. selectAll and getView both use
     * this value as the selection key.
     */
    public String getOrderId(int position) {
        Object obj = getOrderEntity(position);
        OutingType type = getOrderType(position);
        if (obj == null || type == null) {
            return "";
        }
        switch (type) {
            case EVECTION:
                return ((EvectionOrderEntity) obj).getEvectionId();
            case GOOUT:
                return ((GooutOrderEntity) obj).getGooutId();
            case OUT_SIGN:
                return ((OutSignEntity) obj).getOutSignId();
            default:
                return "";
        }
    }

    /**
     * Filled by ButterKnife.bind through the generated binding class. The Unbinder that bind
     * returns is not kept, so these views stay bound for the holder's lifetime.
     */
    static class ViewHolder {
        @BindView(R.id.civ_proposer)
        CircleImageView civProposer;
        @BindView(R.id.tv_proposer)
        TextView tvProposer;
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
}
