package com.fenrebex.personneltreasure.d;

/**
 * 用于Fragment回调Activity
 */
public interface FragmentCallback {

  /**
   * Lets the hosting activity react when the fragment confirms.
   */
  void onConfirm();

  /**
   * Told after the fragment's list changed (an approval went through); the host reacts as on a
   * confirm.
   */
  default void refresh() {
    onConfirm();
  }

  default void onComplete() {
    onConfirm();
  }
}
