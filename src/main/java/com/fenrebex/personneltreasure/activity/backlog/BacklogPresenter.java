/*
 * Sends backlog actions to the server and tells the list to reload. batchApprove and batchCancel
 * show progress through the callback, then post the selected items. On success they call
 * refreshList with the caller's flag; on error they close the progress dialog instead.
 * needsOpinion and needsSignature decide, per item and per action, whether the opinion text and
 * handwritten signature go into the approve payload. saveSearchWord records a search term without
 * acting on the reply.
 */
package com.fenrebex.personneltreasure.activity.backlog;

import android.view.View;

import com.fenrebex.personneltreasure.activity.backlog.bean.BackLogEntity;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog3;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BacklogPresenter {
    /**
     * Receives progress and refresh calls; batchApprove also casts it to BacklogFragment to get an
     * activity for its dialog.
     */
    private BacklogRefreshCallback view;

    public BacklogPresenter(BacklogRefreshCallback callback) {
        this.view = callback;
    }

    /**
     * Both callbacks are empty, so the reply and any error are dropped and nothing is refreshed.
     */
    public void saveSearchWord(String searchText) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("searchWords", searchText);
        map.put("messageModeType", "APP_BACKLOG");
        H5ApiClient.createInstance().postJsonMap("message-center/api/appBacklog/v1/h5/add/word", map, new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onResponse(String response) {

            }
        });
    }

    /**
     * opinions[0] is the approval message and opinions[1] the signature, each read only for items
     * that need it. An empty or missing list does nothing, not even a refresh.
     */
    public void batchApprove(final String type, String[] opinions, List<BackLogEntity> list, final boolean refresh) {
        if (CheckUtils.isNotEmpty(list)) {
            view.showProgressDialog();
            List<HashMap> processList = new ArrayList<>();
            for (BackLogEntity entity : list) {
                HashMap<String, String> processBean = new HashMap<>();
                processBean.put("id", entity.getProcessId());
                processBean.put("taskId", entity.getSourceId());
                // Each item is checked on its own, so one batch can mix items with and without a
                // message or signature.
                if (needsOpinion(type, entity)) {
                    processBean.put("approveMsg", opinions[0]);
                }
                if (needsSignature(type, entity)) {
                    processBean.put("handwrittenSignature", opinions[1]);
                }
                processList.add(processBean);
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("processList", processList);
            // A type equal to the translated reject label picks the batch-deny endpoint; any other
            // string approves.
            String cmd = DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00014").equals(type) ? "workflow/aggregate/mobile/process/batchDenied" : "workflow/batch/approvalBatch/mobile/process/approve";
            H5ApiClient.createInstance().postJsonMap(cmd, map, new ResultCallback<String>() {
                @Override
                public void onError(Throwable e) {
                    view.closeProgressDialog();
                    super.onError(e);
                }

                @Override
                public void onResponse(String response) {
                    // The data array lists failed items. If any exist, a dialog appears and the
                    // list reloads only when its right button is tapped.
                    List<String> errorList = HttpParseUtil.parseArray(response, "data", String.class);
                    if (CheckUtils.isNotEmpty(errorList)) {
                        ConfirmDialog3 confirmDialog = new ConfirmDialog3(((BacklogFragment) view).getActivity());
                        confirmDialog.setContent(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00022"));
                        confirmDialog.setRightText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00007"));
                        confirmDialog.setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The field is qualified through the outer class because the click
                                // parameter named view shadows it.
                                BacklogPresenter.this.view.refreshList(refresh);
                            }
                        });
                        confirmDialog.show();
                    } else {
                        view.refreshList(refresh);
                    }
                }
            });
        }
    }

    /**
     * Posts two lists built in the same order from list: process ids and backlog ids.
     */
    public void batchCancel(List<BackLogEntity> list, final boolean refresh) {
        if (CheckUtils.isNotEmpty(list)) {
            view.showProgressDialog();
            List<String> processIds = new ArrayList<>();
            for (BackLogEntity entity : list) {
                processIds.add(entity.getProcessId());
            }
            List<String> backlogIds = new ArrayList<>();
            for (BackLogEntity entity : list) {
                backlogIds.add(entity.getId());
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("processIds", processIds);
            map.put("backlogIds", backlogIds);
            H5ApiClient.createInstance().postJsonMap("message-center/api/appBacklog/v1/h5/cancel", map, new ResultCallback<String>() {
                @Override
                public void onError(Throwable e) {
                    view.closeProgressDialog();
                    super.onError(e);
                }

                @Override
                public void onResponse(String response) {
                    // The success toast shows for any response, without parsing it.
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00021"), 1);
                    view.refreshList(refresh);
                }
            });
        }
    }

    /**
     * Empty or missing opinion rules mean no opinion is needed. Otherwise the reject label checks
     * REJECTED_IS_MUST and any other type checks APPROVED_IS_MUST.
     */
    public boolean needsOpinion(String type, BackLogEntity entity) {
        boolean needOption = false;
        if (CheckUtils.isNotEmpty(entity.getOpinionIsMust()) && entity.getOpinionIsMust().size() > 0) {
            if (DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00014").equals(type)) {
                needOption = entity.getOpinionIsMust().contains("REJECTED_IS_MUST");
            } else {
                needOption = entity.getOpinionIsMust().contains("APPROVED_IS_MUST");
            }
        }
        return needOption;
    }

    /**
     * Applies the same rule as needsOpinion to the handwritten signature validations.
     */
    public boolean needsSignature(String type, BackLogEntity entity) {
        boolean needsSign = false;
        if (CheckUtils.isNotEmpty(entity.getHandwrittenSignatureValidations()) && entity.getHandwrittenSignatureValidations().size() > 0) {
            if (DynamicLanguageManager.getInstance().translate("ihr360_app_todo_00014").equals(type)) {
                needsSign = entity.getHandwrittenSignatureValidations().contains("REJECTED_IS_MUST");
            } else {
                needsSign = entity.getHandwrittenSignatureValidations().contains("APPROVED_IS_MUST");
            }
        }
        return needsSign;
    }
}
