/*
 * Binds approver entities to rows that show an avatar, a position number, a name, a linking arrow,
 * an optional delete icon and an optional weight input. Weights typed into a row are written back
 * into that row's entity by a text watcher. getStaffIds and getWeights then read the collected
 * approvers and weights straight from the adapter data, in row order, without touching any views.
 */
package com.fenrebex.personneltreasure.base.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.d.p.DecimalDigitsInputFilter;
import com.fenrebex.personneltreasure.d.p.SimpleTextWatcher;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ApplyApprovalAdapter extends BaseQuickAdapter<EmployeeEntity, BaseViewHolder> {

  /**
   * Controls the delete icon on every row. It is set through setDeleteMode, which does not refresh
   * rows, so a change only shows when rows are next bound.
   */
  private boolean deleteMode;

  /**
   * Controls the weight input on every row. It is set through setShowWeight, which refreshes all
   * rows at once.
   */
  private boolean showWeight;

  public ApplyApprovalAdapter() {
    super(R.layout.base_person_weight_item);
  }

  @Override
  protected void convert(BaseViewHolder helper, final EmployeeEntity item) {
    ImageView avatar = helper.getView(R.id.iv_avatar);
    ImageLoader.getInstance().displayImage(ConstantUtil.getImageUrl(item.getStaffImgUrl()), avatar, ImageLoaderOptionsUtil.getUserPhotoOptions());

    // The number shown is the position plus one, so the third approver in the list shows "3".
    helper.setText(R.id.tv_grade, String.valueOf(helper.getAdapterPosition() + 1));
    helper.setText(R.id.tv_name, item.getStaffName());
    // The arrow is hidden only on the last row; with three approvers, rows 0 and 1 show it and row
    // 2 does not.
    helper.setVisible(R.id.iv_arrow, helper.getAdapterPosition() != getData().size() - 1);

    helper.setVisible(R.id.iv_approval_delete, deleteMode);

    EditText editPercentage = helper.getView(R.id.edit_input);
    editPercentage.setVisibility(showWeight ? View.VISIBLE : View.GONE);
    // setFilters replaces any earlier filter array, so repeated binds do not stack filters.
    editPercentage.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
    // Each bind replaces the previous watcher on the EditText. The watcher writes typed text
    // straight into the bound entity's weight.
    Object oldWatcher = editPercentage.getTag(R.id.edit_input);
    // The old watcher must be removed before setText. Otherwise the new item's text would be
    // written into the entity this recycled row showed before.
    if (oldWatcher instanceof SimpleTextWatcher) {
      editPercentage.removeTextChangedListener((SimpleTextWatcher) oldWatcher);
    }
    editPercentage.setText(item.getWeight());
    SimpleTextWatcher watcher = new SimpleTextWatcher() {
      @Override
      public void onAfterTextChanged(Editable s) {
        item.setWeight(s.toString());
      }
    };
    editPercentage.addTextChangedListener(watcher);
    editPercentage.setTag(R.id.edit_input, watcher);
  }

  /**
   * Shows the weight input on each row; only appraisal approvers carry a weight.
   */
  public void setShowWeight(boolean showWeight) {
    this.showWeight = showWeight;
    notifyDataSetChanged();
  }

  public List<String> getStaffIds() {
    List<String> staffIds = new ArrayList<>();
    for (EmployeeEntity employeeEntity : getData()) {
      staffIds.add(employeeEntity.getStaffId());
    }
    return staffIds;
  }

  /**
   * The result lines up index for index with getStaffIds. Its values are whatever the watchers
   * last stored, so they include edits made in rows that are off screen.
   */
  public List<String> getWeights() {
    List<String> weights = new ArrayList<>();
    for (EmployeeEntity employeeEntity : getData()) {
      weights.add(employeeEntity.getWeight());
    }
    return weights;
  }

  public void setDeleteMode(boolean deleteMode) {
    this.deleteMode = deleteMode;
  }
}
