package com.fenrebex.personneltreasure.activity.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.webview.bridge.BridgeWebView;

public class DashboardFragment_ViewBinding implements Unbinder {
  private DashboardFragment target;

  public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
    this.target = target;

    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_bridge_title, "field 'mRlTitle'", RelativeLayout.class);
    target.leftBar = Utils.findRequiredViewAsType(source, R.id.fl_common_back, "field 'leftBar'", FrameLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'titleTv'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_h5fun, "field 'mWebView'", BridgeWebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.h5fun_progressbar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DashboardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTitle = null;
    target.leftBar = null;
    target.titleTv = null;
    target.mWebView = null;
    target.mProgressBar = null;
  }
}
