/*
 * The callback from the rotation detector, receiving each rotation step in degrees and its centre
 * point.
 */
package com.fenrebex.personneltreasure.customizable.view;

/**
 * <p>旋转手势事件监听类</p>
 */
interface RotateListener {

    void onRotate(float degree, float focusX, float focusY);
}
