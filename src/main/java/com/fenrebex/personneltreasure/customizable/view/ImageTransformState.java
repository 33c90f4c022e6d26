/*
 * Holds a snapshot of a gesture-zoomed image: start, end, crop and display rectangles, the scale
 * type, and a float stored in scale. The constructor copies each rectangle into its own RectF, so
 * later changes to the caller's rectangles do not affect the snapshot.
 */
package com.fenrebex.personneltreasure.customizable.view;

import android.graphics.RectF;
import android.widget.ImageView;

/**
 * <p>手势缩放图片存储状态</p>
 */
public class ImageTransformState {
    RectF startRect = new RectF();
    RectF endRect = new RectF();
    RectF cropRect = new RectF();
    RectF displayRect = new RectF();
    ImageView.ScaleType scaleType;
    float scale;

    // tempStartDegree 不保存
    public ImageTransformState(RectF startRect, RectF endRect, RectF tempCropRect, RectF tempDisplayRect, float tempStartDegree, float tempEndDegree, ImageView.ScaleType scaleType) {
        this.startRect.set(startRect);
        this.endRect.set(endRect);
        this.cropRect.set(tempCropRect);
        this.displayRect.set(tempDisplayRect);
        this.scaleType = scaleType;
        this.scale = tempEndDegree;
    }
}
