/*
 * Adds touch zoom to a barcode scanning view: a two-finger pinch changes the camera zoom one step
 * per move event, and a double tap toggles between half the maximum zoom and zoom 1. Touches are
 * handled in onTouchEvent. Each zoom change goes to the camera through a parameters callback, and
 * the helpers edit the Camera.Parameters they are given. lastPinchDistance carries the finger
 * spacing from one pinch event to the next. tapCount is shared between touch events and the
 * delayed runnable that decides whether a double tap happened.
 */
package com.fenrebex.personneltreasure.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.CameraParametersCallback;

public class ScaleBarcodeView extends BarcodeView {

    /**
     * Milliseconds each tap waits before the tap count is checked, so both taps of a double tap
     * must land within this window, counted from the first tap.
     */
    private static int tapResetDelay = 300;

    /**
     * Finger spacing from the previous pinch event; ACTION_POINTER_DOWN seeds it so the first move
     * compares against a real value.
     */
    private float lastPinchDistance = 0.0f;

    private Handler handler = new Handler();

    /**
     * Number of ACTION_DOWN events since the last delayed check ran; the posted runnable reads it
     * and resets it to 0.
     */
    private int tapCount = 0;

    public ScaleBarcodeView(Context context) {
        super(context);
    }

    public ScaleBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
    }

    public ScaleBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Straight-line pixel distance between pointers 0 and 1, so callers must only use it while at
     * least two pointers are down.
     */
    private float pointerDistance(MotionEvent event) {
        float xDifference = event.getX(0) - event.getX(1);
        float yDifference = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(xDifference * xDifference + yDifference * yDifference);
    }

    /**
     * With getMaxZoom() 30 the step is 15: zoom 0 becomes 15, and zoom 15 or higher drops back to
     * 1. With a maximum of 1 the step is 0, so the zoom is always set to 1.
     */
    private void toggleZoom(Camera.Parameters parameters) {
        int maxZoom = parameters.getMaxZoom();
        int zoom = parameters.getZoom();
        int step = maxZoom / 2;
        if (zoom < step) {
            parameters.setZoom(step);
        } else {
            parameters.setZoom(1);
        }
    }

    /**
     * Spreading the fingers raises the zoom by one per move, but only while it is below maxZoom /
     * 2, so with a maximum of 30 it stops at 15. Pinching lowers it by one, down to 0, and an
     * equal distance leaves it as is. Storing the new distance makes each move compare against the
     * move just before it.
     */
    private void adjustZoomByPinch(MotionEvent event, Camera.Parameters parameters) {
        int maxZoom = parameters.getMaxZoom();
        int zoom = parameters.getZoom();
        float newPinchDistance = pointerDistance(event);
        if (newPinchDistance > lastPinchDistance) {
            if (zoom < maxZoom / 2) {
                zoom++;
            }
        } else if (newPinchDistance < lastPinchDistance) {
            if (zoom > 0) {
                zoom--;
            }
        }

        lastPinchDistance = newPinchDistance;
        parameters.setZoom(zoom);
    }

    /**
     * Returns true for every event so the view keeps getting the MOVE and later events of a
     * gesture it started.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        int action = event.getAction();
        if (event.getPointerCount() > 1) {
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                lastPinchDistance = pointerDistance(event);
            } else if (action == MotionEvent.ACTION_MOVE) {

                CameraInstance cameraInstance = getCameraInstance();
                if (cameraInstance != null) {
                    // The callback is given the current camera parameters and returns the ones to
                    // apply. With no camera instance, the move is ignored.
                    cameraInstance.changeCameraParameters(new CameraParametersCallback() {
                        @Override
                        public Camera.Parameters changeCameraParameters(Camera.Parameters parameters) {
                            adjustZoomByPinch(event, parameters);
                            return parameters;
                        }
                    });
                }

            }
        } else if (event.getPointerCount() == 1) {
            if (action == MotionEvent.ACTION_DOWN) {
                tapCount++;

                // A double tap within the delay toggles the zoom level
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The first runnable to fire decides. Taps at 0 ms and 150 ms leave
                        // tapCount at 2 when the 300 ms check runs, so the zoom toggles. A single
                        // tap leaves 1, and three quick taps leave 3; in both cases nothing
                        // changes.
                        if (tapCount == 2) {

                            CameraInstance cameraInstance = getCameraInstance();
                            if (cameraInstance != null) {
                                cameraInstance.changeCameraParameters(new CameraParametersCallback() {
                                    @Override
                                    public Camera.Parameters changeCameraParameters(Camera.Parameters parameters) {

                                        toggleZoom(parameters);
                                        return parameters;
                                    }
                                });
                            }

                        }
                        // Clearing every pending callback cancels the runnables posted by the
                        // later taps, so one gesture is judged only once before the count
                        // restarts.
                        handler.removeCallbacksAndMessages(null);
                        tapCount = 0;
                    }
                }, tapResetDelay);

            }
        }

        return true;
    }

}
