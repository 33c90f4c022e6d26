/*
 * Replacement for the banner library's com.youth.banner.loader.ImageLoader (not served here): a
 * page loader whose pages are plain ImageViews; the subclass shows the item.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
