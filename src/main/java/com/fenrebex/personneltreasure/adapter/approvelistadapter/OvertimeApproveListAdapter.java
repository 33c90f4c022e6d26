/*
 * Renders rows of an overtime approval list, where each item is a map holding a ProposerEntity and
 * an OverTimeOrderEntity under their class names. getView resets a recycled row, shows the
 * proposer details, then the serial number, start-to-end period, overtime type name and reason.
 * Select mode, switched by onSelectionChanged, shows a toggle image per row. The chosen overtime
 * ids live in selectedIds, which selectAll, setSelectedIds and row clicks update; only row clicks
 * report the new count to the listener. getOvertimeId supplies every id, so one lookup decides
 * both what is stored and what is drawn as chosen.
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
import com.fenrebex.personneltreasure.approve.OvertimeType2;
import com.fenrebex.personneltreasure.bean.OverTimeOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.d.SelectableAdapter;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OvertimeApproveListAdapter extends BaseListAdapter<Map<String, Object>> implements SelectableAdapter {

    /**
     * Set once in the constructor and reused for every row's photo.
     */
    private DisplayImageOptions photoOptions;

    private boolean selectMode = false;
    /**
     * getSelectedIds returns this list itself, so callers share it with the adapter.
     */
    private List<String> selectedIds = new ArrayList<>();

    /**
     * May stay null, in which case clicks change the selection without any callback.
     */
    private com.fenrebex.personneltreasure.d.SelectionListener selectListener;

    public OvertimeApproveListAdapter(Context context, List<Map<String,
            Object>> list) {
        super(context, list);
        photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }

    @Override
    public void selectAll(boolean selectAll) {
        // With selectAll false the list stays empty, which clears all choices. Each row without an
        // overtime entity adds an empty id.
        List<String> result = new ArrayList<>();
        if (selectAll) {
            for (int i = 0; i < items.size(); i++) {
                result.add(getOvertimeId(i));
            }
        }
        setSelectedIds(result);
    }

    @Override
    public void setSelectedIds(List<String> selectedIds) {
        // Copies the entries rather than keeping the caller's list. Input that isListEmpty reports
        // as empty leaves nothing selected.
        this.selectedIds.clear();
        if (!isListEmpty(selectedIds)) {
            this.selectedIds.addAll(selectedIds);
        }
        notifyDataSetChanged();
    }

    @Override
    public List<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public void onSelectionChanged(boolean selectMode) {
        // selectedIds is left as is, so choices survive switching select mode off and on.
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled view is given, and caches the holder in the tag for
        // reuse.
        if (view == null) {
            view = inflater.inflate(2131427744, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ProposerEntity proposerEntity = (ProposerEntity) items.get(position)
                .get(ProposerEntity.class.getName());

        // Clears all texts because a recycled row keeps the previous item's values, and the
        // branches below fill only what is present.
        holder.tvApplyTime.setText("");
        holder.tvApplyReason.setText("");
        holder.tvProposer.setText("");
        holder.tvDept.setText("");
        holder.tvPosition.setText("");
        holder.tvType.setText("");
        // Resets to 2131231481 each bind. The check below switches to 2131231482 if this row's id
        // is chosen.
        holder.ivSelected.setImageResource(2131231481);
        holder.ivSelected.setVisibility(selectMode ? View.VISIBLE : View.GONE);

        final String applyId = getOvertimeId(position);
        if (selectedIds.contains(applyId)) {
            holder.ivSelected.setImageResource(2131231482);
        }
        // A new listener is attached on every bind so the captured applyId belongs to this
        // position. A click toggles membership and updates only the clicked image.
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

        if (proposerEntity != null) {
            // Passing false tells the loader not to use the view's measured size as the target
            // image size.
            ImageViewAware imageAware = new ImageViewAware(holder.civProposer, false);
            ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(proposerEntity
                .getImgUrl()), imageAware, photoOptions);
            holder.tvProposer.setText(proposerEntity.getName());
            // Department and position share one container, and a non-blank value for either shows
            // it.
            if (StringMoneyUtils.isNotBlank(proposerEntity.getDept())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvDept.setText(proposerEntity.getDept());
            }
            if (StringMoneyUtils.isNotBlank(proposerEntity.getPosition())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvPosition.setText(proposerEntity.getPosition());
            }
        }
        // Hidden by default; it is shown again only when an overtime entity exists.
        holder.tvType.setVisibility(View.GONE);
        OverTimeOrderEntity orderEntity = getOvertimeEntity(position);
        if (orderEntity != null) {
            // Called after the name is set. For example, serial 7 passes "No. 7".
            appendSuffix(holder.tvProposer, String.format("No. %s", orderEntity.getApplicationSerialNo()));
            // Joins start and end times around a resource text with single spaces, for example
            // start, space, the text, space, end.
            String day = TimeUtil.longToYearMonthDayTime(orderEntity.getStartTime()) + " " +
                AppHelper.getString2(2131626724) + " " +
                TimeUtil.longToYearMonthDayTime(orderEntity.getEndTime());
            holder.tvApplyTime.setText(day);
            holder.tvApplyTime.setVisibility(View.VISIBLE);
            holder.tvType.setVisibility(View.VISIBLE);
            // A type code that fromType does not match leaves the type view visible but empty.
            OvertimeType2 type = OvertimeType2.fromType(orderEntity.getOvertimeType());
            if (type != null) {
                holder.tvType.setText(type.getName());
            }
            holder.tvApplyReason.setText(orderEntity.getReason());
            holder.tvApplyReason.setVisibility(View.VISIBLE);
        } else {
            // Only the reason is hidden here; the time text stays empty from the reset above.
            holder.tvApplyReason.setVisibility(View.GONE);
        }
        return view;
    }

    private OverTimeOrderEntity getOvertimeEntity(final int position) {
        // Out-of-range positions and maps without the overtime key give null. A value of another
        // type under that key would fail the cast.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        if (!items.get(position).containsKey(OverTimeOrderEntity.class.getName())) {
            return null;
        }
        OverTimeOrderEntity entity = (OverTimeOrderEntity) items.get(position).get
            (OverTimeOrderEntity.class.getName());
        return entity;
    }

    /**
     * Returns the overtime id, or an empty string when the row has no overtime entity. This is the
     * value kept in selectedIds.
     */
    public String getOvertimeId(int position) {
        OverTimeOrderEntity order = getOvertimeEntity(position);
        if (order != null) {
            return order.getOvertimeId();
        }
        return "";
    }


    /**
     * Package-visible fields let the binding class assign and null them.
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
            // ButterKnife uses this holder's class name plus _ViewBinding to find the binding
            // constructor.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Returns this so the setter can be chained after construction.
     */
    public OvertimeApproveListAdapter setSelectListener(com.fenrebex.personneltreasure.d.SelectionListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }
}
