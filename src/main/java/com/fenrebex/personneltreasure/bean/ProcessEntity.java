/*
 * Describes one approval process as a list of approvers plus day and amount bounds held as
 * doubles. The approvers are kept in two forms: approvalList holds ApprovalBean items as received,
 * and processApproval holds EmployeeEntity copies. transferProcessApproval2Employee builds the
 * second from the first by calling ApprovalBean.transfer2Employee on each item. processApproval
 * starts empty and stays empty until that conversion is called after approvalList has been set.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：审批流程类.
 *
 */

public class ProcessEntity implements Serializable {
    /**
     * Raw approver entries; this may be null, which the conversion method treats the same as an
     * empty list.
     */
    private List<ApprovalBean> approvalList;
    /**
     * 开始天数.
     */
    private double beginDay;
    /**
     * 开始申请额度.
     */
    private double beginAmount;
    /**
     * 结束天数.
     */
    private double endDay;
    /**
     * 结束申请额度.
     */
    private double endAmount;

    /**
     * 由审批人列表转换得到的审批人员对象列表.
     */
    public List<EmployeeEntity> processApproval = new ArrayList<>();

    public List<ApprovalBean> getApprovalList() {
        return approvalList;
    }

    /**
     * Primitive doubles default to 0.0, so an unset bound reads as zero and cannot be told apart
     * from a bound set to zero.
     */
    public double getBeginAmount() {
        return beginAmount;
    }

    public double getBeginDay() {
        return beginDay;
    }

    public double getEndAmount() {
        return endAmount;
    }

    public double getEndDay() {
        return endDay;
    }

    public void setApprovalList(List<ApprovalBean> approvalList) {
        this.approvalList = approvalList;
    }

    public void setBeginAmount(double beginAmount) {
        this.beginAmount = beginAmount;
    }

    public void setBeginDay(double beginDay) {
        this.beginDay = beginDay;
    }

    public void setEndAmount(double endAmount) {
        this.endAmount = endAmount;
    }

    public void setEndDay(double endDay) {
        this.endDay = endDay;
    }

    /**
     * 将审批人列表approvalList中的审批人员的数据取出，赋值给实际使用的暂存审批人员的列表processApproval.
     */
    public void transferProcessApproval2Employee() {
        // A null or empty approvalList leaves processApproval unchanged. Each call appends rather
        // than replaces, so calling this twice with two approvers leaves four entries in
        // processApproval.
        if (this.approvalList != null && approvalList.size() > 0) {
            for (ApprovalBean approvalBean : approvalList) {
                // A null element in approvalList throws NullPointerException here, after the
                // earlier elements have already been appended.
                processApproval.add(approvalBean.transfer2Employee());
            }
        }
    }

    /**
     * 描述：审批人类.
     * 最终类似结构：
     * "approvalList": [
     * {
     * "staffId": "人员ID", "staffName": "人员名称", "staffImgUrl": "人员头像", "departmentName": "部门名称", "positionName": "岗位名称"
     * }
     * ]
     */
    public static class ApprovalBean implements Serializable {
        private String staffId;
        private String staffName;
        private String staffImgUrl;
        private String departmentName;
        private String positionName;

        public String getDepartmentName() {
            return departmentName;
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

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public void setPositionName(String positionName) {
            this.positionName = positionName;
        }

        public void setStaffId(String staffId) {
            this.staffId = staffId;
        }

        public void setStaffImgUrl(String staffImgUrl) {
            this.staffImgUrl = staffImgUrl;
        }

        public void setStaffName(String staffName) {
            this.staffName = staffName;
        }

        /**
         * 将实体类{@link ApprovalBean}中的数据转变为{@link EmployeeEntity}中的数据.
         *
         * @return 转换后的员工实体
         */
        public EmployeeEntity transfer2Employee() {
            // Builds a new EmployeeEntity on each call and copies the five string fields into it;
            // any other EmployeeEntity fields keep whatever defaults that class gives them.
            EmployeeEntity employeeEntity = new EmployeeEntity();
            employeeEntity.setStaffId(staffId);
            employeeEntity.setStaffName(staffName);
            employeeEntity.setStaffImgUrl(staffImgUrl);
            employeeEntity.setDepartmentName(departmentName);
            employeeEntity.setPositionName(positionName);
            return employeeEntity;
        }
    }
}
