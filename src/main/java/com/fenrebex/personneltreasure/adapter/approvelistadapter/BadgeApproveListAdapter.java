/*
 * Shows a list of badge approval rows, where each row is a map from entity class names to a
 * ProposerEntity and a BadgeOrderEntity. getView fills a recycled row with the proposer's photo,
 * name, department and position, plus the order's serial number, apply time and reason.
 * onSelectionChanged switches a selection mode that shows a check image on each row. Selected rows
 * are tracked by apply id in one list, which is shared by the row click handlers, selectAll,
 * setSelectedIds and getSelectedIds. Each click reports the new selection count to an optional
 * listener.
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
import com.fenrebex.personneltreasure.bean.BadgeOrderEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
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

public class BadgeApproveListAdapter extends BaseListAdapter<Map<String, Object>> implements SelectableAdapter {

    /**
     * Built once in the constructor and reused for every row's avatar load.
     */
    private DisplayImageOptions imageOptions;
    /**
     * When true, getView shows the check image on each row. Only onSelectionChanged changes it.
     */
    private boolean selectMode;
    /**
     * Apply ids of the selected rows. The same instance is mutated by clicks and returned by
     * getSelectedIds, so callers see later changes.
     */
    private List<String> selectedIds;
    /**
     * Receives the selected count after each click. It may be null, and is then skipped.
     */
    private com.fenrebex.personneltreasure.d.SelectionListener listener;

    /**
     * Starts outside selection mode with nothing selected.
     */
    public BadgeApproveListAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
        this.selectMode = false;
        this.imageOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
        this.selectedIds = new ArrayList<>();
    }

    // each row keeps its entities keyed by class name
    private BadgeOrderEntity getBadgeOrder(int pos) {
        // Returns null for an out-of-range position or for a row with no badge order, so getView
        // and getApplyId must handle null.
        if (pos >= 0 && pos < this.items.size()) {
            if (!this.items.get(pos).containsKey(BadgeOrderEntity.class.getName())) {
                return null;
            }
            // The cast throws ClassCastException if this key holds an object of another type.
            return ((BadgeOrderEntity) this.items.get(pos).get(BadgeOrderEntity.class.getName()));
        } else {
            return null;
        }
    }

    /**
     * Replaces the selection with the apply id of every row when selectAll is true, or with
     * nothing when it is false. The redraw happens through setSelectedIds, and the listener is not
     * called. Example: rows with ids "A", "B" and one without an order give ["A", "B", ""].
     */
    @Override
    public void selectAll(boolean selectAll) {
        // A fresh local list is required because setSelectedIds clears the field before copying;
        // passing the field itself would leave the selection empty.
        List<String> selectedIds = new ArrayList<>();
        if (selectAll) {
            for (int i = 0; i < this.items.size(); i++) {
                selectedIds.add(getApplyId(i));
            }
        }

        setSelectedIds(selectedIds);
    }

    /**
     * Refills the existing list instead of swapping the reference, so a list handed out by
     * getSelectedIds stays current. A null or empty argument, as judged by isListEmpty, leaves
     * nothing selected.
     */
    @Override
    public void setSelectedIds(List<String> ids) {
        selectedIds.clear();
        if (!super.isListEmpty(ids)) {
            selectedIds.addAll(ids);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect the adapter's
     * selection.
     */
    @Override
    public List<String> getSelectedIds() {
        return this.selectedIds;
    }

    /**
     * Keeps the current selection and only changes whether check images are shown. The redraw
     * applies the new mode to visible rows.
     */
    @Override
    public void onSelectionChanged(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Reuses a recycled row and its tagged holder when one is given, so view lookups happen only
     * once per row view. Every field is reset before the row's own data is written.
     */
    @Override
    public View getView(int pos, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (contentView == null) {
            // The holder is stored as the view's tag, and that is what lets the else branch skip
            // the lookups on recycled views.
            contentView = inflater.inflate(2131427744, null);
            viewHolder = new ViewHolder(contentView);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        Map<String, Object> data = items.get(pos);
        // The proposer may be absent from the row map; the null check below handles that case.
        ProposerEntity proposer = (ProposerEntity) data.get(ProposerEntity.class.getName());

        // A recycled row still shows the previous row's text, and the fields below are set only
        // when data exists, so all of them are cleared first.
        viewHolder.tvApplyTime.setText("");
        viewHolder.tvApplyReason.setText("");
        viewHolder.tvProposer.setText("");
        viewHolder.tvDept.setText("");
        viewHolder.tvPosition.setText("");
        viewHolder.tvType.setText("");

        // The image is reset to the unselected picture before the selected check, because a
        // recycled view may still show another row's state.
        viewHolder.ivSelected.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        viewHolder.ivSelected.setImageResource(2131231481);
        // Final so the click handler captures this row's id. It is "" when the row has no badge
        // order.
        final String applyId = getApplyId(pos);
        if (this.selectedIds.contains(applyId)) {
            viewHolder.ivSelected.setImageResource(2131231482);
        }
        // Each bind installs a new handler, replacing the one from the row this view showed
        // before. A click toggles the id in the shared list and swaps the image directly, without
        // a full redraw. Example: with ["A"] selected, clicking row B gives ["A", "B"] and the
        // listener receives 2.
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
        // department/position line is made visible when either value is non-blank.
        if (proposer != null) {
            ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(proposer.getImgUrl()), viewHolder.civProposer, this.imageOptions);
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

        // Badge rows never show the type text; the branch below hides it again.
        viewHolder.tvType.setVisibility(View.GONE);

        // With an order, the row gets the serial number, the apply time with date and time, and
        // the reason, each after a string-resource prefix. Without one, time and reason are
        // hidden.
        BadgeOrderEntity badgeOrder = getBadgeOrder(pos);
        if (badgeOrder != null) {
            viewHolder.tvApplyReason.setVisibility(View.VISIBLE);
            // Runs after the proposer name is set, passing "No. <serial>" to appendSuffix along
            // with the name view.
            appendSuffix(viewHolder.tvProposer, String.format("No. %s", badgeOrder.getApplicationSerialNo()));

            viewHolder.tvApplyTime.setVisibility(View.VISIBLE);
            viewHolder.tvApplyTime.setText(AppHelper.getString2(2131625577) + TimeUtil.longToYearMonthDayTime(badgeOrder.getApplyTime()));

            viewHolder.tvType.setVisibility(View.GONE);
            viewHolder.tvApplyReason.setText(AppHelper.getString2(2131625576) + badgeOrder.getReason());
        } else {
            // No order for this row, so the time and reason lines are hidden rather than left
            // blank.
            viewHolder.tvApplyReason.setVisibility(View.GONE);
            viewHolder.tvApplyTime.setVisibility(View.GONE);
        }

        return contentView;
    }

    /**
     * Gives "" for an out-of-range position or a row without a badge order. Both selectAll and
     * getView use this as the row's selection key.
     */
    public String getApplyId(int pos) {
        BadgeOrderEntity badgeOrder = getBadgeOrder(pos);
        return badgeOrder != null ? badgeOrder.getApplyId() : "";
    }

    /**
     * Returns the adapter so the call can be chained after construction.
     */
    public BadgeApproveListAdapter setListener(com.fenrebex.personneltreasure.d.SelectionListener listener) {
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
