/*
 * Binds copy recipients to rows that show only the staff name, and gathers their staff IDs in row
 * order.
 */
package com.fenrebex.personneltreasure.base.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;

import java.util.ArrayList;
import java.util.List;

public class ApplyCopyAdapter extends BaseQuickAdapter<EmployeeEntity, BaseViewHolder> {

  public ApplyCopyAdapter() {
    super(R.layout.base_apply_copy_item);
  }

  @Override
  protected void convert(BaseViewHolder helper, final EmployeeEntity item) {
    helper.setText(R.id.tv_copy_name, item.getStaffName());
  }

  /**
   * Builds a new list on each call; an adapter with no data gives an empty list.
   */
  public List<String> getStaffIds() {
    List<String> staffIds = new ArrayList<>();
    for (EmployeeEntity employeeEntity : getData()) {
      staffIds.add(employeeEntity.getStaffId());
    }
    return staffIds;
  }
}
