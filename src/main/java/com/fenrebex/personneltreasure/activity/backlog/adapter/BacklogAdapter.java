/*
 * Binds backlog entries to list rows. Each row shows an avatar, a title, a creation time,
 * label/value lines, a staff line, and either approve/reject buttons or a colored result badge.
 * Multi-selection is tracked in selectedItems and the allChecked flag, which checkAll and
 * toggleItem change and convert reads when it redraws checkboxes. Entries whose hasDone is "true"
 * are never added by checkAll, toggleItem or getSelectedItems. CheckAllListener is told when
 * toggling or setEditMode changes the all-checked state. ItemActionListener receives the tapped
 * button's displayed text together with its entry.
 */
package com.fenrebex.personneltreasure.activity.backlog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.backlog.bean.BackLogEntity;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.bean.MapEntity;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseQuickAdapter, so the base class inflates the row views and supports headers. Header
 * rows shift adapter positions away from data indexes.
 */
public class BacklogAdapter extends BaseQuickAdapter<BackLogEntity, BaseViewHolder> {

    /**
     * Holds the pending entries the user has chosen. getSelectedItems returns this same list
     * object, so callers that change it change the adapter's selection.
     */
    private List<BackLogEntity> selectedItems = new ArrayList<>();
    /**
     * When true, checkboxes are shown and taps on the approve/reject buttons are ignored.
     */
    private boolean editMode;
    /**
     * When true, every bound row is drawn checked and getSelectedItems rebuilds the selection from
     * the data.
     */
    private boolean allChecked;

    private Context context;

    public BacklogAdapter(Context context) {
        // Passes the row layout resource id that BaseQuickAdapter inflates for each item.
        super(2131427655);
        this.context = context;
    }

    /**
     * checkAll(true) acts only when the selection size differs from the data size, and refills the
     * selection with the pending entries. Example: with 5 rows of which 2 are done, the selection
     * becomes 3 entries. checkAll(false) clears only when the selection covers every pending
     * entry. Neither branch notifies CheckAllListener.
     */
    public void checkAll(boolean checked) {
        if (checked) {
            if (getData().size() != selectedItems.size()) {
                allChecked = checked;
                selectedItems.clear();
                for (BackLogEntity data : getData()) {
                    if ("true".equals(data.getHasDone())) {
                        continue;
                    }
                    selectedItems.add(data);
                }
                notifyDataSetChanged();
            }
        } else {
            List<BackLogEntity> undoItems = new ArrayList<>();
            for (BackLogEntity data : getData()) {
                if ("true".equals(data.getHasDone())) {
                    continue;
                }
                undoItems.add(data);
            }
            // getSelectedItems refills the list first when allChecked is set, so after a
            // checkAll(true) this comparison sees all pending entries.
            if (getSelectedItems().size() == undoItems.size()) {
                allChecked = checked;
                selectedItems.clear();
                notifyDataSetChanged();
            }
        }
        LogUtil.i("CheckAll = " + checked + " size = " + selectedItems.size());
    }

