package com.fenrebex.personneltreasure.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Bitmaps made from views and camera frames, grey copies and watermarks.
 */
public class BitmapUtil {

    /**
     * A grey-scale copy of the bitmap (null for null).
     */
    public static Bitmap getGrayBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
        return gray;
    }

    /**
     * What the view shows, drawn into a bitmap of its size (a view not laid out yet is measured
     * first at its own size).
     */
    public static Bitmap covertViewToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The bitmap of an NV21 camera preview frame of the given size; null when it cannot be decoded.
     */
    public static Bitmap getPreviewBitmap(byte[] nv21, Camera.Size size) {
        if (nv21 == null || size == null) {
            return null;
        }
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, size.width, size.height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!image.compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out)) {
            return null;
        }
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /**
     * A copy of the bitmap with the text in white at its bottom left, one line for each
     * ';'-separated part, on a translucent dark band.
     */
    public static Bitmap addWatermark(Bitmap bitmap, String text) {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (CheckUtils.isEmpty(text)) {
            return result;
        }
        String[] lines = text.split(";");
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(12f, result.getWidth() / 28f));
        float lineHeight = paint.getTextSize() * 1.4f;
        float padding = paint.getTextSize() / 2;
        float top = result.getHeight() - lines.length * lineHeight - padding * 2;
        Paint band = new Paint();
        band.setColor(Color.argb(96, 0, 0, 0));
        canvas.drawRect(0, top, result.getWidth(), result.getHeight(), band);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], padding, top + padding + lineHeight * (i + 1) - (lineHeight - paint.getTextSize()), paint);
        }
        return result;
    }
}
