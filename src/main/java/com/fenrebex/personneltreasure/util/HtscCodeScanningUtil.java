/*
 * Decodes a barcode or QR code from an image URI with ZXing, and saves bitmaps to the picture
 * folder in the background. scanImage loads the bitmap and shrinks it through getSmallerBitmap to
 * roughly a million pixels. It then converts the image to luminance, binarizes it and runs a
 * MultiFormatReader over it, all on the calling thread. saveBitmapToFile writes a bitmap on an
 * RxJava IO thread and returns at once.
 */
package com.fenrebex.personneltreasure.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

public class HtscCodeScanningUtil {

    private static Bitmap getSmallerBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // Because of the integer division below, images with up to 2 * maxPixels - 1 pixels pass
        // through unchanged.
        int maxPixels = 1000000;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // For example, 4000 x 3000 = 12,000,000 pixels gives div 12.
        int div = (width * height) / maxPixels;
        if (div <= 1) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Scaling both sides by 1/sqrt(div) shrinks the area by a factor of div. With div 12 the
        // factor is about 0.289, turning 4000 x 3000 into about 1155 x 866, near one million
        // pixels.
        matrix.postScale((float) (1 / Math.sqrt(div)), (float) (1 / Math.sqrt(div)));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

    }

    //保存文件
    public static void saveBitmapToFile(final Bitmap bm, final int tag){
        // The write runs on Schedulers.io(). subscribe() is given no observer, so the returned
        // File reaches no one and the caller learns nothing about success.
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                File myCaptureFile = new File(DeviceUtil.getSavePicturePath()+
                        System.currentTimeMillis()+"-" + tag +".jpg");
                FileOutputStream fos =null;
                try {
                    fos = new FileOutputStream(myCaptureFile);
                    bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
                    fos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return myCaptureFile;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

    }


    /**
     * Returns null when the image cannot be loaded or no code is found; IOException from loading
     * and ReaderException from decoding are both swallowed.
     */
    public static Result scanImage(final Uri uri) {
        Result result = null;
        try {

            Bitmap bitmap = null;
            // Below Android 11 the MediaStore helper loads the bitmap; from Android 11 onward the
            // stream is opened and decoded directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                bitmap = MediaStore.Images.Media.getBitmap(PersonnelTreasureApplication.getInstance().getContentResolver(),
                        uri);
            }else{//  大于 Build.VERSION_CODES.Q
                try {
                    InputStream in=PersonnelTreasureApplication.getInstance().getContentResolver().openInputStream(uri);
                    // decodeStream returns null for data it cannot decode; getSmallerBitmap passes
                    // that null on and the scan is skipped.
                    bitmap=BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Bitmap  smallerBitmap = getSmallerBitmap(bitmap);
            if (smallerBitmap != null) {

                int width = smallerBitmap.getWidth();
                int height = smallerBitmap.getHeight();
                int[] pixels = new int[width * height];
                // getPixels fills packed ARGB ints row by row with a stride equal to the width,
                // the layout RGBLuminanceSource takes.
                smallerBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                BinaryBitmap bitmapImage = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                MultiFormatReader reader = new MultiFormatReader();

                try {
                    // decodeWithState tries the formats the reader supports; a ReaderException
                    // leaves result null.
                    result = reader.decodeWithState(bitmapImage);
                } catch (ReaderException xe) {

                } finally {
                    // reset clears the reader's state whether decoding succeeded or failed.
                    reader.reset();
                }
            }
        } catch (IOException e) {
        }
        return result;
    }
}
