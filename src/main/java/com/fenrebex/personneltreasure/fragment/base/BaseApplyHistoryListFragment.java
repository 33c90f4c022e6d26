/*
 * Base for lists of the user's own applications. It reloads the list when certain screens return,
 * passes results from the push detail screen to the subclass through handlePushDetail, and sends
 * cancel requests whose success is reported through onCancelSuccess.
 */
package com.fenrebex.personneltreasure.fragment.base;

import android.app.Activity;
import android.content.Intent;

import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;

public abstract class BaseApplyHistoryListFragment extends BottomPullRefreshListFragment {

    /**
     * Called with the row position only when a cancel request returns response code 0; does
     * nothing unless overridden.
     */
    protected void onCancelSuccess(int position) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are dispatched, while the base handler is called in every case.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 27001:
                case 300:
                    reload();
                    break;
                // Result from the push detail screen: the id under "push_detail_id" and the
                // payment status stored under the PaymentStatus class name go to the subclass,
                // then the refresh is ended. A null intent skips both steps.
                case 10999:
                    if (data == null) break;
                    String cancelId = data.getStringExtra("push_detail_id");
                    String paymentStatus = data.getStringExtra(PaymentStatus.class.getName());
                    handlePushDetail(cancelId, paymentStatus);
                    finishRefresh();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    protected abstract void handlePushDetail(String id, String paymentStatus);

    /**
     * 取消申请
     */
    protected void cancelApply(String dataId, final int position) {
        // The application id is sent as "dataId", and the reply is parsed down to its integer
        // "responseCode" field.
        ApiRequest request = new ApiRequest(super.getBaseUrl() + "api/common-application/cancel/delete/v1", context, super.buildParamMap("dataId", dataId), new IntParser("responseCode"));
        super.sendRequest(request, true, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer responseCode, boolean fromCache) {
                dismissProgress();
                // Both callbacks dismiss the progress indicator first; any non-zero code then ends
                // here without notice.
                if (responseCode != 0) return;
                onCancelSuccess(position);
            }

            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                dismissProgress();
                notifyError(BaseApplyHistoryListFragment.this, error);

            }
        });
    }

}
