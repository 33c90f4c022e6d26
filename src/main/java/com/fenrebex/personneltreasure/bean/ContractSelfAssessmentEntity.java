/*
 * Holds a contract self-assessment: the written content plus its attached server files, with both
 * fields set and read through plain accessors.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

public class ContractSelfAssessmentEntity implements Serializable {

    /**
     * The attachment list stays null until set, so callers must guard before iterating.
     */
    private List<ServerFileEntity> accessoryList;
    private String selfAssessmentContent;

    public List<ServerFileEntity> getAccessoryList() {
        return accessoryList;
    }

    public void setAccessoryList(List<ServerFileEntity> accessoryList) {
        this.accessoryList = accessoryList;
    }

    public String getSelfAssessmentContent() {
        return selfAssessmentContent;
    }

    public void setSelfAssessmentContent(String selfAssessmentContent) {
        this.selfAssessmentContent = selfAssessmentContent;
    }
}
