/*
 * Makes a long screenshot of the activity's webview by alternating frame captures with synthetic
 * upward drags on a background looper thread, then stitching the frames into one bitmap that
 * FileUtil saves. toggleCapture starts a run through startCapturing, which spawns the thread and
 * posts captureRunnable; each pass draws one frame, drags the page up by one strip and reposts
 * itself after 1200 ms. A run ends when the bottom strip stops changing, when the frame cap is
 * passed, or when toggleCapture is called again, which goes through stopCapturing for one last
 * frame. The single shared instance holds the stopped flag, handler and frame lists these steps
 * share.
 */
package com.fenrebex.personneltreasure.activity.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.popup.TextActionPopup;
import com.fenrebex.personneltreasure.activity.face.arcface.FaceServer;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.FileUtil;
import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ScrollCapture {
    private static ScrollCapture instance;

    private TextActionPopup popup;
    private FragmentActivity activity;
    private Handler handler;
    /**
     * True between runs; startCapturing clears it, and stopCapturing or the end check in
     * captureFrame set it again, after which swipe and captureRunnable stop scrolling and
     * reposting.
     */
    public boolean stopped = true;

    private ScrollCapture() {
        // Field initializers run before this body, so maxFrames ends up 50 below Android Q and
        // stays 100 from Q on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            maxFrames = 50;
        }
    }

    /**
     * Lazily creates the one shared instance; every caller works on the same frames, handler and
     * flag.
     */
    public static ScrollCapture getInstance() {
        if (instance == null) {
            synchronized (FaceServer.class) {
                if (instance == null) {
                    instance = new ScrollCapture();
                }
            }
        }
        return instance;
    }

    /**
     * Calls the platform's hidden InputManager.injectInputEvent(InputEvent, int) through
     * reflection and then recycles the event, so a caller must not touch an event again after
     * passing it here. Reflection errors are only printed.
     */
    private void injectEvent(InputManager im, final InputEvent event, int mode) {
        Class cls = null;
        try {
            cls = Class.forName("android.hardware.input.InputManager");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Method method = null;
        try {
            method = cls.getDeclaredMethod("injectInputEvent", new Class[]{InputEvent.class, Integer.TYPE});
            method.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            method.invoke(im, new Object[]{event, mode});
            Method recycle = event.getClass().getMethod("recycle");
            recycle.invoke(event);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one synthetic drag at x = 300 from y = captureHeight up to y = underSpace. With the
     * defaults, number = (1200 - 600) / 100 = 6 moves at y 1100, 1000, … 600, each 100 ms later
     * than the last, so the page scrolls by about one strip of 600 px.
     */
    private void swipe() {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // 如果已经是停止的 点到底部后就停了，直接返回
        if (stopped) {
            return;
        }

        stopped = false;

        InputManager im = (InputManager) PersonnelTreasureApplication.getInstance().getSystemService(Context.INPUT_SERVICE);
        long downTime = SystemClock.uptimeMillis();
        long stopTime = SystemClock.uptimeMillis();
        float x = 300;
        // 滑动起始位置
        int y = captureHeight;
        // 滑动终点的y 太靠近底部就停止滑动
        int underSpace = captureHeight - stripHeight;
        // 从起始点 到终点的 滑动点数
        int number = (captureHeight - underSpace) / step;

        // 注入模式：1 等待结果，2 等待处理完成
        // Press
        {
            MotionEvent downEvent = MotionEvent.obtain(downTime, stopTime, MotionEvent.ACTION_DOWN, x, captureHeight, 0);
            downEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            injectEvent(im, downEvent, 1);
        }
        for (int i = 0; i < number; i++) {
            y = y - step;
            MotionEvent moveEvent = MotionEvent.obtain(downTime, stopTime, MotionEvent.ACTION_MOVE, x, y, 0);
            moveEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            injectEvent(im, moveEvent, 2);
            stopTime += 100;
        }

        // The release is sent only when the moves reach underSpace; if step did not divide
        // stripHeight, for example step 70, 8 moves would end at 640 and no up event would be
        // sent.
        if (y <= underSpace) {
            MotionEvent upEvent = MotionEvent.obtain(stopTime, stopTime, MotionEvent.ACTION_UP, x, y, 0);
            upEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            injectEvent(im, upEvent, 2);
        }
    }

    /**
     * Runs on the capture thread's looper. Each pass captures before it swipes, so a frame shows
     * the page before the next scroll, and 1200 ms pass between a swipe and the next frame.
     */
    public Runnable captureRunnable = new Runnable() {
        @Override
        public void run() {
            captureFrame();

            // 控制 swipe和capture的交替
            if (!stopped) {
                // 截取完一帧后 开启Swipe 滑动一次
                getInstance().swipe();

                if (handler != null) {
                    handler.postDelayed(ScrollCapture.this.captureRunnable, 1200);
                }
            }
        }
    };

    // 每次滑动100像素 间隔100毫秒
    private int step = 100;
    /**
     * Rows 0 to captureHeight of each frame feed the stitching; rows from captureHeight to the
     * webview's bottom are taken only from the last frame.
     */
    private int captureHeight = 1200;
    /**
     * stripHeight is both the drag distance in swipe and the band of rows, 600 to 1200 by default,
     * that is compared and stitched from each frame.
     */
    private int stripHeight = 600;
    private int maxFrames = 100;
    /**
     * frames holds the raw captures of one run; segments and totalHeight collect the stitched
     * pieces and their summed height. All three are reset only in startCapturing.
     */
    private List<Bitmap> frames = new ArrayList<>();
    private List<Bitmap> segments = new ArrayList<>();
    private int totalHeight = 0;

    /**
     * Needs at least one frame. It stacks rows 0 to 600 of the first frame, then each frame's
     * 600-row strip with its overlap against the previous strip removed, then the rows below
     * captureHeight of the last frame. It runs on the capture thread and posts popup changes to
     * the UI thread.
     */
    private Bitmap stitchFrames() {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popup != null && popup.isShowing()) {
                    popup.setText(CommonUtil.getString(R.string.content_generating));
                }
            }
        });

        long start = System.currentTimeMillis();

        // Assumes the activity has a view with id webview. If it does not, webView is null and
        // getWidth throws.
        View webView = activity.getWindow().getDecorView().findViewById(R.id.webview);

        int size = frames.size();

        // 第一张没有重叠区域 取第一张图片的顶部一部分
        segments.add(Bitmap.createBitmap(
                frames.get(0),
                0,
                0,
                webView.getWidth(),
                captureHeight - stripHeight));
        totalHeight += (captureHeight - stripHeight);


        Bitmap oldBitmap = null;
        Bitmap curBitmap = null;
        for (int i = 0; i < size; i++) {
            // The first pass adds frame 0's strip whole, since no earlier strip can overlap it.
            if (oldBitmap == null) {
                oldBitmap = Bitmap.createBitmap(
                        frames.get(i),
                        0,
                        captureHeight - stripHeight,
                        webView.getWidth(),
                        stripHeight);
                // 因为第一张图片没有作为LastBitmap +StripHeight
                segments.add(oldBitmap);
                totalHeight += stripHeight;

                // 对于只有一帧的图片：帧的底部是区域不全的 stripHeight  补齐区域 但是需要多取点 避开 StripHeight的已添加的部分
                if (size == 1) {
                    segments.add(Bitmap.createBitmap(
                            frames.get(i),
                            0,
                            captureHeight,
                            webView.getWidth(),
                            webView.getHeight() - captureHeight));
                    totalHeight += (webView.getHeight() - captureHeight);
                }

            } else {
                curBitmap = Bitmap.createBitmap(
                        frames.get(i),
                        0,
                        captureHeight - stripHeight,
                        webView.getWidth(),
                        stripHeight);

                int width = oldBitmap.getWidth();
                int height = oldBitmap.getHeight();
                // 如果是最后一帧 底部并非扫完一个strip 裁剪出重合区域 + 补齐底部区域
                if (i == (size - 1)) {
                    // Finds the smallest offset line at which the tail of the previous strip
                    // equals the head of the new one. Example: if the page could scroll only 200
                    // px before its end, rows 200 to 600 of the old strip match rows 0 to 400 of
                    // the new one, line = 200, and only the new strip's last 200 rows are kept.
                    // With no match, height stays 600 and the whole strip is kept.
                    for (int line = 0; line < height; line++) {
                        int h = height - line;
                        if (isSameBitmap(Bitmap.createBitmap(oldBitmap, 0, line, width, h),
                                Bitmap.createBitmap(curBitmap, 0, 0, width, h))) {
                            LogUtil.i("line : index = " + i);
                            LogUtil.i("line : height = " + line);

                            height = line;
                            break;
                        }
                    }

                    curBitmap = Bitmap.createBitmap(curBitmap, 0, stripHeight - height, webView.getWidth(), height);
                    segments.add(curBitmap);
                    totalHeight += height;

                    // 最后一张图片末尾有补齐底部区域的strip需要对满一屏
                    segments.add(Bitmap.createBitmap(
                            frames.get(i),
                            0,
                            captureHeight,
                            webView.getWidth(),
                            webView.getHeight() - captureHeight));
                    totalHeight += (webView.getHeight() - captureHeight);
                } else {
                    // 只在上一帧末尾50像素内 逐行比较10像素高的区域
                    int saveLine = 10;
                    // Only the last 50 rows of the previous strip are searched, 10 rows at a time.
                    // On a match, the overlapping rows from the matched offset to the end of the
                    // previous strip are cut from the top of the new strip; with no match, nothing is cut.
                    int skipLine = height - 50;
                    int min = skipLine;
                    int max = height - saveLine;
                    int line = 0;
                    for (int h = min; h <= max; h++) {
                        if (isSameBitmap(Bitmap.createBitmap(oldBitmap, 0, h, width, saveLine),
                                Bitmap.createBitmap(curBitmap, 0, 0, width, saveLine))) {
                            LogUtil.i("line : index = " + i);
                            LogUtil.i("line : height = " + h);
                            // Example: a match at h = 560 gives line = 40, so the new strip's
                            // first 40 rows are dropped and 560 rows are added.
                            line = height - h;
                            break;
                        }
                    }

                    curBitmap = Bitmap.createBitmap(curBitmap, 0, line, webView.getWidth(), stripHeight - line);
                    segments.add(curBitmap);
                    totalHeight += (stripHeight - line);
                }
                // The next comparison uses this frame's full, uncropped strip, not the cropped
                // segment just added.
                oldBitmap = Bitmap.createBitmap(
                        frames.get(i),
                        0,
                        captureHeight - stripHeight,
                        webView.getWidth(),
                        stripHeight);
            }
        }
        // finalBitmap的高度 ＝ 底部没有补齐strip长度的区域(captureHeight - stripHeight) ＋ n＊需要拼接大小stripHeight
        // ＋ 底部需要补齐strip长度的区域(webView.getHeight()-captureHeight)
        Bitmap finalBitmap = Bitmap.createBitmap(webView.getWidth(), totalHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(finalBitmap);
        LogUtil.i("line ：size = " + segments.size());
        // Each segment is drawn at the current origin and the canvas then moves down by its
        // height, so pieces stack in list order.
        for (int i = 0; i < segments.size(); i++) {
            Bitmap segment = segments.get(i);
            canvas.drawBitmap(Bitmap.createBitmap(segments.get(i),
                    0,
                    0,
                    segment.getWidth(),
                    segment.getHeight()), 0, 0, null);
            canvas.translate(0, segment.getHeight());
        }
        LogUtil.i("line ：耗时 = " + (System.currentTimeMillis() - start));

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popup != null) {
                    popup.dismiss();
                }
            }
        });

        ToastUtil.showToast(CommonUtil.getString(R.string.long_screenshot_success_to_album));

        return finalBitmap;
    }


    /**
     * 截取当前一帧；底部与上一帧相同或帧数超限时停止，拼接并保存
     */
    private void captureFrame() {
        // Runs on the capture thread. The end check below runs before the frame is stored, so a
        // frame whose strip equals the previous one is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final View webView = activity.getWindow().getDecorView().findViewById(R.id.webview);
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.RGB_565);
        final Canvas c = new Canvas(bitmap);
        // The view is drawn on the UI thread, and the latch holds this thread until that draw is
        // done, so the bitmap is complete before it is compared or stored.
        final CountDownLatch drawn = new CountDownLatch(1);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.draw(c);
                } finally {
                    drawn.countDown();
                }
            }
        });
        try {
            drawn.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // 如果最后一张 底部出现一致 那么就不需要截取后面的内容了
        if (frames.size() > 0) {
            Bitmap oldBitmap = frames.get(frames.size() - 1);
            oldBitmap = Bitmap.createBitmap(
                    oldBitmap,
                    0,
                    captureHeight - stripHeight,
                    webView.getWidth(),
                    stripHeight);

            Bitmap curBitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    captureHeight - stripHeight,
                    webView.getWidth(),
                    stripHeight);
            // Ends a run when the strip no longer changes after a swipe, meaning the page did not
            // scroll, or when the cap is passed. With maxFrames 100 the check is true once 101
            // frames are stored, so the 102nd capture triggers stitching and is itself discarded.
            if (isSameBitmap(oldBitmap, curBitmap) || frames.size() > maxFrames) {
                LogUtil.i("line ：相同了");
                LogUtil.i("line : swipeStop");
                // 停止后续的截图与滑动操作
                if (handler != null) {
                    handler.removeCallbacks(null);
                    handler = null;
                }

                // 防止重复插入
                if (!stopped) {
                    Bitmap longBitmap = stitchFrames();
                    FileUtil.insertBitmap(activity, longBitmap);
                    // Set after saving; captureRunnable reads it right after this return and so
                    // neither swipes nor reposts.
                    stopped = true;
                }
                return;
            }
        }

        frames.add(bitmap);
    }

    /**
     * 比较两张图片是否一样
     */
    public boolean isSameBitmap(Bitmap bitmap1, Bitmap bitmap2) {
        // 获取图片的宽和高
        int width = bitmap1.getWidth();
        int height = bitmap1.getHeight();
        // Sizes come from bitmap1 alone, so bitmap2 must be at least as wide and tall. The scan
        // stops at the first differing pixel; a full 600-row strip on a 1080 px wide view takes up
        // to 648,000 getPixel calls per bitmap.
        boolean equals = true;
        // 循环获取每个像素点，并进行比较
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color1 = bitmap1.getPixel(x, y);
                int color2 = bitmap2.getPixel(x, y);
                // 颜色不相等的话就返回false
                if (color1 != color2) {
                    equals = false;
                    return equals;
                }
            }
        }
        return equals;
    }

    /**
     * Detaches from the activity, closes the popup and drops the handler without changing stopped,
     * so swipe and captureFrame return at once and stitchFrames returns null from then on.
     */
    public void release() {
        activity = null;
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        if (handler != null) {
            handler.removeCallbacks(null);
            handler = null;
        }
    }


    /**
     * One entry point for both start and stop, chosen by stopped. Starting also shows a popup at
     * the window's top-left corner whose action calls this method again while a run is active, so
     * the popup is the stop control. Stopping leaves it showing the generating text until
     * stitchFrames dismisses it.
     */
    public void toggleCapture(final FragmentActivity activity) {
        try {
            this.activity = activity;
            if (this.stopped) {
                startCapturing();
                popup = new TextActionPopup(this.activity);
                popup.setAction(new Runnable() {
                    @Override
                    public void run() {
                        if (ScrollCapture.this.activity != null && !ScrollCapture.this.stopped) {
                            toggleCapture(ScrollCapture.this.activity);
                        }
                    }
                });
                View root = this.activity.getWindow().getDecorView();
                popup.showAtLocation(root, Gravity.NO_GRAVITY, 0, 0);

            } else {
                if (popup != null && popup.isShowing()) {
                    popup.setText(CommonUtil.getString(R.string.content_generating));
                }
                stopCapturing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the run state and starts a new thread with its own Looper. handler belongs to that
     * thread, so captureRunnable and every capture, swipe and stitch run there, the first 1200 ms
     * after start.
     */
    public void startCapturing() {
        LogUtil.i("line : swipeStart");
        stopped = false;
        totalHeight = 0;
        frames.clear();
        segments.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                handler = new Handler(Looper.myLooper());
                if (handler != null && !stopped) {
                    handler.postDelayed(captureRunnable, 1200);
                }
                Looper.loop();
            }
        }).start();
    }

    /**
     * Setting stopped first keeps captureRunnable from swiping or reposting. The posted task takes
     * a last frame, stitches and saves, and the finally block removes only pending captureRunnable
     * posts, so that task still runs.
     */
    public void stopCapturing() {
        if (stopped) {
            return;
        }

        try {
            LogUtil.i("line : swipeStop" );
            stopped = true;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        captureFrame();
                        Bitmap longBitmap = stitchFrames();
                        FileUtil.insertBitmap(activity, longBitmap);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (handler != null) {
                handler.removeCallbacks(captureRunnable);
                handler = null;
            }
        }
    }


}
