/*
 * Holds five strings about one operation: its module, item, content, result and a failure reason.
 * Each is stored and returned unchanged, and all stay null until set; no rule here ties
 * failureReason to operationResult.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class OperateEntity implements Serializable {

    /**
     * Nothing here clears it when the result changes, so a reused object keeps an old reason until
     * it is set again.
     */
    private String failureReason;
    private String operationContent;
    private String operationResult;
    private String operatorItem;
    private String operatorModule;

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public String getOperationContent() {
        return operationContent;
    }

    public void setOperationContent(String operationContent) {
        this.operationContent = operationContent;
    }

    public String getOperationResult() {
        return operationResult;
    }

    public void setOperationResult(String operationResult) {
        this.operationResult = operationResult;
    }

    public String getOperatorItem() {
        return operatorItem;
    }

    public void setOperatorItem(String operatorItem) {
        this.operatorItem = operatorItem;
    }

    public String getOperatorModule() {
        return operatorModule;
    }

    public void setOperatorModule(String operatorModule) {
        this.operatorModule = operatorModule;
    }
}
