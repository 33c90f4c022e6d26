package com.fenrebex.personneltreasure.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.network.cookie.HttpCookie;

import e.d.a.b.c_2;
import e.d.a.b.e_2;
import e.d.a.b.j.d_2;
import e.d.a.b.j.g_2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Description : ImageLoaderOptions 的帮助类.
 */
public class ImageLoaderOptionsUtil {

    public static c_2 getCompressOptions() {
        return getCompressOptions(2131231232);
    }

    public static c_2 getCourseOption() {
        return getResourceOptions(2131231044);
    }

    public static c_2 getIhrOptions() {
        return getResourceOptions(2131231202);
    }

    public static c_2 getOptions() {
        return getResourceOptions(2131231232);
    }

    public static c_2 getResourceOptions(int resourceId) {
        if (resourceId == 0) {
            return getOptions();
        }
        c_2.b_2 builder = new c_2.b_2();
        builder.D(resourceId);          // 设置图片在下载期间显示的图片
        builder.B(resourceId); // 设置图片URI为空或是错误的时候显示的图片
        builder.C(resourceId); // 设置图片加载或解码过程中发生错误显示的图片
        builder.v(true);                // 设置下载的图片是否缓存在内存中
        builder.w(true);                // 设置下载的图片是否缓存在SD卡中
        builder.y(true);
        builder.A(d_2.NONE);
        builder.t(Bitmap.Config.RGB_565);
        return builder.u();
    }

    public static c_2 getRewardOptions() {
        return getResourceOptions(2131231394);
    }

    public static c_2 getRoundOptions(int radiusInPixels, int resourceId) {
        if (resourceId == 0) {
            return getOptions();
        }
        c_2.b_2 builder = new c_2.b_2();
        builder.D(resourceId);          // 设置图片在下载期间显示的图片
        builder.B(resourceId); // 设置图片URI为空或是错误的时候显示的图片
        builder.C(resourceId); // 设置图片加载或解码过程中发生错误显示的图片
        builder.v(true);                // 设置下载的图片是否缓存在内存中
        builder.w(true);                // 设置下载的图片是否缓存在SD卡中
        builder.y(true);
        builder.A(d_2.NONE);
        builder.t(Bitmap.Config.RGB_565);
        builder.z(new e.d.a.b.l.c_2(radiusInPixels));
        return builder.u();
    }

    public static c_2 getUserPhotoOptions() {
        return getResourceOptions(2131231048);
    }

    public static c_2 getWhiteOptions() {
        return getResourceOptions(2131231440);
    }

    public static void initImageLoader() {
        if (e.d.a.b.d_2.k().m()) {
            return;
        }
        PersonnelTreasureApplication app = PersonnelTreasureApplication.getInstance();
        e_2.b_2 builder = new e_2.b_2(app);
        builder.A(1080, 720);
        builder.z(new e.d.a.a.b.d.c_2(20 * 1024 * 1024)); // 20 Mb
        builder.E(3);
        builder.u();
        builder.w(new e.d.a.a.a.c.c_2());
        builder.C(g_2.LIFO);
        builder.v(1080, 720, null);
        builder.B(10);
        builder.D(5);
        builder.x(new AuthImageDownLoader(app, 5 * 1000, 30 * 1000));
        e_2 configuration = builder.t();
        e.d.a.b.d_2.k().l(configuration);

    }

    /** 定义一套图片质量标准 */
    public static c_2 getCompressOptions(int resourceId) {
        if (resourceId == 0) {
            return getOptions();
        }
        c_2.b_2 builder = new c_2.b_2();
        builder.D(resourceId);          // 设置图片在下载期间显示的图片
        builder.B(resourceId); // 设置图片URI为空或是错误的时候显示的图片
        builder.C(resourceId); // 设置图片加载或解码过程中发生错误显示的图片
        builder.v(true);                // 设置下载的图片是否缓存在内存中
        builder.w(true);                // 设置下载的图片是否缓存在SD卡中
        builder.y(true);
        builder.A(d_2.EXACTLY);
        builder.t(Bitmap.Config.RGB_565);
        return builder.u();
    }

    /** 用于对http请求增加token */
    private static class AuthImageDownLoader extends e.d.a.b.m.a_2 {

        public AuthImageDownLoader(Context context, int connectTimeout, int readTimeout) {
            super(context, connectTimeout, readTimeout);
        }

        @Override
        protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
            HttpURLConnection conn = super.createConnection(url, extra);
            Map<String, String> header = AppPreferences.getInstance().buildHeaders(AppPreferences.getInstance().getBaseUrl());
            StringBuilder sessionId = new StringBuilder();
            List<HttpCookie> list = AppPreferences.getInstance().getCookies(Uri.parse(url).getHost());
            for (HttpCookie h : list) {
                sessionId.append(h.getName() + "=" + h.getValue());
                sessionId.append(";");
            }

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
