/*
 * Holds one expense reimbursement: id and serial number, title, status, hasten and fixed-process
 * flags, a time, description, department, payee, the consumption items, the borrow orders it
 * offsets, the reimbursed and offset totals, a project name, attachments and image ids. Equality
 * and hashing use only id, so forms with the same id are treated as the same form. The two totals
 * are stored exactly as given. Nothing in this class sums consumptionList or borrowList, so
 * keeping reimburseTotalAmount and advancedPaymentTotalAmount consistent with those lists rests
 * with whoever sets them.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：报销单类.
 *
 */
public class ReimbursementEntity implements Serializable {
    private String applicationSerialNo;

    private String title;

    private String status;

    /**
     * 是否可以催促.
     */
    private Boolean isCouldHastened;

    /**
     * 流程是否固定.
     */
    private Boolean isFixedApprovalProcess;

    /**
     * The time is held as a Long wrapper, so this returns null when no time was set.
     */
    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    private Long time;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ReimbursementEntity that = (ReimbursementEntity) o;

        // Compares only id: two forms with id "r1" but different totals are equal, and two forms
        // with a null id are equal too.
        return id != null ? id.equals(that.id) : that.id == null;

    }

    public List<ServerFileEntity> getAccessoryList() {
        return accessoryList;
    }

    /**
     * Primitive double, so an unset total reads as 0.0. Doubles carry binary rounding, for example
     * 0.1 + 0.2 gives 0.30000000000000004, so callers adding amounts should round before display
     * or comparison.
     */
    public double getAdvancedPaymentTotalAmount() {
        return advancedPaymentTotalAmount;
    }

    public String getApplicationSerialNo() {
        return applicationSerialNo;
    }

    /**
     * Returns the stored list of borrow orders offset by this reimbursement as is, not a copy.
     */
    public List<BorrowOrderEntity> getBorrowList() {
        return borrowList;
    }

    public List<ConsumptionEntity> getConsumptionList() {
        return consumptionList;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public List<String> getImgIdList() {
        return imgIdList;
    }

    public Boolean getIsCouldHastened() {
        return isCouldHastened;
    }

    public Boolean getIsFixedApprovalProcess() {
        return isFixedApprovalProcess;
    }

    /**
     * Returns the stored PayeeEntity reference, not a copy; it is null when never set.
     */
    public PayeeEntity getPayeeInfo() {
        return payeeInfo;
    }

    public String getProjectName() {
        return projectName;
    }

    public double getReimburseTotalAmount() {
        return reimburseTotalAmount;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing id alone; a null id gives 0.
        return id != null ? id.hashCode() : 0;
    }

    public void setAccessoryList(List<ServerFileEntity> accessoryList) {
        this.accessoryList = accessoryList;
    }

    public void setAdvancedPaymentTotalAmount(double advancedPaymentTotalAmount) {
        this.advancedPaymentTotalAmount = advancedPaymentTotalAmount;
    }

    public void setApplicationSerialNo(String applicationSerialNo) {
        this.applicationSerialNo = applicationSerialNo;
    }

    public void setBorrowList(List<BorrowOrderEntity> borrowList) {
        this.borrowList = borrowList;
    }

    public void setConsumptionList(List<ConsumptionEntity> consumptionList) {
        this.consumptionList = consumptionList;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgIdList(List<String> imgIdList) {
        this.imgIdList = imgIdList;
    }

    public void setIsCouldHastened(Boolean isCouldHastened) {
        this.isCouldHastened = isCouldHastened;
    }

    public void setIsFixedApprovalProcess(Boolean fixedApprovalProcess) {
        // Assigns through the bare field name because the parameter is named differently. Giving
        // the parameter the field's name would turn this into a self-assignment.
        isFixedApprovalProcess = fixedApprovalProcess;
    }

    public void setPayeeInfo(PayeeEntity payeeInfo) {
        this.payeeInfo = payeeInfo;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setReimburseTotalAmount(double reimburseTotalAmount) {
        this.reimburseTotalAmount = reimburseTotalAmount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * id.
     */
    private String id;

    /**
     * 报销描述.
     */
    private String description;

    /**
     * 部门名称.
     */
    private String departmentName;

    /**
     * 收款人信息.
     */
    private PayeeEntity payeeInfo;

    /**
     * 消费单据列表.
     */
    private List<ConsumptionEntity> consumptionList;

    /**
     * 冲销借支单据列表.
     */
    private List<BorrowOrderEntity> borrowList;

    /**
     * 报销总金额.
     */
    private double reimburseTotalAmount;

    /**
     * 冲销借支总金额.
     */
    private double advancedPaymentTotalAmount;

    /**
     * 关联项目名称.
     */
    private String projectName;

    /**
     * 附件.
     */
    private List<ServerFileEntity> accessoryList;

    /**
     * 照片id集合.
     */
    private List<String> imgIdList;
}
