/*
 * Receives one request's outcome. Subclasses must implement onResponse, while onError and
 * onProgress have defaults that show a toast and log the byte counts.
 */
package com.fenrebex.personneltreasure.http;

import com.fenrebex.personneltreasure.util.LogUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

public abstract class ResultCallback<T> {

    public abstract void onResponse(T response);

    public void onError(Throwable throwable) {

        // 统一错误处理
        ToastUtil.showToast(throwable);
    }

    /**
     * Callbacks given to file downloads are registered with ProgressResponseBody under the request
     * URL. This default only logs bytesRead and contentLength.
     */
    public void onProgress(long bytesRead, long contentLength) {

        LogUtil.i("percent:" + bytesRead + ":" + contentLength);
    }

}
