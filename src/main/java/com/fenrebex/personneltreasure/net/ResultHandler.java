/*
 * Turns RequestRunnable's messages into ResultCallback calls on the handler's thread, always with
 * isCache false, then marks the request's node as returned. Code 1 routes the result: null gives a
 * generic error, an ErrorEntity goes to onError or to login, and anything else goes to onSuccess.
 * Code 2 reports no connection, and code 4 only marks the node returned.
 */
package com.fenrebex.personneltreasure.net;

import android.os.Handler;
import android.os.Message;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.account.LoginActivity;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

/**
 * handle the result of a request.
 * call callback.onSuccess() or callback.onError()
 */
public class ResultHandler extends Handler {

    protected ResultCallback callback;
    protected ApiRequest request;

    public ResultHandler(ResultCallback callback, ApiRequest request) {
        this.callback = callback;
        this.request = request;
    }

    /**
     * Sets the node's returned flag and notifies its listener. This lets AllParentsRequestNode
     * children waiting on the same path proceed. It does nothing when the request has no node.
     */
    private void hideLoading() {
        request.setNodeReturned(true);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:{//network unavailable
                callback.onError(new ErrorEntity(CommonUtil.getString(R.string.no_connection_message), 1001), false);
                // Runs after the callback, so the node's listener sees the request as returned
                // only after the caller has handled the error.
                hideLoading();
                break;
            }

            case 1:{//request finished
                if(msg.obj == null) {//unknown error
                    callback.onError(new ErrorEntity(CommonUtil.getString(2131627146), 1001), false);
                } else if(msg.obj instanceof ErrorEntity) {
                    ErrorEntity errorEntity = (ErrorEntity)msg.obj;
                    // Error code 4 never reaches the callback. The message is shown as a toast and
                    // the login screen is opened from the application context instead.
                    if(errorEntity.getErrorCode() == 4) {
                        ToastUtil.showToast(errorEntity.getMessage());
                        LoginActivity.startActivity(PersonnelTreasureApplication.getInstance());
                    } else {
                        callback.onError(errorEntity, false);
                    }
                } else {
                    // A live response is reported with isCache false.
                    callback.onSuccess(msg.obj, false);
                }
                // Reached for every kind of result, so a node is never left in the unreturned
                // state after a finished request.
                hideLoading();
                break;
            }
            case 4:{
                hideLoading();
                break;
            }
        }
    }
}
