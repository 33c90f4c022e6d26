package com.fenrebex.personneltreasure.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fenrebex.personneltreasure.activity.account.bean.WatermarkEntity;

/**
 * Lays the company's watermark text over a screen or a view: the text repeated in rows, tilted,
 * in the given colour and depth (opacity from 0 to 1), over everything and taking no touches.
 */
public class WatermarkBuilder {

    private static final String TAG = "watermark";
    /**
     * getInstance hands out this one shared builder, so settings made through it stay for every
     * later caller.
     */
    private static final WatermarkBuilder INSTANCE = new WatermarkBuilder();

    private String text;
    private int textColor = 0xFF888888;
    private float textSize;
    private float depth = 0.15f;

    public static WatermarkBuilder create() {
        return new WatermarkBuilder();
    }

    public static WatermarkBuilder getInstance() {
        return INSTANCE;
    }

    public WatermarkBuilder setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * A colour such as "#333333"; one that does not parse keeps the default grey.
     */
    public WatermarkBuilder setTextColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            try {
                this.textColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                // keeps the default colour
            }
        }
        return this;
    }

    public WatermarkBuilder setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public WatermarkBuilder setDepth(float depth) {
        // Clamped to 0..1; 1.5 becomes 1 and -0.2 becomes 0.
        this.depth = Math.max(0f, Math.min(1f, depth));
        return this;
    }

    /**
     * Covers the activity's content with the watermark, replacing one shown before.
     */
    public void show(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null) {
            showIn(content);
        }
    }

    private void showIn(ViewGroup container) {
        // Keeps one layer per container: a layer shown before is found by its tag and removed
        // first.
        View old = container.findViewWithTag(TAG);
        if (old != null) {
            container.removeView(old);
        }
        // The old layer is removed even when there is no text, so empty text clears the watermark.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        View layer = new View(container.getContext());
        layer.setTag(TAG);
        // Neither clickable nor focusable, so touches and focus reach the views beneath.
        layer.setClickable(false);
        layer.setFocusable(false);
        // With no size set, 14 sp is used: 42 px at a scaled density of 3.
        float size = textSize > 0 ? textSize : 14 * container.getResources().getDisplayMetrics().scaledDensity;
        layer.setBackground(new WatermarkDrawable(text, textColor, size, depth));
        // Added last and at full size, so it is drawn above every other child.
        container.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Lays the user's watermark over a view; nothing when there is no watermark text.
     */
    public void addWatermark(Context context, ViewGroup container, WatermarkEntity info) {
        if (container == null) {
            return;
        }
        // A fresh builder is made on each call, so this instance's own settings are not used.
        fromEntity(context, info).showIn(container);
    }

    /**
     * Lays the user's watermark over an activity; nothing when there is no watermark text.
     */
    public void addWatermark(Activity activity, WatermarkEntity info) {
        if (activity == null) {
            return;
        }
        fromEntity(activity, info).show(activity);
    }

    /**
     * The font size arrives as text such as "14px"; its number is taken as dp.
     */
    private static WatermarkBuilder fromEntity(Context context, WatermarkEntity info) {
        WatermarkBuilder builder = create();
        if (info == null) {
            return builder;
        }
        builder.setText(info.getWatermark()).setTextColor(info.getColor());
        // One catch covers both parses, so a size that fails to parse leaves the depth at its
        // default as well.
        try {
            if (info.getFontSize() != null) {
                // "14px" gives 14, which becomes 28 px at density 2.
                float dp = Float.parseFloat(info.getFontSize().replace("px", "").trim());
                builder.setTextSize(dp * context.getResources().getDisplayMetrics().density);
            }
            if (info.getDepth() != null) {
                builder.setDepth(Float.parseFloat(info.getDepth().trim()));
            }
        } catch (NumberFormatException e) {
            // keeps the default size and depth
        }
        return builder;
    }

    private static final class WatermarkDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String text;

        WatermarkDrawable(String text, int color, float size, float depth) {
            this.text = text;
            paint.setColor(color);
            // Must follow setColor, which would reset the alpha from the colour. A depth of 0.15
            // gives alpha 38.
            paint.setAlpha((int) (255 * depth));
            paint.setTextSize(size);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float textWidth = paint.measureText(text);
            // The gaps are 3 text sizes across and 6 down: text 100 px wide at size 28 gives steps
            // of 184 px and 168 px.
            float stepX = textWidth + paint.getTextSize() * 3;
            float stepY = paint.getTextSize() * 6;
            canvas.save();
            canvas.rotate(-30, bounds.exactCenterX(), bounds.exactCenterY());
            // Rows reach past the bounds so the tilted pattern leaves no bare corners.
            int diagonal = (int) Math.hypot(bounds.width(), bounds.height());
            for (float y = bounds.centerY() - diagonal; y < bounds.centerY() + diagonal; y += stepY) {
                for (float x = bounds.centerX() - diagonal; x < bounds.centerX() + diagonal; x += stepX) {
                    canvas.drawText(text, x, y, paint);
                }
            }
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent, since the text is drawn partly transparent over the content.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
