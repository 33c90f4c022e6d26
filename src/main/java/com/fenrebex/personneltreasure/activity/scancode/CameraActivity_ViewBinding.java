/*
 * Wires CameraActivity's views and clicks in the ButterKnife style. The constructor looks up the
 * required views in source and assigns the activity's five view fields. It also attaches
 * debouncing click listeners to the four buttons, each calling clickEvent. unbind clears the
 * fields and detaches the listeners.
 */
package com.fenrebex.personneltreasure.activity.scancode;

import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;

public class CameraActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private CameraActivity target;

  /**
   * The button views are kept only so unbind can remove their listeners.
   */
  private View captureView;

  private View restartPreviewView;

  private View finishView;

  private View switchCameraView;

  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has a different
    // type, naming the field in the message.
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'mSurfaceView'", SurfaceView.class);
    target.mRlPhoto = Utils.findRequiredViewAsType(source, R.id.rl_photo, "field 'mRlPhoto'", RelativeLayout.class);
    target.mLlResult = Utils.findRequiredViewAsType(source, R.id.rl_ok, "field 'mLlResult'", RelativeLayout.class);
    target.mTvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mTvLocation'", TextView.class);
    target.mLlLocation = Utils.findRequiredViewAsType(source, R.id.ll_location, "field 'mLlLocation'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.capture, "method 'clickEvent'");
    captureView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, on top of
    // the one-second throttle in clickEvent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.restart_preview, "method 'clickEvent'");
    restartPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.finish, "method 'clickEvent'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_camera, "method 'clickEvent'");
    switchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEvent(v);
      }
    });
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSurfaceView = null;
    target.mRlPhoto = null;
    target.mLlResult = null;
    target.mTvLocation = null;
    target.mLlLocation = null;

    // Listeners are removed before the references are dropped, so the buttons no longer call back
    // into the activity.
    captureView.setOnClickListener(null);
    captureView = null;
    restartPreviewView.setOnClickListener(null);
    restartPreviewView = null;
    finishView.setOnClickListener(null);
    finishView = null;
    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
  }
}
