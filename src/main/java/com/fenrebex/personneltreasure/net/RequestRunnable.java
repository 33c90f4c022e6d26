/*
 * Worker-thread task that checks connectivity, runs an ApiRequest through HttpRequestClient unless
 * the request's node rejects it, and reports to the handler by message code. With network, the
 * handler receives 3 and then 1 carrying the result in obj. Without network, it receives only 2.
 */
package com.fenrebex.personneltreasure.net;

import android.os.Handler;
import android.os.Message;

import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.receiver.NetworkMonitor;

public class RequestRunnable implements Runnable{

    private ApiRequest request;
    private Handler handler;

    public RequestRunnable(ApiRequest request, Handler handler) {
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void run() {
        // These codes must match the cases in ResultHandler.handleMessage: 1 is finished and 2 is
        // no network.
        final int REQUEST_FINISHED = 1;
        final int REQUEST_START = 3;
        final int NETWORK_UNAVAILABLE = 2;

        if (NetworkMonitor.isNetworkAvailable()) {
            handler.sendEmptyMessage(REQUEST_START);

            // obtainMessage sets this handler as the target, so sendMessage delivers the result on
            // the handler's looper thread rather than this worker thread.
            Message msg = handler.obtainMessage();
            msg.obj = null;

            if (request.isValid()) {
                msg.obj = HttpRequestClient.getInstance().execute(request);
            } else {
                // isValid is false only when a node rejected the request, so getError has a node
                // and returns an ErrorEntity rather than null.
                msg.obj = request.getError();
            }

            msg.what = REQUEST_FINISHED;
            handler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(NETWORK_UNAVAILABLE);
        }
    }

}
