/*
 * Base for fragments that draw loading, retry and empty screens. Subclasses supply those three
 * views, while refresh, cancel and showError are forwarded to an attached LoadingState, and do
 * nothing while none is attached. setLoadingState also links the state back to this fragment, so
 * the state can drive the views. A click on the retry layout runs the registered LoadingListener.
 */
package com.fenrebex.personneltreasure.fragment.loading;

import android.view.View;

import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.d.LoadingListener;
import com.fenrebex.personneltreasure.fragment.loading.state.LoadingAction;
import com.fenrebex.personneltreasure.fragment.loading.state.LoadingState;

public abstract class BaseLoadingFragment extends BaseFragment implements LoadingAction {
    /**
     * Owned per fragment; setLoadingState gives the state a back reference to this fragment.
     */
    private LoadingState loadingState;

    /**
     * Without a listener, retry clicks are ignored entirely.
     */
    private LoadingListener retryListener;

    /**
     * 显示加载中
     */
    public abstract void showLoadingView();

    /**
     * 刷新数据
     */
    @Override
    public void refresh() {
        if (this.loadingState != null) {
            this.loadingState.refresh();
        }
    }

    public LoadingState getLoadingState() {
        return loadingState;
    }

    /**
     * 取消请求
     */
    @Override
    public void cancel() {
        if (this.loadingState != null) {
            this.loadingState.cancel();
        }
    }

    /**
     * 显示重试页面
     */
    public abstract void showRetryView();

    /**
     * 显示空数据
     */
    public abstract void showEmptyView();

    /**
     * 点击重试布局重新加载数据
     */
    protected final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (retryListener != null) {
                retryListener.onAction();
                showError();
            }
        }
    };

    /**
     * 设置数据加载状态信息 状态为空将不会设置
     *
     * @param loadingState 需要的加载状态
     */
    public void setLoadingState(LoadingState loadingState) {
        // The instanceof test is false for null, which is how an absent state is skipped and the
        // earlier state kept.
        if (loadingState instanceof LoadingState) {
            this.loadingState = loadingState;
            this.loadingState.setLoadingFragment(this);
        }
        }
    /**
     * Returns this so the call can be chained after creating the fragment.
     */
    public BaseLoadingFragment setRetryListener(LoadingListener retryListener) {
        this.retryListener = retryListener;
        return this;
    }

    /**
     * 显示错误页面
     */
    @Override
    public void showError() {
        if (this.loadingState != null) {
            this.loadingState.showError();
        }
    }

    public void showErrorMessage(String message) {

    }

}
