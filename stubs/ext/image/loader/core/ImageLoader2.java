/*
 * Stand-in for the image loader ext.image.loader.core.ImageLoader2, which no registry here serves:
 * shows an image from a URL through Universal Image Loader, the app's image loader.
 */
package ext.image.loader.core;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class ImageLoader2 {

    private static final ImageLoader2 INSTANCE = new ImageLoader2();

    private ImageLoader2() {
    }

    public static ImageLoader2 getInstance() {
        return INSTANCE;
    }

    public void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
