/*
 * Turns two-finger MotionEvents into rotation steps. A baseline slope is recorded when a pointer
 * goes down or up with exactly two pointers present. Each later move with at least two pointers
 * converts both the stored and the current slope to degrees with atan and reports the difference.
 * The midpoint of the first two pointers is reported as the centre. The fields hold slopes, not
 * angles.
 */
package com.fenrebex.personneltreasure.customizable.view;

import android.view.MotionEvent;

/**
 * <p>自定义旋转手势事件来源类</p>
 * 根据两指连线斜率的变化计算旋转角度，旋转中心为两指中点
 */
public class RotateGestureDetector {

    private RotateListener listener;

    private float lastAngle;
    private float currentAngle;

    private float firstX;
    private float firstY;
    private float secondX;
    private float secondY;

    public RotateGestureDetector(RotateListener listener) {
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    currentAngle = slope(event);

                    // atan maps any slope into (-90, 90) degrees. For example, slope 0 gives 0 and
                    // slope 1 gives 45, so a move from 0 to 1 reports 45 degrees.
                    double tanLast = Math.toDegrees(Math.atan(lastAngle));
                    double tan = Math.toDegrees(Math.atan(currentAngle));
                    double rotateAngle = tan - tanLast;
                    // 角度变化超出120度的忽略
                    if (Math.abs(rotateAngle) <= 120) {
                        if (listener != null) {
                            listener.onRotate((float) rotateAngle, (secondX + firstX) / 2, (secondY + firstY) / 2);
                        }
                    }
                    lastAngle = currentAngle;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    lastAngle = slope(event);
                }
                break;
        }
    }

    /**
     * Also stores both pointers' coordinates, which ACTION_MOVE uses for the reported centre. A
     * vertical line (equal x) gives an infinite slope, and atan turns that into 90 degrees.
     */
    private float slope(MotionEvent event) {
        firstX = event.getX(0);
        firstY = event.getY(0);
        secondX = event.getX(1);
        secondY = event.getY(1);
        return (secondY - firstY) / (secondX - firstX);
    }
}