    /**
     * The position is an adapter position, so the header count is subtracted to index getData().
     * Done entries are ignored. Unselecting always clears allChecked and reports false. Selecting
     * reports true once the selection size reaches the data size. Example: 4 pending rows with 3
     * selected, then a tap on the fourth gives 4 == 4, so the listener gets true.
     */
    public void toggleItem(View checkbox, int position) {
        int pos = position - getHeaderLayoutCount();
        BackLogEntity item = getData().get(pos);
        if ("true".equals(item.getHasDone())) {
            return;
        }
        // Only this row's checkbox is updated in place, and there is no notify call, so the list
        // is not rebound.
        CheckBox cb = (CheckBox) checkbox.findViewById(R.id.checkbox);
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
            cb.setChecked(false);
            allChecked = false;
            if (checkAllListener != null) {
                checkAllListener.onCheckAllChanged(false);
            }
        } else {
            selectedItems.add(item);
            cb.setChecked(true);
        }
        LogUtil.i(" size = " + selectedItems.size());
        // Once allChecked is already set, nothing more is done, so true is reported once per
        // transition.
        if (allChecked) {
            return;
        }
        if (getData().size() == selectedItems.size()) {
            if (checkAllListener != null) {
                checkAllListener.onCheckAllChanged(true);
            }
            allChecked = true;
        }
    }

    @Override
    protected void convert(final BaseViewHolder holder, final BackLogEntity item) {
        // 请求头像
        ImageViewAware aware = new ImageViewAware((ImageView) holder.getView(R.id.user_image), false);
        ImageLoader.getInstance().displayImage(item.getStaffImageUrl(), aware, ImageLoaderOptionsUtil.getUserPhotoOptions());

        holder.setText(R.id.title, item.getTitle());
        holder.setText(R.id.time, TimeUtil.longToYearMonthDayTime(item.getCreatedDate()));

        List<MapEntity> showList = item.getContentList();
        LinearLayout content = (LinearLayout) holder.getView(R.id.content_container);
        // Rows are recycled, so the lines added for the previous item must be removed before new
        // ones are added.
        content.removeAllViews();

        // One LayoutParams instance, with a 4dp bottom margin, is shared by every line added to
        // this row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, DeviceUtil.dp2px(context, 4.0F));

        for (int i = 0; i < showList.size(); i++) {
            TextView tv = new TextView(context);
            tv.setTextSize(14);
            tv.setTextColor(CommonUtil.getColor(2131099712));
            // When the value is empty, the line shows the name followed by two spaces. Otherwise
            // the part from the end of the name to the end of the text is colored. Example: name
            // "Type" and value "Leave" give "Type  Leave", with the span covering 4 to 11.
            if (CheckUtils.isEmpty(showList.get(i).getValue())) {
                tv.setText(showList.get(i).getName() + "  ");
            } else {
                // The span start uses the length of the same checkNotNull(name) that built the
                // string, so the start and the text stay aligned.
                String s = CheckUtils.checkNotNull(showList.get(i).getName()) + "  " + showList.get(i).getValue();
                SpannableString span = new SpannableString(s);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), CheckUtils.checkNotNull(showList.get(i).getName()).length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(span);
            }

            content.addView(tv, lp);
        }

        final TextView tv = new TextView(context);
        tv.setTextSize(14);
        tv.setTextColor(CommonUtil.getColor(2131099712));

        // The staff line is a translated label, two spaces, the staff name, seven spaces and the
        // department (empty when the department is null). Only the text after the label is
        // colored.
        String s = DynamicLanguageManager.getInstance().translate("ihr360_app_public_00042") + "  " + item.getStaffName() + "       " + (item.getDepartmentName() == null ? "" : item.getDepartmentName());
        SpannableString span = new SpannableString(s);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333"))
                , DynamicLanguageManager.getInstance().translate("ihr360_app_public_00042").length()
                , span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(span);
        // Inserted at index 0, so the staff line sits above the label/value lines.
        content.addView(tv, 0, lp);

        // The checkbox and the whole item container both toggle selection. The position is read
        // when the click happens, so it follows the row's current place.
        holder.setOnClickListener(R.id.checkbox, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleItem(holder.getConvertView(), holder.getPosition());
            }
        });

        holder.setOnClickListener(R.id.itemContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleItem(holder.getConvertView(), holder.getPosition());
            }
        });
        View itemView = holder.getConvertView();
        // Edit mode dims the action texts and removes the right padding. Normal mode hides the
        // checkbox and adds 12dp of right padding.
        if (editMode) {
            holder.setVisible(R.id.checkbox, true);
            CheckBox checkBox = holder.getView(R.id.checkbox);
            checkBox.setEnabled(true);
            holder.setTextColor(R.id.item_accept_approve, Color.parseColor("#9975e0c4"));
            holder.setTextColor(R.id.item_reject_approve, Color.parseColor("#9975e0c4"));
            itemView.setPadding(0, 0, 0, 0);
        } else {
            holder.setVisible(R.id.checkbox, false);
            holder.setTextColor(R.id.item_accept_approve, Color.parseColor("#00BF93"));
            holder.setTextColor(R.id.item_reject_approve, Color.parseColor("#00BF93"));
            itemView.setPadding(0, 0, DeviceUtil.dp2px(context, 12.0F), 0);
        }
        // Only the exact string "false" counts as pending. Any other hasDone value, null included,
        // takes the handled branch.
        if ("false".equals(item.getHasDone())) { //待审批，显示按钮

            holder.getView(2131296686).setVisibility(View.VISIBLE);
            holder.setVisible(R.id.divider, true);
            holder.setVisible(R.id.accept_reject_textView, false);
            holder.setBackgroundRes(R.id.checkbox, 2131230853);

        } else {//已审批，显示审批结果
            // INVISIBLE rather than GONE keeps the space of the action area in the row layout.
            holder.getView(2131296686).setVisibility(View.INVISIBLE);
            holder.setVisible(R.id.divider, false);
            holder.setBackgroundRes(R.id.checkbox, 2131231402);
            if (CheckUtils.isNotEmpty(item.getApprovalResult())) {
                String approvalResult = item.getApprovalResult();
                // Results fall into three badge styles (grey, red, green), and each badge shows
                // getApprovalName. An unknown result hides the badge.
                switch (approvalResult) {
                    case "RECALL": //撤回
                    case "ABANDON": //弃权
                    case "DC_EXPIRED": //合同过期
                    case "CNACEL": //作废
                        holder.setText(R.id.accept_reject_textView, item.getApprovalName());
                        holder.setBackgroundRes(R.id.accept_reject_textView, 2131230908);
                        holder.setTextColor(R.id.accept_reject_textView, Color.parseColor("#acacac"));
                        holder.setVisible(R.id.accept_reject_textView, true);
                        break;
                    case "DC_REJECTED": // 合同拒签
                    case "REJECT": //已拒绝
                    case "DC_REVOKED": //合同撤销
                    case "BACK":   //已退回
                    case "DELETE":  //已删除
                        holder.setText(R.id.accept_reject_textView, item.getApprovalName());
                        holder.setBackgroundRes(R.id.accept_reject_textView, 2131230910);
                        holder.setTextColor(R.id.accept_reject_textView, Color.parseColor("#E1575F"));
                        holder.setVisible(R.id.accept_reject_textView, true);
                        break;
                    case "APPROVE": //已同意
                    case "DC_VERIFIED": // 合同已生效
                    case "DC_COMPLETED": // 合同已完成
                        holder.setText(R.id.accept_reject_textView, item.getApprovalName());
                        holder.setBackgroundRes(R.id.accept_reject_textView, 2131230909);
                        holder.setTextColor(R.id.accept_reject_textView, Color.parseColor("#52C41A"));
                        holder.setVisible(R.id.accept_reject_textView, true);
                        break;
                    default:
                        holder.setVisible(R.id.accept_reject_textView, false);
                        break;
                }
            } else {
                // Hiding the badge here also clears any badge left over from a recycled row.
                holder.setVisible(R.id.accept_reject_textView, false);
            }
        }

        // allChecked overrides per-item membership, so every bound row is drawn checked.
        if (allChecked) {
            holder.setChecked(R.id.checkbox, true);
        } else {
            if (selectedItems.contains(item)) {
                holder.setChecked(R.id.checkbox, true);
            } else {
                holder.setChecked(R.id.checkbox, false);
            }
        }

        // The labels come from different translation keys when the entry's source is
        // NEW_OA_SOURCING and it has a non-empty sourceId.
        if ("NEW_OA_SOURCING".equals(item.getSource()) && CheckUtils.isNotEmpty(item.getSourceId())) {
            holder.setText(R.id.item_accept_approve, DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00014"));
            holder.setText(R.id.item_reject_approve, DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00015"));
        } else {
            holder.setText(R.id.item_accept_approve, DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00018"));
            holder.setText(R.id.item_reject_approve, DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00017"));
        }


        // The listener gets the button's trimmed displayed label, so its handling must match the
        // translated texts set above.
        holder.setOnClickListener(R.id.item_accept_approve, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) return;
                TextView tv = (TextView) holder.getView(R.id.item_accept_approve);
                itemActionListener.onItemAction(tv.getText().toString().trim(), item);
            }
        });

        holder.setOnClickListener(R.id.item_reject_approve, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) return;
                TextView tv = (TextView) holder.getView(R.id.item_reject_approve);
                itemActionListener.onItemAction(tv.getText().toString().trim(), item);
            }
        });

    }

    /**
     * While allChecked is set, each call rebuilds the list from the pending entries, so entries
     * added to the data later are included.
     */
    public List<BackLogEntity> getSelectedItems() {
        if (allChecked) {
            selectedItems.clear();
            for (BackLogEntity data : getData()) {
                if ("true".equals(data.getHasDone())) {
                    continue;
                }
                selectedItems.add(data);
            }
        }
        LogUtil.i(" size = " + selectedItems.size());
        return selectedItems;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Switching edit mode in either direction clears the selection and reports false. There is no
     * notify call, so the rows redraw only when the caller refreshes the adapter.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        allChecked = false;
        if (checkAllListener != null) {
            checkAllListener.onCheckAllChanged(false);
        }
        if (CheckUtils.isNotEmpty(selectedItems)) {
            selectedItems.clear();
        }
    }

    private ItemActionListener itemActionListener;

    public void setOnItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public interface ItemActionListener {
        /**
         * 按钮被点击
         *
         * @param button 按钮名称
         */
        void onItemAction(String button, BackLogEntity backLog);
    }

    private CheckAllListener checkAllListener;

    public void setCheckAllListener(CheckAllListener checkAllListener) {
        this.checkAllListener = checkAllListener;
    }

    public interface CheckAllListener {
        void onCheckAllChanged(boolean checked);
    }

    /**
     * Sets translated texts on the three overview views for holders of view type 546. Normal
     * binding then proceeds through the base class.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        if (holder.getItemViewType() == 546) {
            TextView overview = (TextView) holder.getView(R.id.overview);
            TextView overviewLabel = (TextView) holder.getView(R.id.overviewLabel);
            TextView overViewContent = (TextView) holder.getView(R.id.overviewContent);

            DynamicLanguageManager.getInstance().setTranslatedText(overview, "ihr360_app_public_00044");
            DynamicLanguageManager.getInstance().setTranslatedText(overviewLabel, "ihr360_app_public_00093");
            DynamicLanguageManager.getInstance().setTranslatedText(overViewContent, "ihr360_app_public_00094");
        }

        super.onBindViewHolder(holder, positions);
    }
}
