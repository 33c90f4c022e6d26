/*
 * Callback that receives one boolean toggle state as `checked`.
 */
package com.fenrebex.personneltreasure.d;

public interface BooleanCallback {

  void onToggle(boolean checked);
}
