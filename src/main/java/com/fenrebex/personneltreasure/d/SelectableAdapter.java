package com.fenrebex.personneltreasure.d;

import java.util.List;

/**
 * Adapter whose items can be selected, both one by one and all at once.
 */
public interface SelectableAdapter {
  /**
   * 选中项改变回调
   */
  default void onSelectionChanged(boolean selectMode) {
  }
  /**
   * 全选或 取消全选
   *
   * @param isSelected true 全选
   */
  default void selectAll(boolean isSelected) {
    onSelectionAll(isSelected);
  }
  /**
   * 设置Selection
   */
  default void setSelectedIds(List<String> selectedIds) {
    setSelection(selectedIds);
  }
  /**
   * Returns the selection as string ids, the same shape setSelectedIds takes.
   */
  default List<String> getSelectedIds() {
    return getSelection();
  }

  // Adapters implement one name of each pair (selectAll or onSelectionAll, setSelectedIds or
  // setSelection, getSelectedIds or getSelection); either name reaches it.

  default void onSelectionAll(boolean isSelected) {
    selectAll(isSelected);
  }

  default void setSelection(List<String> selectedIds) {
    setSelectedIds(selectedIds);
  }

  default List<String> getSelection() {
    return getSelectedIds();
  }
}
