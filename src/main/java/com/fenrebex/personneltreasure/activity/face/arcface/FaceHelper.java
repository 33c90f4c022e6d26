package com.fenrebex.personneltreasure.activity.face.arcface;

import android.hardware.Camera;

import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.LivenessInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the face engines over camera preview frames: the tracking engine finds the faces of a frame,
 * and liveness (flEngine) and feature (frEngine) requests run on worker threads whose queues hold
 * at most flQueueSize / frQueueSize waiting requests; the results go to the FaceListener.
 */
public class FaceHelper {
    private final FaceEngine ftEngine;
    private final FaceEngine flEngine;
    private final FaceEngine frEngine;
    private final Camera.Size previewSize;
    private final FaceListener faceListener;
    private final ThreadPoolExecutor flExecutor;
    private final ThreadPoolExecutor frExecutor;

    private FaceHelper(Builder builder) {
        this.ftEngine = builder.ftEngine;
        this.flEngine = builder.flEngine;
        this.frEngine = builder.frEngine;
        this.previewSize = builder.previewSize;
        this.faceListener = builder.faceListener;
        // One worker per engine, so its requests run one at a time in order. The queue always
        // holds at least one waiting request; for example, a queue size of 0 still gives a queue
        // of 1.
        this.flExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(Math.max(1, builder.flQueueSize)));
        this.frExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(Math.max(1, builder.frQueueSize)));
    }

    /**
     * The faces of one NV21 frame, each with its tracking id; empty when the engine finds none or
     * cannot run.
     */
    public List<FacePreviewInfo> onPreviewFrame(byte[] nv21, int width, int height) {
        List<FacePreviewInfo> previewInfoList = new ArrayList<>();
        if (ftEngine == null || nv21 == null) {
            return previewInfoList;
        }
        List<FaceInfo> faceInfoList = new ArrayList<>();
        int code;
        // The engine is locked while in use, so calls from different threads never overlap on it.
        synchronized (ftEngine) {
            code = ftEngine.detectFaces(nv21, width, height, FaceEngine.CP_PAF_NV21, faceInfoList);
        }
        if (code != ErrorInfo.MOK) {
            return previewInfoList;
        }
        for (FaceInfo faceInfo : faceInfoList) {
            // Each face keeps its tracking id, so later liveness and feature results can be
            // matched back to it.
            previewInfoList.add(new FacePreviewInfo(new FaceInfo(faceInfo), faceInfo.getFaceId()));
        }
        return previewInfoList;
    }

    /**
     * Asks, off the calling thread, whether the face is a live person; the answer goes to
     * onFaceLivenessInfoGet. A request that finds the queue full is dropped.
     */
    public void requestFaceLiveness(final byte[] nv21, final FaceInfo faceInfo, final int width, final int height,
                                    final int format, final Integer trackId) {
        if (faceListener == null) {
            return;
        }
        if (flEngine == null) {
            // Without a liveness engine the listener is answered at once with a null result, not
            // left waiting.
            faceListener.onFaceLivenessInfoGet(null, trackId, ErrorInfo.MERR_INVALID_PARAM);
            return;
        }
        submit(flExecutor, new Runnable() {
            @Override
            public void run() {
                List<LivenessInfo> livenessInfoList = new ArrayList<>();
                int code;
                synchronized (flEngine) {
                    // Only this one face is passed, so the first liveness result belongs to it.
                    List<FaceInfo> faces = new ArrayList<>();
                    faces.add(faceInfo);
                    code = flEngine.process(nv21, width, height, format, faces, FaceEngine.ASF_LIVENESS);
                    if (code == ErrorInfo.MOK) {
                        code = flEngine.getLiveness(livenessInfoList);
                    }
                }
                // Null when either step fails or no liveness comes back. The code then tells which
                // case it was.
                LivenessInfo result = code == ErrorInfo.MOK && !livenessInfoList.isEmpty()
                        ? livenessInfoList.get(0) : null;
                // The listener is called on the worker thread, not on the caller's thread.
                faceListener.onFaceLivenessInfoGet(result, trackId, code);
            }
        });
    }

    /**
     * Extracts, off the calling thread, the feature of the face; it goes to onFaceFeatureInfoGet.
     * A request that finds the queue full is dropped.
     */
    public void requestFaceFeature(final byte[] nv21, final FaceInfo faceInfo, final int width, final int height,
                                   final int format, final Integer trackId) {
        if (faceListener == null) {
            return;
        }
        if (frEngine == null) {
            faceListener.onFaceFeatureInfoGet(null, trackId, ErrorInfo.MERR_INVALID_PARAM);
            return;
        }
        submit(frExecutor, new Runnable() {
            @Override
            public void run() {
                FaceFeature feature = new FaceFeature();
                int code;
                synchronized (frEngine) {
                    code = frEngine.extractFaceFeature(nv21, width, height, format, faceInfo, feature);
                }
                // As with liveness, this runs on the worker thread, and a failed extraction gives
                // a null feature with the engine's code.
                faceListener.onFaceFeatureInfoGet(code == ErrorInfo.MOK ? feature : null, trackId, code);
            }
        });
    }

    private void submit(ThreadPoolExecutor executor, Runnable task) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            // The queue is full, or the helper has been released: the frame is skipped.
        }
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    /**
     * Stops the worker threads; requests still waiting are dropped.
     */
    public void release() {
        // shutdownNow also interrupts the running tasks' threads. Requests made afterwards are
        // rejected and dropped by submit. The engines themselves are not released here.
        flExecutor.shutdownNow();
        frExecutor.shutdownNow();
    }

    public static final class Builder {
        private FaceEngine ftEngine;
        private FaceEngine flEngine;
        private FaceEngine frEngine;
        private Camera.Size previewSize;
        private FaceListener faceListener;
        /**
         * By default at most one request waits while another runs.
         */
        private int flQueueSize = 1;
        private int frQueueSize = 1;

        public Builder ftEngine(FaceEngine engine) {
            this.ftEngine = engine;
            return this;
        }

        public Builder flEngine(FaceEngine engine) {
            this.flEngine = engine;
            return this;
        }

        public Builder frEngine(FaceEngine engine) {
            this.frEngine = engine;
            return this;
        }

        public Builder previewSize(Camera.Size previewSize) {
            this.previewSize = previewSize;
            return this;
        }

        public Builder faceListener(FaceListener faceListener) {
            this.faceListener = faceListener;
            return this;
        }

        public Builder flQueueSize(int size) {
            this.flQueueSize = size;
            return this;
        }

        public Builder frQueueSize(int size) {
            this.frQueueSize = size;
            return this;
        }

        public FaceHelper build() {
            return new FaceHelper(this);
        }
    }
}
