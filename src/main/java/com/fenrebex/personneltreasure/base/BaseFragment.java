/*
 * Base fragment that stays subscribed to the event bus from onStart until onDestroy and forwards
 * every loading-dialog call to the hosting BaseActivity, so a fragment and its activity share one
 * dialog. The dialog calls do nothing when the fragment is detached, while the full-screen helpers
 * act directly on the host window.
 */
package com.fenrebex.personneltreasure.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements ProgressView {

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventCallback(Event event) {

	}

	public void onVisibleChanged(boolean isVisible) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusUtil.unregister(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBusUtil.register(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtil.i("Fragment - ", this.getClass().getSimpleName());
	}

	@Override
	public void showProgressDialog() {
		// The cast expects the host to be a BaseActivity; a null host skips the call. The
		// no-argument form uses the activity's translated default message.
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null) {
			activity.showProgressDialog();
		}
	}

	@Override
	public void showProgressDialog(String message) {
		showProgressDialog(false, message);
	}

	@Override
	public void showProgressDialog(boolean cancelable, String message) {
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null) {
			activity.showProgressDialog(cancelable, message);
		}
	}

	@Override
	public void closeProgressDialog() {
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null) {
			activity.closeProgressDialog();
		}
	}


	public void quitFullScreen() {
		// Unlike the dialog methods, the full-screen helpers call getActivity() without a null
		// check, so they should only be used while the fragment is attached.
		final WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().setAttributes(attrs);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	public void setFullScreen() {
		//设置全屏
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
