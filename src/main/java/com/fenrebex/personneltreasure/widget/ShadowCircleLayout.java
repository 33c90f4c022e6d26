/*
 * Draws a blurred filled circle behind a RelativeLayout and its children, with the padding setting
 * both how far the circle is inset and how wide the blur is. setBackground keeps the caller's
 * drawable but shows it inset by the padding, so the background sits inside the shadow.
 * getBackground returns the drawable as the caller gave it.
 */
package com.fenrebex.personneltreasure.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ShadowCircleLayout extends RelativeLayout {

    private Drawable backgroundDrawable;
    private Paint shadowPaint;

    public ShadowCircleLayout(Context context) {
        super(context);
        init(context);
    }

    public ShadowCircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShadowCircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // backgroundDrawable has no initializer, so it keeps any value setBackground stored during
        // the super constructor; calling setBackground again wraps it using the padding as it is
        // after construction.
        setBackground(backgroundDrawable);

        // The blur mask filter is drawn on a software layer, because hardware rendering does not
        // apply it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(0xffffffff);
    }

    @Override
    public void draw(Canvas canvas) {
        // This returns before super.draw, so neither the background nor the children are drawn
        // while the width is 0 or the padding is more than half the width.
        if (getMeasuredWidth() == 0 || getMeasuredWidth() / 2 - getPaddingLeft() < 0) {
            return;
        }

        // With a width of 200 and a left padding of 20, the circle is centred at (100, height / 2)
        // with radius 80 and blurred by 20. A left padding below 5 uses a blur of 10.
        shadowPaint.setMaskFilter(new BlurMaskFilter(getPaddingLeft() < 5? 10: getPaddingLeft(), BlurMaskFilter.Blur.NORMAL));
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth() / 2 - getPaddingLeft(), shadowPaint);

        super.draw(canvas);

    }

    @Override
    public Drawable getBackground() {
        return backgroundDrawable;
    }

    @Override
    public void setBackground(Drawable background) {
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
