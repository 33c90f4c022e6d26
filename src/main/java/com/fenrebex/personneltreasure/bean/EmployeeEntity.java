/*
 * Serializable employee record whose identity is staffId alone: two instances with the same
 * staffId are equal and hash alike whatever their name, department, position, image URL, chat id,
 * weight or reviewer id. Every other field is a plain string set and read through accessors.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

public class EmployeeEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Sole identity key; changing it while the instance sits in a HashSet or as a HashMap key
     * leaves it filed under the old hash.
     */
    private String staffId;
    private String staffName;
    private String departmentName;
    private String positionName;
    private String staffImgUrl;
    /**
     * 账号或用户 ID 私聊使用
     */
    private String imId;
    /**
     * kpi考核权重
     */
    private String weight;
    /**
     * '客户指定评价人',
     */

    private String customerReviewerId;

    @Override
    public boolean equals(Object obj) {
        // Throws NullPointerException when this staffId is null. hashCode is derived from staffId
        // alone, so equal employees share a hash.
        return obj != null && obj instanceof EmployeeEntity && staffId.equals(((EmployeeEntity) obj).getStaffId());
    }

    @Override
    public int hashCode() {
        // An unset staffId hashes to 0, though equals on such an instance throws before any
        // comparison.
        return staffId == null ? 0 : staffId.hashCode();
    }

    public String getCustomerReviewerId() {
        return customerReviewerId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getImId() {
        return imId;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getStaffImgUrl() {
        return staffImgUrl;
    }

    public String getStaffName() {
        return staffName;
    }

    /**
     * Returns the weight as the raw String it was stored with; callers parse it themselves.
     */
    public String getWeight() {
        return weight;
    }

    public void setCustomerReviewerId(String customerReviewerId) {
        this.customerReviewerId = customerReviewerId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setStaffId(String mStaffId) {
        this.staffId = mStaffId;
    }

    public void setStaffImgUrl(String head_photo) {
        this.staffImgUrl = head_photo;
    }

    public void setStaffName(String name) {
        this.staffName = name;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
