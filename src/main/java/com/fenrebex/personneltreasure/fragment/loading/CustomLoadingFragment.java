/*
 * Loading fragment whose layout holds three panels: a spinning image while loading, a retry panel
 * and an empty-data panel. Each show method hides the other two panels and reveals its own,
 * stopping the spin for retry and empty. Views are bound by ButterKnife in onCreateView;
 * onViewCreated then wires the retry click, builds the animation, attaches a default LoadingState
 * if none was set, and starts in the loading view.
 */
package com.fenrebex.personneltreasure.fragment.loading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.loading.state.LoadingState;

public class CustomLoadingFragment extends BaseLoadingFragment {
    @BindView(R.id.iv_loading_data)
    ImageView ivLoadingData;
    @BindView(R.id.iv_empty_data)
    ImageView ivEmptyData;
    @BindView(R.id.ll_empty_data)
    LinearLayout llEmptyData;
    @BindView(R.id.iv_retry_loading_data)
    ImageView ivRetryLoadingData;
    @BindView(R.id.ll_loading_data)
    LinearLayout llLoadingData;
    @BindView(R.id.ll_retry_loading_data)
    LinearLayout llRetryLoadingData;

    private RotateAnimation loadingAnimation;

    /**
     * 初始化加载动画效果
     */
    private void initAnimation() {
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so with 0.5F on both axes the image turns
        // about its own centre, one full turn every 1500 ms at constant speed, repeating until
        // cleared.
        this.loadingAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        this.loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setDuration(1500L);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setFillAfter(true);
    }

    /**
     * 显示空数据
     */
    @Override
    public void showEmptyView() {
        // ivLoadingData is null before binding and after unbind, so this check makes calls outside
        // the view's lifetime do nothing.
        if (this.ivLoadingData != null) {
            ivLoadingData.clearAnimation();
            llLoadingData.setVisibility(View.GONE);
            llRetryLoadingData.setVisibility(View.GONE);
            llEmptyData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示加载页面
     */
    @Override
    public void showLoadingView() {
        if (ivLoadingData != null) {
            llEmptyData.setVisibility(View.GONE);
            llRetryLoadingData.setVisibility(View.GONE);
            llLoadingData.setVisibility(View.VISIBLE);
            // Relies on initAnimation having run first; onViewCreated calls it before the first
            // showLoadingView.
            ivLoadingData.setAnimation(loadingAnimation);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_loading, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the retry panel is clickable; the listener comes from the base class and calls the
        // registered retry listener.
        this.llRetryLoadingData.setOnClickListener(retryClickListener);
        initAnimation();//初始化动画
        // A state set before the view was created is kept; the default is used only when none
        // exists.
        if (getLoadingState() == null) {
            setLoadingState(LoadingState.createDefault());//设置默认的数据加载状态
        }
        showLoadingView();
    }

    @Override
    public void showRetryView() {
        if (this.ivLoadingData != null) {
            ivLoadingData.clearAnimation();
            llLoadingData.setVisibility(View.GONE);
            llRetryLoadingData.setVisibility(View.VISIBLE);
            llEmptyData.setVisibility(View.GONE);
        }
    }
}
