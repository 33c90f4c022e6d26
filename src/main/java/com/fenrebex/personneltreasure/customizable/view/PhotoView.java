package com.fenrebex.personneltreasure.customizable.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * <p>可缩放的图片控件</p>
 * ImageView that, once enabled, zooms with two fingers or a double tap, rotates with two fingers
 * and pans the zoomed picture with one. Disabled it behaves as a plain ImageView.
 */
public class PhotoView extends AppCompatImageView implements RotateListener {

    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix gestureMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final RotateGestureDetector rotateDetector;
    private boolean enabled;
    private float scale = 1f;
    // The scale type the gestures took over from, which reset gives back.
    private ScaleType fitType = ScaleType.FIT_CENTER;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                scale = target;
                gestureMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    gestureMatrix.postTranslate(-distanceX, -distanceY);
                    apply();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap zooms in to twice the size about the tap, or back out to fit.
                if (scale > 1f) {
                    reset();
                } else {
                    scale = 2f;
                    gestureMatrix.postScale(2f, 2f, e.getX(), e.getY());
                    apply();
                }
                return true;
            }
        });
        rotateDetector = new RotateGestureDetector(this);
    }

    /**
     * Turns the gestures on.
     */
    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
        reset();
    }

    public boolean isEnable() {
        return enabled;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Back to the picture fitted as its scale type says.
     */
    public void reset() {
        scale = 1f;
        gestureMatrix.reset();
        if (getScaleType() == ScaleType.MATRIX) {
            setScaleType(fitType);
        }
    }

    /**
     * A new picture, or a new size, is fitted afresh rather than drawn with the old fitted matrix.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    public void onRotate(float degree, float focusX, float focusY) {
        gestureMatrix.postRotate(degree, focusX, focusY);
        apply();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed in, the parent (a pager) must not take the drag.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    /**
     * The fitted matrix the scale type gives, with the gestures applied on top.
     */
    private void apply() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0) {
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            fitType = getScaleType();
            baseMatrix.set(getImageMatrix());
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            baseMatrix.setRectToRect(rect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            setScaleType(ScaleType.MATRIX);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(gestureMatrix);
        setImageMatrix(drawMatrix);
    }
}
