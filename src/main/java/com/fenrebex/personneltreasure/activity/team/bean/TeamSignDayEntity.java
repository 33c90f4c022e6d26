/*
 * Holds a team member's sign-in record for a day: the employee, plus a nested set of day-type
 * flags that TeamSignDayAdapter turns into tags. Either part may be null, and the adapter checks
 * both before use.
 */
package com.fenrebex.personneltreasure.activity.team.bean;

import com.fenrebex.personneltreasure.bean.EmployeeEntity;

/**
 * 团队
 */
public class TeamSignDayEntity {

    private EmployeeEntity employee;
    private SignDetailBean signDetail;

    public EmployeeEntity getEmployee() {
        return employee;
    }

    public void setEmployee(EmployeeEntity employee) {
        this.employee = employee;
    }

    public SignDetailBean getSignDetail() {
        return signDetail;
    }

    public void setSignDetail(SignDetailBean signDetail) {
        this.signDetail = signDetail;
    }

    /**
     * Only the five boolean flags are read by TeamSignDayAdapter to show tags and the arrow.
     */
    public static class SignDetailBean {

        private int detailCount;
        private boolean isAbnormal;
        private boolean isEvectionDay;
        private boolean isGoOutDay;
        private boolean isOvertimeDay;
        private boolean isVacationDay;

        public int getDetailCount() {
            return detailCount;
        }

        public void setDetailCount(int detailCount) {
            this.detailCount = detailCount;
        }

        /**
         * Under JavaBeans naming, an accessor pair like isIsAbnormal and setIsAbnormal defines a
         * property named "isAbnormal", so the property names keep the "is" that the field names
         * have; the other flags follow the same pattern.
         */
        public boolean isIsAbnormal() {
            return isAbnormal;
        }

        public void setIsAbnormal(boolean isAbnormal) {
            this.isAbnormal = isAbnormal;
        }

        public boolean isIsEvectionDay() {
            return isEvectionDay;
        }

        public void setIsEvectionDay(boolean isEvectionDay) {
            this.isEvectionDay = isEvectionDay;
        }

        public boolean isIsGoOutDay() {
            return isGoOutDay;
        }

        public void setIsGoOutDay(boolean isGoOutDay) {
            this.isGoOutDay = isGoOutDay;
        }

        public boolean isIsOvertimeDay() {
            return isOvertimeDay;
        }

        public void setIsOvertimeDay(boolean isOvertimeDay) {
            this.isOvertimeDay = isOvertimeDay;
        }

        public boolean isIsVacationDay() {
            return isVacationDay;
        }

        public void setIsVacationDay(boolean isVacationDay) {
            this.isVacationDay = isVacationDay;
        }
    }
}
