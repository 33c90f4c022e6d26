package com.fenrebex.personneltreasure.d;

/**
 * 用于Fragment回调Activity
 */
public interface FragmentCallback {

  /**
   * Lets the hosting activity react when the fragment confirms.
   */
  void onConfirm();
}
