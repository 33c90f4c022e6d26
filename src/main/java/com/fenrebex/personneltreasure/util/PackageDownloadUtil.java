/*
 * Manages H5 packages cached on disk. It downloads package entities on a shared thread pool,
 * deletes one package folder or everything except a kept set, and resets a stored request-time
 * value. Disk deletions run on RxJava's io scheduler with empty observers, so their results and
 * errors are discarded. The pool must exist before download submits tasks, and download creates it
 * by calling initExecutor first.
 */
package com.fenrebex.personneltreasure.util;

import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.bean.PackageEntity;
import com.fenrebex.personneltreasure.http.ApiClient;

import rx.Observable;
import rx.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

public class PackageDownloadUtil {

    /**
     * initExecutor creates this pool only while it is null.
     */
    public static ThreadPoolExecutor mDownloadExecutor;

    public static void clearTimeRecord() {
        Map<String, Object> map = AppPreferences.getInstance().getH5PackageMessage();
        // When nothing is stored, nothing is written; otherwise request-time is set to 0 and the
        // whole map is saved back.
        if (map.size() > 0) {
            map.put("request-time", 0);
            AppPreferences.getInstance().setH5PackageMessage(map);
        }
    }

    public static void clearZipCache(final Map<String, Object> map) {
        // 清除缓存文件夹内除map中的包以外的所有文件(包括文件夹)
        Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        if (map != null && map.size() != 0) {
                            List<String> list = new ArrayList<>();
                            for (String key : map.keySet()) {
                                // Each "-spa" in a key is removed to get the folder name to keep;
                                // for example, key "home-spa" keeps folder "home".
                                list.add(key.replace("-spa", ""));
                            }
                            FileUtil.deleteDirectoryAndExcept(DeviceUtil.getH5CachePath(), list);
                        }else {
                            // A null or empty map keeps nothing, which clears the whole cache
                            // folder.
                            FileUtil.deleteDirectoryAndExcept(DeviceUtil.getH5CachePath(), new ArrayList<String>());
                        }
                        return null;
                    }
                }).observeOn(Schedulers.immediate())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }
                });
    }

    public static void deleteLocal(final String project) {
        Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        LogUtil.i("download-delete = " + project);
                        // The project name is appended directly to the cache path, with no
                        // separator added.
                        String url = DeviceUtil.getH5CachePath()+project;
                        FileUtil.deleteDirectory(url);
                        return null;
                    }
                }).observeOn(Schedulers.immediate())
          .subscribeOn(Schedulers.io())
          .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Boolean isCompleted) {

                        }
                    });
    }

    public static void download(final List<PackageEntity> list) {
        if (list != null && list.size() != 0) {
            // The list size only matters the first time, when it picks the pool's core size.
            initExecutor(list.size());
            for (final PackageEntity entity : list) {
                mDownloadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("download-thread = " + Thread.currentThread().getName());
                        // Each entity gets its own task, so several packages download at once, up
                        // to the pool's thread count.
                        ApiClient.getInstance().downloadH5Package(entity);
                    }
                });
            }
        }
    }

    public static void initExecutor(int size) {
        if (mDownloadExecutor == null) {
            int core;
            // Lists under 6 entries get 2 core threads and larger ones get 3; max is at least
            // core, so 8 processors give max(3, 8/2+1) = 5.
            if (size < 6) {
                core = 2;
            } else {
                core = 3;
            }
            int max = Math.max(core, Runtime.getRuntime().availableProcessors()/2 + 1);
            // Idle threads above the core count end after 10 minutes; tasks wait in an unbounded
            // queue, and the discard policy drops rejected tasks without an exception.
            mDownloadExecutor = new ThreadPoolExecutor(core, max, 10L, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardPolicy());
        }
    }
}
