/*
 * Holds one backlog item as a plain bean of strings, lists and a creation time, with getters and
 * setters and no logic beyond identity. Equality and hashing both depend only on the id field. Two
 * instances with the same id are therefore treated as the same item in sets and map keys, even if
 * every other field differs.
 */
package com.fenrebex.personneltreasure.activity.backlog.bean;

import android.text.TextUtils;

import com.fenrebex.personneltreasure.bean.MapEntity;

import java.util.List;

/**
 * 待办实体类
 */

public class BackLogEntity {

    private String staffName;
    private String staffImageUrl;
    private String processId;
    private String title;
    private String id;
    private String contentJson;
    /**
     * Kept as a primitive long, so an unset value reads as 0 rather than null, unlike the String
     * fields around it.
     */
    private long createdDate;
    private String type; //待办类型
    private String sourceId; //来源ID
    private String source; //类型
    private String businessMessageType;
    private String url; //URL
    private String staffId; //员工ID
    private String mobile; //员工电话
    private String currentOperatorId; //当前操作人
    /**
     * Stored as a String rather than a boolean, so callers have to compare its text; it stays null
     * until set.
     */
    private String hasDone;
    private String companyId;
    private String departmentId;
    private String departmentName; 
    private String showType; //审批类型
    private String handle;
    private String approvalName;
    private String approvalResult; //审批状态
    private String titleJson;
    private List<MapEntity> contentList;//内容列表
    private List<String> opinionIsMust;//审批意见是否必填
    private List<String> handwrittenSignatureValidations; //手写签名校验
    /**
     * Two entities are equal when TextUtils.equals finds their ids equal, which also holds when
     * both ids are null. For example, two entities with id "a1" match regardless of title or
     * staff. Any other case, including arguments that are not a BackLogEntity, falls through to
     * Object's identity check, so only the same instance or a matching id returns true.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof BackLogEntity){
            BackLogEntity other = (BackLogEntity)o;
            if (TextUtils.equals(other.getId(), getId())){
                return true;
            }
        }
        return super.equals(o);
    }

    /**
     * Hashes only the id, matching equals: equal ids give equal hashes, and a null id hashes to 0.
     * Changing the id with setId while the entity is in a HashSet or is a HashMap key leaves it
     * filed under the old hash, so set the id before inserting.
     */
    @Override
    public int hashCode() {
        String entityId = getId();
        return entityId == null ? 0 : entityId.hashCode();
    }

    public String getApprovalName() {
        return approvalName;
    }

    public String getApprovalResult() {
        return approvalResult;
    }

    public String getBusinessMessageType() {
        return businessMessageType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getContentJson() {
        return contentJson;
    }

    public List<MapEntity> getContentList() {
        return contentList;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getCurrentOperatorId() {
        return currentOperatorId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getHandle() {
        return handle;
    }

    public List<String> getHandwrittenSignatureValidations() {
        return handwrittenSignatureValidations;
    }

    public String getHasDone() {
        return hasDone;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public List<String> getOpinionIsMust() {
        return opinionIsMust;
    }

    public String getProcessId() {
        return processId;
    }

    public String getShowType() {
        return showType;
    }

    public String getSource() {
        return source;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getStaffImageUrl() {
        return staffImageUrl;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleJson() {
        return titleJson;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setApprovalName(String approvalName) {
        this.approvalName = approvalName;
    }

    public void setApprovalResult(String approvalResult) {
        this.approvalResult = approvalResult;
    }

    public void setBusinessMessageType(String businessMessageType) {
        this.businessMessageType = businessMessageType;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    /**
     * Stores the given list itself, not a copy, so changes made through either reference are seen
     * by both; getContentList returns this same instance.
     */
    public void setContentList(List<MapEntity> contentList) {
        this.contentList = contentList;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setCurrentOperatorId(String currentOperatorId) {
        this.currentOperatorId = currentOperatorId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    /**
     * Like setContentList, the list is kept by reference and returned as-is by its getter.
     */
    public void setHandwrittenSignatureValidations(List<String> handwrittenSignatureValidations) {
        this.handwrittenSignatureValidations = handwrittenSignatureValidations;
    }

    public void setHasDone(String hasDone) {
        this.hasDone = hasDone;
    }

    /**
     * The id drives equals and hashCode, so setting it changes which entities this one is equal
     * to.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Kept by reference, the same as the other list setters.
     */
    public void setOpinionIsMust(List<String> opinionIsMust) {
        this.opinionIsMust = opinionIsMust;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setStaffImageUrl(String staffImageUrl) {
        this.staffImageUrl = staffImageUrl;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleJson(String titleJson) {
        this.titleJson = titleJson;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
