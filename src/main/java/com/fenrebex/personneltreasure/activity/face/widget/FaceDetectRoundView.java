/*
 * Draws the face camera's overlay: a translucent black mask with a round hole, a white ring on the
 * hole's edge and, when set, a green box around the detected face. The circle is recomputed from
 * the view's size on every draw. setFaceInfoRect only stores a copy and posts a redraw, so it can
 * be called off the UI thread.
 */
package com.fenrebex.personneltreasure.activity.face.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay of the face camera: darkens the preview outside a round window in the upper middle and
 * outlines the detected face's box, when one is set.
 */
public class FaceDetectRoundView extends View {
    /**
     * Black at alpha 200 of 255, so the preview stays faintly visible under the mask.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();
    private Rect faceInfoRect;

    public FaceDetectRoundView(Context context) {
        this(context, null);
    }

    public FaceDetectRoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceDetectRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        maskPaint.setColor(Color.argb(200, 0, 0, 0));
        ringPaint.setStyle(Paint.Style.STROKE);
        // Stroke widths are in dp: 3 times the density gives 9 px on a density-3 screen.
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.WHITE);
        facePaint.setStyle(Paint.Style.STROKE);
        facePaint.setStrokeWidth(2 * density);
        facePaint.setColor(Color.GREEN);
    }

    /**
     * The detected face's box in this view's coordinates; null hides it.
     */
    public void setFaceInfoRect(Rect rect) {
        // Kept as a copy, so later changes to the caller's Rect don't move the drawn box.
        faceInfoRect = rect == null ? null : new Rect(rect);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float radius = getWidth() * 0.36f;
        // The centre sits at 40% of the height, but the circle's top never falls below 15% of the
        // height; e.g. 1000x2000 gives radius 360 and centerY min(800, 660) = 660.
        float centerY = Math.min(getHeight() * 0.4f, radius + getHeight() * 0.15f);
        // The one Path is reused on every frame, so it must be reset or the shapes would pile up.
        maskPath.reset();
        // Even-odd fill leaves the area covered by both the rect and the circle unfilled, which
        // cuts the round hole.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        maskPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
        canvas.drawCircle(centerX, centerY, radius, ringPaint);
        if (faceInfoRect != null) {
            canvas.drawRect(faceInfoRect, facePaint);
        }
    }
}
