/*
 * Renders general approval rows and tracks which of them the user has ticked. Each row is a map
 * keyed by class name, holding a ProposerEntity for the applicant and a GeneralOrderEntity for the
 * request. getView fills a reused holder from both, and getOrderId turns the request into the
 * apply id that selectedIds stores. setSelectedIds and selectAll replace the whole set and redraw,
 * onSelectionChanged shows or hides the tick icons, and a tap on one icon edits the set in place
 * and reports the new count to the listener.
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
import com.fenrebex.personneltreasure.bean.GeneralOrderEntity;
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

public class GeneralApproveListAdapter extends BaseListAdapter<Map<String, Object>>
        implements SelectableAdapter {
    /**
     * Avatar display options, loaded once and reused for each row.
     */
    private DisplayImageOptions photoOptions;
    /**
     * Starts false by Java default, so tick icons stay hidden until onSelectionChanged(true).
     */
    private boolean checkable;
    /**
     * Apply ids of ticked rows. This same instance is shared with callers of getSelectedIds and
     * edited by the row click handler.
     */
    private List<String> selectedIds = new ArrayList<>();
    private com.fenrebex.personneltreasure.d.SelectionListener selectionListener;

    public GeneralApproveListAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
        this.photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }

    /**
     * Checks the position itself, so getOrderId and selectAll can pass any index and get null
     * instead of an exception.
     */
    private GeneralOrderEntity getGeneralOrderEntity(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        if (!items.get(position).containsKey(GeneralOrderEntity.class.getName())) {
            return null;
        }
        return (GeneralOrderEntity) items.get(position).get(GeneralOrderEntity.class.getName());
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
        return selectedIds;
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
            convertView = inflater.inflate(2131427744, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> vo = items.get(position);
        ProposerEntity proposerEntity = (ProposerEntity) vo.get(ProposerEntity.class.getName());
        holder.tvApplyReason.setText("");
        holder.tvApplyTime.setText("");
        holder.tvProposer.setText("");
        holder.tvDept.setText("");
        holder.tvPosition.setText("");
        holder.tvType.setText("");
        holder.ivSelected.setImageResource(2131231481);
        holder.ivSelected.setVisibility(checkable ? View.VISIBLE : View.GONE);
        // Final capture for the click handler. The handler is replaced on each bind, so a recycled
        // icon always acts on this row's id.
        final String orderId = getOrderId(position);
        if (selectedIds.contains(orderId)) {
            holder.ivSelected.setImageResource(2131231482);
        }
        holder.ivSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles membership and the icon without redrawing the list, then reports the
                // count. For example, with one id ticked, tapping it again removes it and reports
                // 0.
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
            // Here the image is loaded straight into the ImageView, with no view-aware wrapper.
            ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(proposerEntity.getImgUrl()),
                    holder.civProposer, photoOptions);
            holder.tvProposer.setText(proposerEntity.getName());

            // Department and position each show only when not blank, and either one makes their
            // shared container visible.
            if (StringMoneyUtils.isNotBlank(proposerEntity.getDept())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvDept.setText(proposerEntity.getDept());
            }
            if (StringMoneyUtils.isNotBlank(proposerEntity.getPosition())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvPosition.setText(proposerEntity.getPosition());
            }
        }
        // tvType is hidden first and shown again only when a request is present; its text stays
        // the empty string set above.
        holder.tvType.setVisibility(View.GONE);

        GeneralOrderEntity generalOrderEntity = getGeneralOrderEntity(position);
        if (generalOrderEntity != null) {
            holder.tvApplyReason.setVisibility(View.VISIBLE);
            appendSuffix(holder.tvProposer, String.format("No. %s", generalOrderEntity.getApplicationSerialNo()));
            holder.tvApplyTime.setVisibility(View.VISIBLE);
            // Apply time and reason each follow their own label string resource, concatenated
            // without a separator.
            holder.tvApplyTime.setText(AppHelper.getString2(2131625577) +
                    TimeUtil.longToYearMonthDayTime(generalOrderEntity.getApplyTime()));

            holder.tvType.setVisibility(View.VISIBLE);
            holder.tvApplyReason.setText(AppHelper.getString2(2131625576) +
                    generalOrderEntity.getReason());
        } else {
            // Rows without a request hide the time and reason lines.
            holder.tvApplyReason.setVisibility(View.GONE);
            holder.tvApplyTime.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Gives an empty string when the position is out of range or the row has no request, so such
     * rows share one selection key.
     */
    public String getOrderId(int position) {
        GeneralOrderEntity generalOrderEntity = getGeneralOrderEntity(position);
        return generalOrderEntity != null ? generalOrderEntity.getApplyId() : "";
    }

    /**
     * Returns this for chaining.
     */
    public GeneralApproveListAdapter setSelectionListener(com.fenrebex.personneltreasure.d.SelectionListener listener) {
        this.selectionListener = listener;
        return this;
    }

    /**
     * Bound through ButterKnife.bind, and the Unbinder it returns is not kept.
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
            ButterKnife.bind(this, view);
        }
    }
}
