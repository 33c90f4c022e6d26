/*
 * Draws a blurred, round-cornered rectangle behind a RelativeLayout and its children as a shadow.
 * The rectangle fills the area inside the padding, and the left padding sets the blur width.
 * setBackground shows the caller's drawable inset by the padding, while getBackground returns the
 * drawable as given. The default shadow colour is a faint translucent black, and setShadowColor
 * can replace it.
 */
package com.fenrebex.personneltreasure.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenrebex.personneltreasure.util.DeviceUtil;

public class ShadowRectLayout extends RelativeLayout {

    private Drawable backgroundDrawable;
    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float cornerRadius;

    public ShadowRectLayout(Context context) {
        super(context);
        init(context);
    }

    public ShadowRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShadowRectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // backgroundDrawable has no initializer, so any value stored during the super constructor
        // is wrapped again here using the padding as it is after construction.
        setBackground(backgroundDrawable);

        // The blur mask filter is drawn on a software layer, because hardware rendering does not
        // apply it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(0x1a000000);
        // Corner radius of 2 dp, turned into pixels once and used for both corner axes.
        cornerRadius = DeviceUtil.dp2px(context, 2.0f);
    }

    /**
     * Builds a new rectangle on each draw from the current size and padding, so changes in size or
     * padding are picked up without extra state.
     */
    private RectF getRectF() {
        return new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    }

    @Override
    public void draw(Canvas canvas) {

        // A left padding of 12 blurs the rectangle by 12 px into the padding. With no left padding
        // the filter is cleared and the shadow is a sharp rectangle.
        shadowPaint.setMaskFilter(getPaddingLeft() > 0 ? new BlurMaskFilter(getPaddingLeft(), BlurMaskFilter.Blur.NORMAL) : null);
        canvas.drawRoundRect(getRectF(), cornerRadius, cornerRadius, shadowPaint);

        super.draw(canvas);

    }

    @Override
    public Drawable getBackground() {
        return backgroundDrawable;
    }

    @Override
    public void setBackground(Drawable background) {
        // Stores the drawable without its wrapper; a drawable that is already an InsetDrawable is
        // passed through without being inset again.
        backgroundDrawable = background;
        if (background != null && !(background instanceof InsetDrawable)) {
            background = new InsetDrawable(background, getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
        super.setBackground(background);
    }

    public void setShadowColor(int color) {
        shadowPaint.setColor(color);
        invalidate();
    }

}
