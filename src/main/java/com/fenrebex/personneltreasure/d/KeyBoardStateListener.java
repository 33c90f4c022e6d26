/*
 * Callback that receives the old and new bottom values when the tracked range changes.
 */
package com.fenrebex.personneltreasure.d;

/**
 * 键盘
 */
public interface KeyBoardStateListener {

    void onRangeChanged(int oldBottom, int bottom);
}
