/*
 * Callback told the index of the item that was chosen.
 */
package com.fenrebex.personneltreasure.d;

public interface OnItemActionListener {

    void onIndexSelected(int index);
}
