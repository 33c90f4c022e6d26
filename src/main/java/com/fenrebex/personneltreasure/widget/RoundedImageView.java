/*
 * Clips the drawn image to a rectangle with a radius for each corner. The radii come from styled
 * attributes at construction or from setCornerRadius. onDraw clips only when some radius is
 * positive, and it rebuilds the clip path lazily, with pathDirty marking changes to the radii or
 * the view size.
 */
package com.fenrebex.personneltreasure.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.fenrebex.personneltreasure.R;

import java.util.Arrays;

/**
 * 圆角ImageView
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    /**
     * Eight values in Path.addRoundRect order: an x and a y radius for top-left, top-right,
     * bottom-right and bottom-left in turn.
     */
    private final float[] radii = new float[8];
    private boolean pathDirty = true;

    public RoundedImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void updatePath() {
        if (!pathDirty) return;
        path.reset();
        // The rectangle spans the current view size, which is why onSizeChanged marks the path
        // dirty.
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radii, Path.Direction.CW);
        pathDirty = false;
    }

    private boolean hasRadius() {
        for (float radius : radii) {
            if (radius > 0) return true;
        }
        return false;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Without attrs every radius stays 0 and drawing is not clipped. Attribute 0 gives the
        // default radius, and each corner falls back to it when its own attribute is absent.
        if(null == attrs) return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        float radius = typedArray.getDimension(0, 0);
        Arrays.fill(radii, radius);
        setCornerRadiusAt(0, typedArray.getDimension(3, radius));
        setCornerRadiusAt(1, typedArray.getDimension(4, radius));
        setCornerRadiusAt(2, typedArray.getDimension(2, radius));
        setCornerRadiusAt(3, typedArray.getDimension(1, radius));
        typedArray.recycle();
    }

    private void setCornerRadiusAt(int position, float radius) {
        // Corner p fills radii[2p] and radii[2p+1], so position 2 writes indices 4 and 5. It does
        // not invalidate because it is only called during construction.
        int index = 2 * position;
        radii[index] = radius;
        radii[index + 1] = radius;
        pathDirty = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When no radius is positive, the superclass draws unclipped and the path is never built.
        if(!hasRadius()){
            super.onDraw(canvas);
            return;
        }
        updatePath();
        // Saving and restoring the canvas keeps the clip to this view's own drawing.
        int saved = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        pathDirty = true;
    }


    /**
     * 设置圆角大小
     */
    public void setCornerRadius(float radius) {
        // Gives every corner the same radius; invalidate then redraws with the rebuilt path.
        Arrays.fill(radii, radius);
        pathDirty = true;
        invalidate();
    }
}
