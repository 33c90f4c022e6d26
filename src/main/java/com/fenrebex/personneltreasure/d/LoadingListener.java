/*
 * Single no-argument callback, `onAction`, for loading events.
 */
package com.fenrebex.personneltreasure.d;

/**
 * 加载监听
 */
public interface LoadingListener {

  void onAction();
}
