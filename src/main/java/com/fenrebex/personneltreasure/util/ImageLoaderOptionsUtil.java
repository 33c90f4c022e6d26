/*
 * Builds Universal Image Loader display options and the loader's one-time global configuration.
 * Each getter picks a fixed placeholder resource id and passes it to a shared builder recipe. That
 * recipe uses the id for the loading, empty-URI and failure images, caches in memory and on disk,
 * honours EXIF orientation and decodes to RGB_565. initImageLoader must run before images load. It
 * installs a downloader that adds the app's request headers and host cookies to each image HTTP
 * request.
 */
package com.fenrebex.personneltreasure.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.network.cookie.HttpCookie;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Description : ImageLoaderOptions 的帮助类.
 */
public class ImageLoaderOptionsUtil {

    public static DisplayImageOptions getCompressOptions() {
        // Uses the same placeholder id as getOptions, but with the compressing recipe, which
        // scales with EXACTLY instead of NONE.
        return getCompressOptions(2131231232);
    }

    public static DisplayImageOptions getCourseOption() {
        return getResourceOptions(2131231044);
    }

    public static DisplayImageOptions getIhrOptions() {
        return getResourceOptions(2131231202);
    }

    public static DisplayImageOptions getOptions() {
        return getResourceOptions(2131231232);
    }

    /**
     * A resourceId of 0 falls back to getOptions, and that call passes a nonzero id, so the
     * recursion stops after one step.
     */
    public static DisplayImageOptions getResourceOptions(int resourceId) {
        if (resourceId == 0) {
            return getOptions();
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(resourceId);          // 设置图片在下载期间显示的图片
        builder.showImageForEmptyUri(resourceId); // 设置图片URI为空或是错误的时候显示的图片
        builder.showImageOnFail(resourceId); // 设置图片加载或解码过程中发生错误显示的图片
        builder.cacheInMemory(true);                // 设置下载的图片是否缓存在内存中
        builder.cacheOnDisk(true);                // 设置下载的图片是否缓存在SD卡中
        builder.considerExifParams(true);
        // NONE keeps the decoded bitmap at its full source size, unlike getCompressOptions, whose
        // EXACTLY scales it down to the target size.
        builder.imageScaleType(ImageScaleType.NONE);
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap
        // memory but gives up the alpha channel.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    public static DisplayImageOptions getRewardOptions() {
        return getResourceOptions(2131231394);
    }

    /**
     * Works like getResourceOptions plus a RoundedBitmapDisplayer that draws corners of
     * radiusInPixels; the 0-id fallback returns the plain getOptions, without rounding.
     */
    public static DisplayImageOptions getRoundOptions(int radiusInPixels, int resourceId) {
        if (resourceId == 0) {
            return getOptions();
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(resourceId);          // 设置图片在下载期间显示的图片
        builder.showImageForEmptyUri(resourceId); // 设置图片URI为空或是错误的时候显示的图片
        builder.showImageOnFail(resourceId); // 设置图片加载或解码过程中发生错误显示的图片
        builder.cacheInMemory(true);                // 设置下载的图片是否缓存在内存中
        builder.cacheOnDisk(true);                // 设置下载的图片是否缓存在SD卡中
        builder.considerExifParams(true);
        builder.imageScaleType(ImageScaleType.NONE);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.displayer(new RoundedBitmapDisplayer(radiusInPixels));
        return builder.build();
    }

    public static DisplayImageOptions getUserPhotoOptions() {
        return getResourceOptions(2131231048);
    }

    public static DisplayImageOptions getWhiteOptions() {
        return getResourceOptions(2131231440);
    }

    public static void initImageLoader() {
        // Returning early once the singleton is initialised makes repeated calls harmless no-ops.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        PersonnelTreasureApplication app = PersonnelTreasureApplication.getInstance();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(app);
        // Bitmaps decoded for the memory cache are limited to 1080 by 720 pixels.
        builder.memoryCacheExtraOptions(1080, 720);
        builder.memoryCache(new LruMemoryCache(20 * 1024 * 1024)); // 20 Mb
        builder.threadPriority(3);
        // Keeps only one decoded size per image URI in memory, instead of one copy per requested
        // size.
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // With LIFO, the most recently queued image request is served first.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        builder.diskCacheExtraOptions(1080, 720, null);
        builder.memoryCacheSizePercentage(10);
        builder.threadPoolSize(5);
        // Timeouts are in milliseconds: 5,000 to connect and 30,000 to read.
        builder.imageDownloader(new AuthImageDownLoader(app, 5 * 1000, 30 * 1000));
        ImageLoaderConfiguration configuration = builder.build();
        ImageLoader.getInstance().init(configuration);

    }

    /** 定义一套图片质量标准 */
    public static DisplayImageOptions getCompressOptions(int resourceId) {
        if (resourceId == 0) {
            return getOptions();
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(resourceId);          // 设置图片在下载期间显示的图片
        builder.showImageForEmptyUri(resourceId); // 设置图片URI为空或是错误的时候显示的图片
        builder.showImageOnFail(resourceId); // 设置图片加载或解码过程中发生错误显示的图片
        builder.cacheInMemory(true);                // 设置下载的图片是否缓存在内存中
        builder.cacheOnDisk(true);                // 设置下载的图片是否缓存在SD卡中
        builder.considerExifParams(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    /** 用于对http请求增加token */
    private static class AuthImageDownLoader extends BaseImageDownloader {

        public AuthImageDownLoader(Context context, int connectTimeout, int readTimeout) {
            super(context, connectTimeout, readTimeout);
        }

        @Override
        protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
            // The base downloader opens the connection, and the headers are set on it before it is
            // returned, so they go out with the request the library then sends.
            HttpURLConnection conn = super.createConnection(url, extra);
            // Header values are built for the configured base URL, not for the image URL, so every
            // image request carries the same app headers.
            Map<String, String> header = AppPreferences.getInstance().buildHeaders(AppPreferences.getInstance().getBaseUrl());
            StringBuilder sessionId = new StringBuilder();
            List<HttpCookie> list = AppPreferences.getInstance().getCookies(Uri.parse(url).getHost());
            // Each cookie stored for the image URL's host is appended as name=value plus a
            // semicolon; for example, cookies a=1 and b=2 give "a=1;b=2;".
            for (HttpCookie h : list) {
                sessionId.append(h.getName() + "=" + h.getValue());
                sessionId.append(";");
            }

            // The Cookie header is added only when at least one cookie exists, and it replaces any
            // Cookie entry that buildHeaders may have produced.
            if (CheckUtils.isNotEmpty(sessionId.toString())) {
                header.put("Cookie", sessionId.toString());
            }
            for (Map.Entry<String, String> entry : header.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
            return conn;
        }
    }
}
