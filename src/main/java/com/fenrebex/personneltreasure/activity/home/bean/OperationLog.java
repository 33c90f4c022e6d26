/*
 * Holds one operation log entry: module, time, operator contact and content. saveSignWebLog fills
 * all four fields itself and then passes this object to AppPreferences.addSaveLog, while the
 * setters let a caller build an entry field by field instead.
 */
package com.fenrebex.personneltreasure.activity.home.bean;

import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.util.CommonUtil;

public class OperationLog {

    private String operationModule;
    private long operationTime;
    private String operatorContact;
    private String operationContent;

    public String getOperationContent() {
        return operationContent;
    }

    public String getOperationModule() {
        return operationModule;
    }

    public long getOperationTime() {
        return operationTime;
    }

    public String getOperatorContact() {
        return operatorContact;
    }

    /**
     * Every field is assigned before addSaveLog is called, so the entry handed over is already
     * complete. The module is always the constant ATTENDANCE_SIGN, whatever content is given.
     * Calling this twice on one instance overwrites the first values and passes the same object to
     * addSaveLog again.
     */
    public void saveSignWebLog(String content) {
        this.operationContent = content;
        this.operationModule = "ATTENDANCE_SIGN";
        this.operationTime = CommonUtil.getCurrentMillisTime();
        this.operatorContact =
                AppPreferences.getInstance().getMobileNo();
        AppPreferences.getInstance().addSaveLog(this);
    }

    public void setOperationContent(String operationContent) {
        this.operationContent = operationContent;
    }

    public void setOperationModule(String operationModule) {
        this.operationModule = operationModule;
    }

    public void setOperationTime(long operationTime) {
        this.operationTime = operationTime;
    }

    public void setOperatorContact(String operatorContact) {
        this.operatorContact = operatorContact;
    }
}
