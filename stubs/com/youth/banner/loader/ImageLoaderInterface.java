/*
 * Replacement for the banner library's com.youth.banner.loader.ImageLoaderInterface (not served
 * here): makes the view of one page and shows one item in it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
