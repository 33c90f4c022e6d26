/*
 * Supplies the rows of a sign appeal approval list, following the same pattern as the purchase
 * list. getView recycles row views through ViewHolder and blanks the old text. It then fills in
 * the proposer's photo, name, department and position, and the appeal's serial number, date and
 * description. Selected appeal ids live in one shared list. selectAll and setSelectedIds replace
 * it and redraw every row, while a tap on a row's icon toggles a single id and reports the count
 * to selectionListener. onSelectionChanged switches whether the icons are shown.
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
import com.fenrebex.personneltreasure.bean.sign.SignAppealEntity;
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

/**
 * 签到申诉审批的列表 adapter. 数组里存储的是一个Map.
 * <p>
 * 其中, 一个key是 ProposerEntity.class.getName() 对应申请人的信息
 * <p>
 * 还有一个是 SignAppealEntity.class.getName() 对应签到申诉的信息.
 */

public class SignAppealApproveListAdapter extends BaseListAdapter<Map<String, Object>> implements SelectableAdapter {
    /**
     * Whether selection icons are visible. onSelectionChanged sets it, and each getView reads it.
     */
    private boolean showSelect = false;
    private DisplayImageOptions photoOptions;
    /**
     * Appeal ids of the selected rows. The bulk setters and the per-row click listeners share it,
     * and getSelectedIds returns it without copying.
     */
    private List<String> selectedIds = new ArrayList<>();
    private com.fenrebex.personneltreasure.d.SelectionListener selectionListener;

    public SignAppealApproveListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
        photoOptions = ImageLoaderOptionsUtil
                .getUserPhotoOptions();
    }

    /**
     * Returns null for an out-of-range position or a row map without an appeal entry, so
     * getAppealIdAt can fall back to the empty string.
     */
    private SignAppealEntity getSignAppeal(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }

        if (!items.get(position).containsKey(SignAppealEntity.class.getName())) {
            return null;
        }

        return (SignAppealEntity) items.get(position).get(SignAppealEntity.class.getName());
    }


    @Override
    public void selectAll(boolean selectAll) {
        // Every position adds its appeal id, so rows without an appeal each add the empty string.
        // A false argument leaves the list empty, which clears the selection.
        List<String> ids = new ArrayList<>();
        if (selectAll) {
            for (int i = 0; i < items.size(); i++) {
                ids.add(getAppealIdAt(i));
            }
        }

        setSelectedIds(ids);
    }

    @Override
    public void setSelectedIds(List<String> ids) {
        // Clears and refills the existing list, so references already handed out by getSelectedIds
        // stay in step.
        selectedIds.clear();
        if (!super.isListEmpty(ids)) {
            selectedIds.addAll(ids);
        }

        notifyDataSetChanged();
    }

    @Override
    public List<String> getSelectedIds() {
        // The live list is returned, so callers that change it change what the rows show.
        return selectedIds;
    }

    @Override
    public void onSelectionChanged(boolean selectable) {
        // The selection itself is kept, and only the icons' visibility is switched.
        showSelect = selectable;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflates only when no recycled view is given, and stores the holder in the view's tag
        // for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(
                    2131427744, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProposerEntity proposerInfo = (ProposerEntity) items.get(position).get(ProposerEntity.class.getName());
        // Blanks every text field first so that a recycled row shows nothing left over from the
        // item it showed before.
        holder.tvApplyTime.setText("");
        holder.tvDestination.setText("");
        holder.tvProposer.setText("");
        holder.tvDept.setText("");
        holder.tvPosition.setText("");
        holder.tvType.setText("");

        // Resets the icon to the resource used for unselected ids, then switches it only if
        // appealId is currently selected.
        holder.ivSelected.setImageResource(2131231481);
        holder.ivSelected.setVisibility(showSelect ? View.VISIBLE : View.GONE);

        final String appealId = getAppealIdAt(position);

        if (selectedIds.contains(appealId)) {
            holder.ivSelected.setImageResource(2131231482);
        }

        // Rebinding the listener on every call makes it capture this row's appealId. A click
        // toggles that id, updates the icon in place, and passes the new selection size to the
        // listener.
        holder.ivSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIds.contains(appealId)) {
                    selectedIds.remove(appealId);
                    ((ImageView) v).setImageResource(2131231481);
                } else {
                    selectedIds.add(appealId);
                    ((ImageView) v).setImageResource(2131231482);
                }
                if (selectionListener != null) {
                    selectionListener.onSelectionChanged(selectedIds.size());
                }
            }
        });
        if (proposerInfo != null) {
            // With checkActualViewSize set to false, the loader sizes the photo from the view's
            // layout parameters rather than its measured size.
            ImageViewAware imageViewAware = new ImageViewAware(holder.civProposer, false);
            ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(proposerInfo.getImgUrl()), imageViewAware, photoOptions);
            holder.tvProposer.setText(proposerInfo.getName());
            // Department and position are shown only when not blank, and either one makes the
            // container visible.
            if (StringMoneyUtils.isNotBlank(proposerInfo.getDept())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvDept.setText(proposerInfo.getDept());
            }
            if (StringMoneyUtils.isNotBlank(proposerInfo.getPosition())) {
                holder.llDeptPosition.setVisibility(View.VISIBLE);
                holder.tvPosition.setText(proposerInfo.getPosition());
            }
        }

        SignAppealEntity signAppealEntity = getSignAppeal(position);

        if (signAppealEntity != null) {
            // appendSuffix is given the name view filled above, together with the appeal's serial
            // number prefixed by "No. ".
            appendSuffix(holder.tvProposer, String.format("No. %s", signAppealEntity.getApplicationSerialNo()));

            holder.tvApplyTime.setVisibility(View.VISIBLE);
            // The appeal date is shown through TimeUtil.longToDay. The destination view shows a
            // localized label followed by the appeal's description.
            holder.tvApplyTime.setText(TimeUtil.longToDay(signAppealEntity.getAppealDate()));
            holder.tvDestination.setText(AppHelper.getString2(2131625556)
                    + signAppealEntity.getDescription());
            holder.tvDestination.setVisibility(View.VISIBLE);
        } else {
            // Without an appeal entry, only the description view is hidden.
            holder.tvDestination.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Returns the appeal id that selectedIds stores, or the empty string when the row has no
     * appeal.
     */
    public String getAppealIdAt(int position) {
        SignAppealEntity signAppealEntity = getSignAppeal(position);
        return signAppealEntity != null ? signAppealEntity.getAppealId() : "";
    }

    public SignAppealApproveListAdapter setSelectionListener(com.fenrebex.personneltreasure.d.SelectionListener listener) {
        this.selectionListener = listener;
        return this;
    }

    static class ViewHolder {

        @BindView(R.id.civ_proposer)
        CircleImageView civProposer;

        @BindView(R.id.tv_proposer)
        TextView tvProposer;

        @BindView(R.id.tv_total_price)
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
        TextView tvDestination;
        @BindView(R.id.iv_selected)
        ImageView ivSelected;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
